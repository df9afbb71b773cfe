/*
 * Defines five fixed file format instances and maps a text code to one of them case-insensitively,
 * falling back to BINARY for any code it does not recognise.
 */
package com.fenmemex.dmclient.objects;

public class FileFormatType {
    public static final FileFormatType ASCII = new FileFormatType("ASCII");
    public static final FileFormatType BINARY = new FileFormatType("BINARY");
    public static final FileFormatType VMS = new FileFormatType("VMS");
    public static final FileFormatType MACHINTOSH = new FileFormatType("MAC");
    public static final FileFormatType WINDOWS = new FileFormatType("WINDOWS");
    private String formatType;

    /**
     * Private, so the five constants are the only instances and can be compared with ==.
     */
    private FileFormatType(String formatType) {
        this.formatType = formatType;
    }

    public static FileFormatType getInstance(String formatType) {
        // A null code throws NullPointerException here. Any code not matched below, such as
        // "text", returns BINARY.
        formatType = formatType.toUpperCase();

        if ("ASCII".equals(formatType)) {
            return ASCII;
        } else if ("VMS".equals(formatType)) {
            return VMS;
        } else if ("MAC".equals(formatType)) {
            // MACHINTOSH is matched by the code "MAC", which is also what its toString returns.
            return MACHINTOSH;
        } else if ("WINDOWS".equals(formatType)) {
            return WINDOWS;
        } else {
            return BINARY;
        }
    }

    public String toString() {
        return formatType;
    }
}
