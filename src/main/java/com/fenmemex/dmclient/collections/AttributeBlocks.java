package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.AttributeBlock;
import com.fenmemex.dmclient.objects.AttributeBlockDetails;

/**
 * Collection of Attribute Blocks, keyed by name for get. Removal takes the block object and hands
 * back its details rather than a flag. Iteration, refresh and size come from
 * DimensionsObjectCollection, so a refreshed collection reloads its contents on next use and its
 * iterator is fail-fast.
 */
public interface AttributeBlocks extends DimensionsObjectCollection
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    /**
     * This method adds an Attribute Block
     * @param attributeBlockDetails specifies the details for the new Attribute Block
     * @return the newly created Attribute Block
     * @throws DimensionsRuntimeException on error
     */
    AttributeBlock add(AttributeBlockDetails attributeBlockDetails) throws DimensionsRuntimeException;

    /**
     * This method removes an Attribute Block
     * @param attributeBlock specifies the Attribute Block to remove.
     * @return the details for the Attribute Block that was removed.
     * @throws DimensionsRuntimeException on error
     */
    AttributeBlockDetails remove(AttributeBlock attributeBlock) throws DimensionsRuntimeException;

    /**
     * This method returns an object representing an Attribute Block
     * @param attributeBlockName the name of the Attribute Block
     * @return the Attribute Block, if found
     * @throws DimensionsRuntimeException on error
     */
    AttributeBlock get(String attributeBlockName) throws DimensionsRuntimeException;
    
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
