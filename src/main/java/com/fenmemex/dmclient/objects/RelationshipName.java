package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.collections.ItemToItemRelationshipTypes;

/**
 * The data definition of a relationship name.
 */
public interface RelationshipName extends DimensionsObject
{
    /**
     * Get the name of this relationship name definition (e.g. SimularTo)
     *
     * @return The relationship name
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException Error while retrieving data
     */
    String getName() throws DimensionsRuntimeException;



    /**
     * Sets the name of this relationship name definition
     *
     * @param name <b>required</b> The name of the relationship name
     *
     * @throws DimensionsRuntimeException
     */
    void setName(String name) throws DimensionsRuntimeException;



     /**
     * Get the description of this relationship name
     *
     * @return The description or <code>null</code> if no description
     * has been set yet
     *
     * @throws DimensionsRuntimeException Error while retrieving data
     */
    String getDescription() throws DimensionsRuntimeException;



    /**
     * Set the description of this relationship name
     *
     * @param description <b>optional</b> The description
     *
     * @throws DimensionsRuntimeException Error while setting the description
     */
    void setDescription(String description) throws DimensionsRuntimeException;



    /**
     * The relationship types associated with this relationship name
     * @return relationship types for this relationship name
     *
     * @throws DimensionsRuntimeException
     */
    ItemToItemRelationshipTypes getRelationshipTypes() throws DimensionsRuntimeException;



    /**
     * Save the instance
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException Error while saving the data
     */
    void save()
    throws DimensionsRuntimeException;

    
}
