// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects;

import merant.adm.dimensions.objects.core.AdmUid;
import merant.adm.dimensions.objects.core.AdmUidObject;

/** A request relationship name, known by its uid (64 information, 128 dependent). */
public class ChdocRelationshipName extends AdmUidObject {
    public ChdocRelationshipName() {
    }

    public ChdocRelationshipName(AdmUid uid) {
        super(uid);
    }
}
