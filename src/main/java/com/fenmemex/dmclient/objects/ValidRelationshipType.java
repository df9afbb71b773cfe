package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

/**
 *  Provides access to an ADM ValidRelationshipType object. This object holds
 *  information for a relationship type between two given types. The relationship is defined between
 *  a Request Type's ItemType and a ChangeDocType or between a ChangeDocType and ItemType.
 *
 */
public interface ValidRelationshipType extends DimensionsObject {

	/**
	 * Returns the parent type in this relationship.
	 * @return   The parent ChangeDocType in this relationship.
	 * @throws  DimensionsRuntimeException
	 */
	public RequestType getParentType()
		throws DimensionsRuntimeException;

	/**
	 * Returns the child type in this relationship.
	 * @return   The child Type in this relationship.
	 * @throws  DimensionsRuntimeException
	 */
	public Type getRelatedType()
		throws DimensionsRuntimeException;

	/**
	 * Returns the attribute definition that contains the minimum value that this relationship can transition to. Can be null.
	 * @return   The minimum AttributeDefintion for this relationship
	 * @throws  DimensionsRuntimeException
	 */
	public AttributeDefinition getMinimumStatusAttribute()
		throws DimensionsRuntimeException;

	/**
	 * Returns the attribute definition that contains the maximum value that this relationship can transition to. Can be null.
	 * @return   The maximum AttributeDefintion for this relationship
	 * @throws  DimensionsRuntimeException
	 */
	public AttributeDefinition getMaximumStatusAttribute()
		throws DimensionsRuntimeException;

	/**
	 * Sets the minimum attribute definition that this relationship can transition to.
	 * @param   minimumStatusAttribute   The AttributeDefinition that contains the minimum state that this relationship can transition to.
	 * @throws  DimensionsRuntimeException
	 */
	public void setMinimumStatusAttribute( AttributeDefinition minimumStatusAttribute )
		throws DimensionsRuntimeException;

	/**
	 * Sets the maximum attribute definition that this relationship can transition to.
	 * @param   maximumStatusAttribute   The AttributeDefinition that contains the maximum state that this relationship can transition to.
	 * @throws  DimensionsRuntimeException
	 */
	public void setMaximumStatusAttribute( AttributeDefinition maximumStatusAttribute )
		throws DimensionsRuntimeException;

	/**
	 * Save any changes made to this ValidRelationship.
	 * @throws  DimensionsRuntimeException
	 */
	public void save()
		throws DimensionsRuntimeException;
}
