package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.BaselineTemplate;
import com.fenmemex.dmclient.objects.BaselineTemplateDetails;

/**
 * Collection of Baseline Templates with add, remove and get by name. Iteration, refresh and size
 * come from DimensionsObjectCollection; refresh only marks the collection dirty, and the reload
 * happens on next use.
 */
public interface BaselineTemplates extends DimensionsObjectCollection
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    BaselineTemplate add(BaselineTemplateDetails baselinetemplatedetails) throws DimensionsRuntimeException;

    /**
     * Returns the details of the template that was removed.
     */
    BaselineTemplateDetails remove(BaselineTemplate baselineTemplate) throws DimensionsRuntimeException;

    /**
     * Looks a template up by its name.
     */
    BaselineTemplate get(String baseTemplateName) throws DimensionsRuntimeException;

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
