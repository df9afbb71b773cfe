// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects;

import java.util.ArrayList;
import java.util.List;

/** A deployment checkpoint: the jobs that a deployment has run so far. */
public class DeploymentCheckpoint {
    private final List jobs = new ArrayList();

    public List jobs() {
        return new ArrayList(jobs);
    }
}
