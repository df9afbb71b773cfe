package com.fenmemex.dmfile;

import java.io.File;

/**
 * The platforms whose path forms {@link FilePath} knows: a platform is given by an
 * <code>int</code> id.
 */
public class FilePlatforms {

    /** Paths separated by '/'. */
    static final int UNIX = 1;
    /** Paths separated by '\' or '/'. */
    static final int WINDOWS = 2;

    private FilePlatforms() {
    }

    /**
     * Returns the id of the platform that this Java runs on.
     * @return the platform id
     */
    public static int getPlatform() {
        // Only a backslash separator counts as WINDOWS; every other system is taken as UNIX.
        return File.separatorChar == '\\' ? WINDOWS : UNIX;
    }

    /**
     * Returns the separator that a path of <code>platform</code> is written with.
     */
    static char separator(int platform) {
        return platform == WINDOWS ? '\\' : '/';
    }

    /**
     * Returns true if <code>c</code> separates the names of a path of <code>platform</code>.
     */
    static boolean isSeparator(int platform, char c) {
        // '/' separates names on every platform; '\\' only does on WINDOWS.
        return c == '/' || (platform == WINDOWS && c == '\\');
    }
}
