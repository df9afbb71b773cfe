// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects;

import merant.adm.dimensions.objects.core.AdmSpec;
import merant.adm.dimensions.objects.core.AdmUidObject;

/** A role definition. */
public class RoleDefinition extends AdmUidObject {
    public RoleDefinition() {
    }

    /** The object with this id; the id is known without asking the server. */
    public RoleDefinition(String id) {
        super(new AdmSpec(id, RoleDefinition.class));
        setAttrValue("-AdmAttrNames.id", id);
    }
}
