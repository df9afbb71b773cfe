// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/** Writes the command log ("cmd") and the network log ("net") once a file is set for them. */
public class Debug {
    private static String netLogFile;
    private static int netLogLevel;

    /** Appends a line to the command log, if Options has one switched on. */
    public static void println(Object line) {
        write(Options.commandLog(), line);
    }

    public static synchronized void setDmNetLogFile(String file, int level) {
        netLogFile = file;
        netLogLevel = level;
    }

    /** Appends a line to the network log, if one is set with a level above 0. */
    public static void netPrintln(Object line) {
        String file;
        synchronized (Debug.class) {
            file = netLogLevel > 0 ? netLogFile : null;
        }
        write(file, line);
    }

    private static synchronized void write(String file, Object line) {
        if (file == null) {
            return;
        }
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            out.println(new Date() + " " + line);
        } catch (IOException e) {
            // A log that cannot be written is not the caller's failure.
        }
    }
}
