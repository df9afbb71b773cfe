package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.Lifecycle;
import com.fenmemex.dmclient.objects.LifecycleDetails;

/**
 * Collection of lifecycles with add, remove and get by name. Iteration, refresh and size come from
 * DimensionsObjectCollection; refresh only marks the collection dirty for a reload on next use.
 */
public interface Lifecycles extends DimensionsObjectCollection
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    Lifecycle add(LifecycleDetails lifecycleDetails) throws DimensionsRuntimeException;

    /**
     * Returns the details of the lifecycle that was removed.
     */
    LifecycleDetails remove(Lifecycle lifecycle) throws DimensionsRuntimeException;

    /**
     * Looks a lifecycle up by its name.
     */
    Lifecycle get(String lifecycleName) throws DimensionsRuntimeException;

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
