package com.fenmemex.dmfile;

import java.util.Properties;

/**
 * The item record that marks a file as work-area content (written by
 * <code>WorkAreaRoot.add</code>). It is an {@link ItemMetadata} and is stored in the file's
 * item record, so a scan reads it like any other item record; it also carries a resolution
 * number given by its writer.
 * <p>
 * When it is written without a modification time,
 * {@link com.fenmemex.dmfile.metadb.MetadataProvider#write} fills in the local file's
 * modification time, size and checksum.
 */
public class ItemPropsMetadata extends ItemMetadata {

    /**
     * Same key name as in DirectoryPropsMetadata; it does not clash with any ItemMetadata key.
     */
    static final String KEY_RESOLUTION = "resolution";

    private int resolution;

    /**
     * Creates an empty item properties record.
     */
    public ItemPropsMetadata() {
    }

    /**
     * Returns the resolution number of this record.
     * @return the resolution, 0 if not set
     */
    public int getResolution() {
        return resolution;
    }

    /**
     * Sets the resolution number of this record.
     * @param resolution the resolution
     */
    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    String kind() {
        // Must match the name MetadataFiles.read checks, or a stored record cannot be read back as
        // this class.
        return "itemprops";
    }

    void store(Properties props) {
        super.store(props);
        // Written after all item keys, even when 0.
        put(props, KEY_RESOLUTION, String.valueOf(resolution));
    }

    void load(Properties props) {
        super.load(props);
        // A missing key keeps the current value, which is 0 on a fresh record.
        resolution = intValue(props, KEY_RESOLUTION, resolution);
    }
}
