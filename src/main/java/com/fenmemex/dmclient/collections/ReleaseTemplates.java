package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.ReleaseTemplate;
import com.fenmemex.dmclient.objects.ReleaseTemplateDetails;

/**
 * Collection of release templates. get takes the template name, since a release template's name is
 * the same as its template name, and returns null when nothing is found, so callers must check for
 * null. Removal returns the removed template's details. Iteration, refresh and size come from
 * DimensionsObjectCollection.
 */
public interface ReleaseTemplates extends DimensionsObjectCollection
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    /**
     * This method adds a release template
     * @param releaseTemplateDetails specifies the details for the new release template
     * @return the new release template
     * @throws DimensionsRuntimeException on error
     */
    ReleaseTemplate add(ReleaseTemplateDetails releaseTemplateDetails) throws DimensionsRuntimeException;

    /**
     * This method removes a release template.
     * @param releaseTemplate specifies the release template to remove.
     * @return the details for the release template that was removed.
     * @throws DimensionsRuntimeException on error
     */
    ReleaseTemplateDetails remove(ReleaseTemplate releaseTemplate) throws DimensionsRuntimeException;

    /**
     * This method returns an object representing a release template.
     * @param templateName the name of the release template, which is the same as the template name.
     * @return the release template, or null if it is not found
     * @throws DimensionsRuntimeException on error.
     */
    ReleaseTemplate get(String templateName) throws DimensionsRuntimeException;
    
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
