/*
 * Manages the database's relationship names as a collection with strict null handling: get and
 * remove(String) throw NullPointerException on a null name, and the add and remove overloads
 * reject null arguments with a message before any type check. Names are trimmed and upper-cased
 * before they reach getInternal or removeInternal. The typed overloads funnel into one path:
 * remove(DimensionsObject) calls remove(RelationshipName), which calls remove(String). The
 * protected overrides create, delete, fetch by id, list and name objects through the Adm helpers,
 * passing AdmException to ExceptionHandler.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.RelationshipNames;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.RelationshipName;
import com.fenmemex.dmclient.objects.RelationshipNameDetails;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * The RelationshipNamesCollection Object.
 * The relationship names objects under the DatabaseAdmin object inherit from
 * this object and implements this class.
 */
class RelationshipNamesCollection
	extends	DimensionsObjectCollectionImpl
	implements RelationshipNames
{

	public RelationshipNamesCollection(DimensionsObject parent, DimensionsConnection conn) {
		super(parent, conn);
	}

	/* (non-Javadoc)
	 * @see com.fenmemex.dmclient.collections.RelationshipNames#get(java.lang.String)
	 */
	public RelationshipName get(String name) throws DimensionsRuntimeException {
		if (name == null)
			throw new NullPointerException("Error: name is null.");
		
		// Example: "  depends_on " becomes "DEPENDS_ON" before the lookup, so callers need not
		// match case or spacing.
		name = name.trim().toUpperCase();
		
		return (RelationshipName) super.getInternal(name);
	}

	public DimensionsObject add(DimensionsObjectDetails details) throws DimensionsRuntimeException {
		if (details == null)
			throw new NullPointerException("Error: details is null.");
		
		// Null was already rejected above, so the instanceof test here only screens out other
		// detail types.
		if (!(details instanceof RelationshipNameDetails))
			throw new DimensionsRuntimeException("Error: unsupported object type.");
		else
			return add((RelationshipNameDetails) details);
	}
	
	public RelationshipName add(RelationshipNameDetails details) throws DimensionsRuntimeException {
		if (details == null)
			throw new NullPointerException("Error: details is null.");
		
		// The name passed to internalAdd is taken from the details unchanged; no trimming or
		// upper-casing is applied on add.
		return (RelationshipName) internalAdd(details.getName(), details);
	}

	public DimensionsObjectDetails remove(String name) throws DimensionsRuntimeException {
		if (name == null)
			throw new NullPointerException("Error: name is null.");
		
		// Same normalization as get, so the removal targets the upper-cased, trimmed name.
		name = name.trim().toUpperCase();
		
		return super.removeInternal(name);
	}

	public RelationshipNameDetails remove(RelationshipName object) throws DimensionsRuntimeException {
		if (object == null)
			throw new NullPointerException("Error: object is null");
		
		// Removes by the object's current name through remove(String), so that name is normalized
		// too; the result is cast to RelationshipNameDetails, the type runDeleteCommand builds.
		return (RelationshipNameDetails) remove(object.getName());
	}

	public DimensionsObjectDetails remove(DimensionsObject object) throws DimensionsRuntimeException {
		if (object == null)
			throw new NullPointerException("Error: object is null.");
		
		// Unlike the null case above, which throws NullPointerException, a non-RelationshipName
		// object gets a DimensionsRuntimeException.
		if (!(object instanceof RelationshipName))
			throw new DimensionsRuntimeException("Error: unsupported object type");
		else
			return remove((RelationshipName) object);
	}

	/* (non-Javadoc)
	 * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#runCreateCommand(com.fenmemex.dmclient.objects.DimensionsObjectDetails)
	 */
	protected void runCreateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException {
		try {
			// The cast expects RelationshipNameDetails; add(DimensionsObjectDetails) rejects other
			// detail types up front.
			AdmCreator.createRelationshipName((RelationshipNameDetails) details);
		}
		catch(AdmException e) {
			ExceptionHandler.handleException(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#runDeleteCommand(com.fenmemex.dmclient.objects.DimensionsObject)
	 */
	protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object)	throws DimensionsRuntimeException {
		RelationshipName relname = (RelationshipName) object;
		// The details are built from the live object before deletion and returned afterwards as
		// the record of what was removed.
		RelationshipNameDetails details = new RelationshipNameDetails(relname);

		try {
			AdmDeletor.deleteObject((DimensionsObjectImpl) relname);
		}
		catch(AdmException e) {
			ExceptionHandler.handleException(e);
		}

		return details;
	}

	/* (non-Javadoc)
	 * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#getImplObjectByName(java.lang.String)
	 */
	protected DimensionsObject getImplObjectByName(String name) throws DimensionsRuntimeException {
		AdmObject admObj = null;
		try {
			// A missing name, or a failed lookup whose handler returns, leaves admObj null, and
			// null is returned rather than a wrapper.
			admObj = AdmGetter.getRelationshipNameById(name);
		}
		catch(AdmException e) {
			ExceptionHandler.handleException(e);
		}

		return admObj != null ? new RelationshipNameImpl(admObj, getConnection()) : null;
	}

	/* (non-Javadoc)
	 * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#getObjectList()
	 */
	protected List getObjectList() throws DimensionsRuntimeException {
		List list = null;
		
		try {
			// Returns the helper's list unchanged; it stays null if the call failed and the
			// handler returned.
			list = AdmLister.getRelationshipNameList();
		}
		catch(AdmException e) {
			ExceptionHandler.handleException(e);
		}
		
		return list;
	}

	/* (non-Javadoc)
	 * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#getObjectName(merant.adm.dimensions.objects.core.AdmObject)
	 */
	protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException {
		String value = null;
		
		try {
			// Each listed object's server id serves as its name, the same kind of value
			// getRelationshipNameById is queried with.
			value = admObj.getId();
		}
		catch(AdmException e) {
			ExceptionHandler.handleException(e);
		}

		return value;
	}
}
