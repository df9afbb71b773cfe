package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.RelationshipName;
import com.fenmemex.dmclient.objects.RelationshipNameDetails;

/**
 * Collection of Relationship Names, keyed by name for get. Removal takes the relationship name
 * object and returns its details. Iteration, refresh and size come from
 * DimensionsObjectCollection, whose iterator is fail-fast and reloads its contents after refresh.
 */
public interface RelationshipNames extends DimensionsObjectCollection
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    /**
     * This method adds a Relationship Name
     * @param relationshipNameDetails specifies the details for the new Relationship Name
     * @return the newly created Relationship Name
     * @throws DimensionsRuntimeException on error
     */
    RelationshipName add(RelationshipNameDetails relationshipNameDetails) throws DimensionsRuntimeException;

    /**
     * This method removes a Relationship Name.
     * @param relationship specifies the relationship name object to remove.
     * @return the details for the Relationship Name that was removed.
     * @throws DimensionsRuntimeException on error
     */
    RelationshipNameDetails remove(RelationshipName relationship) throws DimensionsRuntimeException;

    /**
     * This method returns an object representing a Relationship Name
     * @param relationshipNameName name of the relationship name
     * @return the relationship name
     * @throws DimensionsRuntimeException on error
     */
    RelationshipName get(String relationshipNameName) throws DimensionsRuntimeException;
    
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
