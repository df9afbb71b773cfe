package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.api.ValidRelationshipTypes;
import com.fenmemex.dmclient.collections.LifecycleTemplateAssignments;
import com.fenmemex.dmclient.collections.PrimingRelationships;
import com.fenmemex.dmclient.collections.TemplateRevisions;

import java.util.List;

/**
 *  Provides access to an ADM Request Type object. This object holds information that is relevant
 *  to Dimensions Request Types.   <p>
 *
 *  The following code shows how to obtain a RequestType object for a given product and typeName:
 *
 *  <pre>
 * <code>
 * Product prod = rmSession.getProduct("EXP20");
 * RequestType RequestType = 
 * (RequestType)prod.getObjects(DimensionsObjectFactory.OBJTYPE_REQUEST_TYPE, "CR").get(0);
 * <code></pre>
 *
 *  You can obtain information about the RequestType with:
 *  <pre><code>
 *  System.out.println(changeDoc.getName() + ", Description:" +
 *  changeDoc.getDescription() + ", Product:" + changeDoc.getProduct().getName() +
 *  ", Lifecycle:" + changeDoc.getLifecycle().getName();
 * </code></pre>
 *
 * @see Type, Product, Lifecycle and AttributeDefinition as they delegate
 * much of their functionality to each of these objects.
 */
public interface RequestType extends Type {

	/**
	 * Returns the super type for this RequestType.
	 * @return   The strongly typed RequestSuperType for this RequestType
	 * @throws  DimensionsRuntimeException
	 */
	public RequestSuperType getSuperType()
		throws DimensionsRuntimeException;

	/**
	 * Returns a collection of all TemplateRevisions for this RequestType.
	 * @return   The TemplateRevisions collection
	 * @throws  DimensionsRuntimeException
	 */
	public TemplateRevisions getTemplateRevisions()
		throws DimensionsRuntimeException;

	/**
	 * Returns the default TemplateRevision for this RequestType. This method can return null.
	 * @return   The strongly typed TemplateRevision for this RequestType
	 * @throws  DimensionsRuntimeException
	 */
	public TemplateRevision getDefaultTemplate()
		throws DimensionsRuntimeException;

	/**
	 * Sets the default TemplateRevision for this RequestType.
	 * @param   template The TemplateRevision object that will be set as the default TemplateRevision for this RequestType
	 * @throws  DimensionsRuntimeException
	 */
	public void setDefaultTemplate( TemplateRevision template )
		throws DimensionsRuntimeException;

	/**
	 * Returns the CMRules object for this Request Type.
	 * @return   The strongly typed RequestTypeCMRules object for this Request Type
	 * @throws  DimensionsRuntimeException
	 */
	public RequestTypeCMRules getCmRules()
		throws DimensionsRuntimeException;

	/**
	 * Creates a ValidRelationshipType object.
	 * @param   details The ValidRelationshipTypeDetails used to create the new ValidRelationshipType object.
	 * @return The new ValidRelationshipType object.
	 * @throws NullPointerException Thrown if the details object is not defined.
	 * @throws DimensionsRuntimeException If an error occurs.
	 * @see ValidRelationshipTypeDetails
	 */
	public ValidRelationshipType createRelationship( ValidRelationshipTypeDetails details )
		throws DimensionsRuntimeException;

	/**
	 * Deletes an exising ValidRelationshipType object.
	 * @param relationshipType The ValidRelationshipType object to delete.
	 * @return The ValidRelationshipTypeDetails object that can be used to create a new ValidRelationshipType.
	 * @throws DimensionsRuntimeException
	 */
	public ValidRelationshipTypeDetails deleteRelationship( ValidRelationshipType relationshipType )
		throws DimensionsRuntimeException;

	/**
	 * Returns a collection of all ValidRelationshipType objects for this RequestType.
	 * @return   A collection containing all ValidRelationshipType objects.
	 * @throws  DimensionsRuntimeException
	 * @see ValidRelationshipType
	 */
	public ValidRelationshipTypes getValidRelationshipTypes()
		throws DimensionsRuntimeException;

	/**
	 * Returns a list containing all of the ValidRelationshipNames that exist for this Request Type.
	 * @param showOnlyActiveRelationships Boolean that allows you to return only the relationships that can be created.
	 * @return A list of allowed relationshipnames to other request/item types.
	 */
	public List getValidRelationshipNames( boolean showOnlyActiveRelationships )
		throws DimensionsRuntimeException;

	/**
	 * Adds a primed relationship for this RequestType.
	 * @param primingRelationshipDetails The PrimingRelationshipDetails for the new priming relationship.
	 * @return The new priming relationship.
	 * @throws DimensionsRuntimeException
	 * @see PrimingRelationshipDetails
	 */
	public PrimingRelationship createPrimingRelationship( PrimingRelationshipDetails primingRelationshipDetails )
		throws DimensionsRuntimeException;

	/**
	 * Deletes the priming relationship for this RequestType.
	 * @param primingRelationship The strongly typed priming relationship to delete.
	 * @return The PrimingRelationshipDetails.
	 * @throws DimensionsRuntimeException
	 * @see PrimingRelationshipDetails
	 */
	public PrimingRelationshipDetails deletePrimingRelationship( PrimingRelationship primingRelationship )
		throws DimensionsRuntimeException;

	/**
	 * Returns the priming relationships for this RequestType.
	 * @return A collection of all priming relationships for this RequestType.
	 * @throws DimensionsRuntimeException
	 */
	public PrimingRelationships getPrimingRelationships()
		throws DimensionsRuntimeException;

	/**
	 * Adds a new lifecycle and template assignment to this request type using the LifecycleAndTemplateAssignmentDetails.
	 * @param lifecycleAndTemplateAssignmentDetails The details for the new lifecycle and template assignment.
	 * @throws DimensionsRuntimeException
	 */
	public LifecycleAndTemplateAssignment createAssignment( LifecycleAndTemplateAssignmentDetails lifecycleAndTemplateAssignmentDetails )
		throws DimensionsRuntimeException;

	/**
	 * Removes the selected assignment from this request type.
	 * @param lifecycleAndTemplateAssignment The lifecycle and template assignment to delete.
	 * @return The LifecycleAndTemplateAssignment details.
	 * @throws DimensionsRuntimeException
	 */
	public LifecycleAndTemplateAssignmentDetails deleteAssignment( LifecycleAndTemplateAssignment lifecycleAndTemplateAssignment )
		throws DimensionsRuntimeException;

	/**
	 * Returns a collection of all of the assigned lifecycles and templates for this request type.
	 * @return The LifecycleTemplateAssignments strongly typed collection.
	 * @throws DimensionsRuntimeException
	 */
	public LifecycleTemplateAssignments getAssignments()
		throws DimensionsRuntimeException;

	/**
	 * Get a list of names of the system attribuites that should be displayed in the title and short summary
	 * of the issue defaults in this order.
	 * @return Ordered List of System Attributes when forming the title or the summary.
	 */
	public List getTitleAndDescription();

	/**
	 * A relationship name between a parent type and a child type, each identified by product and type name.
	 */
	public interface ValidRelationshipName {

		/**
		 * Names are taken from the parent side of the relationship, and the product name sits
		 * beside the type name because a type name alone is only unique within its product.
		 */
		public abstract String getParentProductName();

		/**
		 * The parent type name, which is paired with getParentProductName to identify the parent
		 * type.
		 */
		public abstract String getParentTypeName();

		/**
		 * The child product name, which is read together with getChildTypeName, as on the parent
		 * side.
		 */
		public abstract String getChildProductName();

		/**
		 * The child type name, which can belong to a product other than the parent's.
		 */
		public abstract String getChildTypeName();

		/**
		 * The scope tells the child types apart, such as item and request, when they share a name.
		 */
		public abstract TypeScope getTypeScope();
	}

}
