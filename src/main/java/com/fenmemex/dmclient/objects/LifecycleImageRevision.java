package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

/**
 * Representes a Lifecycle image revision.
 */
public interface LifecycleImageRevision extends DimensionsObject {

    /**
     * Returns the LifecycleImageRevision's revision name.
     *
     * @return the revision name.
     * @throws DimensionsRuntimeException
     */
    String getRevision() throws DimensionsRuntimeException;

    /**
     * Returns the name of the user who created the image revision.
     *
     * @return the user id.
     * @throws DimensionsRuntimeException
     */
    String getCreatedBy() throws DimensionsRuntimeException;

    /**
     * Returns the creation date of the revision.
     *
     * @return the creation date.
     * @throws DimensionsRuntimeException
     */
    String getCreationDate() throws DimensionsRuntimeException;

    /**
     * Returns the name of the user who last imported a file into the revision.
     *
     * @return the user id.
     * @throws DimensionsRuntimeException
     */
    String getLastImportedBy() throws DimensionsRuntimeException;

    /**
     * Returns the date the last file import to the image revision occurred.
     *
     * @return the last image revision import date.
     * @throws DimensionsRuntimeException
     */
    String getLastImportDate() throws DimensionsRuntimeException;

    /**
     * Imports the specified file into the Lifecycle image revision.
     *
     * @param fileName the name of the file to import.
     * @throws DimensionsRuntimeException
     */
    void importFile(final String fileName) throws DimensionsRuntimeException;

    /**
     * Exports the most recently imported file in the Lifecycle image revision.
     *
     * @param fileName the name of the file into which to store the image revision data.
     * @throws DimensionsRuntimeException
     */
    void exportFile(final String fileName) throws DimensionsRuntimeException;

    /**
     * Saves changes to the image.
     *
     * @throws DimensionsRuntimeException
     */
    void save() throws DimensionsRuntimeException;

}
