// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.cmds;

import java.util.HashMap;
import java.util.Map;

/** The numbers of the server's privileges, by name. */
public class PrivilegesCommandConstants {
    public static final Map privilegesHashMap = new HashMap();

    static {
        privilegesHashMap.put("APP_VIEW_USERS_PRIVS", new Integer(1001));
    }
}
