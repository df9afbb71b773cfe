package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.UploadProjects;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.UploadProject;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * Read-only collection of upload projects under one environment, keyed by spec. The parent must be
 * an UploadEnvironmentImpl.
 */
class UploadProjectsCollection extends DimensionsObjectCollectionImpl implements UploadProjects 
{
	public UploadProjectsCollection(DimensionsObject parent, DimensionsConnection connection) 
	{
		super(parent, connection);
	}
	
    /**
	 * Returns the upload project knowing its name
	 * 
	 * @return the upload project knowing its name
	 * 
	 * @throws DimensionsRuntimeException 
	 */
	public UploadProject get(String name) throws DimensionsRuntimeException
	{
		return (UploadProject)super.getInternal(name);
	}

	
	/**
	 * Finds the upload project by spec.
	 * 
	 * @return The upload project.
	 */
	protected DimensionsObject getImplObjectByName(String name) throws DimensionsRuntimeException
	{
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		
	    AdmObject admObj = null;
		try
		{
			// Projects are looked up under the parent environment's object, not in the base
			// database.
			admObj=AdmGetter.getUploadProjectBySpec(name, ((UploadEnvironmentImpl)getParent()).getAdmObject());
		}
		catch (AdmException e)
		{
			// If the handler returns without throwing, admObj stays null and the method returns
			// null.
			com.fenmemex.dmclient.api.ExceptionHandler.handleException(e);
		}
		finally
		{
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
        // Each project is given the parent environment, so getUploadEnvironment works for projects
        // found here.
        return (admObj != null ? new UploadProjectImpl((UploadEnvironmentImpl)getParent(), admObj, getConnection()) : null);
	}

	/**
	 * Query the list of the UploadProject.
	 * 
	 * @return the upload project list
	 * @throws DimensionsRuntimeException
	 */
	protected List getObjectList() throws DimensionsRuntimeException 
	{
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		List list = null;
		try
		{
			// The list is scoped to the parent environment. It is null if the handler returns
			// after an error.
			list = AdmLister.getUploadProjectsList(((UploadEnvironmentImpl)getParent()).getAdmObject());
		}
		catch (AdmException e)
		{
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
	 * @return The upload project spec contains its name
	 * 
	 * @throws DimensionsRuntimeException 
	 */
	protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException 
	{
		String value = null;
		try 
		{
			// The name used is the full spec, which matches the spec lookup above.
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
		// Removing a project is refused outright, either by object or by name.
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
	 * Implementation to do the action of creating a new upload project
	 * 
	 * @param details The upload project detail info
	 * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#runCreateCommand(com.fenmemex.dmclient.objects.DimensionsObjectDetails)
	 */
	protected void runCreateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException 
	{
		throw new UnsupportedOperationException("Error: this operation is not supported in this release.");		
	}

	/**
	 * Implementation to do the action of deleting the upload project
	 * 
	 * @param object A upload project which is to be deleted
	 * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#runDeleteCommand(com.fenmemex.dmclient.objects.DimensionsObject)
	 */
	protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object) throws DimensionsRuntimeException 
	{
		throw new UnsupportedOperationException("Error: this operation is not supported in this release.");
	}

	/**
	 * Add a new upload project
	 * 
	 * @param details The upload project detail info
	 * @return the new added UploadProject
	 * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#add(com.fenmemex.dmclient.objects.DimensionsObjectDetails)
	 */
	public DimensionsObject add(DimensionsObjectDetails details) throws DimensionsRuntimeException 
	{
		// Adding a project is refused before any details are checked.
		throw new UnsupportedOperationException("Error: this operation is not supported in this release.");
	}
}
