package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.collections.UploadExclusions;
import com.fenmemex.dmclient.collections.UploadInclusions;

/**
 * This interface defines the upload project object.
 * This object holds what Dimensions Projects belong to
 * it, what {@link ItemType ItemTypes} should have link,
 * and what product owns them
 *
 */
public interface UploadProject extends DimensionsObject
{

	/** This method returns the name of the upload project. */
	public String getName() throws DimensionsRuntimeException;

	/** This method returns the user friendly name of the product that owns this upload project. */
	public String getOwingProductName() throws DimensionsRuntimeException;

	/** This method returns the extension that this upload project is linked to  */
	public String getExtension() throws DimensionsRuntimeException;

	/** This method returns the list of inclusions that exist for this upload project. */
	public UploadInclusions getInclusions() throws DimensionsRuntimeException;

	/** This method returns the list of exclusions that exist for this upload project */
	public UploadExclusions getExclusions() throws DimensionsRuntimeException;

	/** This method returns the environment that contains this upload project */
	public UploadEnvironment getUploadEnvironment();
}
