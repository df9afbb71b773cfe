/*
 * Holds six fixed state code strings, each starting with an asterisk, in a class that cannot be
 * instantiated.
 */
package com.fenmemex.dmclient.objects;

public class ImplicitStateCode {
    public static final String ALL = "*ALL";
    public static final String BUILT = "*BUILT";
    public static final String FINAL = "*FINAL";
    public static final String HIGHEST = "*HIGHEST";
    public static final String LATEST = "*LATEST";
    public static final String MADE_OF = "*MADE_OF";

    private ImplicitStateCode() {
    }
}
