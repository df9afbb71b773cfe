package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.Type;
import com.fenmemex.dmclient.objects.TypeDetails;

/**
 * Collection of item types. Removing by Type returns TypeDetails, while removing by name returns
 * only DimensionsObjectDetails. get looks an item type up by name. Iteration, refresh and size
 * come from DimensionsObjectCollection, so a refresh makes the contents reload the next time they
 * are used.
 */
public interface Types extends DimensionsObjectCollection
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    /**
     * This method adds an Item Type.
     * @param typeDetails specifies details for adding the item type to the database.
     * @return the added Item Type.
     */
    Type add(TypeDetails typeDetails) throws DimensionsRuntimeException;
    
    /**
     * This method removes the item type.
     * @param type specifies the Item Type to delete.
     * @return the details for the Item Type that was removed.
     */
    TypeDetails remove(Type type) throws DimensionsRuntimeException;

    /**
     * This method removes the item type.
     * @param typeName specifies the Item Type to delete.
     * @return the details for the type that was removed.
     */
    DimensionsObjectDetails remove(String typeName) throws DimensionsRuntimeException;
    
    /**
     * This method returns an object representing the named Item Type
     * @param name is the name of the Item Type.
     * @return the Item Type object with the associated information.
     */
    Type get(String name) throws DimensionsRuntimeException;
    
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
