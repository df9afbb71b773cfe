// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.core.AdmSpec;
import merant.adm.dimensions.objects.core.AdmUidObject;

/** A version branch. */
public class Branch extends AdmUidObject {
    /** Stands for every local branch of a replication configuration; not stored on the server. */
    public static final AdmObject ALL_LOCAL_BRANCHES = new Branch("$ALL_LOCAL_BRANCHES");

    /** Stands for every named branch of a replication configuration; not stored on the server. */
    public static final AdmObject ALL_NAMED_BRANCHES = new Branch("$ALL_NAMED_BRANCHES");

    public Branch() {
    }

    /** The branch with this id; the id is known without asking the server. */
    public Branch(String id) {
        super(new AdmSpec(id, Branch.class));
        setAttrValue("-AdmAttrNames.id", id);
    }
}
