package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

/**
 * This interface defines an upload exclusion object.
 * One can use wildcard in the pattern matching name
 * of this object
 *
 */
public interface UploadExclusion extends DimensionsObject
{

	/**
	 * This method returns the file name associated with the exclusion
	 * @return the file name associated with the exclusion
	 */
	public String getName() throws DimensionsRuntimeException;
}
