package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.UploadEnvironments;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.UploadEnvironment;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * Read-only collection of upload environments. Lookups are keyed by spec, and add, remove, create
 * and delete all throw UnsupportedOperationException.
 */
class UploadEnvironmentsCollection extends DimensionsObjectCollectionImpl implements UploadEnvironments 
{
	public UploadEnvironmentsCollection(DimensionsObject parent, DimensionsConnection connection) 
	{
		super(parent, connection);
	}
	
	
    /**
	 * Returns the upload environment knowing its name
	 * 
	 * @return the upload environment knowing its name
	 * 
	 * @throws DimensionsRuntimeException 
	 */
	public UploadEnvironment get(String name) throws DimensionsRuntimeException
	{
		return (UploadEnvironment)super.getInternal(name);
	}

	
	/**
	 * Finds the upload environment by spec.
	 * 
	 * @param name The upload environment spec.
	 * @return The upload environment, or null if it was not found.
	 */
	protected DimensionsObject getImplObjectByName(String name) throws DimensionsRuntimeException
	{
		// The thread connection is bound only around the lookup, and the previous one returned by
		// the setter is restored in the finally block, even when the lookup throws.
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		
	    AdmObject admObj = null;
		try
		{
			// Environments are looked up in the base database, not under the parent object, so the
			// parent plays no part in this lookup.
			admObj=AdmGetter.getUploadEnvironmentBySpec(name, AdmGetter.getBaseDatabase());
		}
		catch (AdmException e)
		{
			// If handleException returns without throwing, admObj stays null and the method
			// returns null, the same as a missing environment.
			com.fenmemex.dmclient.api.ExceptionHandler.handleException(e);
		}
		finally
		{
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
        // The wrapper is given getConnection() rather than dc, because dc is the connection that
        // was bound before this call.
        return (admObj != null ? new UploadEnvironmentImpl(admObj, getConnection()) : null);
	}

	/**
	 * Query the list of UploadEnvironment.
	 * 
	 * @return The list of UploadEnvironment
	 * @throws DimensionsRuntimeException
	 */
	protected List getObjectList() throws DimensionsRuntimeException 
	{
		// The same bind, query and restore pattern as the lookup above. The finally block runs
		// even if the listing throws.
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		List list = null;
		try
		{
			list = AdmLister.getUploadEnvironmentsList(AdmGetter.getBaseDatabase());
		}
		catch (AdmException e)
		{
			// If the handler returns without throwing, list stays null and null is handed back to
			// the base class.
			com.fenmemex.dmclient.api.ExceptionHandler.handleException(e);
		}
		finally
		{
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return list; 
	}

	/**
	 * Gets the object name
	 * 
	 * @return The upload environment spec contains its name
	 * 
	 * @throws DimensionsRuntimeException 
	 */
	protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException 
	{
		// The name used here is the full spec, which matches how getImplObjectByName looks
		// environments up.
		String value = null;
		try 
		{
			value = admObj.getAdmSpec().getSpec();
		} 
		catch (AdmException e) 
		{
			com.fenmemex.dmclient.api.ExceptionHandler.handleException(e);
		}
		return value;
	}
	
	/**
	 * Remove the object knowing the object itself.
	 * 
	 * @param object the object to be removed.
	 * @return the details of the removed object
	 * @throws DimensionsRuntimeException
	 */
	public DimensionsObjectDetails remove(DimensionsObject object) throws DimensionsRuntimeException
	{
		// Removing an environment is refused outright, either by object or by name.
		throw new UnsupportedOperationException("Error: this operation is not supported in this release.");
	}

	/**
	 * Removes the object knowing its name.
	 * 
	 * @param name the object's name to be removed.
	 * @return the details of the removed object
	 * @throws DimensionsRuntimeException
	 */
	public DimensionsObjectDetails remove(String name) throws DimensionsRuntimeException
	{
		throw new UnsupportedOperationException("Error: this operation is not supported in this release.");
	}

	/**
	 * Implementation to do the action of creating a new upload environment
	 * 
	 * @param details The upload environment detail info
	 * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#runCreateCommand(com.fenmemex.dmclient.objects.DimensionsObjectDetails)
	 */
	protected void runCreateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException 
	{
		throw new UnsupportedOperationException("Error: this operation is not supported in this release.");		
	}

	/**
	 * Implementation to do the action of deleting the upload environment
	 * 
	 * @param object A upload environment which is to be deleted
	 * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#runDeleteCommand(com.fenmemex.dmclient.objects.DimensionsObject)
	 */
	protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object) throws DimensionsRuntimeException 
	{
		throw new UnsupportedOperationException("Error: this operation is not supported in this release.");
	}

	/**
	 * Add a new upload environment
	 * 
	 * @param details The upload environment detail info
	 * @return the new added UploadEnvironment
	 * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#add(com.fenmemex.dmclient.objects.DimensionsObjectDetails)
	 */
	public DimensionsObject add(DimensionsObjectDetails details) throws DimensionsRuntimeException 
	{
		// Adding an environment is refused outright, before any details are checked, so even null
		// details raise UnsupportedOperationException.
		throw new UnsupportedOperationException("Error: this operation is not supported in this release.");
	}

	
}
