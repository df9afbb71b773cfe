package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.UploadInclusions;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.UploadInclusion;
import com.fenmemex.dmclient.objects.UploadInclusionDetails;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;
import merant.adm.exception.AdmObjectException;

/**
 * Inclusions of one upload project, keyed by id. The parent must be an UploadProjectImpl.
 */
class UploadInclusionsCollection extends DimensionsObjectCollectionImpl implements UploadInclusions
{
	public UploadInclusionsCollection(DimensionsObject parent, DimensionsConnection connection) 
	{
		super(parent, connection);
	}

    /**
	 * Returns the upload inclusion whose name equals to name
	 * 
	 * @return the upload inclusion knowing its name
	 * 
	 * @throws DimensionsRuntimeException 
	 */
	public UploadInclusion get(String name) throws DimensionsRuntimeException
	{
		return (UploadInclusion)super.getInternal(name);
	}

	
	/**
	 * Finds the upload inclusion whose name equals to name.
	 * 
	 * @param name the name attribute of upload inclusion.
	 * @return The upload inclusion whose name equals to name.
	 */
	protected DimensionsObject getImplObjectByName(String name) throws DimensionsRuntimeException
	{
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		
	    AdmObject admObj = null;
		try
		{
			// Inclusions are looked up under the parent project's object. If the handler returns
			// after an error, null comes back.
			admObj=AdmGetter.getUploadInclusionById(name, ((UploadProjectImpl)getParent()).getAdmObject());
		}
		catch (AdmException e)
		{
			com.fenmemex.dmclient.api.ExceptionHandler.handleException(e);
		}
		finally
		{
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
        return (admObj != null ? new UploadInclusionImpl(admObj, getConnection()) : null);
	}

	/**
	 * Query the list of the UploadInclusion.
	 * 
	 * @return UploadInclusion list
	 * @throws DimensionsRuntimeException
	 */
	protected List getObjectList() throws DimensionsRuntimeException 
	{
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		List list = null;
		try
		{
			// The list is scoped to the parent project. It is null if the handler returns after an
			// error.
			list = AdmLister.getUploadInclusionsList(((UploadProjectImpl)getParent()).getAdmObject());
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
	 * @return the name of the object
	 * 
	 * @throws DimensionsRuntimeException 
	 */
	protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException 
	{
		String value = null;
		try 
		{
			value = admObj.getId();
		} 
		catch (AdmException e) 
		{
			com.fenmemex.dmclient.api.ExceptionHandler.handleException(e);
		}
		return value;
	}
	
	/**
	 * Implementation to do the action of creating a new upload inclusion
	 * 
	 * @param details The upload inclusion detail info
	 * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#runCreateCommand(com.fenmemex.dmclient.objects.DimensionsObjectDetails)
	 */
	protected void runCreateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException 
	{
		// A sequence of 0 or below, other than -1, is passed through unchanged. For example, with
		// 3 inclusions, a sequence of 9 becomes 4.
		long seq = ((UploadInclusionDetails)details).getSeqNo();
		// an unset or out-of-range sequence number puts the inclusion at the end
		if(seq == -1 || seq > getObjectMap().size()+1)
			seq = getObjectMap().size()+1;
		UploadProjectImpl parent = (UploadProjectImpl)getParent();
		String extension = parent.getExtension();
		String type = ((UploadInclusionDetails)details).getItemType();
		// Product, type and format are resolved before the thread connection is bound, so a lookup
		// failure throws before any create command runs.
		String productName = parent.getOwingProductName();
        DimensionsDatabaseAdmin dbAdmin = getDBAdmin();
        // The item type is resolved inside the owning product, which getOwingProductName may take
        // from the project spec.
        AdmBaseId typeId = getTypeId(type, productName, dbAdmin);
        String format = ((UploadInclusionDetails)details).getDataFormat();
        AdmBaseId formatId = getFormatId(format, dbAdmin);
		
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		try 
		{
			// Both ids may be null if their handlers return after an error.
			AdmCreator.createUploadInclusion((UploadInclusionDetails)details, parent.getAdmObject(), formatId, typeId, extension, seq);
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
     * Get the file format ID which named formatName
     * 
     * @param formatName The file format name
     * @param dbAdmin  The DimensionsDatabaseAdmin
     * @return the format ID
     */
    private AdmBaseId getFormatId(String formatName, DimensionsDatabaseAdmin dbAdmin)
    {
        // An unknown format name makes this throw NullPointerException with the name in the
        // message.
        FileFormatImpl format = (FileFormatImpl)dbAdmin.getFileFormats().get(formatName);
        if(format == null)
            throw new NullPointerException("The file format - "+formatName+" doesn't exist");

        AdmBaseId formatId = null;
        try
        {
            formatId = format.getAdmObject().getAdmBaseId();
        }
        catch (AdmObjectException e)
        {
            com.fenmemex.dmclient.api.ExceptionHandler.handleException(e);
        }
        return formatId;
    }
    
    /**
     * Get the DimensionsDatabaseAdmin object
     * 
     * @return DimensionsDatabaseAdmin
     */
    private DimensionsDatabaseAdmin getDBAdmin()
    {
        return getConnection().getObjectFactory().getBaseDatabaseAdmin();
    }
    
    /**
     * Get the type AdmBaseId
     * 
     * @param type It's the upload inclusion type name
     * @param productName Product name
     * @param dbAdmin DimensionsDatabaseAdmin
     * @return The type AdmBaseId
     */
    private AdmBaseId getTypeId(String type, String productName, DimensionsDatabaseAdmin dbAdmin)
    {
        // If the product is not found, the next line fails on prod. Only a missing item type gets
        // an explicit message.
        Product prod = dbAdmin.getProducts().get(productName);
        ItemTypeImpl itemType = (ItemTypeImpl)prod.getItemTypes().get(type);
        if(itemType == null)
            throw new NullPointerException("The item type '"+type+"' was not define in product '"+productName+"'");

        AdmBaseId typeId = null;
        try
        {
            typeId = itemType.getAdmObject().getAdmBaseId();
        }
        catch (AdmObjectException e)
        {
            com.fenmemex.dmclient.api.ExceptionHandler.handleException(e);
        }
        return typeId;
    }

	/**
	 * Implementation to do the action of deleting an upload inclusion
	 * 
	 * @param object An upload inclusion, which is to be deleted
	 * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#runDeleteCommand(com.fenmemex.dmclient.objects.DimensionsObject)
	 */
	protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object) throws DimensionsRuntimeException 
	{
		UploadInclusion inc = (UploadInclusion)object;
		// The details are captured before the delete, so they can still be returned once the
		// object is gone.
		UploadInclusionDetails details = new UploadInclusionDetails(inc);
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		try
		{
			AdmDeletor.deleteObject((DimensionsObjectImpl)inc);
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
	 * Add a new upload inclusion by giving its details.
	 * 
	 * @param details The upload inclusion detail info
	 * @return the new added UploadInclusion
	 */
	public UploadInclusion add(UploadInclusionDetails details) throws DimensionsRuntimeException 
	{
        if(details == null)
            throw new NullPointerException("Error: details is null");

        // The file name is passed as the key for internalAdd, while lookups use the id.
        return (UploadInclusion)internalAdd(details.getFileName(), details);
	}

	public DimensionsObject add(DimensionsObjectDetails details) throws DimensionsRuntimeException 
	{
        // Any other details type is rejected with DimensionsRuntimeException.
        if(!(details instanceof UploadInclusionDetails))
            throw new DimensionsRuntimeException("Error: unsupported object type.");
        else
        	return add((UploadInclusionDetails)details);
	}
	
	public UploadInclusionDetails remove(UploadInclusion object) throws DimensionsRuntimeException
	{
        UploadInclusionDetails details = null;
        if(object == null)
            throw new NullPointerException("Error: the UploadInclusion object is null");
        // Removal goes through the name, using the id attribute returned by getName.
        details = (UploadInclusionDetails)remove(object.getName());
        return details;
	}
	
    public DimensionsObjectDetails remove(String name) throws DimensionsRuntimeException
    {
        return super.removeInternal(name);
    }

    public DimensionsObjectDetails remove(DimensionsObject object) throws DimensionsRuntimeException
    {
    	// Any other object type is rejected before the cast.
    	if(!(object instanceof UploadInclusion))
            throw new DimensionsRuntimeException("Error: unsupported object type");
        else
        	return remove((UploadInclusion)object);
    }
}
