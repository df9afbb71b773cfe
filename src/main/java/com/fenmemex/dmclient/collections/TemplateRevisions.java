package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.TemplateRevision;
import com.fenmemex.dmclient.objects.TemplateRevisionDetails;

/**
 * Collection of template revisions. A revision is identified by a template name plus a revision
 * name, used by one get and one remove. A single combined name-revision string is accepted by the
 * other get. Removal returns the removed revision's details. Iteration, refresh and size are
 * inherited from DimensionsObjectCollection.
 */
public interface TemplateRevisions extends DimensionsObjectCollection
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    /**
     * This method returns an object representing a Template Revision
     * @param pTemplateRevisionName the name of the Template Revision
     * @param pRevisionName the revision of the template.
     * @return the Template Revision, if found
     * @throws DimensionsRuntimeException on error
     */
    TemplateRevision get(String pTemplateRevisionName, String pRevisionName) throws DimensionsRuntimeException;

    /**
     * This method adds an Template Revision
     * @param pTemplateRevisionDetails specifies the details for the new Template Revision
     * @return the newly created Template Revision
     * @throws DimensionsRuntimeException on error
     */
    TemplateRevision add(TemplateRevisionDetails pTemplateRevisionDetails) throws DimensionsRuntimeException;

    /**
     * This method removes an Template Revision
     * @param pTemplateRevision specifies the Template Revision to remove.
     * @return the details for the Template Revision that was removed.
     * @throws DimensionsRuntimeException on error
     */
    TemplateRevisionDetails remove(TemplateRevision pTemplateRevision) throws DimensionsRuntimeException;

    /**
     * This method removes an Template Revision identified by name and revision
     * @param pName the name of the Template Revision
     * @param pRevision the revision name that is removed.
     * @return the details for the Template Revision that was removed.
     * @throws DimensionsRuntimeException on error
     */
    TemplateRevisionDetails remove(String pName, String pRevision) throws DimensionsRuntimeException;

    /**
     * This method returns an object representing a Template Revision.
     * @param pNameRevision the name revision
     * @return the template revision
     * @throws DimensionsRuntimeException on error
     */
    TemplateRevision get(String pNameRevision) throws DimensionsRuntimeException;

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
