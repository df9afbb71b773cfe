/*
 * Wraps a server-side relationship-type object and exposes four values as client objects: its
 * parent type, its related type, and its minimum and maximum status attribute definitions. Each
 * public accessor calls checkState, binds this object's connection to the current thread, reads or
 * writes an attribute on the wrapped AdmObject, and unbinds in a finally block. Read paths turn
 * the raw AdmObject into a cached client object. Types are looked up in the product's type
 * collection and attributes in the parent type's attribute collection. A missing entry is fetched
 * from the server and put into that collection's object map so later lookups reuse it.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.impl.helpers.AdmClassNames;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.objects.AttributeDefinition;
import com.fenmemex.dmclient.objects.AttributeType;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.RequestType;
import com.fenmemex.dmclient.objects.Type;
import com.fenmemex.dmclient.objects.TypeScope;
import com.fenmemex.dmclient.objects.ValidRelationshipType;

import java.util.Arrays;
import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.exception.DimBaseException;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.util.Debug;
import merant.adm.exception.AdmException;
import merant.adm.exception.AdmObjectException;

class ValidRelationshipTypeImpl extends DimensionsObjectImpl implements ValidRelationshipType {
	
	public ValidRelationshipTypeImpl(AdmObject admObj, DimensionsConnection connection) {
		super(admObj, connection);
	}
    
	/**
	 * Reads the type object stored under the parent-type attribute and resolves it to a cached
	 * client type, cast to RequestType. Null comes back when the attribute is unset or the type
	 * cannot be resolved.
	 */
	public RequestType getParentType() throws DimensionsRuntimeException {
		checkState();
		RequestType parentType = null;
		// The thread connection is bound after checkState; the finally block restores it.
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		try {
			AdmObject admTypeObj = (AdmObject) AdmCmd.getAttributeValue(admObj, "-AdmAttrNames.cmrel_type_obj");
			parentType = (RequestType) getTypeFromAdmObj(admTypeObj);
		}
		catch(Exception e) {
			// Any exception goes through ExceptionHandler, including a DimensionsRuntimeException
			// from getTypeScope. If the handler returns, parentType stays null.
			ExceptionHandler.handleException(e);
		}
		finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return parentType;
	}
	
	/**
	 * Same path as getParentType but for the related-type attribute. The result is not narrowed,
	 * so it may be an item type or a request type.
	 */
	public Type getRelatedType() throws DimensionsRuntimeException {
		checkState();
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		Type relatedType = null;
		try {
			AdmObject admTypeObj = (AdmObject) AdmCmd.getAttributeValue(admObj, "-AdmAttrNames.cmrel_related_type_obj");
			relatedType = getTypeFromAdmObj(admTypeObj);		
		}
		catch(Exception e) {
			ExceptionHandler.handleException(e);
		}
		finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return relatedType;
	}
	
	public AttributeDefinition getMinimumStatusAttribute() throws DimensionsRuntimeException {
		checkState();
		// getAttrFromAdmObj calls getParentType, which binds and unbinds the thread connection
		// inside this call. The finally here then restores whatever binding existed before this
		// method started.
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		AttributeDefinition minAttr = null;
		try {
			AdmObject admAttrObj = (AdmObject) AdmCmd.getAttributeValue(admObj, "-AdmAttrNames.cmrel_min_status_attrdef");
			minAttr = getAttrFromAdmObj(admAttrObj);
		}
		catch(AdmException e) {
			ExceptionHandler.handleException(e);
		}
		finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return minAttr;
	}

	public AttributeDefinition getMaximumStatusAttribute() throws DimensionsRuntimeException {
		checkState();
		// Mirror of getMinimumStatusAttribute, reading the maximum-status attribute instead.
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		AttributeDefinition maxAttr = null;
		try {
			AdmObject admAttrObj = (AdmObject) AdmCmd.getAttributeValue(admObj, "-AdmAttrNames.cmrel_max_status_attrdef");
			maxAttr = getAttrFromAdmObj(admAttrObj);
		}
		catch(AdmException e) {
			ExceptionHandler.handleException(e);
		}
		finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return maxAttr;
	}

	/**
	 * @param minimumStatusAttribute The minimumStatusAttribute to set.
	 */
	public void setMinimumStatusAttribute(AttributeDefinition minimumStatusAttribute) throws DimensionsRuntimeException {
		checkState();
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		// The attribute name is registered before the try, so it stays recorded even if the
		// assignment below fails.
		getAttrNames().add("-AdmAttrNames.cmrel_min_status_attrdef");
		try {
			// A non-null argument must be a DimensionsObjectImpl, because its AdmObject is stored
			// directly and any other implementation fails the cast.
			if(minimumStatusAttribute != null) {
				admObj.setAttrValue("-AdmAttrNames.cmrel_min_status_attrdef",
									((DimensionsObjectImpl)minimumStatusAttribute).getAdmObject());
			}
			else {
				// mark the currently assigned attribute for removal
				AdmObject admAttrObj = (AdmObject) AdmCmd.getAttributeValue(admObj, "-AdmAttrNames.cmrel_min_status_attrdef");
				// With a null argument and nothing currently assigned, only the registered name
				// changes. Otherwise the existing attribute object is flagged with the remove
				// argument and written back, so the removal travels with the attribute value
				// itself.
				if(admAttrObj != null) {				
					admAttrObj.setAttrValue("-CmdArguments.remove", Boolean.TRUE);
					admObj.setAttrValue("-AdmAttrNames.cmrel_min_status_attrdef", admAttrObj);	
				}
			}			
		}
		catch(AdmException e) {
			ExceptionHandler.handleException(e);
		}
		finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}		
	}

	/**
	 * @param maximumStatusAttribute The maximumStatusAttribute to set.
	 */
	public void setMaximumStatusAttribute(AttributeDefinition maximumStatusAttribute) throws DimensionsRuntimeException {
		checkState();
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		// Same flow as setMinimumStatusAttribute, applied to the maximum-status attribute.
		getAttrNames().add("-AdmAttrNames.cmrel_max_status_attrdef");
		try {
			if(maximumStatusAttribute != null) {
				admObj.setAttrValue("-AdmAttrNames.cmrel_max_status_attrdef",
									((DimensionsObjectImpl)maximumStatusAttribute).getAdmObject());
			}
			else {
				// mark the currently assigned attribute for removal
				AdmObject admAttrObj = (AdmObject) AdmCmd.getAttributeValue(admObj, "-AdmAttrNames.cmrel_max_status_attrdef");
				if(admAttrObj != null) {				
					admAttrObj.setAttrValue("-CmdArguments.remove", Boolean.TRUE);
					admObj.setAttrValue("-AdmAttrNames.cmrel_max_status_attrdef", admAttrObj);	
				}
			}			
		}
		catch(AdmException e) {
			ExceptionHandler.handleException(e);
		}
		finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}		
	}
	
    /**
     * Resolves a raw type object to the client Type held in its product's type collection,
     * fetching and caching the product and the type when absent. Each missing piece yields null
     * after a debug message. A scope other than item or request also yields null, while an
     * unrecognised class throws from getTypeScope.
     */
    private Type getTypeFromAdmObj(AdmObject admTypeObj) throws Exception {
		if(admTypeObj == null)
			return null;		
		Type type = null;
		// The values come back by position: product name, type id, then parent class. Any result
		// without exactly three entries counts as a failed query.
		List attrs = AdmCmd.getAttributeValues(admTypeObj, 
											   Arrays.asList(new Object[]{"-AdmAttrNames.product_name",
											   							  "-AdmAttrNames.id",
											   							  "-AdmAttrNames.parent_class"}));
    	if(attrs == null || attrs.size() != 3) {
    		Debug.println("Devuser: failed to query attributes of type "+admTypeObj);
    		return null;
    	}
    	String productName = (String) attrs.get(0);
    	if(productName == null) {
    		Debug.println("Devuser: failed to query attributes (product name is null) of item type "+admTypeObj);
			return null;    		
    	}
    	// Both keys are trimmed and upper-cased, so for example " abc " and "ABC" hit the same
    	// cache entry.
    	productName = productName.trim().toUpperCase();
    	String typeName = (String) attrs.get(1);
    	if(typeName == null) {
    		Debug.println("Devuser: failed to query attributes (type name is null) of item type "+admTypeObj);
			return null;    		
    	}
    	typeName = typeName.trim().toUpperCase();
    	Class typeClass = (Class) attrs.get(2);
    	TypeScope scope = getTypeScope(typeClass);
		if(!scope.equals(TypeScope.ITEM) && !scope.equals(TypeScope.REQUEST)) {
			Debug.println("devuser: invalid type scope "+scope);
			return null;
		}		
		ProductsCollection products = 
			(ProductsCollection)getConnection().getObjectFactory().getBaseDatabaseAdmin().getProducts();
		// A product missing from the cached collection is fetched by id and stored in the
		// collection's object map, so the next call finds it there.
		Product product = (Product) products.get(productName);
		if(product == null) {
			AdmObject admProductObj = AdmGetter.getProductById(productName);
			if(admProductObj == null) {
				Debug.println("Devuser: product "+productName+" does not exist");
				return null;
			}
			product = new ProductImpl(admProductObj, getConnection());
			products.getObjectMap().put(productName, product);
		}		
		// Types are cached per scope. A miss is fetched under this product with the original
		// parent class; ITEM scope builds an ItemTypeImpl and REQUEST builds a RequestTypeImpl.
		TypesCollection types = (TypesCollection)product.getTypes(scope);		
    	type = (Type)types.get(typeName);
		if(type == null) {
			admTypeObj = AdmGetter.getTypeById(typeName, typeClass, ((DimensionsObjectImpl)product).getAdmObject());
			if(admTypeObj == null) {
				Debug.println("Devuser: type "+typeName+" does not exist");
				return null;
			}			
			if(scope == TypeScope.ITEM)
				type = new ItemTypeImpl(admTypeObj, getConnection());
			else
				type = new RequestTypeImpl(admTypeObj, getConnection());				
			types.getObjectMap().put(typeName, type);
		}
    	return type;
    }	
    
    /**
     * Resolves a raw attribute-definition object against this relationship's parent type, in its
     * single- or multi-valued attribute collection. Returns null when the object or the parent
     * type is absent, or when the server has no such definition.
     */
    private AttributeDefinition getAttrFromAdmObj(AdmObject admAttrObj) 
    throws AdmException {
		if(admAttrObj == null)
			return null;
		AttributeDefinition attribute = null;
		Type parentType = getParentType();
		if(parentType == null) {
			Debug.println("devuser: attribute "+admAttrObj+" does not have a parent type.");			
			return null;
		}		
		AttributeType attrType = getAttrType(admAttrObj);
		
		String attrName = admAttrObj.getId();
    	AttributeDefinitionsCollection attributes = 
			(AttributeDefinitionsCollection)parentType.getAttributeDefinitions(attrType);

    	// The attribute id is the cache key. A miss is fetched under the parent type's AdmObject
    	// and cached under that same id.
    	attribute = (AttributeDefinition) attributes.get(admAttrObj.getId());
		if(attribute == null) {
			admAttrObj = AdmGetter.getAttributeDefinitionById(attrName, 
															  ((DimensionsObjectImpl)parentType).getAdmObject());
			if(admAttrObj == null) {
				Debug.println("Devuser: "+attrType+"attribute "+attrName+" does not exist");
				return null;
			}			
			attribute = new AttributeDefinitionImpl(admAttrObj, getConnection());						
			attributes.getObjectMap().put(attrName, attribute);
		}
		return attribute;
    }  
    
    /**
     * Maps the server parent class to a TypeScope by equality with six known class constants. Any
     * other class, null included, throws instead of returning null.
     */
    private TypeScope getTypeScope(Class scopeClass) throws DimensionsRuntimeException {
        TypeScope scope = null;
        if (AdmClassNames.ADM_ITEM_CLASS.equals(scopeClass)) {
            scope = TypeScope.ITEM;
        } else if (AdmClassNames.ADM_REQUEST_CLASS.equals(scopeClass)) {
            scope = TypeScope.REQUEST;
        } else if (AdmClassNames.ADM_BASELINE_CLASS.equals(scopeClass)) {
            scope = TypeScope.BASELINE;
        } else if (AdmClassNames.ADM_DESIGN_PART_CLASS.equals(scopeClass)) {
            scope = TypeScope.DESIGN_PART;
        } else if (AdmClassNames.ADM_USER_CLASS.equals(scopeClass)) {
            scope = TypeScope.USER;
        } else if (AdmClassNames.ADM_PROJECT_CLASS.equals(scopeClass)) {
            scope = TypeScope.PROJECT;
        }
        if (scope == null) {
            throw new DimensionsRuntimeException("Error: unexpected attribute scope "+scopeClass);
        }
        return scope;
    }    
    
    public AttributeType getAttrType(AdmObject admAttrObj)
    throws DimBaseException, AdmObjectException, AdmException {
    	// A value of 1 maps to SFSV and 2 to SFMV, and any other number throws AdmObjectException.
    	// A missing value fails at intValue() with a NullPointerException.
    	int attrType = ((Integer)AdmCmd.getAttributeValue(admAttrObj, "-AdmAttrNames.ATTRDEF_ATTRTYPE")).intValue();
    	if(attrType == 1)
    		return AttributeType.SFSV;
    	else
    		if(attrType == 2)
    			return AttributeType.SFMV;
    		else
    			throw new AdmObjectException("Error: unexpected attribute type "+attrType);
    }
}
