package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

/**
 * Defines an item type to item type relationship
 */
public interface ItemToItemRelationshipType extends DimensionsObject
{
    /**
     * Returns the parent item type for the relationship type.
     *
     * @return the parent item type.
     * @throws DimensionsRuntimeException
     */
    ItemType getParentType() throws DimensionsRuntimeException;

    /**
     * Returns the child item type for the relationship type.
     *
     * @return the child item type.
     * @throws DimensionsRuntimeException
     */
    ItemType getChildType() throws DimensionsRuntimeException;

    /**
     * Returns the relationship type's relationship.
     *
     * @return the relationship type's relationship.
     * @throws DimensionsRuntimeException
     */
    RelationshipName getRelationshipName() throws DimensionsRuntimeException;

    /**
     * Returns the state of the inherit parent relationship flag.
     *
     * @return true if parent relationships can be inherited
     * @throws DimensionsRuntimeException
     */
    boolean getInheritParentRelationships() throws DimensionsRuntimeException;

    /**
     * Returns the state of the inherit child relationship flag.
     *
     * @return true if child relationships can be inherited.
     * @throws DimensionsRuntimeException
     */
    boolean getInheritChildRelationships() throws DimensionsRuntimeException;

    /**
     * Sets the state of the inherit parent relationship flag.
     *
     * @param inheritParentRelationships parent flag state.
     * @throws DimensionsRuntimeException
     */
    void setInheritParentRelationships(final boolean inheritParentRelationships) throws DimensionsRuntimeException;

    /**
     * Sets the state of the inherit child relationship flag.
     *
     * @param inheritChildRelationships the child flag state.
     * @throws DimensionsRuntimeException
     */
    void setInheritChildRelationships(final boolean inheritChildRelationships) throws DimensionsRuntimeException;

    /**
     * Saves any changes made to the relationship type.
     *
     * @throws DimensionsRuntimeException
     */
    void save() throws DimensionsRuntimeException;
}
