package com.fenmemex.dmclient.objects;

import merant.adm.dimensions.util.StringUtils;

/**
 * Details of a relationship name, used to create one through the RelationshipNames collection and
 * returned when one is removed from it.
 */
public class RelationshipNameDetails implements DimensionsObjectDetails {
    private String name;
    private String description;

    /**
     * Creates empty details; the name must be set before the details are used to create a
     * relationship name.
     */
    public RelationshipNameDetails() {
    }

    /**
     * Creates details with the given name and description.
     *
     * @param name        <b>required</b> The relationship name
     * @param description <b>optional</b> The description
     */
    public RelationshipNameDetails(String name, String description) {
        // Only the name is checked. A null description is passed on to adjustValue like any other.
        setName(name);
        setDescription(description);
    }

    /**
     * Copies the name and description of an existing relationship name.
     *
     * @param relationshipName the relationship name to copy
     */
    public RelationshipNameDetails(RelationshipName relationshipName) {
        // Checked up front so the exception names the argument, rather than failing inside
        // getName.
        if (relationshipName == null) {
            throw new NullPointerException("Error: relationshipName is null");
        }

        // A relationship name whose name adjusts to empty makes this constructor throw as well.
        setName(relationshipName.getName());
        setDescription(relationshipName.getDescription());
    }

    /**
     * Returns the relationship name.
     *
     * @return the relationship name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the relationship name. It is passed through adjustValue with a limit of 128, and a null or
     * empty result is rejected.
     *
     * @param name the relationship name
     */
    public void setName(String name) {
        name = StringUtils.adjustValue(name, 128);

        // An empty name is reported as NullPointerException too, not IllegalArgumentException.
        if ((name != null) && (name.length() != 0)) {
            this.name = name;
        } else {
            throw new NullPointerException("Error: name must be specified");
        }
    }

    /**
     * Returns the description.
     *
     * @return the description, or null
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description, limited to 240 by adjustValue; it may stay null or empty.
     *
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = StringUtils.adjustValue(description, 240, false);
    }
}
