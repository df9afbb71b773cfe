// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.cmds;

import merant.adm.framework.Cmd;

/** Asks the server which items local files would be uploaded as (runs as "RPCDuRulesCmd2"). */
public class RPCDuRulesCmd2 extends Cmd {
    public RPCDuRulesCmd2() {
        super("RPCDuRulesCmd2", null, null);
    }
}
