/*
 * Wraps a single Dimensions file format object and exposes its name, type, MIME type and
 * description. Every accessor calls checkState first and then reads or writes a named attribute on
 * the wrapped object, passing any AdmException to ExceptionHandler, which always throws. Setters
 * also add the attribute name to getAttrNames(), held by the base class, before writing the value.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.FileFormat;
import com.fenmemex.dmclient.objects.FileFormatType;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * Implementation of {@link FileFormat}.
 */
class FileFormatImpl
extends DimensionsObjectImpl
implements FileFormat
{
	/**
	 * Constructor.
	 */
	public FileFormatImpl(AdmObject admObj, DimensionsConnection conn)
	{
		super(admObj, conn);
	}//FileFormatImpl(AdmObject, DimensionsConnection)

	public String getName() throws DimensionsRuntimeException
	{
		checkState();
		String value = null;
		try
		{
			value = (String)(admObj.getAttrValue("-AdmAttrNames.id"));
		}
		catch(AdmException e)
		{
			// handleException always throws, so the initial null is returned only when the
			// attribute itself is null.
			ExceptionHandler.handleException(e);
		}
		return value;
	}//getName()

	public FileFormatType getType() throws DimensionsRuntimeException
	{
		checkState();
		String type = null;
		try
		{
			type = (String)(admObj.getAttrValue("-AdmAttrNames.format_type"));
		}
		catch(AdmException e)
		{
			ExceptionHandler.handleException(e);
		}
		// If the stored type is null, getInstance receives null; what it returns then depends on
		// FileFormatType.
		return FileFormatType.getInstance(type);
	}//getType()

	public void setType(FileFormatType type) throws DimensionsRuntimeException
	{
		checkState();
		this.getAttrNames().add("-AdmAttrNames.format_type");
		try
		{
			// A null type throws NullPointerException from toString here, after the attribute name
			// has already been recorded.
			admObj.setAttrValue("-AdmAttrNames.format_type", type.toString());
		}
		catch(AdmException e)
		{
			ExceptionHandler.handleException(e);
		}
	}//setType(FileFormatType)

	public String getMimeType() throws DimensionsRuntimeException
	{
		checkState();
		String value = null;
		try
		{
			value = (String)(admObj.getAttrValue("-AdmAttrNames.mime_type"));
		}
		catch(AdmException e)
		{
			ExceptionHandler.handleException(e);
		}
		return value;
	}//getMimeType()

	public void setMimeType(String mimeType) throws DimensionsRuntimeException
	{
		checkState();
		this.getAttrNames().add("-AdmAttrNames.mime_type");
		try
		{
			admObj.setAttrValue("-AdmAttrNames.mime_type", mimeType);
		}
		catch(AdmException e)
		{
			ExceptionHandler.handleException(e);
		}
	}//setMimeType(String)

	public String getDescription() throws DimensionsRuntimeException
	{
		checkState();
		String value = null;
		try
		{
			value = (String)(admObj.getAttrValue("-AdmAttrNames.description"));
		}
		catch(AdmException e)
		{
			ExceptionHandler.handleException(e);
		}
		return value;
	}//getDescription()

	public void setDescription(String description) throws DimensionsRuntimeException
	{
		checkState();
		this.getAttrNames().add("-AdmAttrNames.description");
		try
		{
			admObj.setAttrValue("-AdmAttrNames.description", description);
		}
		catch(AdmException e)
		{
			ExceptionHandler.handleException(e);
		}
	}//setDescription(String)
}//class FileFormatImpl
