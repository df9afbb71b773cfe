package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.UploadExclusions;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.UploadExclusion;
import com.fenmemex.dmclient.objects.UploadExclusionDetails;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * Exclusions of one upload project, keyed by id. The parent must be an UploadProjectImpl,
 * otherwise the casts below fail.
 */
class UploadExclusionsCollection extends DimensionsObjectCollectionImpl implements UploadExclusions
{
		
	public UploadExclusionsCollection(DimensionsObject parent, DimensionsConnection connection) 
	{
		super(parent, connection);
	}

	
    /**
	 * Returns the upload exclusion knowing its name (id)
	 * 
	 * @return the upload exclusion knowing its name (id)
	 * 
	 * @throws DimensionsRuntimeException 
	 */
	public UploadExclusion get(String name) throws DimensionsRuntimeException
	{
		return (UploadExclusion)super.getInternal(name);
	}

	
	/**
	 * Finds the upload exclusion by its id.
	 * 
	 * @param name the name attribute of upload exclusion.
	 * @return The upload exclusion, or null if it was not found.
	 */
	protected DimensionsObject getImplObjectByName(String name) throws DimensionsRuntimeException
	{
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		
	    AdmObject admObj = null;
		try
		{
			// Exclusions are looked up under the parent project's object, not in the base
			// database.
			admObj=AdmGetter.getUploadExclusionById(name, ((UploadProjectImpl)getParent()).getAdmObject());
		}
		catch (AdmException e)
		{
			// If the handler returns without throwing, admObj stays null and the method returns
			// null, the same as not found.
			com.fenmemex.dmclient.api.ExceptionHandler.handleException(e);
		}
		finally
		{
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
        return (admObj != null ? new UploadExclusionImpl(admObj, getConnection()) : null);
	}

	/**
	 * Query the list of the UploadExclusion.
	 * 
	 * @return the upload exclusion list
	 * @throws DimensionsRuntimeException
	 */
	protected List getObjectList() throws DimensionsRuntimeException 
	{
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		List list = null;
		try
		{
			// The list is scoped to the parent project. It stays null if the handler returns after
			// an error.
			list = AdmLister.getUploadExclusionsList(((UploadProjectImpl)getParent()).getAdmObject());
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
	 * Gets the name of upload exclusion
	 * 
	 * @return the name of the exclusion
	 * 
	 * @throws DimensionsRuntimeException 
	 */
	protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException 
	{
		String value = null;
		try 
		{
			// The name used is the object id, which matches the id lookup in getImplObjectByName.
			value = admObj.getId();
		} 
		catch (AdmException e) 
		{
			com.fenmemex.dmclient.api.ExceptionHandler.handleException(e);
		}
		return value;
	}

	/**
	 * Implementation to do the action of creating a new upload exclusion
	 * 
	 * @param details The upload exclusion detail info
	 * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#runCreateCommand(com.fenmemex.dmclient.objects.DimensionsObjectDetails)
	 */
	protected void runCreateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException 
	{
		// The extension is read before the thread connection is bound, and that read goes through
		// the parent object.
		UploadProjectImpl parent = (UploadProjectImpl)getParent();
		String extension = parent.getExtension();
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		try 
		{
			// The details are cast without a check. The add overloads only let
			// UploadExclusionDetails through.
			AdmCreator.createUploadExclusion((UploadExclusionDetails)details, parent.getAdmObject(), extension);
		} 
		catch (AdmException e) 
		{
			com.fenmemex.dmclient.api.ExceptionHandler.handleException(e);
		}
		finally
		{
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		
	}

	/**
	 * Implementation to do the action of deleting the upload exclusion
	 * 
	 * @param object A upload exclusion which is to be deleted
	 * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#runDeleteCommand(com.fenmemex.dmclient.objects.DimensionsObject)
	 */
	protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object) throws DimensionsRuntimeException 
	{
		UploadExclusion exc = (UploadExclusion)object;
		// The details are captured before the delete, so they can still be returned once the
		// object is gone.
		UploadExclusionDetails details = new UploadExclusionDetails(exc);
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		try
		{
			// The cast assumes every exclusion passed in is a DimensionsObjectImpl, as the ones
			// built by this collection are.
			AdmDeletor.deleteObject((DimensionsObjectImpl)exc);
		}
		catch (AdmException e)
		{
			com.fenmemex.dmclient.api.ExceptionHandler.handleException(e);
		}
		finally
		{
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return details;
	}

	/**
	 * Add a new Upload exclusion
	 * 
	 * @param details The Upload exclusion detail info
	 * @return the new added UploadExclusion
	 */
	public UploadExclusion add(UploadExclusionDetails details) throws DimensionsRuntimeException 
	{
        // A null check is made before getFileName is called, so the error message is explicit.
        if(details == null)
            throw new NullPointerException("Error: details is null");

        // The file name is passed as the key for internalAdd, while lookups use the id. Whether
        // the two agree is left to internalAdd and the server.
        return (UploadExclusion)internalAdd(details.getFileName(), details);
	}

	public DimensionsObject add(DimensionsObjectDetails details) throws DimensionsRuntimeException 
	{
        // Any other details type is rejected with DimensionsRuntimeException rather than
        // ClassCastException.
        if(!(details instanceof UploadExclusionDetails))
            throw new DimensionsRuntimeException("Error: unsupported object type.");
        else
        	return add((UploadExclusionDetails)details);
	}
	
	public UploadExclusionDetails remove(UploadExclusion object) throws DimensionsRuntimeException
	{
        UploadExclusionDetails details = null;
        if(object == null)
            throw new NullPointerException("Error: the UploadExclusion object is null");
        // Removal goes through the name, so the result comes from runDeleteCommand by way of
        // removeInternal.
        details = (UploadExclusionDetails)remove(object.getName());
        return details;
	}
	
    public DimensionsObjectDetails remove(String name) throws DimensionsRuntimeException
    {
        return super.removeInternal(name);
    }

    public DimensionsObjectDetails remove(DimensionsObject object) throws DimensionsRuntimeException
    {
    	// Any other object type is rejected before the cast.
    	if(!(object instanceof UploadExclusion))
            throw new DimensionsRuntimeException("Error: unsupported object type");
        else
        	return remove((UploadExclusion)object);
    }
}
