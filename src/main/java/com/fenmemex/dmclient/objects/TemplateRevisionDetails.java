package com.fenmemex.dmclient.objects;

/**
 *  Object containing details for a TemplateRevision object.
 *
 * @see TemplateRevision
 */
public class TemplateRevisionDetails implements DimensionsObjectDetails {

	private String templateId;
	private String revision;
	private String filename;

	/**
	 * Default constructor.
	 */
	public TemplateRevisionDetails() {
	}

	/**
	 * Constructor.
	 * @param templateId The identifier for this template revision.
	 * @param revision The template revision.
	 * @param filename The fully qualified name of the file containing the template.
	 */
	public TemplateRevisionDetails( String templateId, String revision, String filename ) {
		setTemplateId( templateId );
		setRevision( revision );
		setFilename( filename );
	}

	/**
	 * Constructor
	 * @param template  Create a TemplateRevisionDetails object from the given TemplateRevision.
	 */
	public TemplateRevisionDetails( TemplateRevision template ) {
		// A null template is rejected with NullPointerException before any call is made on it.
		if(template == null)
			throw new NullPointerException("Error: template is null");

		// Only the id and revision are copied. The filename stays null, so callers must set it
		// before an import or export.
		setTemplateId( template.getTemplateId() );
		setRevision( template.getRevision() );
	}

	/**
	 * Get the TemplateRevision identifier.
	 * @return   The identifier for the current TemplateRevision.
	 */
	public String getTemplateId() {
		return templateId;
	}

	/**
	 * Set the TemplateRevision identifier.
	 * @param templateId   The identifier for the new TemplateRevision.
	 */
	public void setTemplateId( String templateId ) {

		if(templateId == null)
			throw new NullPointerException("Error: templateId is null");

		// The template id is upper-cased, while the revision and filename keep their case and may
		// be null.
		this.templateId = templateId.toUpperCase();
	}

	/**
	 * Get the TemplateRevision revision.
	 * @return   The revision for the current TemplateRevision.
	 */
	public String getRevision() {
		return revision;
	}

	/**
	 * Sets the TemplateRevision revision.
	 * @param revision   The revision for the new TemplateRevision.
	 */
	public void setRevision( String revision ) {
		this.revision = revision;
	}

	/**
	 * Gets the filename.
	 * @return The fully qualified name of the file to read from or write to.
	 */
	public String getFilename() {
		return filename;
	}

	/**
	 * Sets the filename.
	 * @param filename   The name of the file to read from or write to.
	 */
	public void setFilename( String filename ) {
		this.filename = filename;
	}
}
