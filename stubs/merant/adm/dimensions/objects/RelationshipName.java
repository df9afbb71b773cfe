// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects;

import merant.adm.dimensions.objects.core.AdmSpec;
import merant.adm.dimensions.objects.core.AdmUidObject;

/** An item relationship name. */
public class RelationshipName extends AdmUidObject {
    public RelationshipName() {
    }

    /** The object with this id; the id is known without asking the server. */
    public RelationshipName(String id) {
        super(new AdmSpec(id, RelationshipName.class));
        setAttrValue("-AdmAttrNames.id", id);
    }
}
