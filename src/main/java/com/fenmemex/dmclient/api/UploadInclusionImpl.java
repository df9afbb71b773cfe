/*
 * Wraps a stored upload inclusion object and exposes its attributes as plain values: the id as the
 * name, the design part as a raw string, the data format and item type resolved from stored ids to
 * display ids, and the sequence number as a long. Every getter calls checkState first, then passes
 * any AdmException to the shared handler and returns its default (null or -1) if the handler
 * returns.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.UploadInclusion;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

class UploadInclusionImpl extends DimensionsObjectImpl implements UploadInclusion
{

	public UploadInclusionImpl(AdmObject admObj,DimensionsConnection conn)
	{
		super(admObj, conn);
	}
	
    /**
	 * This method returns the object name
	 * 
	 * @return the object name
	 * @throws DimensionsRuntimeException
	 */
	public String getName() throws DimensionsRuntimeException
	{
		checkState();
		String value = null;
		try 
		{
			value = (String)admObj.getAttrValue("-AdmAttrNames.id");
		} 
		catch (AdmException e) 
		{
			com.fenmemex.dmclient.api.ExceptionHandler.handleException(e);
		}
		return value;
	}
	
	/* (non-Javadoc)
     * @see com.fenmemex.dmclient.objects.UploadInclusion#getDataFormat()
     */
    public String getDataFormat() throws DimensionsRuntimeException
    {
    	checkState();
		String value = null;
		try
		{
			// The format attribute holds an AdmBaseId, not text; AdmCmd.getObject loads that
			// object so its display id can be returned, and an unset attribute leaves null.
			AdmBaseId format = (AdmBaseId)getAdmObject().getAttrValue("-AdmAttrNames.uplinc_format");
			if(format != null)
				value = AdmCmd.getObject(format).getDisplayId();
		}
		catch (AdmException e)
		{
			com.fenmemex.dmclient.api.ExceptionHandler.handleException(e);
		}
		return value;
    }
    
    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.objects.UploadInclusion#getDesignPart()
     */
    public String getDesignPart() throws DimensionsRuntimeException
    {
    	checkState();
		String value = null;
		try
		{
			value = (String)getAdmObject().getAttrValue("-AdmAttrNames.uplinc_part_id");
		}
		catch (AdmException e)
		{
			com.fenmemex.dmclient.api.ExceptionHandler.handleException(e);
		}
		return value;
    }
    
    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.objects.UploadInclusion#getItemType()
     */
    public String getItemType() throws DimensionsRuntimeException
    {
    	checkState();
		String value = null;
		try
		{
			// Resolved the same way as the data format: the stored type id becomes its display id,
			// or null when the attribute is absent.
			AdmBaseId type = (AdmBaseId)getAdmObject().getAttrValue("-AdmAttrNames.uplinc_type");
			if(type != null)
				value = AdmCmd.getObject(type).getDisplayId();
		}
		catch (AdmException e)
		{
			com.fenmemex.dmclient.api.ExceptionHandler.handleException(e);
		}
		return value;
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.objects.UploadInclusion#getSeqNo()
     */
    public long getSeqNo() throws DimensionsRuntimeException
    {
    	checkState();
		// -1 means no sequence number: it is kept when the attribute is unset or the read fails
		// and the handler returns.
		long value = -1L;
		try
		{
			Long seq = (Long)getAdmObject().getAttrValue("-AdmAttrNames.uplinc_seq");
			if(seq != null)
				value = seq.longValue();
		}
		catch (AdmException e)
		{
			com.fenmemex.dmclient.api.ExceptionHandler.handleException(e);
		}
		return value;
    }

}
