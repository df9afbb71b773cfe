package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

/**
 *  Provides access to an ADM Role object. This object holds a
 *  role name and description.
 *
 * @see DimensionsObject
 */
public interface Role extends DimensionsObject {

	/**
	 * Get the role name of this role.
	 * @return The role name of this role.
	 * @throws DimensionsRuntimeException If this Role is not accessable.
	 */
	public String getName()
		throws DimensionsRuntimeException;

	/**
	 * Get the description for this role.
	 * @return The description for this role.
	 * @throws DimensionsRuntimeException If this Role is not accessable.
	 */
	public String getDescription()
		throws DimensionsRuntimeException;

	/**
	 * Set the description for this role.
	 * @param description  The new description for this role.
	 * @throws DimensionsRuntimeException If this Role is not modifiable.
	 */
	public void setDescription( String description )
		throws DimensionsRuntimeException;

	/**
	 * Save this Role's changes.
	 * @throws DimensionsRuntimeException If this Role is not modifiable.
	 */
	public void save()
		throws DimensionsRuntimeException;
}
