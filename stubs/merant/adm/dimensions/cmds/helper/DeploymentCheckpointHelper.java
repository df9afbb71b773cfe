// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.cmds.helper;

import java.util.List;

import merant.adm.dimensions.objects.DeploymentCheckpoint;

/** Reads deployment checkpoints. */
public class DeploymentCheckpointHelper {
    /** The checkpoint's JobDetails, in the order the jobs ran. */
    public static List getJobDetails(DeploymentCheckpoint checkpoint) {
        return checkpoint.jobs();
    }
}
