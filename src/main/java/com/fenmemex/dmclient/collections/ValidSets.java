package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.ValidSet;
import com.fenmemex.dmclient.objects.ValidSetDetails;

/**
 * Collection of valid sets. add and remove each have a ValidSet-specific form and a general
 * DimensionsObject form. Overload choice follows the argument's static type, so passing a ValidSet
 * as DimensionsObject yields the general return type. Iteration, refresh and size are inherited
 * from DimensionsObjectCollection.
 */
public interface ValidSets extends DimensionsObjectCollection
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    ValidSet add(ValidSetDetails validSetDetails) throws DimensionsRuntimeException;

    /**
     * General form of add; returns only DimensionsObject, not ValidSet.
     */
    DimensionsObject add(DimensionsObjectDetails dimensionsObjectDetails) throws DimensionsRuntimeException;

    /**
     * Returns the specific ValidSetDetails of the removed set.
     */
    ValidSetDetails remove(ValidSet validSet) throws DimensionsRuntimeException;

    /**
     * Removes by name but returns only the general details type.
     */
    DimensionsObjectDetails remove(String dimensionsObjectName) throws DimensionsRuntimeException;

    /**
     * General form of remove, taking any DimensionsObject.
     */
    DimensionsObjectDetails remove(DimensionsObject dimensionsObject) throws DimensionsRuntimeException;

    /**
     * Looks a valid set up by its name.
     */
    ValidSet get(String validSetName) throws DimensionsRuntimeException;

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
