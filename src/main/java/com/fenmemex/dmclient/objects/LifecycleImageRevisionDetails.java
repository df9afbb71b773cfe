package com.fenmemex.dmclient.objects;

/**
 * Contains attributes for creating a LifecycleImageRevisionDetails object.
 */
public class LifecycleImageRevisionDetails implements DimensionsObjectDetails {

    private String revision;
    private String filename;

    /**
     * Creates an empty LifecycleImageRevisionDetails object.
     */
    public LifecycleImageRevisionDetails() {
    }

    /**
     * Creates a new LifecycleImageRevisionDetails object.
     *
     * @param revision the image revision name.
     * @param filename the name of the image revision file.
     */
    public LifecycleImageRevisionDetails(final String revision, final String filename) {
        setRevision(revision);
        setFilename(filename);
    }

    /**
     * Creates a new LifecycleImageRevisionDetails object based on an existing revision.
     *
     * @param imageRevision the image revision to copy.
     */
    public LifecycleImageRevisionDetails(final LifecycleImageRevision imageRevision) {
        if (imageRevision == null)
            throw new NullPointerException("Error: imageRevision is null");
        // Only the revision name is copied; the filename stays null until set.
        setRevision(imageRevision.getRevision());
    }

    /**
     * Returns the image revision name.
     *
     * @return the image revision name.
     */
    public String getRevision() {
        return revision;
    }

    /**
     * Sets the image revision
     *
     * @param revision the image revision name.
     */
    public void setRevision(final String revision) {
        if (revision == null)
            throw new NullPointerException("Error: revision is null");
        // Trimmed and upper-cased, e.g. " r1 " becomes "R1".
        this.revision = revision.trim().toUpperCase();
    }

    /**
     * Returns the image revision filename.
     *
     * @return the image revision filename.
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Sets the image revision's filename.
     *
     * @param filename the image revision's filename.
     */
    public void setFilename(final String filename) {
        if (filename == null)
            throw new NullPointerException("Error: filename is null");
        this.filename = filename;
    }
}
