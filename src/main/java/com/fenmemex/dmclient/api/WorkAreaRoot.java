package com.fenmemex.dmclient.api;

import java.io.File;

/**
 * A class representation for client side work area root directory
 * <p>
 */

public interface WorkAreaRoot {

	/**
	 * Marks the place in which to store item and directory metadata
	 * @param file The actual file/directory to be registered for metadata
	 * @exception DimensionsRuntimeException In case of an error
	 * @see com.fenmemex.dmclient.objects.WorkAreaDetails
	 */
	public void add(File file) throws DimensionsRuntimeException;

	
	/**
	 * Retrieve the absolute path of the root directory registered with this instance
	 * @return The absolute path of the root directory
	 * @exception DimensionsRuntimeException In case of an error
	 * @see com.fenmemex.dmclient.objects.WorkAreaDetails
	 */
	public String getRootDirectory() throws DimensionsRuntimeException;	
	
}
