// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.cmds;

import merant.adm.framework.Cmd;

/** Copies the item upload rules of a rule set to a project (runs as "RPCCopyRulesCmd"). */
public class RPCCopyRulesCmd extends Cmd {
    public RPCCopyRulesCmd() {
        super("RPCCopyRulesCmd", null, null);
    }
}
