package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.RequestType;

import java.util.ArrayList;
import java.util.List;

/**
 *   <p>
 *      The class RequestDetails is used to hold the details for a request by a user/client.
 *  </p>
 *
 */
public class RequestDetails extends BaseLcObjectDetails {
	/**
	 * Non-attribute fields default to "" or empty collections, so getters never return null for
	 * them. The exception is project, which stays null until it is set.
	 */
	private boolean held;
	
	private String basedOnRequest;
	private String relationship;
	private String detailedDescriptionFileName;
	private RequestAttachmentDetails[] attachments;
	private List parts;
	private List baselines;
	private String project;

	public RequestDetails() {
		basedOnRequest = "";
		relationship = "";		
		detailedDescriptionFileName = "";
		held = false;
		parts = new ArrayList();
		baselines = new ArrayList();
		attachments = new RequestAttachmentDetails[0];
	}
	
	/**
	 *      <p>
	 *      Hold - set to true this means that the request will be placed into a held state upon creation
	 *          </p>
	 *
	 * @return Return the value of "Held"
	 */
	public boolean getHeld() {
		return held;
	}
	
	/**
     * <p>
	 * Title: This field is used to describe the issue requested to be fixed
	 * </p>
	 * 
	 * @return String containing the request title/description
	 */
	public String getDescription() {
		// An unset title is returned as "" rather than null.
		String result = (String) getAttribute(1);
		
		if (result == null) {
			result="";
		}
		
		return result;
	}
	
	/**
     * <p>
     * Detailed Description: Long description of the request.
     * </p>
     * 
     * @return String containing text of detailed description
     */
	public String getDetailedDescription() {
		// An unset detailed description is returned as "" rather than null.
		String result = (String) getAttribute(SystemAttributes.DESCRIPTION);
		
		if (result == null) {
			result="";
		}
		
		return result;
	}
    
	/**
     * <p>
     * Detailed Description File Name: name of the file holding the detailed description
     * </p>
     * 
     * @return String containing name of file holding the detailed description of request
     */
	public String getDetailedDescriptionFileName() {
		return detailedDescriptionFileName;
	}
	
	/**
     * <p>
     * A List of the file(s) the user wants added to this request
     * </p>
     * 
     * @return RequestAttachmentDetails[] array of attachments
     */
	RequestAttachmentDetails[] getAttachments() {
		// Returns the stored array itself, so changes to it affect these details.
		return attachments;
	}
	
	/**
     * <p>
     * Relates Parts: An array of Strings, which are the parts on the Dimension System
     * </p>
     * 
     * @return java.util.List the parts array
     */
	public List getRelatedParts() {
		// Returns the live list; callers can add parts to it directly.
		return parts;
	}
	
	/**
     * <p>
     * Relates Baseline: The array of Strings, which are the baselines on the Dimension System
     * </p>
     * 
	 * @return java.util.List the baseline array
	 */
	public List getRelatedBaselines() {
		// Returns the live list; callers can add baselines to it directly.
		return baselines;
	}
	
	/**
     * <p>
     * Project: The name of the project on which this request object is created
     * </p>
     * 
	 * @return String the project name
	 */
	public String getRelatedProject() {
		return project;
	}
	
	/**
     * <p>
     *  this is the name of the request used to create this new request by use of a relationship described in the BasedOnRelationship.
     * </p>
     * 
	 * @return String the name of the request
	 */
	public String getBasedOnRequest() {
		return basedOnRequest;
	}
	
	/**
     * <p>
     *  text of the 'Based On' relationship between this new request and the old request.
     * </p>
     * 
	 * @return String the relationship 
	 */
	public String getBasedOnRelationship() {
		return relationship;
	}
	
	/**
	 * type and its product must be non-null; both the product name and the type name are taken
	 * from it.
	 */
	public void setType(RequestType type) throws DimensionsRuntimeException {
		setProductName(type.getProduct().getName());
		setTypeName(type.getName());
		
	}
	
	/**
     * <p>
	 * set the state of the field
	 * </p>
	 *
     * @param iHeld set to true this means that the request will be placed into a held state upon creation
	 */
	public void setHeld(boolean iHeld) {
		held = iHeld;
	}

	/**
     * <p>
	 * Mandatory field which contains the title of the request.
	 * </p>
	 *
     * @param stgDescription Mandatory field which contains the title of the request.
	 */
	public void setDescription(String stgDescription) {
		setAttribute(1, stgDescription);
	}
	
	/**
     * <p>
	 * leave blank if DetailedDescriptionFileName set
	 * </p>
	 *
     * @param strDesc Detailed Description: Long description of the request.
	 */
	public void setDetailedDescription(String strDesc) {
		setAttribute(SystemAttributes.DESCRIPTION, strDesc);
	}
	
	/**
     * <p>
	 * Name of the file holding the detailed description of the request.
	 * </p>
	 *
     * @param strFileName name of file holding the detailed description of request
	 */
	public void setDetailedDescriptionFileName(String strFileName) {
		detailedDescriptionFileName = strFileName;
	}
	
	/**
     * <p>
     *  this is the name of the request used to create this new request by use of a relationship described in the BasedOnRelationship.
	 * </p>
	 *
     * @param strBasedOnRequest the name of the request
	 */
	public void setBasedOnRequest(String strBasedOnRequest) {
		basedOnRequest = strBasedOnRequest;
	}
	
	/**
     * <p>
     *  text of the 'Based On' relationship between this new request and the old request.
	 * </p>
	 *
     * @param strRelationShip the relationship
	 */
	public void setBasedOnRelationship(String strRelationShip) {
		relationship = strRelationShip;
	}
	
	/**
     * <p>
     *  A List of the file(s) the user wants added to this request
	 * </p>
	 *
     * @param iAttachments all attachement details
	 */
	public void setAttachments(RequestAttachmentDetails[] iAttachments) {
		// The array is stored as given; passing null replaces the empty default.
		attachments = iAttachments;
	}
	
	/**
     * <p>
     *  Relates Parts: An array of Strings, which are the parts on the Dimension System
	 * </p>
     * @param iParts java.util.List which component the request relates to
	 */
	public void setRelatedParts(List iParts) {
		// The list is stored by reference, not copied.
		parts = iParts;
	}
	
	/**
     * <p>
     * Relates Baselines:A List of Strings, which are the baselines on the Dimension System
     * </p>
     * 
     * @param iBaselines a List of Strings, which are the baselines on the Dimension System
     */
	public void setRelatedBaselines(List iBaselines) {
		// The list is stored by reference, not copied.
		baselines = iBaselines;
	}
	
	/**
     * <p>
     * Project: The name of the project on which this request object is created
     * </p>
     * 
     * @param iProject The name of the project on which this request object is created
     */
	public void setRelatedProject(String iProject) {
		project = iProject;
	}
}
