package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.ItemTypeGroup;
import com.fenmemex.dmclient.objects.ItemTypeGroupDetails;

/**
 * Collection of Item Type Groups, keyed by name for get. Removal takes the group object and
 * returns the removed group's details. Iteration, refresh and size come from
 * DimensionsObjectCollection, whose iterator is fail-fast.
 */
public interface ItemTypeGroups extends DimensionsObjectCollection
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    /**
     * This method adds an Item Type Group
     * @param itemTypeGroupDetails specifies the details for the new Item Type Group
     * @return the newly created Item Type Group
     * @throws DimensionsRuntimeException on error
     */
    ItemTypeGroup add(ItemTypeGroupDetails itemTypeGroupDetails) throws DimensionsRuntimeException;

    /**
     * This method removes an Item Type Group
     * @param itemTypeGroup specifies the Item Type Group to remove.
     * @return the details for the Item Type Group that was removed.
     * @throws DimensionsRuntimeException on error
     */
    ItemTypeGroupDetails remove(ItemTypeGroup itemTypeGroup) throws DimensionsRuntimeException;

    /**
     * This method returns an object representing an Item Type Group
     * @param itemTypeGroupName the name of the Item Type Group
     * @return the Item Type Group, if found
     * @throws DimensionsRuntimeException on error
     */
    ItemTypeGroup get(String itemTypeGroupName) throws DimensionsRuntimeException;
    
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
