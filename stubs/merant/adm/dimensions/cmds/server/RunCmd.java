// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.cmds.server;

import merant.adm.framework.Cmd;

/** Runs a command line on the server and returns its output (runs as "RunCmd"). */
public class RunCmd extends Cmd {
    public RunCmd() {
        super("RunCmd", null, null);
    }
}
