package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.collections.UploadProjects;

/**
 * This interface defines the upload environment object.
 * This object holds a list of upload projects and what
 * IDE and extension it corresponds to
 *
 */
public interface UploadEnvironment extends DimensionsObject
{

	/** This method returns the name of the upload environment. */
	public String getName() throws DimensionsRuntimeException;

	/** This method returns the list of upload projects that exists for this upload environment. */
	public UploadProjects getProjects() throws DimensionsRuntimeException;

	/** This method returns the name of the IDE that this upload environment is linked to.  */
	public String getIDE() throws DimensionsRuntimeException;

	/** This method returns the extensions that this {@link #getIDE() IDE} is linked to  */
	public String getExtension() throws DimensionsRuntimeException;
	
	/** This method defines whether this upload environment should be used in case no specific
	 * upload environment (belonging to the same {@link #getIDE()} and {@link #getExtension()}) for
	 * the current operation can be found. This includes if the user input cannot be correlated to an
	 * upload environment or if the upload environment has no subscribed upload projects). 
	 */
	public boolean isAllowOther() throws DimensionsRuntimeException;
}
