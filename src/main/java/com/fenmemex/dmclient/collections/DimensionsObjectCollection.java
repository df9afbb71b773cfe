package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

import java.util.Iterator;

/**
 * Base of most collections here. Its iterator is fail-fast and sets the navigated-to object as it
 * moves. refresh only marks the collection dirty, and the reload is done lazily on next use.
 */
public interface DimensionsObjectCollection
{
    /* ************************ */
    /* iterator
     * the iterator method returns an iterator that will
     * iterate over the contained objects.  The navigated
     * to object is set to the contained object for the item
     * the iterator is pointing at.  The iterator is fail-fast. */
    
    Iterator iterator() throws DimensionsRuntimeException;

    /* refresh
     * the refresh method "refreshes" this collection
     * by marking it as dirty.  This will force it to
     * refresh its contents the next time it is used. */
    /* size
     * the size method returns the number of objects
     * contained in the collection. */
	int size() throws DimensionsRuntimeException;
	
	/**
	 * Forces a reload on the next use rather than immediately, so the cost falls on the next
	 * access.
	 */
	void refresh() throws DimensionsRuntimeException;
    /* ************************ */
}
