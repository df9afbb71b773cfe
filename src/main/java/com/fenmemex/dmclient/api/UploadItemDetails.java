/*
 * Carries the result of checking one item revision for upload: the revision details, whether it
 * can be uploaded, and an error code. The setters are package-private, so only classes in this
 * package fill it in.
 */
package com.fenmemex.dmclient.api;

public class UploadItemDetails {

	/**
	 * Negative error codes for getUploadErrorCode; a code that was never set stays 0, because int
	 * fields start at zero.
	 */
	public static int UPLOAD_RULE_ERROR = -1;
	public static int UPLOAD_RULE_UNSPECIFIED_ERROR = -2;
	public static int EXCLUDED_FROM_UPLOAD = -3;
	
	public static int NO_UPLOAD_RULE = -4;
	public static int NO_UPLOAD_TYPE = -5;
		
	private ItemRevisionDetails details;

	int uploadErrorCode;
	boolean isAbleToUpload;

public UploadItemDetails() {
	super();
}

public ItemRevisionDetails getDetails() {
	return details;
}

void setDetails(ItemRevisionDetails details) {
	this.details = details;
}

public boolean isAbleToUpload() {
	return isAbleToUpload;
}

void setAbleToUpload(boolean isAbleToUpload) {
	this.isAbleToUpload = isAbleToUpload;
}

public int getUploadErrorCode() {
	return uploadErrorCode;
}

void setUploadErrorCode(int uploadErrorCode) {
	this.uploadErrorCode = uploadErrorCode;
}
}
