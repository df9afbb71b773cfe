/*
 * Holds the request relationship types of one parent object, limited to one relationship class
 * that is fixed at construction. The public get, add and remove methods turn names into upper case
 * and delegate to the base collection's internal methods. Those methods use the protected hooks
 * here to create, delete, look up and list types on the server. Each hook turns the relationship
 * class into the integer the helpers take, 64 for INFO and 128 for any other class. It also binds
 * the collection's connection to the thread for the length of the helper call.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.RequestRelationshipTypes;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.RelationshipClass;
import com.fenmemex.dmclient.objects.RequestRelationshipType;
import com.fenmemex.dmclient.objects.RequestRelationshipTypeDetails;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * Implementation of RequestRelationshipTypes interface.
 */
class RequestRelationshipTypesCollection extends
		DimensionsObjectCollectionImpl implements RequestRelationshipTypes {
	
	/**
	 * Never null after construction; each server hook and each class check in add and remove
	 * compares against it.
	 */
	private RelationshipClass relClass = null;
	
	/**
	 * Extended constructor
	 * @param relClass
	 */
	public RequestRelationshipTypesCollection(DimensionsObject parent, 
			DimensionsConnection connection, RelationshipClass relClass) {
		super(parent, connection);
		// Rejected at once, because each server hook needs the class to build its helper call.
		if (relClass == null) throw new NullPointerException("Error: relClass is null.");
		this.relClass = relClass;
	}
	public RequestRelationshipType get(String name)
			throws DimensionsRuntimeException {
		
		//check arguments
		if (name == null) {
			throw new NullPointerException("Error: name is null.");
		}
		
		// Trimming and upper-casing make lookups case-insensitive: for example, " blocks " becomes
		// the key "BLOCKS".
		name = name.trim().toUpperCase();
		
		//obtain and return request relationship type
		return (RequestRelationshipType)super.getInternal(name);
	}

	public RequestRelationshipType add(
			RequestRelationshipTypeDetails details)
			throws DimensionsRuntimeException {
		if (details == null) {
			throw new NullPointerException();
		}
		
		// A details object with no relationship class is accepted and is created with this
		// collection's class in runCreateCommand; a different class is rejected.
		if (details.getRelationshipClass() != null && details.getRelationshipClass() != relClass) {
			throw new IllegalArgumentException("Error: relationship classes of the change document relationship type " +			//$NON-NI18N$
					"and collection do not match.");												//$NON-NI18N$
		}
		
		// The key is upper-cased but not trimmed, whereas get and remove(String) both trim and
		// upper-case.
		return (RequestRelationshipType)internalAdd(details.getName().toUpperCase(), details);
	}

	public DimensionsObjectDetails remove(String name)
			throws DimensionsRuntimeException {
		//check arguments
		if (name == null) {
			throw new NullPointerException("Error: name is null.");
		}
		// Normalised the same way as in get, so any casing of an existing name reaches the same
		// entry.
		name = name.trim().toUpperCase();
		
		return super.removeInternal(name);
	}

	public RequestRelationshipTypeDetails remove(
			RequestRelationshipType object) throws DimensionsRuntimeException {
		
		//check arguments
		RelationshipClass objClass = null;
		String objName = null;
				
		if (object == null) {
			throw new NullPointerException("Error: object is null");
		}
		
		//get rel class and name
		objClass = object.getRelationshipClass();
		// Both values are read before the class check, so a closed or invalid object fails here
		// rather than in the removal.
		objName = object.getName();
		
		//check relationship class of the object and the collection
		if (objClass == relClass) {
			//call remove (name) method
			return (RequestRelationshipTypeDetails)remove(objName);
		}
		
		// Reached when the classes differ, for example when a DEPENDENT type is removed from an
		// INFO collection.
		throw new IllegalArgumentException("Error: relationship classes of the change document relationship type " +			//$NON-NI18N$
				"and collection do not match.");
	}
	
	public DimensionsObjectDetails remove(DimensionsObject object)	throws DimensionsRuntimeException {
		if (object == null) {
			throw new NullPointerException("Error: object is null.");
		}
		// Only RequestRelationshipType objects are accepted; they go to the typed overload, which
		// checks that the classes match.
		if (!(object instanceof RequestRelationshipType)) {
			throw new DimensionsRuntimeException("Error: unsupported object type");
		}
		
		return remove((RequestRelationshipType)object);
	}

	protected void runCreateCommand(DimensionsObjectDetails details)
			throws DimensionsRuntimeException {
		
		// INFO becomes 64 and any other class becomes 128, so DEPENDENT gives 128;
		// RequestRelationshipTypeImpl.getRelationshipClass reads these values back the same way.
		int relClassInt = relClass == RelationshipClass.INFO ? 64 : 128;
		final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		// The parent must be a DimensionsObjectImpl, whose admin object owns the newly created
		// type.
		try {
			//create admin object
			AdmCreator.createRequestRelationshipType((RequestRelationshipTypeDetails)details, ((DimensionsObjectImpl)getParent()).getAdmObject(), relClassInt);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
	}
	
	
	protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object)
			throws DimensionsRuntimeException {
		
		//create details
		RequestRelationshipType relname = (RequestRelationshipType)object;
		// The details are built from the type before it is deleted and returned as the record of
		// the removed type.
		RequestRelationshipTypeDetails details = new RequestRelationshipTypeDetails(relname);
		
		//delete admin object
		final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		try {
			// The cast relies on the elements being DimensionsObjectImpl instances, as
			// getImplObjectByName creates them.
			AdmDeletor.deleteObject((DimensionsObjectImpl)relname);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return details;
	}

	protected DimensionsObject getImplObjectByName(String name)
			throws DimensionsRuntimeException {
		int relClassInt = relClass == RelationshipClass.INFO ? 64 : 128;
		AdmObject admObj = null;
		final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		try {
			admObj = AdmGetter.getRequestRelationshipTypeById(
					name, ((DimensionsObjectImpl)getParent()).getAdmObject(), relClassInt);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		
		// A missing type gives null instead of an exception; a found type is wrapped with this
		// collection's connection.
		return admObj != null ? new RequestRelationshipTypeImpl(admObj, getConnection()) : null;
	}

	protected List getObjectList() throws DimensionsRuntimeException {
		int relClassInt = relClass == RelationshipClass.INFO ? 64 : 128;
		List list = null;
		final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		try {
			// Lists only the parent's types of this collection's class; the list stays null if the
			// helper failed and the handler returned.
			list = AdmLister.getRequestRelationshipTypeList(
					((DimensionsObjectImpl)getParent()).getAdmObject(), relClassInt);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return list;
	}

	protected String getObjectName(AdmObject admObj)
			throws DimensionsRuntimeException {
		String value = null;
		try {
			value = admObj.getId();
			// Upper-casing the id keeps listed names in line with the keys that get, add and
			// remove use.
			value = value.toUpperCase();
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		
		return value;
	}

}
