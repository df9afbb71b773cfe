// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects;

import merant.adm.dimensions.objects.core.AdmSpec;
import merant.adm.dimensions.objects.core.AdmUidObject;

/** A base database as a replication site, named "DB@CONNECTION". */
public class NetBaseDatabase extends AdmUidObject {
    public NetBaseDatabase() {
    }

    /** The object with this id; the id is known without asking the server. */
    public NetBaseDatabase(String id) {
        super(new AdmSpec(id, NetBaseDatabase.class));
        setAttrValue("-AdmAttrNames.id", id);
    }
}
