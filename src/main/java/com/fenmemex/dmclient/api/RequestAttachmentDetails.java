package com.fenmemex.dmclient.api;

/**
 *   <p>
 *      Details of a file to attach to a request, either when the request is created
 *      ({@link RequestDetails#setAttachments}) or afterwards ({@link Request#attach}).
 *  </p>
 *
 */
public class RequestAttachmentDetails {
	private String name;
	/**
	 * Only the path string is held; nothing here opens the file or checks that it exists.
	 */
	private String fileName;
	private String description;

	/**
	 * Creates empty details; the name and file name must be set before they are used.
	 */
	public RequestAttachmentDetails() {
	}

	/**
	 * Creates details of one attachment.
	 *
	 * @param name        the name of the attachment on the request
	 * @param fileName    the local file to attach; its extension tells its mime type
	 * @param description the description of the attachment
	 */
	public RequestAttachmentDetails(String name, String fileName, String description) {
		// Values are stored as given, with no checks, so a null or empty name or file name is kept
		// as is.
		this.name = name;
		this.fileName = fileName;
		this.description = description;
	}

	/**
	 * @return the name of the attachment on the request
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name of the attachment on the request
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the local file to attach
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName the local file to attach; its extension tells its mime type
	 */
	public void setFileName(String fileName) {
		// Like the constructor, this accepts any value, so the file can be swapped after the
		// details are built.
		this.fileName = fileName;
	}

	/**
	 * @return the description of the attachment
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description of the attachment
	 */
	public void setDescription(String description) {
		this.description = description;
	}
}
