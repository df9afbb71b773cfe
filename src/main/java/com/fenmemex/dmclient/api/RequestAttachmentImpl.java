/*
 * Presents a request attachment, held as a Dimensions object, through the RequestAttachment
 * interface. Most getters read a cached attribute and query the server for it only when the cache
 * is empty. updateDescription, delete and saveToFile each run one Dimensions command under this
 * object's connection, which is installed as the thread connection and restored in a finally
 * block. Commands report their status as text in a DimensionsResult; an AdmException goes to
 * ExceptionHandler and leaves the result null if the handler returns.
 */
package com.fenmemex.dmclient.api;

import java.util.ArrayList;
import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;
import merant.adm.framework.Cmd;

class RequestAttachmentImpl
    extends DariusObjectImpl
    implements RequestAttachment {

    protected RequestAttachmentImpl(AdmBaseId theObject, DimensionsConnectionImpl theConnection) {
    	super(theObject, theConnection);
	}

    /**
     * A null after the server query is still returned as null. The same read, query and re-read
     * pattern serves the file length, user name and create date getters.
     */
    public String getDescription() {
    	String desc = (String) getAttribute(SystemAttributes.ATTACH_DESCRIPTION);
    	
    	if (desc == null) {
    		//       	Not found so lets try and find the attribute
    	    queryAttribute(SystemAttributes.ATTACH_DESCRIPTION);
    	    desc = (String) getAttribute(SystemAttributes.ATTACH_DESCRIPTION);
    	}
    	
    	return desc;
    }
    
    public String getFileLength() {
    	String fileLength = (String) getAttribute(SystemAttributes.ATTACH_FILE_LENGTH);
    	
    	if (fileLength == null) {
    		//       	Not found so lets try and find the attribute
    	    queryAttribute(SystemAttributes.ATTACH_FILE_LENGTH);
    	    fileLength = (String) getAttribute(SystemAttributes.ATTACH_FILE_LENGTH);
    	}
    	
    	return fileLength;
    }
    
    /**
     * The user name is taken from the last-updated-user attribute, not from a separate
     * attaching-user attribute.
     */
    public String getUserName() {
    	String userName = (String) getAttribute(SystemAttributes.LAST_UPDATED_USER);
    	
    	if (userName == null) {
    		//       	Not found so lets try and find the attribute
    	    queryAttribute(SystemAttributes.LAST_UPDATED_USER);
    	    userName = (String) getAttribute(SystemAttributes.LAST_UPDATED_USER);
    	}
    	
    	return userName;
    }
    
    public String getCreateDate() {
    	String createDate = (String) getAttribute(SystemAttributes.CREATION_DATE);
    	
    	if (createDate == null) {
    		//       	Not found so lets try and find the attribute
    	    queryAttribute(SystemAttributes.CREATION_DATE);
    	    createDate = (String) getAttribute(SystemAttributes.CREATION_DATE);
    	}
    	
    	return createDate;
    }
    
    /**
     * Unlike the other getters, the mime type is queried from the server on every call before it
     * is read, even when a value is already cached.
     */
    public String getMimeType() {
    	String mimeType = "application/octet-stream";
    	
        // Query the attribute so that the Mime type is populated
        queryAttribute(SystemAttributes.ATTACH_MIME_TYPE);
        mimeType = (String) getAttribute(SystemAttributes.ATTACH_MIME_TYPE);
    	
    	return mimeType;
    }
    
    /**
     * The description is stored on the object before the update command runs, and the name list
     * passed to the command holds only the description attribute.
     */
    public DimensionsResult updateDescription(String description) {
        DimensionsResult dmResult;

        dmResult = null;

        // Set the connection for this thread
        DimensionsConnection prevConnection = DimensionsConnectionManager.setThreadConnection(getConnection());
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.description");

        try {

        	setAttribute(SystemAttributes.ATTACH_DESCRIPTION, description);
        	
            Cmd cmd = AdmCmd.getCmd( "WithAttrs.Update", getDariusObject() );
            cmd.setAttrValue("-CmdArguments.attributeNames",  attrNames );

            Object status = cmd.execute();
            dmResult = new DimensionsResult(status.toString());


        }
        catch (AdmException admException) {
		    ExceptionHandler.handleException(admException);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(prevConnection);
        }

        return dmResult;
    }
    
    public DimensionsResult delete() {
        DimensionsResult dmResult;

        dmResult = null;

        // Set the connection for this thread
        DimensionsConnection prevConnection = DimensionsConnectionManager.setThreadConnection(getConnection());

        try {
            // The delete command is obtained for the Attachment class, and this attachment's
            // object is passed to it as the argument.
            Cmd cmd = AdmCmd.getCmd( "Deletable.Delete", (attachmentClass == null) ? 
            																		(attachmentClass = classForName("merant.adm.dimensions.objects.Attachment")) : 
            																			attachmentClass ); 
        	
        	cmd.setAttrValue("-CmdArguments.AdmObject", getDariusObject());

            Object status = cmd.execute();
            dmResult = new DimensionsResult(status.toString());


        }
        catch (AdmException admException) {
		    ExceptionHandler.handleException(admException);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(prevConnection);
        }

        return dmResult;
    }
   	
	/**
	 * @see DariusObjectImpl#getObjectScope()
	 */
	protected Class getObjectScope() {
		// The RequestAttachment interface class is looked up once and cached in a static field.
		return (requestAttachmentClass == null ? (requestAttachmentClass = classForName("com.fenmemex.dmclient.api.RequestAttachment")) : requestAttachmentClass);
	}
	
	/**
	 * Writes the attachment body to toFileName through a fetch command; a null name becomes
	 * "preview".
	 */
	public DimensionsResult saveToFile(String toFileName) {


        DimensionsResult dmResult;

        dmResult = null;

        // Set the connection for this thread
        DimensionsConnection prevConnection = DimensionsConnectionManager.setThreadConnection(getConnection());


        try {
            AdmObject obj = getDariusObject();


            if (toFileName == null) {
                toFileName = "preview";
            }

            Cmd cmd = AdmCmd.getCmd( "WithBody.Fetch", obj );
            cmd.setAttrValue( "-CmdArguments.userFilename",  toFileName );

            Object status = cmd.execute();
            dmResult = new DimensionsResult(status.toString());


        }
        catch (AdmException admException) {
        	ExceptionHandler.handleException(admException);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(prevConnection);
        }

        return dmResult;
	
	}// end saveToFile
	
    /**
     * ClassNotFoundException is rethrown as NoClassDefFoundError so the inline lazy lookups need
     * no checked-exception handling.
     */
    static Class classForName(String className) {
    	try {
    		return Class.forName(className);
    	}
    	catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
    
    /**
     * Both fields are filled on first use through classForName and reused afterwards.
     */
    static Class attachmentClass;
    static Class requestAttachmentClass;
}
