// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.server;

/** Commands about the session itself. */
public class SessionCommands {
    static void register() {
        Commands.register("RPCGetOSType", new Handler() {
            public Object run(Call call) {
                return new Integer(osType());
            }
        });
    }

    /** The server's operating system: 1 for a Unix-like one, 2 for Windows. */
    static int osType() {
        return System.getProperty("os.name").toLowerCase().startsWith("windows") ? 2 : 1;
    }
}
