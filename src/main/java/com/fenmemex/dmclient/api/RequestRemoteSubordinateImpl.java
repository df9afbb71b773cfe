/*
 * Configures a replication subordinate for requests through two boolean flags on the admin object
 * and the set of request types assigned to it. The flag setters record the attribute name in
 * getAttrNames() before they set the value, and the getters report false when the attribute is
 * absent. Adding and removing a request type both go through doAssignRequestType, which makes one
 * relator call with a remove flag. getRequestTypes lists the assigned admin type objects and
 * resolves each one to a RequestType by its product and type names. It looks in the cached
 * products and types collections first, falls back to direct server lookups and stores what it
 * finds. The Chdoc methods delegate to their Request counterparts.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.impl.helpers.AdmClassNames;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.impl.helpers.AdmRelator;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.ReplicationConfiguration;
import com.fenmemex.dmclient.objects.RequestRemoteSubordinate;
import com.fenmemex.dmclient.objects.RequestType;
import com.fenmemex.dmclient.objects.TypeScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.util.Debug;
import merant.adm.exception.AdmException;

class RequestRemoteSubordinateImpl extends RemoteSubordinateImpl implements RequestRemoteSubordinate {

	public RequestRemoteSubordinateImpl(AdmObject admObj, ReplicationConfiguration replConfig, DimensionsConnection connection) {
		super(admObj, replConfig, connection);
	}
	
	public boolean getReplicatesBack() throws DimensionsRuntimeException {
		checkState();
		Boolean isReplicatesBack = null;
		try {
			isReplicatesBack = (Boolean)admObj.getAttrValue("-AdmAttrNames.REPL_IS_REPLICATES_BACK");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		
		// An absent attribute reads as false, so a subordinate that has never been configured does
		// not replicate back.
		return isReplicatesBack != null ? isReplicatesBack.booleanValue() : false;
	}
	
	public void setReplicatesBack(boolean enabled) throws DimensionsRuntimeException {
		checkState();
		getAttrNames().add("-AdmAttrNames.REPL_IS_REPLICATES_BACK");
		try {
			admObj.setAttrValue("-AdmAttrNames.REPL_IS_REPLICATES_BACK", enabled ? Boolean.TRUE : Boolean.FALSE);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}	
	}
	
	public boolean getReferenceSite() throws DimensionsRuntimeException {
		checkState();
		Boolean isReferenceSite = null;
		try {
			isReferenceSite = (Boolean)admObj.getAttrValue("-AdmAttrNames.REPL_IS_REFERENCE_SITE");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		
		// An absent attribute reads as false, like the replicates-back flag.
		return isReferenceSite != null ? isReferenceSite.booleanValue() : false; 
	}
	
	public void setReferenceSite(boolean referenceSite) throws DimensionsRuntimeException {
		checkState();
		getAttrNames().add("-AdmAttrNames.REPL_IS_REFERENCE_SITE");
		try {
			admObj.setAttrValue("-AdmAttrNames.REPL_IS_REFERENCE_SITE", referenceSite ? Boolean.TRUE : Boolean.FALSE);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}	
	}

	/**
	 * @see RequestRemoteSubordinate#addRequestType(com.fenmemex.dmclient.objects.RequestType)
	 */
	public void addRequestType(RequestType requestType) throws DimensionsRuntimeException {
		doAssignRequestType(requestType, false);
	}
	
	/**
	 * @see RequestRemoteSubordinate#removeRequestType(com.fenmemex.dmclient.objects.RequestType)
	 */
	public void removeRequestType(RequestType requestType)throws DimensionsRuntimeException {
		doAssignRequestType(requestType, true);
	}
	
	/**
	 * Shared by add and remove: remove set to false assigns the type, true unassigns it, and both
	 * take one relator call.
	 */
	private void doAssignRequestType(RequestType requestType, boolean remove) throws DimensionsRuntimeException{
		checkState();
		
		//check arguments
		if (requestType == null) {
			// The argument is checked before the connection is bound, so a null type leaves the
			// thread binding untouched.
			throw new NullPointerException("Error: requestType is null");
		}
		
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		try {
			// The request type must be a DimensionsObjectImpl; its admin object and this
			// subordinate's admin object are passed to the relator.
			AdmRelator.assignRequestTypeToReplConfig(
					((DimensionsObjectImpl)requestType).getAdmObject(), 
					getAdmObject(), 
					remove);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		
	}
	
	/**
	 * @see RequestRemoteSubordinate#getRequestTypes()
	 */
	public List getRequestTypes() throws DimensionsRuntimeException {
		List requestTypeList = null;
		final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		requestTypeList = new ArrayList();
		try {
			List admRequestTypeList = AdmLister.getAssignedToReplConfigRequestTypesList(getAdmObject());
			// No assigned types: an empty unmodifiable list is returned, and the finally block
			// still unbinds the connection.
			if (admRequestTypeList==null || admRequestTypeList.isEmpty()) {
				return Collections.unmodifiableList(new ArrayList());
			}
			for (int i=0;i<admRequestTypeList.size();i++) {
				AdmObject admRequestTypeObj = (AdmObject)admRequestTypeList.get(i);
				// Null entries and types that cannot be resolved are skipped, so the result may be
				// shorter than the server's list.
				if (admRequestTypeObj != null) {
					RequestType requestType = getRequestTypeFromAdmObj(admRequestTypeObj);
					if (requestType != null) {
						requestTypeList.add(requestType);
					}
				}
			}
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		// A read-only view; if the handler returned after a failure, it holds the types resolved
		// before that point.
		return Collections.unmodifiableList(requestTypeList);
	}
	
	
	/** Returns RequestType IMPL object by admin request type object
	 */
	private RequestType getRequestTypeFromAdmObj(AdmObject admTypeObj) throws DimensionsRuntimeException {
		checkState();
		
		if (admTypeObj == null) {
			return null;
		}
		
		RequestType type = null;
		try {
			// Fetches the product name and the id in one call; the result is read by position, so
			// the order of these two names decides which index holds which value.
			List attrs = AdmCmd.getAttributeValues(admTypeObj, 
					Arrays.asList(new Object[]{"-AdmAttrNames.product_name", "-AdmAttrNames.id" }));
			// Any count other than exactly two values is logged and treated as unresolvable.
			if (attrs == null || attrs.size() != 2) {
				Debug.println("Orvik: failed to query attributes of request type " + admTypeObj);
				return null;
			}
			
			//first item is a product name
			String productName = (String)attrs.get(0);
			if (productName == null) {
				Debug.println("Orvik: failed to query attributes (product name is null) of request type " + admTypeObj); 
				return null;
			}
			// Trimmed and upper-cased before use as a lookup key, so " prod " becomes "PROD".
			productName = productName.trim().toUpperCase();
			
			//second item is a type name 
			String typeName = (String)attrs.get(1);
			if (typeName == null) {
				Debug.println("Orvik: failed to query attributes (type name is null) of request type " + admTypeObj); 
				return null;
			}
			typeName = typeName.trim().toUpperCase();
			
			//now that we know product name let first to scan list of all products for this one
			ProductsCollection products = (ProductsCollection)(getConnection().getObjectFactory().getBaseDatabaseAdmin().getProducts());
			Product product =  products.get(productName);
			// Product not cached: it is fetched by id, wrapped and stored in the products map, so
			// later resolutions skip this server lookup.
			if (product == null) { //it is out of list of all product
				AdmObject admProductObj = AdmGetter.getProductById(productName);
				if (admProductObj==null) {
					Debug.println("Orvik: product " + productName + " does not exist"); 
					return null;
				}
				product = new ProductImpl(admProductObj, getConnection());
				products.getObjectMap().put(productName, product); //but we have not to scan entired list again!
			}
			
			//now we have request type name and product - let's first get request type from a list
			TypesCollection changeTypes = (TypesCollection)product.getTypes(TypeScope.REQUEST);
			// The product's request-scope types collection is checked first, before any direct
			// server lookup.
			type = (RequestType)changeTypes.get(typeName);
			if (type != null) {
				return type;
			} else {
				// Falls back to a direct lookup of a request-class type under the product's admin
				// object; a type that is found is cached under the normalised name.
				admTypeObj = AdmGetter.getTypeById(typeName, AdmClassNames.ADM_REQUEST_CLASS, 
						((DimensionsObjectImpl)product).getAdmObject());
				if (admTypeObj==null) {
					Debug.println("Orvik: product " + typeName + " does not exist"); 
					return null;
				}
				type = new RequestTypeImpl(admTypeObj, getConnection());
				changeTypes.getObjectMap().put(typeName, type); //but we have not to scan entired list again!
				return type;
			}
		} catch(Exception e) {
			ExceptionHandler.handleException(e);
		}
		
		return type;
	}
	
	/**
	 * @see RequestRemoteSubordinate#addChdocType(com.fenmemex.dmclient.objects.RequestType)
	 */
	public void addChdocType(RequestType requestType)
			throws DimensionsRuntimeException {
		addRequestType(requestType);
	}

	/**
	 * @see RequestRemoteSubordinate#removeChdocType(com.fenmemex.dmclient.objects.RequestType)
	 */
	public void removeChdocType(RequestType requestType)
			throws DimensionsRuntimeException {
		removeRequestType(requestType);
	}

	/**
	 * @see RequestRemoteSubordinate#getChdocTypes()
	 */
	public List getChdocTypes() throws DimensionsRuntimeException {
		return getRequestTypes();
	}
	
}
