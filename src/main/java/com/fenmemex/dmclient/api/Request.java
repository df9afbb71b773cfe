package com.fenmemex.dmclient.api;

import java.util.List;

/**
 *   <p>Access to the attributes of and functions which apply to a Dimensions request.
 *      This concrete interface supports all type specific attributes, functions and relationships
 *      applicable to the Request object in the Dimensions-R2 repository.
 *  </p>
 * 
 */
public interface Request extends DimensionsLcObject {

	/** 
	 * <p>
	 * Performs the actions described in the action data in a single commit.
	 * In the case where you specify multiple actions there is very little you can do with 
	 * regard to attachments, including comments (CMTLSTCMT), the last comment for specified 
	 * action (will be used as the overall comment). You will however still be able to use 
	 * the existing Request.addActionDescription function to provide extra comment for the
	 * whole commit, but this comment will not show, as an action description.
	 *  </p>
	 *
	 *  <p>
	 * An example of the supported XML is as follows
	 * 
	 * <br> &lt;?xml version="1.0"?&gt;
	 * <br> &lt;SITML&gt;
	 * <br>   &lt;REQUEST-ACTION-INFOS&gt; 
	 * <br>      &lt;REQUEST-ACTION-INFO
	 * <br>         REQATN="Cancel
	 * <br>"&gt;&lt;COMMENT-LIST&gt;&lt;COMMENT TYPE="CMTINT"&gt;
	 * <br>        &lt;COMMENT-LINE&gt;Internal Comment&lt;/COMMENT-LINE&gt;
	 * <br>       &lt;/COMMENT&gt;&lt;/COMMENT-LIST&gt;&lt;/REQUEST-ACTION-INFO&gt;
	 * <br>      &lt;REQUEST-ACTION-INFO
	 * <br>         REQATN="Reopen
	 * <br>"&gt;&lt;DATE-REQUIRED&gt;1001&lt;/DATE-REQUIRED&gt;&lt;RIGHTS&gt;Need to rewrite thiscode
	 * <br>     &lt;/RIGHTS&gt;&lt;ATTACHED-FILES&gt;&lt;FILENAME
	 * <br>        NAME="HelloWorld.java" TYPE="Empty" /&gt;&lt;/ATTACHED-FILES&gt;&lt;COMMENT-LIST&gt;
	 * <br>       &lt;COMMENT TYPE="CMTINT"&gt;&lt;COMMENT-LINE&gt;Internal Comment&lt;/COMMENT-LINE&gt;
	 * <br>       &lt;/COMMENT&gt;&lt;/COMMENT-LIST&gt;&lt;/REQUEST-ACTION-INFO&gt;
	 * <br>   &lt;/REQUEST-ACTION-INFOS&gt;&lt;COMMENT-LIST&gt;&lt;COMMENT TYPE="CMTLSTCMT"&gt;
	 * <br>    &lt;COMMENT-LINE&gt;This is the overall commit comment&lt;/COMMENT-LINE&gt;
	 * <br>   &lt;/COMMENT&gt;&lt;/COMMENT-LIST&gt;
	 * <br>&lt;/SITML&gt;
	 * 
	 * 
	 * <br>
	 * <br> If this commit fails for any reason then none of the action will take place.
	 * <br>
	 * </p>
	 * 
	 *    
	 * @param actionData Details of the actions to perform
	 * @param fileTypeCodes the file type codes to use
	 * @return The DimensionsResult object that the method call resulted in
	 */
	public DimensionsResult actionTo( String actionData, int[] fileTypeCodes );

	/**
	 *  <p>
	 *   The ActionToString is still the same as defined in the Dimensions server. e.g.:
	 *   <br> &lt;?xml version="1.0"?&gt;
	 *   <br> &lt;SITML&gt;
	 *   <br>   &lt;REQUEST-ACTION-INFO
	 *   <br>       REQATN="Export"/&gt;
	 *   <br> &lt;/SITML&gt;
	 *   <br>
	 *   <br> if a comment Only is to be added an example ActionToString would look as follows
	 *   <br> &lt;?xml version="1.0"?&gt;&lt;SITML&gt;&lt;COMMENT-LIST&gt;&lt;COMMENT
	 *		TYPE="CMTINT"&gt;&lt;COMMENT-LINE&gt;SomeComment&lt;/COMMENT-LINE&gt;
	 *		&lt;/COMMENT&gt;&lt;/COMMENT-LIST&gt;&lt;/SITML&gt;
	 *   <br>
	 *   <br> The Comment stil has the TYPE attribute, which could be Internal Comment (CMTINT) 
	 *   <br> or Confidential Comment (CMTCFD)
	 *   <br>
	 *   <br> If attaching files the ActionToString would look as follows
	 *   <br> &lt;?xml version="1.0"?&gt;&lt;SITML&gt;&lt;REQUEST-ACTION-INFO REQATN="Export"&gt;
	 *      &lt;ATTACHED-FILES&gt;&lt;FILENAME NAME="C:\DMServer\Source\doc1.doc"
	 *      TYPE="Empty"/&gt;&lt;/ATTACHED-FILES&gt;&lt;/REQUEST-ACTION-INFO&gt;&lt;/SITML&gt;
	 *   <br>
	 *   <br> obviously, these XML strings can be combined with comments etc.
	 *   </p>
	 * 
	 * @param actionData the action
	 * @return DimensionsResult object (or null?).
	 */
    public DimensionsResult actionTo( String actionData );

    
    /**
	 * <p>
	 * Allows the actual delegatee and the delegator to be able to specify delegations.
	 * </p>
     * @param items An array of String objects which
	 * are the roles for which this profile specifies delegations. Each
	 * role is identified by title
     * @param comment Holds the comment that the user can add to describe why they are delegating
     * @param force if the user wants to delegate even if they are not the actual user
	 * @return DimensionsResult object (or null?).
	 */
    public DimensionsResult delegateTo( List items,  String comment, String force, boolean add  );

    /**
	 *      <p>
	 *      Removes the delegation relationship for the user for the given roles
	 *          </p>
	 *
	 * @param roles The roles for which delegations are to be removed
	 * @param loginName The login name of the user for which delegations are to be removed
	 * @param comment A comment line about the delegation
	 * @return DimensionsResult object (or null?).
	 */
    public DimensionsResult removeDelegation( List roles, String loginName, String comment );
    
    
    
    /**
     * <p>
		Sets the product and type
	 * </p>
	 * 
     * @param productName the product name
     * @param typeName the type name
     */
    public void setType(String productName, String typeName);

    
    /**
	 *      <p>
	 *      Fetches the preview template for this request object
	 *          </p>
	 *
	 * @param template the template to use
	 */
    public void getPreview( String template );

    /**
	 *    <p>
	 *    Obtain a List of the Role objects which are applicable to this request.
   	 * </p>
   	 * 
	 *
	 * @return List  of Role objects which are applicable to this request .
	 */
    public java.util.List getRoles();

    
    /**
	 * for a given role specifies the valid users and capabilities
	 * 
	 * @param roleName The roleName for which the capabilities are required
	 * @param capability The argument xmlString should specifies which 
	 * capability is to be used to further restrict the role capability
	 * @return List 
	 */
    public java.util.List getAvailableUserRoleCapabilities( String roleName, String capability );
    
    /**
	 * Returns a list of all user roles and capabilities computed for this request,
	 * 
	 * @param divideCapabilities returns list of RequestRoleUserDetails objects.
	 * @return java.util.List  list of RequestRoleUserDetails objects.
	 */
	public java.util.List getAssignedUserRoleCapabilities(String divideCapabilities);

    /**
	 *    <p>
	 *   Fills in the hidden list of RequestAttachment rows for the current Request
	 *   object. To obtain the attached list execute this function, then
	 *   call getRequestAttachments().
	 * </p>
	 * 
	 */

    public void queryRequestAttachments();

    /**
	 * <p>
	 *   Returns a copy of the array of RequestAttachment objects for this Request
	 * </p>
	 * 
	 *
	 * @return java.util.List 
	 */
    public java.util.List getRequestAttachments();;
    
    
    /**
	 * Attaches the given files to this request.
	 * Note that the file name must contain an extension as this is used to figure out
	 * what mime type the file is.
	 *
	 * @param attachments the details of the files to attach
	 * @return DimensionsResult the result of the attach
	 */
    public DimensionsResult attach( RequestAttachmentDetails[] attachments);
    
    
    
    /**
     * 
	 * <p>
	 *   Get the browser template's mime type for the full record
	 * </p>
	 * 
	 * @return String
	 */
    public String getBrowseTemplateMimeType();
    
    /**
     * 
     * 
	 * <p>
	 * The description is the extra description you can add to the last actiondescription, 
	 * this was really meant for internal use
	 * </p>
	 * 
	 * @param description This text is entered within the Add Comment window by the selected approver.
	 * @return DimensionsResult object (or null?).
	 */
	public DimensionsResult addActionDescription(String description);
	
	
	/**
     * 
     * 
	 * <p>
	 *  Returns List of String objects. 
	 * </p>
	 * 
	 * @return java.util.List list of String objects.
	 */
    public java.util.List getTitleAndDescription(String name);
	
	
  /**
   * Return the List of RequestPendingRole objects for the approval pending on the this iteration. 
   * 
   * @return java.util.List list of RequestPendingRole objects
   */
    public java.util.List getPendingUsers();
	
	
	/**
	 *      <p>
	 *      Return the last action description for the argument actionName.
	 *          </p>
	 *
	 * @param actionName The action for which the last action comments are returned.
	 * @return String the last action description for the specified action
	 */
    public String getLastActionDescription(String actionName);
    
    /**
	 *      <p>
	 *      Return a multi-line string containing the previously committed action descriptions.
	 *      </p>
	 *
	 * @return String 
	 */
    public String getCommittedActionDescription(String actionName );
    
    
    
    /**
     * <p>
     * Deploys the request into the specified baseline at the specified stage.
     * <p>
     * 
     * @param baselineName name of the baseline
     * @param stage Stage to perfrom the delpoy at
     * @param option additional deploy option
     * @return DimensionsResult the DimensionsResult to encapsulate the result of the deploy
     */
     
    public DimensionsResult deploy(String baselineName, String stage, boolean option);
    
    
    /**
     * Returns every stage known for this request, as a List.
     */
    public java.util.List getAllStages();
    
    /**
     * Returns the stages that can follow fromStage, as a List.
     */
    public java.util.List getNextStages(String fromStage);

}
