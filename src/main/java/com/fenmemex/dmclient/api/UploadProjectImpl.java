package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.UploadExclusions;
import com.fenmemex.dmclient.collections.UploadInclusions;
import com.fenmemex.dmclient.objects.UploadEnvironment;
import com.fenmemex.dmclient.objects.UploadProject;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;
import merant.adm.exception.AdmObjectException;

/**
 * Upload project wrapper. It holds the environment it came from and creates its exclusion and
 * inclusion collections lazily, once each.
 */
class UploadProjectImpl  extends DimensionsObjectImpl implements UploadProject
{
	private UploadExclusions uploadExclusions;
	private UploadInclusions uploadInclusions;
	private UploadEnvironment grandParent;
	
	public UploadProjectImpl(UploadEnvironment env,AdmObject admObj,DimensionsConnection conn)
	{
		super(admObj, conn);
		this.grandParent = env;
	}
	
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

	public UploadExclusions getExclusions()throws DimensionsRuntimeException
	{
		// The collection is built once and reused, so its cached state lasts for the life of this
		// wrapper. There is no synchronization.
		if(uploadExclusions == null)
		{
			uploadExclusions = new UploadExclusionsCollection(this, getConnection());
		}
		return uploadExclusions;
	}

	public UploadInclusions getInclusions()throws DimensionsRuntimeException
	{
		if(uploadInclusions == null)
		{
			uploadInclusions = new UploadInclusionsCollection(this, getConnection());
		}
		return uploadInclusions;
	}

	public UploadEnvironment getUploadEnvironment()
	{
		// A project built without an environment fails here rather than returning null.
		if(grandParent == null)
			throw new NullPointerException("Error: upload environment is null");
		return grandParent;
	}
	
	/**
	 * Returns the owning product name of the upload project.
	 * 
	 * By default this is the project's product name attribute. When the
	 * extension begins with "mrg" or contains "-", the product is taken
	 * from the project spec instead (the part between the first ":" and
	 * the last ";"), unless that spec is "$GENERIC:$GLOBAL".
	 * 
	 * @return The owning product name of the upload project
	 */
	public String getOwingProductName()throws DimensionsRuntimeException
	{
		String product = null;
		try
		{
			product=(String)getAdmObject().getAttrValue("-AdmAttrNames.product_name");
			String extension = getExtension();
			// The check reduces to: the extension starts with "mrg" or contains "-". For example,
			// the spec "X:PROD;1" gives the product "PROD".
			if(extension != null && (extension.startsWith("mrg") || (!extension.startsWith("mrg") && extension.contains("-"))))
			{
				String spec = getAdmObject().getAdmSpec().getSpec();
				// A spec without ";" makes lastIndexOf return -1, so substring throws.
				spec = spec.substring(0, spec.lastIndexOf(";"));
				if(!spec.equals("$GENERIC:$GLOBAL"))
					product = spec.substring(spec.indexOf(":")+1);
			}
		} 
		catch (AdmObjectException e)
		{
			com.fenmemex.dmclient.api.ExceptionHandler.handleException(e);
		} 
		return product;
	}
	
	/**
	 * Returns null if the attribute is absent, or if the handler returns after an error.
	 */
	public String getExtension()
	{
		String extension = null;
		try
		{
			extension=(String)getAdmObject().getAttrValue("-AdmAttrNames.extension");
		} 
		catch (AdmObjectException e)
		{
			com.fenmemex.dmclient.api.ExceptionHandler.handleException(e);
		} 
		return extension;
	}
}
