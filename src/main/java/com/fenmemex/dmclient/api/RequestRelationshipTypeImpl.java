/*
 * Represents one request relationship type and reads and writes its attributes on the wrapped
 * admin object. Setters record the changed attribute name in getAttrNames() before they set the
 * value. save() checks that set: after a name change it reads the old name before super.save() and
 * the new name after it. It then renames the entry in the owning product's cached collection for
 * this type's relationship class. getProduct finds the owning product by name in the cached
 * products collection; otherwise it looks the product up on the server and caches the result.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.RelationshipClass;
import com.fenmemex.dmclient.objects.RequestRelationshipType;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.util.Debug;
import merant.adm.exception.AdmException;
import merant.adm.exception.AdmObjectException;

/**
 * Implementation of RequestRelationshipType interface.
 */
class RequestRelationshipTypeImpl extends DimensionsObjectImpl implements RequestRelationshipType {

	public RequestRelationshipTypeImpl(AdmObject admObj, DimensionsConnection conn) {
		super(admObj, conn);
	}

	/**
	 * Reads the name from the id attribute, while setName writes relname_name; save() reads this
	 * getter before and after saving to learn both names.
	 */
	public String getName() throws DimensionsRuntimeException {
		checkState();
		String value = null;
		try {
			value = (String)admObj.getAttrValue("-AdmAttrNames.id");
		} catch (AdmObjectException e) {
			ExceptionHandler.handleException(e);
		}
		return value;
	}

	public String getDescription() throws DimensionsRuntimeException {
		checkState();
		String value = null;
		try {
			value = (String)admObj.getAttrValue("-AdmAttrNames.description");
		} catch (AdmObjectException e) {
			ExceptionHandler.handleException(e);
		}
		return value;
	}

	public void setDescription(String description)
			throws DimensionsRuntimeException {
		checkState();
		// Recording the attribute in getAttrNames() marks it as changed before the value is set.
		getAttrNames().add("-AdmAttrNames.description");
		try {
			admObj.setAttrValue("-AdmAttrNames.description", description);
		} catch (AdmObjectException e) {
			ExceptionHandler.handleException(e);
		}
	}

	public void setName(String newName) throws DimensionsRuntimeException {
		checkState();
		// save() looks for this attribute name in the set to decide whether a rename has to be
		// applied to the cached collection.
		getAttrNames().add("-AdmAttrNames.relname_name");
		try {
			admObj.setAttrValue("-AdmAttrNames.relname_name", newName);
		} catch (AdmObjectException e) {
			ExceptionHandler.handleException(e);
		}
	}
	
	public void save() throws DimensionsRuntimeException {
		boolean rename = false;
		String oldName = null;
		try {			
			// Only a pending relname_name change triggers the collection bookkeeping; the old name
			// has to be read now, before super.save() runs.
			if (getAttrNames().contains("-AdmAttrNames.relname_name")) {
				rename = true;
				oldName = getName();
			}
			super.save();
			if (rename) {
				// Clears the pending new name on the object before the name is read again through
				// getName, which uses the id attribute.
				admObj.setAttrValue("-AdmAttrNames.relname_name", null);
				String newName = getName();
				//now update state
				Product product = getProduct(); 
				if (product == null) {
					String productName = (String)admObj.getAttrValue("-AdmAttrNames.product_name");
					// A missing owning product is raised as an AdmObjectException, so the catch
					// below hands it to the handler like any other failure.
					throw new AdmObjectException("Error: product " + productName + " does not exist."); 
				}
				// The product's collection for this type's relationship class is keyed by name, so
				// the cached entry moves from oldName to newName.
				DimensionsObjectCollectionImpl collImpl = (DimensionsObjectCollectionImpl)product.getRequestRelationshipTypes(getRelationshipClass());
				collImpl.renameObject(oldName, newName);
			}
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
	}

	public RelationshipClass getRelationshipClass()
			throws DimensionsRuntimeException {
		checkState();
		Integer relClassInt = null;
		try {
			relClassInt = (Integer)admObj.getAttrValue("-AdmAttrNames.relname_class");
		} catch (AdmObjectException e) {
			ExceptionHandler.handleException(e);
		}
		
		// An absent class attribute is treated as INFO.
		if (relClassInt == null) { //info by default
			return RelationshipClass.INFO;
		}
		
		// Only the value 64 maps to INFO; any other value, for example 128, maps to DEPENDENT.
		// This matches the 64/128 values that RequestRelationshipTypesCollection uses when it
		// creates and lists types.
		return relClassInt.intValue() == 64 ? RelationshipClass.INFO : RelationshipClass.DEPENDENT;
	}

	public Product getProduct() throws DimensionsRuntimeException {
		checkState();
		final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		Product product = null;
		try {
			String productName = (String)admObj.getAttrValue("-AdmAttrNames.product_name");
			// Checks the base database's products collection first, so a product that is already
			// known needs no server lookup.
			ProductsCollection products = (ProductsCollection)(getConnection().getObjectFactory().getBaseDatabaseAdmin().getProducts());
			product = products.get(productName);
			if (product != null) {
				return product;
			} else {
				// Not cached: the product is fetched directly, and a null result means it does not
				// exist, so null is returned.
				AdmObject admProductObj = AdmGetter.getProductById(productName);
				if (admProductObj==null) {
					Debug.println("Orvik: product " + productName + " does not exist"); 
					return null;
				}
				product = new ProductImpl(admProductObj, getConnection());
				// Stores the new wrapper in the collection map under the same name, so later calls
				// find it without another lookup.
				products.getObjectMap().put(productName, product);
				return product;
			}
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		// Reached only when an AdmException was passed to the handler and the handler returned.
		return product;
	}

}
