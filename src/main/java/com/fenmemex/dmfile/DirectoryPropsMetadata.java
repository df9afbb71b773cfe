package com.fenmemex.dmfile;

import java.util.Properties;

/**
 * The record that marks a directory as work-area content (written by
 * <code>WorkAreaRoot.add</code>). It carries a version string and a resolution number given by
 * its writer, and is stored in the directory's own metadata folder.
 */
public class DirectoryPropsMetadata extends BaseMetadata {

    /**
     * The same key text as in ItemPropsMetadata; a record has only one kind, so the two never meet
     * in one record.
     */
    static final String KEY_RESOLUTION = "resolution";

    private int resolution;

    /**
     * Creates an empty directory properties record.
     */
    public DirectoryPropsMetadata() {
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
        return "dirprops";
    }

    void store(Properties props) {
        super.store(props);
        // super.store writes the base keys first. The resolution is written even when it is 0.
        put(props, KEY_RESOLUTION, String.valueOf(resolution));
    }

    void load(Properties props) {
        super.load(props);
        // The current value is the fallback, so a missing key leaves 0 on a fresh record.
        resolution = intValue(props, KEY_RESOLUTION, resolution);
    }
}
