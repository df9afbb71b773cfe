package com.fenmemex.dmclient.objects;

import merant.adm.dimensions.util.StringUtils;

/**
 * Details of a request relationship type, used to create one through the RequestRelationshipTypes
 * collection and returned when one is removed from it. ChdocRelationshipTypeDetails extends it
 * under a Chdoc name.
 */
public class RequestRelationshipTypeDetails implements DimensionsObjectDetails {
    private String name;
    private String description;
    /**
     * Null means that no class is given; the collection that creates the type then uses its own.
     */
    private RelationshipClass relationshipClass;

    /**
     * Creates empty details; the name must be set before the details are used to create a
     * relationship type.
     */
    public RequestRelationshipTypeDetails() {
    }

    /**
     * Creates details with the given name and description and no relationship class.
     *
     * @param name        <b>required</b> The relationship type name
     * @param description <b>optional</b> The description
     */
    public RequestRelationshipTypeDetails(String name, String description) {
        // The relationship class is left null here; it can be set afterwards with
        // setRelationshipClass.
        setName(name);
        setDescription(description);
    }

    /**
     * Copies the name, description and relationship class of an existing relationship type.
     *
     * @param relationshipType the relationship type to copy
     */
    public RequestRelationshipTypeDetails(RequestRelationshipType relationshipType) {
        // Checked up front so the exception names the argument, rather than failing inside
        // getName.
        if (relationshipType == null) {
            throw new NullPointerException("Error: relationshipType is null");
        }

        // The name is set first, so a type whose name adjusts to empty throws before anything else
        // is copied.
        setName(relationshipType.getName());
        setDescription(relationshipType.getDescription());
        // Copied as returned, so it may be null, and it is then treated the same as not given.
        setRelationshipClass(relationshipType.getRelationshipClass());
    }

    /**
     * Returns the relationship type name.
     *
     * @return the relationship type name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the relationship type name. It is passed through adjustValue with a limit of 128, and a
     * null or empty result is rejected.
     *
     * @param name the relationship type name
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

    /**
     * Returns the relationship class (INFO or DEPENDENT).
     *
     * @return the relationship class, or null if none is given
     */
    public RelationshipClass getRelationshipClass() {
        return relationshipClass;
    }

    /**
     * Sets the relationship class (INFO or DEPENDENT); null leaves the choice to the collection.
     *
     * @param relationshipClass the relationship class
     */
    public void setRelationshipClass(RelationshipClass relationshipClass) {
        // Stored without a check; null is allowed.
        this.relationshipClass = relationshipClass;
    }
}
