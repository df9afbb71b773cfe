// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.cmds;

/** What a command reports: a message, and data such as the id of the object it made. */
public class AdmResult {
    private final String resultMsg;
    private final Object userData;

    public AdmResult(String resultMsg, Object userData) {
        this.resultMsg = resultMsg;
        this.userData = userData;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public Object getUserData() {
        return userData;
    }

    public String toString() {
        return resultMsg;
    }
}
