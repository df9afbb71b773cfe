/*
 * Wraps a stored upload exclusion object and exposes its id attribute as the exclusion's name,
 * with checkState run before the read.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.UploadExclusion;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

class UploadExclusionImpl extends DimensionsObjectImpl implements UploadExclusion
{

	public UploadExclusionImpl(AdmObject admObj,DimensionsConnection conn)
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
			// The name is the id attribute; value stays null if this read raises AdmException and
			// the handler returns.
			value = (String)admObj.getAttrValue("-AdmAttrNames.id");
		} 
		catch (AdmException e) 
		{
			com.fenmemex.dmclient.api.ExceptionHandler.handleException(e);
		}
		return value;
	}
}
