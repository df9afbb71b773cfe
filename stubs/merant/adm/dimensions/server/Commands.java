// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.server;

import java.util.HashMap;
import java.util.Map;

/** The commands the stand-in server knows, by name. */
public class Commands {
    private static final Map HANDLERS = new HashMap();

    static {
        StoreCommands.register();
        SessionCommands.register();
        ProductAdminCommands.register();
        AttributeAdminCommands.register();
        RequestAdminCommands.register();
        SiteAdminCommands.register();
        RequestWorkCommands.register();
        ItemWorkCommands.register();
        ProjectWorkCommands.register();
    }

    public static void register(String name, Handler handler) {
        HANDLERS.put(name, handler);
    }

    static Handler get(String name) {
        return (Handler) HANDLERS.get(name);
    }
}
