package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.AttributeDefinition;

/**
 * Read-only view of base database Attribute Definitions. Only get by attribute name is offered;
 * there is no add or remove. Iteration, refresh and size come from DimensionsObjectCollection, so
 * refresh marks the contents dirty for reload on next use.
 */
public interface BaseDatabaseAttributeDefinitions extends DimensionsObjectCollection
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    /**
     * This method returns an object representing an Attribute Definition
     * @param attributeName name of the Attribute
     * @return the Attribute Definition
     * @throws DimensionsRuntimeException on error
     */
    AttributeDefinition get(String attributeName) throws DimensionsRuntimeException;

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
