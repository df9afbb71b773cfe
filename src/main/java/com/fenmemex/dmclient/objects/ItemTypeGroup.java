package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

import java.util.List;

/**
 * Represents a local item type group.
 */
public interface ItemTypeGroup extends DimensionsObject
{

    /**
     * Returns the name of the item group.
     *
     * @return the name of the item group.
     * @throws DimensionsRuntimeException
     */
    String getName() throws DimensionsRuntimeException;

    /**
     * Assigns an item type to the item type group.
     *
     * @param itemType the item type to assign.
     * @throws DimensionsRuntimeException
     */
    void assignType(final ItemType itemType) throws DimensionsRuntimeException;

    /**
     * Deassigns an item type from the item type group.
     *
     * @param itemType the item type to deassign.
     * @throws DimensionsRuntimeException
     */
    void deassignType(final ItemType itemType) throws DimensionsRuntimeException;

    /**
     * Returns a list of ItemTypeAssignmentDetails defining the item type group's assigned item types.
     *
     * @return a list of item types assigned to the group.
     * @throws DimensionsRuntimeException
     */
    List getAssignedTypes() throws DimensionsRuntimeException;

    /**
     * Returns a list of ReleaseTemplateDetails defining the item type group's assigned release templates.
     *
     * @return a list of release templates assigned to the group.
     * @throws DimensionsRuntimeException
     */
    List getReleaseTemplates() throws DimensionsRuntimeException;

    /**
     * Saves any changes made to the object on the local server.
     *
     * @throws DimensionsRuntimeException
     */
    void save() throws DimensionsRuntimeException;
}
