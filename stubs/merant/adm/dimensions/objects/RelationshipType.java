// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects;

import merant.adm.dimensions.objects.core.AdmUid;
import merant.adm.dimensions.objects.core.AdmUidObject;

/** A relationship type, known by its uid (system relationships have fixed small uids). */
public class RelationshipType extends AdmUidObject {
    public RelationshipType() {
    }

    public RelationshipType(AdmUid uid) {
        super(uid);
    }
}
