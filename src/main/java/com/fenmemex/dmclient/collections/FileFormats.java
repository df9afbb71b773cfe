package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.FileFormat;
import com.fenmemex.dmclient.objects.FileFormatDetails;

/**
 * Collection of file formats with add, get, and remove either by object or by name. Iteration,
 * refresh and size come from DimensionsObjectCollection; after a refresh the contents reload on
 * next use.
 */
public interface FileFormats extends DimensionsObjectCollection
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    /**
     * This method adds a file format
     * @param fileFormatDetails specifies the details for the new file format
     * @return the newly created file format
     * @throws DimensionsRuntimeException on error
     */
    FileFormat add(FileFormatDetails fileFormatDetails) throws DimensionsRuntimeException;

    /**
     * This method removes a file format
     * @param fileFormat specifies the file format to remove.
     * @return the details for the file format that was removed.
     * @throws DimensionsRuntimeException on error
     */
    FileFormatDetails remove(FileFormat fileFormat) throws DimensionsRuntimeException;

    /**
     * This method returns an object representing a file format
     * @param fileFormatName the name of the file format
     * @return the file format
     * @throws DimensionsRuntimeException on error
     */
    FileFormat get(String fileFormatName) throws DimensionsRuntimeException;
    
    /**
     * Unlike the name-based remove on some sibling collections, this one returns the specific
     * FileFormatDetails rather than DimensionsObjectDetails.
     */
    FileFormatDetails remove(String fileFormatName) throws DimensionsRuntimeException;

    /* ************************ */
    /* iterator
     * the iterator method returns an iterator that will
     * iterate over the contained objects.  The navigated
     * to object is set to the contained object for the item
     * the iterator is pointing at.  The iterator is fail-fast. */
    /* refresh
     * the refresh method "refreshes" this collection
     * by marking it as dirty.  This will force it to
     * refresh its contents the next time it is used. */
    /* size
     * the size method returns the number of objects
     * contained in the collection. */
    /* ************************ */
}
