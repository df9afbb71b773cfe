package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.api.Filter;
import com.fenmemex.dmclient.api.Part;
import com.fenmemex.dmclient.collections.BaselineTemplates;
import com.fenmemex.dmclient.collections.ItemTypeGroups;
import com.fenmemex.dmclient.collections.PreservationPolicies;
import com.fenmemex.dmclient.collections.ReleaseTemplates;
import com.fenmemex.dmclient.collections.RequestRelationshipTypes;
import com.fenmemex.dmclient.collections.TemplateRevisions;
import com.fenmemex.dmclient.collections.Types;
import com.fenmemex.dmclient.collections.ValidSets;

import java.util.List;

/**
 * A product and the type of containment nesting used by that product.
 */
public interface Product extends DimensionsObject
{
    /**
     * Assign a role to a user or user group for this product
     *
     * @param roleAssignmentDetails <b>required</b> The role assignment details
     *
     * @throws NullPointerException <code>null</code> passed as an argument
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException Error while assigning the role
     */
    void assignRole(final RoleAssignmentDetails roleAssignmentDetails)
    throws DimensionsRuntimeException;


    /**
     * Get the product's baseline templates
     *
     * @return An instance with all (version control enabled) baseline templates associated to this product
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException Error while retrieving data
     */
    BaselineTemplates getBaselineTemplates()
    throws DimensionsRuntimeException;



    /**
     * Get all template revisions that are available (i.e. browsable) for the product.
     *
     * <p><b>Important:</b> The <code>TypeScope</code> property used in this method defines
     * what templates must be returned. If you try to filter with <code>TypeScope.CHDOC</code>
     * or <code>TypeScope.BASELINE</code> this produces the same result as if used
     * <code>TypeScope.REQUEST</code>. So use this type scope only for browsable items
     * or as a filter if you don't know the explicit type of the item that need to be 
     * browsed.</p>
     *
     * @param typeScopeType The type scope which would be used for browsing
     *
     * @return All browsable template revisions available for the product
     **/
    TemplateRevisions getBrowseTemplates(TypeScope typeScopeType)
    throws DimensionsRuntimeException;



    /**
     * Get the request/item baseline templates or null if they are not available
     *
     * @return An instance with baseline templates or null if they are not available
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException Error while retrieving data
     */
    BaselineTemplates getItemBaselineTemplates() throws DimensionsRuntimeException;



    /**
     * Get the request baseline templates or null if they are not available
     *
     * @return An instance with baseline templates or null if they are not available
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException Error while retrieving data
     */
    BaselineTemplates getRequestBaselineTemplates() throws DimensionsRuntimeException;



    /**
     * Get the change document baseline templates or null if they are not available
     *
     * @return An instance with baseline templates or null if they are not available
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException Error while retrieving data
     */
    BaselineTemplates getChdocBaselineTemplates() throws DimensionsRuntimeException;



    /**
     * Get all item type defined for baselines
     *
     * @return The available baseline types or <code>null</code> if no baseline types have been defined
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException If data could not be fetched or is not available
     */
    Types getBaselineTypes() throws DimensionsRuntimeException;



    /**
     * Get the item types which be defined for the related project
     *
     * @return All item types defined for the related project or
     * <code>null</code> if no item type can be used by the project
     * for checkin
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException If data could not be fetched or is not available
     */
    Types getProjectTypes() throws DimensionsRuntimeException;



    /**
     * Get the user types defined for the product
     *
     * @return All user types or
     * <code>null</code> if none are defined
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException If data could not be fetched or is not available
     */
    Types getUserTypes() throws DimensionsRuntimeException;



    /**
     * Get all PreservationPolicies defined for the Product and its related objects
     *
     * @return An PreservationPolicies instance which contains
     * all PreservationPolicies for a product and its related objects
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException If data cannot be fetched or is null
     */
    PreservationPolicies getPreservationPolicies()
    throws DimensionsRuntimeException;


    /**
     * Get all Request types that can be defined in the life cycle definition for this product.
     * Change Request types, like Change Request and Change Order, should not be included into this collection.
     *
     * @return all request types defined for this project or
     * <code>null</code> if no request type has been defined yet
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException If data could not be fetched or is not available
     */
    Types getRequestTypes() throws DimensionsRuntimeException;


    /**
     * Get all request types applicable for relationship creation.
     *
     * @param relationshipClass Type of relationship InfoLinked/DeperendentChild
     *
     * @return All supported relationships i.e. the relationships defined in the product admin
     * for request to request, Null will be returned if no relationship is defined
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException If data could not be fetched or is not available
     */
    RequestRelationshipTypes getRequestRelationshipTypes(RelationshipClass relationshipClass)
        throws DimensionsRuntimeException;


    /**
     * Get the change document types where relationships can be created for this product.
     *
     * @return ChangeDocument types
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException If data could not be fetched or is not available
     */
    Types getChangeDocumentTypes() throws DimensionsRuntimeException;


    /**
     * Get all change document types applicable for relationship creation.
     *
     * @param relationshipClass Type of relationship InfoLinked/DeperendentChild
     *
     * @return All supported relationships i.e. the relationships defined in the product admin
     * for request to chdoc, Null will be returned if no relationship is defined
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException If data could not be fetched or is not available
     */
    RequestRelationshipTypes getChdocRelationshipTypes(RelationshipClass relationshipClass)
        throws DimensionsRuntimeException;


    /**
     * Get the variant of this instance
     *
     * @return The variant
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException The product variant hasn't been set
     */
    String getVariant() throws DimensionsRuntimeException;



    /**
     * Get all ValidSets for this product which are not obsolete
     *
     * @return All not obsolete ValidSets which are available for this product or
     * an empty ValidSets instance if no ValidSet which are available for
     * this product
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException If data cannot be fetched or is null
     */
    ValidSets getValidSets() throws DimensionsRuntimeException;



    /**
     * Remove a role from a user or user group for this product
     *
     * @param roleAssignmentDetails <b>required</b> The role assignment details
     *
     * @throws NullPointerException <code>null</code> passed as an argument
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException Error while assigning the role
     */
    void revokeRole(final RoleAssignmentDetails roleAssignmentDetails)
    throws DimensionsRuntimeException;


    /**
     * Save the object to the database
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException If the product cannot be saved
     */
    void save() throws DimensionsRuntimeException;



    /**
     * Get the description of this instance 
     *
     * @return The description or <code>null</code> if no description was set for this instance
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException Error while retrieving data
     */
    String getDescription() throws DimensionsRuntimeException;



    /**
     * Set the description for the instance
     *
     * @param description <b>optional</b> The description
     *
     * @throws DimensionsRuntimeException If the description cannot be set
     */
    void setDescription(String description) throws DimensionsRuntimeException;


    
    /**
     * Get the product cycle step of this instance.
     *
     * @return The product cycle step
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException The product cycle step cannot be fetched
     */
    String getPcs() throws DimensionsRuntimeException;



    /**
     * Get the name of the product
     *
     * @return The name
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException The name cannot be fetched
     */
	String getName() throws DimensionsRuntimeException;

    
    /**
     * Get all release templates defined for the product
     *
     * @return An instance with all release templates associated to this product
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException Error while retrieving data
     */
    ReleaseTemplates getReleaseTemplates() throws DimensionsRuntimeException;



    /**
     * Get all role assignments for this product
     *
     * @return All role assignments or an empty <code>List</code> if no
     * role assignments has been done yet
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException Error while retrieving data
     */
    List getRoleAssignments() throws DimensionsRuntimeException;



    /**
     * Get all design part types defined for the related project
     *
     * @return the item types used for this product or <code>null</code> if
     * no design part types has been defined
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException If data could not be fetched or is not available
     */
    Types getDesignPartTypes() throws DimensionsRuntimeException;


    /**
     * Gets the item type groups.
     *
     * @return the item type groups
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException the dimensions runtime exception
     */
    ItemTypeGroups getItemTypeGroups() throws DimensionsRuntimeException;
    
    /**
     * Gets the item type.
     *
     * @return the item type
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException the dimensions runtime exception
     */
    Types getItemTypes() throws DimensionsRuntimeException;

    /**
     * Gets the types of the given scope (ITEM, REQUEST, BASELINE, DESIGN_PART, USER or PROJECT).
     *
     * @param scope the type scope
     * @return the types of that scope
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException the dimensions runtime exception
     */
    Types getTypes(TypeScope scope) throws DimensionsRuntimeException;
    
    
    /**
     * 
     *List all projects of the product.
     *@param filter The filter used for retrieving projects. If null then all projects will be returned.     
     */
	List getProjects(final Filter filter);
	
	/**
     * 
     *List all parts which are in the product structure . The returned list is not sorted.
     *@param filter The filter used for retrieving part.
     *Setting filter=null will return all parts in product
     * @return The parts of the product.
     */
	List getParts(final Filter filter);
	
	
	/**
	 * Get the main part of the Product 
	 * @return The main part for the product
	 */
	
	Part getRootPart();
	
	/**
     * 
     *List all baseline that are directly related to a product. 
     *@param filter The filter used for retrieving baseline.If null then all baseline will be returned
     *
     * @return The list of the baseline
     */
	List getBaselines(final Filter filter);

 
}
