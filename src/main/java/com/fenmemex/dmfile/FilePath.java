package com.fenmemex.dmfile;

import java.io.File;

/**
 * A path in the form of a platform (see {@link FilePlatforms}), which can be joined with
 * another path and given in the form of the running operating system.
 */
public class FilePath {

    private String path;
    private int platform;

    /**
     * Creates a path.
     * @param path the path, in the form of <code>platform</code>
     * @param platform the platform id, from {@link FilePlatforms#getPlatform()}
     */
    public FilePath(String path, int platform) {
        this.path = path;
        this.platform = platform;
    }

    /**
     * Appends <code>tail</code> to this path, in place: the tail's names follow this path's
     * names, with one separator between. A separator at the start of the tail is dropped, so the
     * tail is always taken as relative to this path.
     * @param tail the path to append
     * @param flags kept for the caller's form (the library passes 4); this join has no options,
     * so the value does not change the result
     */
    public void append(FilePath tail, int flags) {
        // Leading separators of the tail are skipped, judged by the tail's own platform, so the
        // tail always joins as relative. For example, "x" + "//y" gives "x/y" on UNIX.
        int start = 0;
        while (start < tail.path.length() && FilePlatforms.isSeparator(tail.platform, tail.path.charAt(start))) {
            start++;
        }
        String rest = tail.path.substring(start);
        // An empty base takes the stripped tail as it is. An empty rest leaves a non-empty base
        // unchanged, so no trailing separator is ever added.
        if (path.length() == 0) {
            path = rest;
        } else if (rest.length() > 0) {
            // No second separator is added when the base already ends with one: "a/" + "b" gives
            // "a/b", not "a//b".
            if (FilePlatforms.isSeparator(platform, path.charAt(path.length() - 1))) {
                path = path + rest;
            } else {
                path = path + FilePlatforms.separator(platform) + rest;
            }
        }
    }

    /**
     * Returns this path in the form of the running operating system: every separator of the
     * path's platform becomes the system's separator.
     * @return the path
     */
    public String toOS() {
        StringBuffer text = new StringBuffer(path.length());
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            // On UNIX a '\\' is a name character and stays. On WINDOWS both '/' and '\\' become
            // File.separatorChar.
            text.append(FilePlatforms.isSeparator(platform, c) ? File.separatorChar : c);
        }
        return text.toString();
    }
}
