package com.fenmemex.dmclient.objects;

/**
 * Contains the attributes for creating/updating a relationship type.
 */
public class ItemToItemRelationshipTypeDetails implements DimensionsObjectDetails
{
    private ItemType parentType;
    private ItemType childType;
    private RelationshipName relationshipName;
    /**
     * Both inherit flags default to false unless copied from an existing relationship type or set
     * explicitly.
     */
    private boolean inheritParentRelationships = false;
    private boolean inheritChildRelationships = false;

    /**
     * Creates an empty ItemToItemRelationshipTypeDetails object.
     */
    public ItemToItemRelationshipTypeDetails()
    {
    }

    /**
     * Creates a new ItemToItemRelationshipTypeDetails object.
     *
     * @param relationshipName the relationship name.
     * @param parentType       the parent item type.
     * @param childType        the child item type.
     */
    public ItemToItemRelationshipTypeDetails(final RelationshipName relationshipName, final ItemType parentType, final ItemType childType)
    {
        // Each setter rejects null with a NullPointerException, so a partly built object is never
        // returned from this constructor.
        setRelationshipName(relationshipName);
        setParentType(parentType);
        setChildType(childType);
    }

    /**
     * Creates a new ItemToItemRelationshipTypeDetails object based on an existing one.
     *
     * @param relationshipType the existing relationship type.
     */
    public ItemToItemRelationshipTypeDetails(final ItemToItemRelationshipType relationshipType)
    {
        // Checked before any getter is called so the failure names the argument rather than
        // surfacing inside a getter.
        if (relationshipType == null)
            throw new NullPointerException("Error: relationshipType is null");
        // Copies all five attributes from the existing relationship type; the getters may throw
        // DimensionsRuntimeException, which propagates unchanged.
        setRelationshipName(relationshipType.getRelationshipName());
        setParentType(relationshipType.getParentType());
        setChildType(relationshipType.getChildType());
        setInheritChildRelationships(relationshipType.getInheritChildRelationships());
        setInheritParentRelationships(relationshipType.getInheritParentRelationships());
    }

    /**
     * Returns the relationship type's parent type.
     *
     * @return the relationship type's parent.
     */
    public ItemType getParentType()
    {
        return parentType;
    }

    /**
     * Returns the relationship type's child type.
     *
     * @return the relationship type's child.
     */
    public ItemType getChildType()
    {
        return childType;
    }

    /**
     * Returns the relationship type's relationship name.
     *
     * @return the relationship name.
     */
    public RelationshipName getRelationshipName()
    {
        return relationshipName;
    }

    /**
     * Returns the inherit parent relationship flag.
     *
     * @return true if the parent can inherit relationships.
     */
    public boolean getInheritParentRelationships()
    {
        return inheritParentRelationships;
    }

    /**
     * Returns the inherit child relationship flag.
     *
     * @return true if the child can inherit relationships.
     */
    public boolean getInheritChildRelationships()
    {
        return inheritChildRelationships;
    }

    /**
     * Set the state of the inherit parent relationships flag.
     *
     * @param inheritParentRelationships the flag state.
     */
    public void setInheritParentRelationships(boolean inheritParentRelationships)
    {
        this.inheritParentRelationships = inheritParentRelationships;
    }

    /**
     * Sets the state of the inherit child relationships flag.
     *
     * @param inheritChildRelationships the flag state.
     */
    public void setInheritChildRelationships(boolean inheritChildRelationships)
    {
        this.inheritChildRelationships = inheritChildRelationships;
    }

    /**
     * Sets the relationship's child item type.
     *
     * @param childType the relationship's child item type.
     */
    public void setChildType(final ItemType childType)
    {
        if (childType == null)
            throw new NullPointerException("Error: childType is null");
        this.childType = childType;
    }

    /**
     * Sets the relationship's parent item type.
     *
     * @param parentType the relationship's parent item type.
     */
    public void setParentType(final ItemType parentType)
    {
        if (parentType == null)
            throw new NullPointerException("Error: parentType is null");
        this.parentType = parentType;
    }

    /**
     * Sets the relationships name
     *
     * @param relationshipName the name of the relationship.
     */
    public void setRelationshipName(final RelationshipName relationshipName)
    {
        if (relationshipName == null)
            throw new NullPointerException("Error: relationshipName is null");
        this.relationshipName = relationshipName;
    }
}
