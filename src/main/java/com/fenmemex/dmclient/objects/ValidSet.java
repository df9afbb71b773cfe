package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

import java.util.List;

/**
 *  Provides access to an ADM ValidSet object. A ValidSet object
 *  typically contains information related to the ADM attribute type "Select list by value".
 *
 *  @see Product for all caveats involved.
 *
 */
public interface ValidSet extends DimensionsObject {

	/**
	 * Returns the name of the ValidSet.
	 * @return   The name of the ValidSet.
	 * @throws  DimensionsRuntimeException
	 */
	public String getName()
		throws DimensionsRuntimeException;

	/**
	 * Returns the description of the ValidSet.
	 * @return   The description of the ValidSet.
	 * @throws  DimensionsRuntimeException
	 */
	public String getDescription()
		throws DimensionsRuntimeException;

	/**
	 * Returns the number of columns in this ValidSet.
	 * @return   The number of columns in this ValidSet.
	 * @throws  DimensionsRuntimeException
	 */
	public int getColumnCount()
		throws DimensionsRuntimeException;

	/**
	 * Returns the error message for this ValidSet.
	 * @return   The error message for this ValidSet.
	 * @throws  DimensionsRuntimeException
	 */
	public String getErrorMessage()
		throws DimensionsRuntimeException;

	/**
	 * Sets the description for this ValidSet
	 * @param   description The description for the ValidSet.
	 * @throws  DimensionsRuntimeException
	 */
	public void setDescription( String description )
		throws DimensionsRuntimeException;

	/**
	 * Sets the number of columns in this ValidSet
	 * @param   columns The number of columns for this ValidSet.
	 * @throws  DimensionsRuntimeException
	 */
	public void setColumnCount( int columns )
		throws DimensionsRuntimeException;

	/**
	 * Sets the error message for this ValidSet
	 * @param   errorMessage The error message for this ValidSet.
	 * @throws  DimensionsRuntimeException
	 */
	public void setErrorMessage( String errorMessage )
		throws DimensionsRuntimeException;

	/**
	 * Gets the list of values for this ValidSet
	 * @return A list containing all of the values for this ValidSet
	 */
	public List getValues()
		throws DimensionsRuntimeException;

	/**
	 * Gets the list of assigned attributes for this ValidSet
	 * @return A list containing all of the assigned attributes for this ValidSet
	 */
	public List getAssignedAttributes()
		throws DimensionsRuntimeException;

	/**
	 * Saves any modifications made to the properties of this object
	 * @throws  DimensionsRuntimeException
	 */
	public void save()
		throws DimensionsRuntimeException;
}
