package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

/**
 *  Provides access to an ADM TemplateRevision object.<p>
 *
 */
public interface TemplateRevision extends DimensionsObject {

	/**
	 * Returns the template identifier.
	 * @return   The template identifier.
	 * @throws  DimensionsRuntimeException
	 */
	public String getTemplateId()
		throws DimensionsRuntimeException;

	/**
	 * Returns the template revision
	 * @return   The template revision.
	 * @throws  DimensionsRuntimeException
	 */
	public String getRevision()
		throws DimensionsRuntimeException;

	/**
	 * Returns the username of the user who created this template revision.
	 * @return   The username.
	 * @throws  DimensionsRuntimeException
	 */
	public String getCreatedBy()
		throws DimensionsRuntimeException;

	/**
	 * Returns the creation date of this template revision.
	 * @return   The creation date.
	 * @throws  DimensionsRuntimeException
	 */
	public String getCreationDate()
		throws DimensionsRuntimeException;

	/**
	 * Returns the username of the user who most recently imported this template revision.
	 * @return   The username.
	 * @throws  DimensionsRuntimeException
	 */
	public String getLastImportedBy()
		throws DimensionsRuntimeException;

	/**
	 * Returns the import date of this template revision.
	 * @return   The import date.
	 * @throws  DimensionsRuntimeException
	 */
	public String getLastImportDate()
		throws DimensionsRuntimeException;

	/**
	 * Imports the provided filename as the new template file for this TemplateRevision.
	 * @param filename The fully qualified filename.
	 * @throws  DimensionsRuntimeException
	 */
	public void importFile( String filename )
		throws DimensionsRuntimeException;

	/**
	 * Exports the template file of this TemplateRevision to the provided filename.
	 * @param filename The fully qualified filename.
	 * @throws  DimensionsRuntimeException
	 */
	public void exportFile( String filename )
		throws DimensionsRuntimeException;

	/**
	 * Save any changes made to this TemplateRevision object.
	 * @throws  DimensionsRuntimeException
	 */
	public void save()
		throws DimensionsRuntimeException;
}
