package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

import java.util.List;

/**
 * A java.util.List over a rowset that also holds rollback rows. All index-based methods use list
 * positions that skip rollback rows, so an index here may not match the raw rowset position.
 * Unlike other collections it extends List, not DimensionsObjectCollection, and declares its own
 * refresh.
 */
public interface ValidSetRows extends List
{
    /* ************************ */
    /* get
     * the get method returns an object from the underlying rowset
     * using list semantics.  That is to say do not count the rollback
     * rows when computing the record to return. */
    /* add
     * the add method inserts an object into the underlying rowset
     * using list semantics.  That is to say do not count the rollback
     * rows when computing the location in the rowset to add the row to. */
    /* addAll
     * the addAll method inserts all objects from a collection into the underlying rowset
     * using list semantics.  That is to say do not count the rollback
     * rows when computing the location in the rowset to add the rows to. */
    /* remove
     * the remove method removes an object from the underlying rowset
     * using list semantics.  That is to say do not count the rollback
     * rows when computing the index of the row to be
     * removed. */
    /* set
     * the set method sets an object from the underlying rowset
     * using list semantics.  That is to say do not count the rollback
     * rows when computing the location in the rowset to add the row to. */
    /* size
     * the size method returns the number of objects
     * contained in the collection. */
    /* ************************ */

    void refresh() throws DimensionsRuntimeException;
}
