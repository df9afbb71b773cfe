package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.RemoteSubordinate;
import com.fenmemex.dmclient.objects.RemoteSubordinateDetails;

/**
 * Collection of Remote Subordinates, keyed by name for get. Removal takes the subordinate object
 * and returns its details rather than a flag. Iteration, refresh and size come from
 * DimensionsObjectCollection, whose iterator is fail-fast.
 */
public interface RemoteSubordinates extends DimensionsObjectCollection
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    /**
     * This method adds a Remote Subordinate
     * @param remoteSubordinateDetails specifies the details for the new Remote Subordinate
     * @return the newly created Remote Subordinate
     * @throws DimensionsRuntimeException on error
     */
    RemoteSubordinate add(RemoteSubordinateDetails remoteSubordinateDetails) throws DimensionsRuntimeException;

    /**
     * This method removes a Remote Subordinate
     * @param remoteSubordinate specifies the Remote Subordinate to remove.
     * @return the details for the Remote Subordinate that was removed.
     * @throws DimensionsRuntimeException on error
     */
    RemoteSubordinateDetails remove(RemoteSubordinate remoteSubordinate) throws DimensionsRuntimeException;

    /**
     * This method returns an object representing a Remote Subordinate
     * @param remoteSubordinateName the name of the Remote Subordinate
     * @return the remote subordinate
     * @throws DimensionsRuntimeException on error
     */
    RemoteSubordinate get(String remoteSubordinateName) throws DimensionsRuntimeException;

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
