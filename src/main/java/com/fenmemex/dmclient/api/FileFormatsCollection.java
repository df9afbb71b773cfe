/*
 * Collection of file formats that plugs lookup, listing, creation and deletion into the generic
 * logic of its base class. The public get and remove methods normalise names and delegate to
 * getInternal and removeInternal, which call back into the protected hooks here. Those hooks use
 * the AdmGetter, AdmLister, AdmCreator and AdmDeletor helpers and pass any AdmException to
 * ExceptionHandler.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.FileFormats;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.FileFormat;
import com.fenmemex.dmclient.objects.FileFormatDetails;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * Implementation of {@link FileFormats}.
 */
class FileFormatsCollection
extends DimensionsObjectCollectionImpl
implements FileFormats
{
	/**
	 * Constructor.
	 */
	public FileFormatsCollection(DimensionsObject parent, DimensionsConnection connection)
	{
		super(parent, connection);
	}//FileFormatsCollection(DimensionsObject, DimensionsConnection)

	/**
	 * Trims and uppercases the name before lookup, so " gif " and "Gif" both resolve as "GIF"; a
	 * null name throws NullPointerException.
	 */
	public FileFormat get(String name) throws DimensionsRuntimeException
	{
		//Preconditions
		if(name == null) throw new NullPointerException("Error: name is null");
		//- Names are looked up in uppercase.
		name = name.trim().toUpperCase();
		//Delegate
		return (FileFormat)(super.getInternal(name));
	}//get(String)

	public FileFormat add(FileFormatDetails details) throws DimensionsRuntimeException
	{
		// The name from details is passed as given, without the trimming and uppercasing that get
		// and remove apply.
		return (FileFormat)(internalAdd(details.getName(), details));
	}//add(FileFormatDetails)

	/**
	 * Unlike get, a null name is not rejected here but is passed on to removeInternal unchanged.
	 */
	public FileFormatDetails remove(String name) throws DimensionsRuntimeException
	{
		//Preconditions
		//- Names are looked up in uppercase.
		if(name != null)
		{
			name = name.trim().toUpperCase();
		}
		//Delegate
		return (FileFormatDetails)(super.removeInternal(name));
	}//remove(String)

	public FileFormatDetails remove(FileFormat object) throws DimensionsRuntimeException
	{
		//Preconditions
		if(object == null) throw new NullPointerException();
		//Delegate
		return remove(object.getName());
	}//remove(FileFormat)

	protected DimensionsObject getImplObjectByName(String name) throws DimensionsRuntimeException
	{
		AdmObject admObj = null;
		try
		{
			admObj = AdmGetter.getFormatById(name);
		}
		catch(AdmException e)
		{
			ExceptionHandler.handleException(e);
		}
		// Returns null when the helper finds no format with that id, rather than throwing.
		return (admObj != null) ? new FileFormatImpl(admObj, getConnection()) : null;
	}//getImplObjectByName(String)

	protected List getObjectList() throws DimensionsRuntimeException
	{
		List list = null;
		try
		{
			// When the parent is an item type, the formats are listed for that item type's
			// underlying object; any other parent, including null, uses the parameterless helper
			// call.
			if(this.getParent() instanceof ItemTypeImpl)
			{
				list = AdmLister.getFileFormatList(((ItemTypeImpl)this.getParent()).getAdmObject());
			}
			else
			{
				list = AdmLister.getFileFormatList();
			}
		}
		catch(AdmException e)
		{
			ExceptionHandler.handleException(e);
		}
		return list;
	}//getObjectList()

	protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException
	{
		String value = null;
		try
		{
			value = admObj.getId();
		}
		catch(AdmException e)
		{
			ExceptionHandler.handleException(e);
		}
		return value;
	}//getObjectName(AdmObject)

	protected void runCreateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException
	{
		try
		{
			AdmCreator.createFileFormat((FileFormatDetails)details);
		}
		catch(AdmException e)
		{
			ExceptionHandler.handleException(e);
		}
	}//runCreateCommand(DimensionsObjectDetails)

	protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object) throws DimensionsRuntimeException
	{
		//Save details
		FileFormat format = (FileFormat)object;
		// The details are copied before deletion so that the returned snapshot holds the format's
		// values while the wrapped object can still be read.
		FileFormatDetails details = new FileFormatDetails(format); 
		try
		{
			AdmDeletor.deleteObject((DimensionsObjectImpl)format);
		}
		catch(AdmException e)
		{
			ExceptionHandler.handleException(e);
		}
		return details;
	}//runDeleteCommand(DimensionsObject)
}//class FileFormatsCollection
