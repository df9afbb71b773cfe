package com.fenmemex.dmfile;

import java.util.Properties;

/**
 * A metadata record that the work area keeps for a file or a directory.
 * <p>
 * Every record carries a version string given by its writer. The record kinds are
 * {@link ItemMetadata} (and its {@link ItemPropsMetadata}) for a file and
 * {@link DirectoryPropsMetadata} for a directory. {@link MetadataFiles} reads and writes
 * records as text; {@link com.fenmemex.dmfile.metadb.MetadataProvider} stores them in the
 * work area's metadata folder.
 */
public abstract class BaseMetadata {

    /** Key of the version string in a stored record. */
    static final String KEY_VERSION = "version";

    private String version;

    /**
     * Only the record kinds of this package extend this class.
     */
    BaseMetadata() {
    }

    /**
     * Returns the version string of this record.
     * @return the version string, or null if none was set
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the version string of this record.
     * @param version the version string
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns the name under which this kind of record is stored (the "kind" key).
     */
    abstract String kind();

    /**
     * Puts the values of this record into <code>props</code>. A null value is left out.
     */
    void store(Properties props) {
        // Subclasses that store more values add them to the same props.
        put(props, KEY_VERSION, version);
    }

    /**
     * Takes the values of this record from <code>props</code>. A value not there is left as it is.
     * @throws IllegalArgumentException if a value cannot be read
     */
    void load(Properties props) {
        // The current version is the default, so a record without a version key keeps what it had
        // before loading.
        version = props.getProperty(KEY_VERSION, version);
    }

    /**
     * Puts <code>value</code> under <code>key</code> unless it is null.
     */
    static void put(Properties props, String key, String value) {
        // Properties rejects null values with NullPointerException, so an unset value is left out
        // and a later load keeps its default.
        if (value != null) {
            props.setProperty(key, value);
        }
    }

    /**
     * Returns the number under <code>key</code>, or <code>value</code> when there is none.
     * @throws IllegalArgumentException if the text is not a number
     */
    static int intValue(Properties props, String key, int value) {
        String text = props.getProperty(key);
        // For example, "42" gives 42 and a missing key gives value. "", " 42" and "3000000000"
        // throw NumberFormatException, a subclass of IllegalArgumentException.
        return text == null ? value : Integer.parseInt(text);
    }

    /**
     * Returns the number under <code>key</code>, or <code>value</code> when there is none.
     * @throws IllegalArgumentException if the text is not a number
     */
    static long longValue(Properties props, String key, long value) {
        String text = props.getProperty(key);
        // Same rules as intValue, but with long range: "3000000000" parses, while surrounding
        // blanks still throw.
        return text == null ? value : Long.parseLong(text);
    }
}
