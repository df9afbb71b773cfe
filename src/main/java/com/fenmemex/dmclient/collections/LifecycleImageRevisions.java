package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.LifecycleImageRevision;
import com.fenmemex.dmclient.objects.LifecycleImageRevisionDetails;

/**
 * Collection of Lifecycle Image Revisions, keyed by name for get. Removal takes the revision
 * object and returns its details. Iteration, refresh and size come from
 * DimensionsObjectCollection, so a refresh makes the contents reload lazily the next time they are
 * used.
 */
public interface LifecycleImageRevisions extends DimensionsObjectCollection
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    /**
     * This method adds an Lifecycle Image Revision
     * @param lifecycleImageRevisionDetails specifies the details for the new Lifecycle Image Revision
     * @return the newly created Lifecycle Image Revision
     * @throws DimensionsRuntimeException on error
     */
    LifecycleImageRevision add(LifecycleImageRevisionDetails lifecycleImageRevisionDetails) throws DimensionsRuntimeException;

    /**
     * This method removes an Lifecycle Image Revision
     * @param lifecycleImageRevision specifies the Lifecycle Image Revision to remove.
     * @return the details for the Lifecycle Image Revision that was removed.
     * @throws DimensionsRuntimeException on error
     */
    LifecycleImageRevisionDetails remove(LifecycleImageRevision lifecycleImageRevision) throws DimensionsRuntimeException;

    /**
     * This method returns an object representing an Lifecycle Image Revision
     * @param lifecycleImageRevisionName the name of the Lifecycle Image Revision
     * @return the Lifecycle Image Revision, if found
     * @throws DimensionsRuntimeException on error
     */
    LifecycleImageRevision get(String lifecycleImageRevisionName) throws DimensionsRuntimeException;
    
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
