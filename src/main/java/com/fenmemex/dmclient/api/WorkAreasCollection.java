/*
 * Manages server-side work areas as a named collection tied to one connection. The public add,
 * get, remove and update methods pass their work to internalAdd, getInternal, removeInternal and
 * updateInternal from DimensionsObjectCollectionImpl. The protected methods below do the server
 * work through the AdmCreator, AdmUpdater, AdmDeletor, AdmGetter and AdmLister helpers. Each
 * protected method that runs a create, update, delete or list call first binds the collection's
 * connection to the current thread and unbinds it in finally. Every AdmException goes to
 * ExceptionHandler. get and remove upper-case names with the English locale and trim them, so a
 * lookup ignores case and surrounding spaces.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.WorkAreas;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.impl.helpers.AdmUpdater;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.WorkAreaAdmin;
import com.fenmemex.dmclient.objects.WorkAreaAdminDetails;
import com.fenmemex.dmclient.objects.WorkAreaAdminFilter;
import com.fenmemex.dmclient.objects.WorkAreaAdminUpdateDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

public class WorkAreasCollection extends DimensionsObjectCollectionImpl implements WorkAreas {

	public WorkAreasCollection(DimensionsObject parent, DimensionsConnection conn) {
		super(parent, conn);
	}

	/**
	 * The name is passed exactly as the details give it, without the upper-casing and trimming
	 * that get and remove apply.
	 */
	public WorkAreaAdmin add(WorkAreaAdminDetails workArea) throws DimensionsRuntimeException {
		return (WorkAreaAdmin)internalAdd(workArea.getName(), workArea);
	}
	
	public WorkAreaAdminDetails remove(WorkAreaAdmin object) throws DimensionsRuntimeException {
		return remove(object.getName());
	}
		
	public WorkAreaAdmin get(String name) throws DimensionsRuntimeException {
		// Example: get(" wa1 ") looks up "WA1". Locale.ENGLISH keeps the case mapping the same
		// whatever the default locale is.
		return (WorkAreaAdmin) getInternal(name.toUpperCase(Locale.ENGLISH).trim());
	}
	
	public List<WorkAreaAdmin> list(WorkAreaAdminFilter filter) throws DimensionsRuntimeException {
		
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		
		List<WorkAreaAdmin> results = new ArrayList();
			
		try {
		
			List<AdmObject> objList = AdmLister.getWorkAreaList(filter);
			// If the lister returns null, or an AdmException is handled without rethrowing, the
			// caller gets an empty list rather than null.
			if (objList != null) {
				for (AdmObject obj: objList) {
					results.add(new WorkAreaAdminImpl(obj,getConnection()));
				}
			}
		} 
		catch (AdmException e)
		{
			ExceptionHandler.handleException(e);
		} 
		finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}

		return results;
	}
	
	public WorkAreaAdminDetails remove(String name) throws DimensionsRuntimeException {

		// A null from removeInternal becomes an exception that quotes the name as the caller
		// passed it, before it was upper-cased and trimmed.
		WorkAreaAdminDetails removedArea = (WorkAreaAdminDetails)removeInternal(name.toUpperCase(Locale.ENGLISH).trim());
		
		if(removedArea == null) {
			throw new DimensionsRuntimeException("Work Area with name [" + name +"] does not exist.");
		}
		
		return removedArea;
	}
	

	public WorkAreaAdmin update(WorkAreaAdminUpdateDetails updatedDetails) throws DimensionsRuntimeException {
		return (WorkAreaAdmin)updateInternal(updatedDetails.getFileAreaToUpdateName(),updatedDetails.getName(),updatedDetails);
	}
	
	
	
	protected void runCreateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException {

		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
			
		try {
			
		    AdmCreator.createWorkArea((WorkAreaAdminDetails)details);
	
		} catch (AdmException e) {
			
			ExceptionHandler.handleException(e);
			
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		
	}

	protected void runUpdateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException {

		
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
			
		try {
	
			AdmUpdater.updateWorkArea((WorkAreaAdminUpdateDetails)details);
	
		} catch (AdmException e) {
			
			ExceptionHandler.handleException(e);
			
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}

	} 
	
	
	protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object) throws DimensionsRuntimeException {

		
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		
		// The cast is made before the try, so an object that is not a WorkAreaAdmin fails with
		// ClassCastException before the delete call.
		WorkAreaAdmin fileArea = (WorkAreaAdmin)object;
		
		try {
		
			AdmDeletor.deleteObject((DimensionsObjectImpl)fileArea);
		
		} catch (AdmException e) {
			
			ExceptionHandler.handleException(e);
			
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		
		
		// The returned details are built from the object even when the delete raised an
		// AdmException that the handler did not rethrow.
		return new WorkAreaAdminDetails(fileArea);
	}
	
	
	protected DimensionsObject getImplObjectByName(String name) throws DimensionsRuntimeException {
		
		AdmObject obj = null;
		
		try {
		obj = AdmGetter.getFileAreaByName(name);	
		} catch(AdmException e)
		{
			ExceptionHandler.handleException(e);
		}
		
		// If the lookup failed and the handler returned, obj is still null and the wrapper is
		// built around null.
		return new WorkAreaAdminImpl(obj,getConnection());
		
	}
	
	protected List getObjectList() throws DimensionsRuntimeException {
		
			DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
			
			List list = null;
			
			try {
			
			// A null filter is passed here. If the AdmException is handled without rethrowing, the
			// method returns null.
			list = AdmLister.getWorkAreaList(null);
		
		} catch (AdmException e) {
			
			ExceptionHandler.handleException(e);
			
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
			
		return list;
		
	}
	

	protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException {
		
		String value = null;
		
		try {
			// The object's id is used as its name in this collection. The result is null if getId
			// fails and the handler returns.
			value = admObj.getId();
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return value;
	}

	
}
