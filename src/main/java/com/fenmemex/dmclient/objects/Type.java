package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.collections.AttributeBlocks;
import com.fenmemex.dmclient.collections.AttributeDefinitions;

import java.util.List;

/**
 *  Provides access to an ADM Type object. This Type is then strongly typed into a subclass
 * (Item, Request, etc...) for more specific information regarding an object type.
 *
 * @see ItemType, RequestType, BaselineType and Product as they delegate
 * much of their functionality to each of these objects.
 */
public interface Type extends DimensionsObject {

	/**
	 * Returns the scope that this type belongs to.
	 * @return   The TypeScope scope of this type.
	 * @throws  DimensionsRuntimeException
	 */
	public TypeScope getScope()
		throws DimensionsRuntimeException;

	/**
	 * Returns the name of this type.
	 * @return   The name of this type.
	 * @throws  DimensionsRuntimeException
	 */
	public String getName()
		throws DimensionsRuntimeException;

	/**
	 * Returns the description of this type.
	 * @return   The description of this type.
	 * @throws  DimensionsRuntimeException
	 */
	public String getDescription()
		throws DimensionsRuntimeException;

	/**
	 * Sets the description of this type.
	 * @param   description The new description for this type.
	 * @throws  DimensionsRuntimeException
	 */
	public void setDescription( String description )
		throws DimensionsRuntimeException;

	/**
	 * Gets the product that this type belongs to.
	 * @return   The product that contains this type.
	 * @throws  DimensionsRuntimeException
	 */
	public Product getProduct()
		throws DimensionsRuntimeException;

	/**
	 * Gets the lifecycle that is assigned to this type.
	 * @return   The lifecycle that is assigned to this type.
	 * @throws  DimensionsRuntimeException
	 */
	public Lifecycle getLifecycle()
		throws DimensionsRuntimeException;

	/**
	 * Sets the lifecycle that is assigned to this type.
	 * @param   lifecycle The new lifecycle to be used. It must belong to the same product.
	 * @throws  DimensionsRuntimeException
	 */
	public void setLifecycle( Lifecycle lifecycle )
		throws DimensionsRuntimeException;

	/**
	 * Retrieves the option bitmask for this type.
	 * @return   The integer representing this types options bitmask.
	 * @throws  DimensionsRuntimeException
	 */
	public int getOptions()
		throws DimensionsRuntimeException;

	/**
	 * Sets the options bitmask. Essentially a constant that has three common value: ITEM_STD_SOURCE_FILE, ITEM_STD_DERIVED_FILE and ITEM_STD_DOCUMENT.
	 * @param   options The integer representing the AOD options bitmask. The current options bitmask will be replaced with this value.
	 * @throws  DimensionsRuntimeException
	 */
	public void setOptions( int options )
		throws DimensionsRuntimeException;

	/**
	 * Returns the collection of attribute definitions for the given attributeType.
	 * @param   attributeType The AttributeType to filter by.
	 * @return   A collection containing all attributeDefinition objects of the given attributeType.
	 * @throws  DimensionsRuntimeException
	 */
	public AttributeDefinitions getAttributeDefinitions( AttributeType attributeType )
		throws DimensionsRuntimeException;

	/**
	 * Returns a collection of all attribute blocks for this type. This includes all mapped attributeDefinitions objects.
	 * @return   A collection of all attribute blocks for this type.
	 * @throws  DimensionsRuntimeException
	 */
	public AttributeBlocks getAttributeBlocks()
		throws DimensionsRuntimeException;

	/**
	 * Copies the attribute definitions from a given type to this type. This action is meant to occur as part of a
	 * 'create type' routine or a bottom up query of databases.
	 * @param type The type from which you want to copy attributes from.
	 * @throws DimensionsRuntimeException
	 */
	public void copyAttributes( Type type )
		throws DimensionsRuntimeException;

	/**
	 * Copies the rule definitions from a given type to this type.
	 * Note that an attribute mapping must already be in place for a rule object to exist. See copyAttributes().
	 * @param type The type from which to copy rules. Note that the participating types must have been in the same mapping.
	 * @throws DimensionsRuntimeException
	 */
	public void copyRules( Type type )
		throws DimensionsRuntimeException;

	/**
	 * Returns a list of all attribute rule details for this attribute definition.
	 * @param attribute The attribute definition to which rules have been previously applied.
	 * @return A list of the maintained rules
	 * @throws DimensionsRuntimeException
	 */
	public List getAttributeRules( String attribute )
		throws DimensionsRuntimeException;

	/**
	 * Adds a rule to the selected attribute definition.
	 * @param rule The rule containing all of the appropriate settings.
	 * @throws DimensionsRuntimeException
	 */
	public void addRule( AttributeRuleDetails rule )
		throws DimensionsRuntimeException;

	/**
	 * Deletes a rule from the selected attribute definition.
	 * @param rule The rule containing all of the appropriate settings.
	 * @throws DimensionsRuntimeException
	 */
	public void deleteRule( AttributeRuleDetails rule )
		throws DimensionsRuntimeException;

	/**
	 * Save any changes made to this object.
	 * @throws  DimensionsRuntimeException
	 */
	public void save()
		throws DimensionsRuntimeException;

	/**
	 * Gets the default role section for this type.
	 * @return The default section for this type.
	 * @throws DimensionsRuntimeException
	 */
	public String getDefaultRoleSection()
		throws DimensionsRuntimeException;

	/**
	 * Gets role sections for this type.
	 * @return The role sections for this type.
	 * @throws DimensionsRuntimeException
	 */
	public List getRoleSections()
		throws DimensionsRuntimeException;

	/**
	 * Gets the attributes mapped to the given role section.
	 * @param section  Section for which to get attributes mapped to this section.
	 * @return The attributes mapped to the role section.
	 * @throws DimensionsRuntimeException
	 */
	public List getAttributesForRoleSection( String section )
		throws DimensionsRuntimeException;

	/**
	 * Flushes all client cached data.
	 *
	 */
	public void flush();
}
