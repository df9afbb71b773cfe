package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

/**
 * This interface defines an upload inclusion object.
 * One can use wildcard in the pattern matching name
 * of this object
 *
 */
public interface UploadInclusion extends DimensionsObject
{
	/**
	 * This method returns the file name associated with the inclusion
	 * @return the file name associated with the inclusion
	 */
	public String getName() throws DimensionsRuntimeException;

	/** This method returns the {@link DataFormat} that this inclusion belongs to */
	public String getDataFormat() throws DimensionsRuntimeException;

	/** This method returns the {@link ItemType} that this inclusion belongs to */
	public String getItemType() throws DimensionsRuntimeException;

	/** This method returns the {@link DesignPart} that this inclusion is for */
	public String getDesignPart() throws DimensionsRuntimeException;

	/** This method returns the sequence number that the answer provider uses to check for matching inclusions. */
	public long getSeqNo() throws DimensionsRuntimeException;
	
}
