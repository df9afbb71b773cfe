package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.ReportFile;
import com.fenmemex.dmclient.objects.ReportFileDetails;

/**
 * Collection of report files. A file is identified by its report name and file name together, used
 * by one get and one remove. A single-name get is also offered; it returns null when nothing is
 * found, so callers must check for null. The pair-based get documents no null return. Iteration,
 * refresh and size are inherited from DimensionsObjectCollection.
 */
public interface ReportFiles extends DimensionsObjectCollection
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    /**
     * This method adds a report file
     * @param reportFileDetails specifies the details for the new report file
     * @return the newly created report file
     * @throws DimensionsRuntimeException on error
     */
    ReportFile add(ReportFileDetails reportFileDetails) throws DimensionsRuntimeException;

    /**
     * This method removes a report file
     * @param reportFile specifies the report file to remove
     * @return the details for the report file that was removed.
     * @throws DimensionsRuntimeException on error
     */
    ReportFileDetails remove(ReportFile reportFile) throws DimensionsRuntimeException;

    /**
     * This method returns an object representing a report file
     * @param reportName the name of the report
     * @param fileName the name of the file
     * @return the report file
     * @throws DimensionsRuntimeException on error
     */
    ReportFile get(String reportName, String fileName) throws DimensionsRuntimeException;

    /**
     * This method deletes a report file
     * @param reportName the name of the report
     * @param fileName the name of the file
     * @return if deleted, the report file details
     * @throws DimensionsRuntimeException on error
     */
    ReportFileDetails remove(String reportName, String fileName) throws DimensionsRuntimeException;

    /**
     * This method returns the report file that belongs to the name key
     * @param reportFileName the name of the report file
     * @return the report file, or null if not found
     * @throws DimensionsRuntimeException on error
     */
    ReportFile get(String reportFileName) throws DimensionsRuntimeException;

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
