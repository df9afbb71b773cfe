package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.AttributeDefinition;
import com.fenmemex.dmclient.objects.AttributeDetails;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;

/**
 * Collection of Attribute Definitions. remove is overloaded: by object or with a cascade flag it
 * returns AttributeDetails, but by name it returns only the general DimensionsObjectDetails.
 * Callers that need attribute-specific details should remove by object. The cascade flag chooses
 * whether the revisions are deleted as well. Iteration, refresh and size are inherited from
 * DimensionsObjectCollection.
 */
public interface AttributeDefinitions extends DimensionsObjectCollection
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    /**
     * This method adds an Attribute Definition
     * @param attributeDetails specifies the details for the new Attribute
     * @return the newly created Attribute Definition
     * @throws DimensionsRuntimeException on error
     */
    AttributeDefinition add(AttributeDetails attributeDetails) throws DimensionsRuntimeException;

    /**
     * This method removes an Attribute Definition
     * @param attributeDefinition specifies the attribute.
     * @return the details for the attribute that was removed.
     * @throws DimensionsRuntimeException on error
     */
    AttributeDetails remove(AttributeDefinition attributeDefinition) throws DimensionsRuntimeException;

    /**
     * This method removes an Attribute Definition
     * @param attributeDefinitionName specifies the name of the attribute.
     * @return the details for the attribute that was removed.
     * @throws DimensionsRuntimeException on error
     */
    DimensionsObjectDetails remove(String attributeDefinitionName) throws DimensionsRuntimeException;

    /**
     * This method removes an Attribute Definition
     * @param attributeDefinition specifies the attribute.
     * @param cascade specifies whether we delete the revisions or not
     * @return the details for the attribute that was removed.
     * @throws DimensionsRuntimeException on error
     */
    AttributeDetails remove(AttributeDefinition attributeDefinition, boolean cascade) throws DimensionsRuntimeException;

    /**
     * This method returns an object representing an Attribute Definition
     * @param attributeDefinitionName the name of the Attribute Definition
     * @return the Attribute Definition, if found
     * @throws DimensionsRuntimeException on error
     */
    AttributeDefinition get(String attributeDefinitionName) throws DimensionsRuntimeException;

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
