package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.OsType;
import com.fenmemex.dmclient.objects.Report;
import com.fenmemex.dmclient.objects.ReportDetails;

/**
 * Collection of reports. A report is identified by its name together with an OsType, so the same
 * name under another OS type is a different report. Lookups by name and OS type, or by a single
 * name, return null when the report does not exist, so callers must check for null. Iteration,
 * refresh and size are inherited from DimensionsObjectCollection.
 */
public interface Reports extends DimensionsObjectCollection
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    /**
     * This method adds a report
     * @param reportDetails specifies the details for the new report
     * @return the newly created report
     * @throws DimensionsRuntimeException on error
     */
    Report add(ReportDetails reportDetails) throws DimensionsRuntimeException;

    /**
     * This method removes a report.
     * @param report specifies the report to remove
     * @return the details for the report that was removed.
     * @throws DimensionsRuntimeException on error
     */
    ReportDetails remove(Report report) throws DimensionsRuntimeException;

    /**
     * This method returns an object representing a report
     * @param reportName the name of the report
     * @param osType the OS type for the report
     * @return the report object or null if it does not exist.
     * @throws DimensionsRuntimeException on error
     */
    Report get(String reportName, OsType osType) throws DimensionsRuntimeException;

    /**
     * This method deletes a report, identified by name and OS type
     * @param reportName the name of the report
     * @param osType the OS type for the report
     * @return the details of the report that was deleted
     * @throws DimensionsRuntimeException on error
     */
    ReportDetails remove(String reportName, OsType osType) throws DimensionsRuntimeException;

    /**
     * This method returns an object representing a report
     * @param reportFileName the name of the report
     * @return the report object or null if it does not exist.
     * @throws DimensionsRuntimeException on error
     */
    Report get(String reportFileName) throws DimensionsRuntimeException;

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
