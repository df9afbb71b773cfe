// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects.core;

import merant.adm.dimensions.server.Server;

/** A server object that has a unique number. */
public class AdmUidObject extends AdmObject {
    public AdmUidObject() {
    }

    public AdmUidObject(AdmBaseId baseId) {
        super(baseId);
    }

    public AdmUid getAdmUid() {
        if (getAdmBaseId() instanceof AdmUid) {
            return (AdmUid) getAdmBaseId();
        }
        return new AdmUid(Server.uidOf(this), getClass());
    }

    public long getUid() {
        return getAdmUid().getUid();
    }
}
