// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.cmds;

import merant.adm.framework.Cmd;

/**
 * Asks the server for its operating system type (runs as "RPCGetOSType"): above 0 while the
 * session is alive; it fails when the thread has no live session.
 */
public class RPCGetOSType extends Cmd {
    public RPCGetOSType() {
        super("RPCGetOSType", null, null);
    }
}
