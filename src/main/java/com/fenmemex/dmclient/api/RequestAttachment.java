package com.fenmemex.dmclient.api;

/**
 *   <p>
 *      Access to the attributes of and functions which operate on a Dimensions request attachment
 *          object.
 *  </p>
 * 
 */
public interface RequestAttachment extends DimensionsArObject {

    /**
     * <p>
	 * Returns the description of the attachement object
	 * </p>
	 * 
	 *
	 * @return String the description
	 */
    public String getDescription();
    
    /**
     * <p>
	 * Returns the file length of the attachement object
	 * </p>
	 * 
	 *
	 * @return String file length as string
	 */
    public String getFileLength();
    
    /**
     * <p>
	 * Returns the user who attached this file object
	 * </p>
	 * 
	 *
	 * @return String the user name
	 */
    public String getUserName();
    
    /**
     * <p>
	 * Returns the attached date encoding time like 2004-02-16T12:25:16
	 * </p>
	 * 
	 *
	 * @return String the date attached
	 */
    public String getCreateDate();
    
    /**
     * <p>
	 * Returns the mime type of the attached file
	 * </p>
	 *  
	 *
	 * @return String the Mime Type
	 */
    public String getMimeType();

    /**
	 *      <p>
	 *      Update the description of the request attachement object.
	 *          </p>
	 *
	 * @param description description values to set
	 * @return The DimensionsResult object that the method call resulted in
	 */
    public DimensionsResult updateDescription( String description);
    
    /**
	 *      <p>
	 *      Fetches the file associated with this attachment and writes it to the
	 *          given file on the local machine.
	 *          </p>
	 *
	 * @param fullPathAndFileName the file name to load to
	 * @return DimensionsResult object (or null?).
	 */
    public DimensionsResult saveToFile( String fullPathAndFileName );

}
