/*
 * Wraps a server validation-set object. Getters and setters read and write its id, description,
 * column count and validation error message on the wrapped AdmObject, and each setter first
 * registers the changed attribute name through getAttrNames. Rows are exposed through a collection
 * created on first use and then reused. getAssignedAttributes finds the attribute definitions that
 * use this set by walking from each raw attribute to its parent type and product. It binds this
 * object's connection to the thread while it runs.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.AttributeDefinitions;
import com.fenmemex.dmclient.collections.Products;
import com.fenmemex.dmclient.collections.ValidSetRows;
import com.fenmemex.dmclient.impl.helpers.AdmClassNames;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.AttributeType;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.Type;
import com.fenmemex.dmclient.objects.TypeScope;
import com.fenmemex.dmclient.objects.ValidSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * <code>ValidSet</code> implementation definition.
 * 
 */
class ValidSetImpl extends DimensionsObjectImpl implements ValidSet {
	
	/**
	 * Created lazily by getValues and kept for the life of this object.
	 */
	private ValidSetRows validSetValues = null;
	
	public ValidSetImpl(AdmObject admObj, DimensionsConnection connection) {
		super(admObj, connection);
	}
	
	public String getName() throws DimensionsRuntimeException {
		checkState();
        String name = null;
        try {
            name = (String) admObj.getAttrValue("-AdmAttrNames.id");
        }
        catch(AdmException e) {
        	ExceptionHandler.handleException(e);
        }
        return name;
	}
	
	public String getDescription() throws DimensionsRuntimeException {
		checkState();
        String description = null;
        try {
            description = (String) admObj.getAttrValue("-AdmAttrNames.description");
        }
        catch(AdmException e) {
        	ExceptionHandler.handleException(e);
        }
        return description;
	}

	public int getColumnCount() throws DimensionsRuntimeException {
		checkState();
        Integer columnCount = null;
        try {
            columnCount = (Integer) admObj.getAttrValue("-AdmAttrNames.validset_num_cols");
        }
        catch(AdmException e) {
        	ExceptionHandler.handleException(e);
        }
        // An unset column count reads as 0.
        return (columnCount != null) ? columnCount.intValue() : 0;		
	}

	public String getErrorMessage() throws DimensionsRuntimeException {
		checkState();
        String message = null;
        try {
            message = (String) admObj.getAttrValue("-AdmAttrNames.validset_validation_err_msg");
        }
        catch(AdmException e) {
        	ExceptionHandler.handleException(e);
        }
        return message;		
	}
	
	/**
	 * @param description
	 */
	public void setDescription(String description) throws DimensionsRuntimeException {
		checkState();
        getAttrNames().add("-AdmAttrNames.description");
        try {
            admObj.setAttrValue("-AdmAttrNames.description", (Object) description);
        }
        catch(AdmException e) {
        	ExceptionHandler.handleException(e);
        }		
	}

	public void setColumnCount(int columnCount) throws DimensionsRuntimeException {
		checkState();
        // These setters update the wrapped AdmObject without binding the thread connection.
        getAttrNames().add("-AdmAttrNames.validset_num_cols");
        try {
            admObj.setAttrValue("-AdmAttrNames.validset_num_cols", new Integer(columnCount));
        }
        catch(AdmException e) {
        	ExceptionHandler.handleException(e);
        }		
	}
	
	/**
	 * @param errorMessage
	 */
	public void setErrorMessage(String errorMessage) throws DimensionsRuntimeException {
		checkState();
        getAttrNames().add("-AdmAttrNames.validset_validation_err_msg");
        try {
            admObj.setAttrValue("-AdmAttrNames.validset_validation_err_msg", errorMessage);
        }
        catch(AdmException e) {
        	ExceptionHandler.handleException(e);
        }		
	}	
	
	public List getValues() {
		// The first call builds the rows collection with this set as parent, and later calls
		// return the same instance.
		if(validSetValues == null)
			validSetValues = new ValidSetRowsColection(this, getConnection());
		return validSetValues;
	}	

	/**
	 * Returns an unmodifiable list of the attribute definitions that use this set. Any raw entry
	 * whose parent type, client type or definition cannot be found is skipped.
	 */
	public List getAssignedAttributes() throws DimensionsRuntimeException {
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());		
		List attrList = new ArrayList();
		try {
			List admAttrs = AdmLister.getAssignedToValidsetAttributes(getAdmObject());
            // Early returns inside the try still pass through finally, so the thread connection is
            // unbound on every path.
            if (admAttrs == null || admAttrs.isEmpty()) {
                return Collections.unmodifiableList(new ArrayList());
            }
            // Every type is looked up in the product named by this set's own product attribute. If
            // that product is not in the collection, the result is empty.
            String productId = (String) getAdmObject().getAttrValue("-AdmAttrNames.product_name");            
            Products products = getConnection().getObjectFactory().getBaseDatabaseAdmin().getProducts();
            Product product = products.get(productId);
            if (product == null) {
                return Collections.unmodifiableList(new ArrayList());
            }                
			for(int i=0; i<admAttrs.size(); i++) {
				AdmObject attrObj = (AdmObject)admAttrs.get(i);
				if(attrObj != null) {
					String attrName = attrObj.getId();
					int intAttrType = ((Integer)attrObj.getAttrValue("-AdmAttrNames.ATTRDEF_ATTRTYPE")).intValue();
					// Any value other than 1, such as 2 or 3, is taken as SFMV here.
					AttributeType attrType = (intAttrType == 1) ? AttributeType.SFSV : AttributeType.SFMV;
					AdmObject typeObj = AdmGetter.getAttributeParentObjectType(attrObj);
					if(typeObj != null) {
						Class scopeClass = (Class)typeObj.getAttrValue("-AdmAttrNames.parent_class");
						TypeScope scope = getTypeScope(scopeClass);
						if(scope != null) {
							// The type is found by its id among the product's types of the
							// matching scope. The definition is then found by attribute name in
							// that type's single- or multi-valued set.
							Type type = product.getTypes(scope).get(typeObj.getId());
							if(type != null) {
	                            AttributeDefinitions attrs = type.getAttributeDefinitions(attrType);
	                            DimensionsObject attribute = attrs.get(attrName);
	                            if (attribute != null) {
	                                attrList.add(attribute);
	                            }	
							}
						}
					}
				}
			}
		}
		catch(AdmException admException) {
			ExceptionHandler.handleException(admException);
		}
		finally {
	        DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return Collections.unmodifiableList(attrList);
	}
	
    /**
     * Six known parent classes map to scopes, and anything else, null included, throws
     * DimensionsRuntimeException.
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
    
}
