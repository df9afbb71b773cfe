// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.cmds;

import java.util.List;
import java.util.Map;

import merant.adm.framework.Cmd;

/** Server queries that are not objects: user-defined attribute numbers, and privilege checks. */
public class CmdUtils {
    /**
     * For the user-defined attributes of the class named: {name to number, number to name},
     * names in the "-AdmAttrNames.NAME" form and numbers as Integers.
     */
    public static Map[] constructAttrMaps(Class cls, List names) {
        Cmd cmd = new Cmd("CmdUtils.constructAttrMaps", cls, null);
        cmd.setAttrValue("names", names);
        return (Map[]) cmd.execute();
    }

    /** Whether the user holds the privilege on the product. */
    public static boolean hasPrivilege(String userName, Integer privilegeUid, String productId, Integer objectUid,
            Object object) {
        Cmd cmd = new Cmd("CmdUtils.hasPrivilege", null, null);
        cmd.setAttrValue("userName", userName);
        cmd.setAttrValue("privilegeUid", privilegeUid);
        cmd.setAttrValue("productId", productId);
        return ((Boolean) cmd.execute()).booleanValue();
    }
}
