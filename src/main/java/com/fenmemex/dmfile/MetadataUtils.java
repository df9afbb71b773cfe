package com.fenmemex.dmfile;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Helpers for item records: the size and checksum of a file's content, and comparison of
 * checksums.
 */
public class MetadataUtils {

    /**
     * Lower-case digits are written; fromHex also takes upper case, since Character.digit accepts
     * both.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MetadataUtils() {
    }

    /**
     * Reads <code>in</code> to its end and sets the size (number of bytes read) and checksum
     * (MD5 digest of all the bytes) of <code>metadata</code>. Nothing else in the record is
     * changed. The stream is not closed.
     * @param metadata the record to fill in
     * @param in the file's content
     * @param bufferSize the number of bytes read at a time (greater than 0); it does not change
     * the result
     * @throws IOException if the stream cannot be read
     */
    public static void populateItemMetadata(ItemMetadata metadata, InputStream in, int bufferSize) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // every Java platform has MD5
            throw new IllegalStateException(e.getMessage());
        }
        // bufferSize must be greater than 0: with a zero-length buffer, read returns 0 each time
        // and the loop never reaches -1.
        byte[] buffer = new byte[bufferSize];
        long size = 0;
        int count;
        while ((count = in.read(buffer)) != -1) {
            digest.update(buffer, 0, count);
            // The size is a long, so counts past Integer.MAX_VALUE stay right. An empty stream
            // gives size 0 and the MD5 of no bytes.
            size += count;
        }
        metadata.setFetchSize(size);
        // digest() returns 16 bytes and resets the digest.
        metadata.setChecksum(digest.digest());
    }

    /**
     * Compares two checksums.
     * @param a a checksum, or null
     * @param b a checksum, or null
     * @return true if both hold the same bytes, or both are null
     */
    public static boolean equals(byte[] a, byte[] b) {
        // Arrays.equals is true for two nulls and false when only one is null.
        return Arrays.equals(a, b);
    }

    /**
     * Returns <code>bytes</code> as lower-case hex digits.
     */
    static String toHex(byte[] bytes) {
        StringBuffer text = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // The mask is needed after the shift because bytes are signed. 0xAB is -85, and >> 4
            // gives -6; & 0x0f makes it 10, digit 'a'.
            text.append(HEX[(bytes[i] >> 4) & 0x0f]);
            text.append(HEX[bytes[i] & 0x0f]);
        }
        return text.toString();
    }

    /**
     * Returns the bytes that the hex digits of <code>text</code> give.
     * @throws IllegalArgumentException if <code>text</code> is not an even number of hex digits
     */
    static byte[] fromHex(String text) {
        // Empty text passes and gives an empty array.
        if (text.length() % 2 != 0) {
            throw new IllegalArgumentException("odd number of hex digits: " + text);
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(text.charAt(2 * i), 16);
            int low = Character.digit(text.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex digits: " + text);
            }
            // Values above 127 wrap in the cast: "ff" gives 255, stored as -1.
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
