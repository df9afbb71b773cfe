package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

import java.util.List;

/**
 * This interface represents a priming relationship.
 *
 */
public interface PrimingRelationship extends DimensionsObject
{
    /**
     * Get the type of the parent item that can be used to prime items
     *
     * @return RequestType
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException if the new priming relationship has not been saved before
     */
    RequestType getParentType() throws DimensionsRuntimeException;


    /**
     * Get the type of the subordinate item that can be primed using the parent item
     *
     * @return RequestType
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException if the new priming relationship has not been saved before
     */
    RequestType getPrimeableType() throws DimensionsRuntimeException;


    /**
     * Add or modify an attribute mapping for the priming relationship
     * @param fromAttributeName <b>required</b> The from attribute name
     * @param toAttributeName <b>required</b> The to attribute name
     *
     * @throws DimensionsRuntimeException If data cannot be fetched or refreshed
     * @throws IllegalArgumentException if fromAttrValue or/and toAttrValue is <code>null</code> or empty
     */
    void addMapping(final String fromAttributeName, final String toAttributeName)
    throws DimensionsRuntimeException;


    /**
     * Delete an attribute mapping from the priming relationship
     * @param fromAttributeName <b>required</b> The from attribute name
     * @param toAttributeName <b>required</b> The to attribute name
     *
     * @throws DimensionsRuntimeException If data cannot be fetched or refreshed
     * @throws IllegalArgumentException if fromAttrValue or/and toAttrValue is <code>null</code> or empty
     */
    void deleteMapping(final String fromAttributeName, final String toAttributeName)
    throws DimensionsRuntimeException;


    /**
     * Get all attribute mappings that are specified for the priming relationship
     *
     * @return A List of AttributeMappingDetails instances or
     * an empty <code>List</code> if there are no attribute mappings specified
     *
     * @throws DimensionsRuntimeException If data cannot be fetched or refreshed
     */
    List getAttributeMappings() throws DimensionsRuntimeException;
}
