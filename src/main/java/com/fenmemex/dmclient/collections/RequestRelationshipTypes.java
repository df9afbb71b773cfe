package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.RequestRelationshipType;
import com.fenmemex.dmclient.objects.RequestRelationshipTypeDetails;

/**
 * Collection of request relationship types, which the comments below call Problem Resolution
 * Relationship Types. There are three remove overloads. Removing by the specific type returns
 * RequestRelationshipTypeDetails. Removing by name or by a plain DimensionsObject returns only the
 * general DimensionsObjectDetails. Overload choice follows the argument's static type, so passing
 * a RequestRelationshipType declared as DimensionsObject calls the general form. Iteration,
 * refresh and size are inherited from DimensionsObjectCollection.
 */
public interface RequestRelationshipTypes extends DimensionsObjectCollection
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    /**
     * This method adds a Problem Resolution Relationship Type
     * @param requestRelationshipTypeDetails specifies the details for the new Problem Resolution Relationship Type
     * @return the newly created Problem Resolution Relationship Type
     * @throws DimensionsRuntimeException on error
     */
    RequestRelationshipType add(RequestRelationshipTypeDetails requestRelationshipTypeDetails) throws DimensionsRuntimeException;

    /**
     * This method removes a Problem Resolution Relationship Type
     * @param requestRelationshipType specifies the Problem Resolution Relationship Type to remove
     * @return the details for the Problem Resolution Relationship Type that was removed.
     * @throws DimensionsRuntimeException on error
     */
    RequestRelationshipTypeDetails remove(RequestRelationshipType requestRelationshipType) throws DimensionsRuntimeException;

    /**
     * This method deletes a Problem Resolution Relationship Type
     * @param problemResolutionRelationshipTypeName name of the Problem Resolution Relationship Type
     * @return the details of the Problem Resolution Relationship Type that was removed
     */
    DimensionsObjectDetails remove(String problemResolutionRelationshipTypeName) throws DimensionsRuntimeException;

    /**
     * This method deletes a Problem Resolution Relationship Type
     * @param problemResolutionRelationshipType the Problem Resolution Relationship Type to be deleted
     * @return the details of the Problem Resolution Relationship Type that was removed
     */
    DimensionsObjectDetails remove(DimensionsObject problemResolutionRelationshipType) throws DimensionsRuntimeException;

    /**
     * This method returns an object representing a Problem Resolution Relationship Type
     * @param objectIdString the name of the Problem Resolution Relationship Type
     * @return the Problem Resolution Relationship Type
     * @throws DimensionsRuntimeException on error
     */
    RequestRelationshipType get(String objectIdString) throws DimensionsRuntimeException;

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
