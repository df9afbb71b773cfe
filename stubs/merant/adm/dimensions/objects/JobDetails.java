// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects;

/** One job of a deployment checkpoint. */
public class JobDetails {
    private final long id;
    private final int type;

    public JobDetails(long id, int type) {
        this.id = id;
        this.type = type;
    }

    public long getID() {
        return id;
    }

    public int getType() {
        return type;
    }
}
