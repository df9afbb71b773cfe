package com.fenmemex.dmclient.objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains the attributes for creating or updating an item type group.
 */
public class ItemTypeGroupDetails implements DimensionsObjectDetails
{
    private String name;
    private Map itemTypeMap;

    /**
     * Creates an empty ItemTypeGroupDetails object.
     */
    public ItemTypeGroupDetails()
    {
    }

    /**
     * Creates a new ItemTypeGroupDetails object.
     *
     * @param name the name of the item type group.
     */
    public ItemTypeGroupDetails(final String name)
    {
        setName(name);
    }

    /**
     * Creates a new ItemTypeGroupDetails object on an existing ItemTypeGroup object.
     *
     * @param itemTypeGroup the itemTypeGroup.
     */
    public ItemTypeGroupDetails(final ItemTypeGroup itemTypeGroup)
    {
        if (itemTypeGroup == null)
        {
            throw new NullPointerException("Error: group is null.");
        }
        // Only the name is copied; the group's assigned types are not added to this object.
        setName(itemTypeGroup.getName());
    }

    /**
     * Returns the name of the item type group.
     *
     * @return the group's name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the group's name.
     *
     * @param name the group's name.
     */
    public void setName(final String name)
    {
        if (name == null)
        {
            throw new NullPointerException("Error: name is null");
        }
        // Stored trimmed and upper-cased, e.g. " grp1 " becomes "GRP1"; getName returns the
        // normalized form.
        this.name = name.trim().toUpperCase();
    }

    /**
     * Adds an item type to the item type group details list.
     *
     * @param itemType an item type to add to the item type group.
     */
    public void addItemType(final ItemType itemType)
    {
        if (itemType == null)
        {
            throw new NullPointerException("Error: type is null.");
        }
        // Keyed by the type's name, so a second type with the same name replaces the first.
        getMap().put(itemType.getName(), itemType);
    }

    /**
     * Removes an item type from the type group details list.
     *
     * @param itemType the item type to remove.
     */
    public void removeItemType(final ItemType itemType)
    {
        if (itemType == null)
        {
            throw new NullPointerException("Error: type is null.");
        }
        getMap().remove(itemType.getName());
    }

    /**
     * Returns a list of ItemTypeDetails objects representing the item types in the type group details list.
     *
     * @return a list of the group's item types.
     */
    public List getItemTypes()
    {
        // Returns an empty list, not null, when no types are added; order follows the HashMap.
        return Collections.unmodifiableList(new ArrayList(getMap().values()));
    }

    /**
     * Returns the local item type map.
     *
     * @return the item type map.
     */
    private Map getMap()
    {
        if (itemTypeMap == null)
        {
            itemTypeMap = new HashMap();
        }
        return itemTypeMap;
    }
}
