package com.fenmemex.dmclient.objects;

/**
 *  Object containing details for a ValidRelationshipType object. This object can be used to create ValidRelationshipType objects.
 */
public class ValidRelationshipTypeDetails implements
		DimensionsObjectDetails {

	private RequestType parentType;
	private Type relatedType;
	private AttributeDefinition minimumStatusAttribute;
	private AttributeDefinition maximumStatusAttribute;

	/**
	 * Empty default constructor.
	 */
	public ValidRelationshipTypeDetails() {
	}

	/**
	 * Constructs a ValidRelationshipTypeDetails object with the given relationship attributes.
	 * @param   parentType The parent ChangeDocType in this relationship.
	 * @param relatedType The child Type in this relationship.
	 */
	public ValidRelationshipTypeDetails( RequestType parentType, Type relatedType ) {
		// Both setters throw NullPointerException on null input. setRelatedType also throws for
		// scopes other than ITEM or REQUEST.
		setParentType( parentType );
		setRelatedType( relatedType );
	}

	/**
	 * Constructor
	 * @param   relationshipType  The strongly typed ValidRelationshipType which this object details.
	 */
	
	public ValidRelationshipTypeDetails( ValidRelationshipType relationshipType ) {
		// The source object is checked for null before any getter is called on it.
		if(relationshipType == null)
			throw new NullPointerException( "Error: relationshipType is null" );

		// The copied parent and related types are validated again, so a related type with the
		// wrong scope throws here.
		setParentType( relationshipType.getParentType() );
		setRelatedType( relationshipType.getRelatedType() );
		// The minimum and maximum status attributes are copied without checks and may be null.
		setMinimumStatusAttribute( relationshipType.getMinimumStatusAttribute() );
		setMaximumStatusAttribute( relationshipType.getMaximumStatusAttribute() );
	}

	/**
	 * Returns the MaximumStatusAttribute in this ValidRelationshipTypeDetails.
	 * @return   The MaximumStatusAttribute in this ValidRelationshipTypeDetails.
	 */
	public AttributeDefinition getMaximumStatusAttribute() {
		return this.maximumStatusAttribute;
	}

	/**
	 * Returns the MinimumStatusAttribute in this ValidRelationshipTypeDetails.
	 * @return   The MinimumStatusAttribute in this ValidRelationshipTypeDetails.
	 */
	public AttributeDefinition getMinimumStatusAttribute() {
		return this.minimumStatusAttribute;
	}

	/**
	 * Returns the ParentType in this ValidRelationshipTypeDetails.
	 * @return   The ParentType in this ValidRelationshipTypeDetails.
	 */
	public RequestType getParentType() {
		return this.parentType;
	}

	/**
	 * Returns the RelatedType in this ValidRelationshipTypeDetails.
	 * @return   The RelatedType in this ValidRelationshipTypeDetails.
	 */
	public Type getRelatedType() {
		return this.relatedType;
	}

	/**
	 * Sets the AttributeDefinition that identifies the MaximumStatusAttribute in this ValidRelationshipTypeDetails.
	 * @param   maximumStatusAttribute AttributeDefinition that identifies the MaximumStatusAttribute in this ValidRelationshipTypeDetails.
	 */
	public void setMaximumStatusAttribute( AttributeDefinition maximumStatusAttribute ) {
		this.maximumStatusAttribute = maximumStatusAttribute;
	}

	/**
	 * Sets the AttributeDefinition that identifies the MinimumStatusAttribute in this ValidRelationshipTypeDetails.
	 * @param   minimumStatusAttribute AttributeDefinition that identifies the MinimumStatusAttribute in this ValidRelationshipTypeDetails.
	 */
	public void setMinimumStatusAttribute( AttributeDefinition minimumStatusAttribute ) {
		this.minimumStatusAttribute = minimumStatusAttribute;
	}

	/**
	 * Sets the ParentType in this ValidRelationshipTypeDetails.
	 * @param   parent RequestType that identifies the ParentType in this ValidRelationshipTypeDetails.
	 */
	private void setParentType( RequestType parent ) {
		// The setter is private, so the parent can only be fixed through a constructor. The empty
		// constructor leaves it null.
		if (parent == null)
			throw new NullPointerException( "Error: parentType is null." );

		parentType = parent;
	}

	/**
	 * Sets the RelatedType in this ValidRelationshipTypeDetails.
	 * @param   related Type that identifies the RelatedType in this ValidRelationshipTypeDetails.
	 */
	public void setRelatedType( Type related ) {
		if (related == null)
			throw new NullPointerException( "Error: relatedType is null." );

		// Only item and request (change document) scopes are accepted. Any other scope throws
		// NullPointerException, although the value itself is not null.
		if( !related.getScope().equals(TypeScope.ITEM) && !related.getScope().equals(TypeScope.REQUEST) )
			throw new NullPointerException( "Error: relatedType is not a change document or item type." );

		// The field is assigned only after both checks pass, so a rejected call leaves the
		// previous value in place.
		relatedType = related;
	}
}
