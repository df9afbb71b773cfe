package com.fenmemex.dmclient.objects;

import merant.adm.dimensions.util.StringUtils;

/**
 * Details of a file format, used to create one through the FileFormats collection and returned
 * when one is removed from it.
 */
public class FileFormatDetails implements DimensionsObjectDetails {
    private String name;
    private FileFormatType type;
    private String mimeType;
    private String description;

    /**
     * Creates empty details; the name and type must be set before the details are used to create
     * a file format.
     */
    public FileFormatDetails() {
    }

    /**
     * Creates details with the given values.
     *
     * @param name        <b>required</b> The file format name
     * @param type        <b>required</b> The format type
     * @param mimeType    <b>optional</b> The MIME type
     * @param description <b>optional</b> The description
     */
    public FileFormatDetails(String name, FileFormatType type, String mimeType, String description) {
        // setName runs first, so a missing name throws before any other field is set.
        setName(name);
        setType(type);
        setMimeType(mimeType);
        setDescription(description);
    }

    /**
     * Copies the name, type, MIME type and description of an existing file format.
     *
     * @param fileFormat the file format to copy
     */
    public FileFormatDetails(FileFormat fileFormat) {
        // Checked up front so the exception names the argument, rather than failing inside
        // getName.
        if (fileFormat == null) {
            throw new NullPointerException("Error: fileFormat is null");
        }

        // An existing format whose name adjusts to empty makes this constructor throw as well.
        setName(fileFormat.getName());
        setType(fileFormat.getType());
        setMimeType(fileFormat.getMimeType());
        setDescription(fileFormat.getDescription());
    }

    /**
     * Returns the file format name.
     *
     * @return the file format name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the file format name. It is passed through adjustValue with a limit of 128, and a null
     * or empty result is rejected.
     *
     * @param name the file format name
     */
    public void setName(String name) {
        name = StringUtils.adjustValue(name, 128);

        // An empty name is reported as NullPointerException too, not IllegalArgumentException, so
        // callers must catch that type for both cases.
        if ((name != null) && (name.length() != 0)) {
            this.name = name;
        } else {
            throw new NullPointerException("Error: name must be specified");
        }
    }

    /**
     * Returns the format type.
     *
     * @return the format type
     */
    public FileFormatType getType() {
        return type;
    }

    /**
     * Sets the format type.
     *
     * @param type the format type
     */
    public void setType(FileFormatType type) {
        // No check is made here, so a null type is stored as given. After the no-argument
        // constructor it stays null until set.
        this.type = type;
    }

    /**
     * Returns the MIME type.
     *
     * @return the MIME type, or null
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * Sets the MIME type, limited to 240 by adjustValue without changing its case.
     *
     * @param mimeType the MIME type
     */
    public void setMimeType(String mimeType) {
        this.mimeType = StringUtils.adjustValue(mimeType, 240, false);
    }

    /**
     * Returns the description.
     *
     * @return the description, or null
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description, limited to 240 by adjustValue; it may stay null or empty.
     *
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = StringUtils.adjustValue(description, 240, false);
    }
}
