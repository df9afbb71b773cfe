// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.util;

/** Client options: the command log and the character encoding asked for. */
public class Options {
    private static String logFilePath;
    private static boolean logFile;
    private static String charEncoding;

    public static synchronized void setLogFilePath(String path) {
        logFilePath = path;
    }

    public static synchronized void setLogFile(boolean on) {
        logFile = on;
    }

    public static synchronized void setCharEncoding(String encoding) {
        charEncoding = encoding;
    }

    /** The command log file, or null while logging is off. */
    static synchronized String commandLog() {
        return logFile ? logFilePath : null;
    }

    /** The encoding the client asked for, or null. */
    public static synchronized String getCharEncoding() {
        return charEncoding;
    }
}
