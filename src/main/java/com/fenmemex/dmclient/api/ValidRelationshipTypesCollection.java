/*
 * Read-only collection of the relationship types valid for its parent object, keyed by each
 * entry's AdmSpec string. The base collection drives it: getObjectList lists the raw objects and
 * getObjectName gives each its key. getImplObjectByName rebuilds a single entry from such a key.
 * Create and delete always throw UnsupportedOperationException.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.impl.util.Escaper;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.ValidRelationshipType;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * <code>ValidRelationshipTypesCollection</code> collection definition.
 * 
 */
class ValidRelationshipTypesCollection extends DimensionsObjectCollectionImpl implements ValidRelationshipTypes {
	
	public ValidRelationshipTypesCollection(DimensionsObject parent, DimensionsConnection connection) {
		super(parent, connection);
	}
	
	/**
	 * Not supported; the collection is read only.
	 */
	protected void runCreateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException {
		throw new UnsupportedOperationException("ValidRelationshipTypes is a read only collection.");
	}

	/**
	 * Not supported; the collection is read only.
	 */
	protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object) throws DimensionsRuntimeException {
		throw new UnsupportedOperationException("ValidRelationshipTypes is a read only collection.");
	}

	public ValidRelationshipType get(String name) throws DimensionsRuntimeException {
		if(name != null)
        	name.toUpperCase().trim();
		// Lookup goes through the base class getInternal, whose keys are the spec strings produced
		// by getObjectName.
		return (ValidRelationshipType)super.getInternal(name);
	}
	
	protected DimensionsObject getImplObjectByName(String name) throws DimensionsRuntimeException {
		// The name is parsed as a spec, and components 2, 3 and 4 are read as child product, child
		// type and object class name. A spec with fewer than five components fails with an index
		// error.
		List specComponents = Escaper.parseSpec(name);
		String childProd = specComponents.get(2).toString();
		String childType = specComponents.get(3).toString();
		String objectClassName = specComponents.get(4).toString();
		// The parent collection owner's AdmObject is the type whose relationship types are being
		// listed.
		AdmObject typeObject = ((DimensionsObjectImpl)getParent()).getAdmObject();
		AdmObject relTypeObj = null;
		try {
			relTypeObj = AdmGetter.getValidCMRelTypeById(typeObject, childProd, childType, objectClassName);
		}
		catch(AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return new ValidRelationshipTypeImpl(relTypeObj, getConnection());
	}	
	
	protected List getObjectList() throws DimensionsRuntimeException {
		List list = null;
		try {
			list = AdmLister.getValidCMRelTypesList(((DimensionsObjectImpl)getParent()).getAdmObject());
		}
		catch(AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return list;
	}
	
	/**
	 * An object's spec string is its name in this collection, the same form getImplObjectByName
	 * parses back.
	 */
	protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException {
		String spec = null;
		try {
			spec = admObj.getAdmSpec().getSpec();
		}
		catch(AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return spec;
	}
}
