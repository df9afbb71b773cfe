// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects;

import merant.adm.dimensions.objects.core.AdmSpec;
import merant.adm.dimensions.objects.core.AdmUidObject;

/** A user-defined attribute of a type, specified as "typeUid:attrNo". */
public class LocalAttributeDefinition extends AdmUidObject {
    public LocalAttributeDefinition() {
    }

    public LocalAttributeDefinition(AdmSpec spec) {
        super(spec);
    }
}
