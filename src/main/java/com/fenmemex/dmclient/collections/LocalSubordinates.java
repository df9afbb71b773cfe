package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.LocalSubordinate;
import com.fenmemex.dmclient.objects.LocalSubordinateDetails;

/**
 * Collection of Local Subordinates, keyed by name for get. Removal takes the subordinate object
 * and returns its details rather than a flag. Iteration, refresh and size come from
 * DimensionsObjectCollection, whose iterator is fail-fast.
 */
public interface LocalSubordinates extends DimensionsObjectCollection
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    /**
     * This method adds an Local Subordinate
     * @param localSubordinateDetails specifies the details for the new Local Subordinate
     * @return the newly created Local Subordinate
     * @throws DimensionsRuntimeException on error
     */
    LocalSubordinate add(LocalSubordinateDetails localSubordinateDetails) throws DimensionsRuntimeException;

    /**
     * This method removes an Local Subordinate
     * @param localSubordinate specifies the Local Subordinate to remove.
     * @return the details for the Local Subordinate that was removed.
     * @throws DimensionsRuntimeException on error
     */
    LocalSubordinateDetails remove(LocalSubordinate localSubordinate) throws DimensionsRuntimeException;

    /**
     * This method returns an object representing an Local Subordinate
     * @param localSubordinateName the name of the Local Subordinate
     * @return the Local Subordinate, if found
     * @throws DimensionsRuntimeException on error
     */
    LocalSubordinate get(String localSubordinateName) throws DimensionsRuntimeException;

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
