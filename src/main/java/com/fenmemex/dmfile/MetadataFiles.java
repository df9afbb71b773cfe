package com.fenmemex.dmfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Reads and writes metadata records as text.
 * <p>
 * A record is a <code>java.util.Properties</code> text file (ISO 8859-1, other characters as
 * <code>&#92;uXXXX</code> escapes, as <code>Properties.store</code> writes them). The key
 * <code>kind</code> names the record: <code>item</code> ({@link ItemMetadata}),
 * <code>itemprops</code> ({@link ItemPropsMetadata}) or <code>dirprops</code>
 * ({@link DirectoryPropsMetadata}). The other keys are the record's values:
 * <code>version</code>, <code>resolution</code>; for item records <code>modTime</code>
 * (milliseconds since 1970), <code>fileVersion</code>, <code>checksum</code> (hex digits),
 * <code>itemUid</code>, <code>itemSpec</code>, <code>fetchSize</code>, <code>extracted</code>,
 * <code>headerSubst</code> (<code>true</code>/<code>false</code>), <code>itemStatus</code>,
 * <code>movedFrom</code>. A value that is not set is left out.
 */
public class MetadataFiles {

    /** Key that names the kind of a record. */
    static final String KEY_KIND = "kind";

    private MetadataFiles() {
    }

    /**
     * Reads one record from <code>in</code>. The stream is not closed.
     * @param in the stream holding the record's text
     * @return the record, of the class that its <code>kind</code> names
     * @throws IOException if the stream cannot be read or does not hold a record
     */
    public static BaseMetadata read(InputStream in) throws IOException {
        Properties props = new Properties();
        props.load(in);
        // A missing kind key gives null, which falls through to the exception below as "kind
        // null".
        String kind = props.getProperty(KEY_KIND);
        BaseMetadata metadata;
        if ("item".equals(kind)) {
            metadata = new ItemMetadata();
        } else if ("itemprops".equals(kind)) {
            metadata = new ItemPropsMetadata();
        } else if ("dirprops".equals(kind)) {
            metadata = new DirectoryPropsMetadata();
        } else {
            throw new IOException("Not a metadata record: kind " + kind);
        }
        // load signals bad numbers or hex with IllegalArgumentException (NumberFormatException is
        // one). It is re-thrown as an IOException, so callers handle one error type.
        try {
            metadata.load(props);
        } catch (IllegalArgumentException e) {
            throw new IOException("Metadata record cannot be read: " + e.getMessage(), e);
        }
        return metadata;
    }

    /**
     * Writes <code>metadata</code> to <code>out</code> as one record. The stream is not closed.
     * @param out the stream to write to
     * @param metadata the record
     * @throws IOException if the stream cannot be written
     */
    public static void write(OutputStream out, BaseMetadata metadata) throws IOException {
        Properties props = new Properties();
        // read dispatches on this name, so kind() must return one of the three names read knows.
        props.setProperty(KEY_KIND, metadata.kind());
        metadata.store(props);
        // Properties.store writes the comment and a date comment line first; load skips comment
        // lines. Key order in the output is not fixed.
        props.store(out, "work area metadata record");
    }
}
