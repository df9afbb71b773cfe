/*
 * Wraps a working list of IDM requests held as a Dimensions object, and lets callers read its
 * external-request children, link or unlink requests, and delete the list itself. Each public
 * operation binds this object's connection to the current thread before running an AdmCmd and
 * unbinds it in a finally block, so the binding is undone even when the command fails. Adding and
 * removing both go through prepareExternalRequestList and then the same relate command, which a
 * remove flag switches to unlinking. An AdmException is passed to ExceptionHandler, and the method
 * then returns whatever it had built so far.
 */
package com.fenmemex.dmclient.api;

import java.util.ArrayList;
import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.cmds.AdmResult;
import merant.adm.dimensions.objects.ExternalRequest;
import merant.adm.dimensions.objects.Relationship;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;
import merant.adm.exception.AdmObjectException;
import merant.adm.framework.Cmd;

//Implementation of WorkingIDMRequestList
class WorkingIDMRequestListImpl extends DariusObjectImpl implements WorkingIDMRequestList{

	protected WorkingIDMRequestListImpl(AdmBaseId admBaseId,DimensionsConnectionImpl connection) {
		super(admBaseId,connection);
	}

	/**
	 * Queries the list's ExternalRequest children with relationships requested. Each Relationship
	 * yields a new IDMRequestImpl on this connection, with its title, report UUID and item URL
	 * taken from the description, report_uid and item_loc attributes. Entries that are not
	 * Relationships are skipped. On AdmException the list built so far is returned, possibly
	 * empty.
	 */
	public List getIDMRequests(){
		// The value returned here is handed to unsetThreadConnection in the finally block, and
		// that pairing must hold on every path.
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		List changeDocuments = new ArrayList();
		AdmObject listObj = getDariusObject();
		
		try {
			Cmd cmd = AdmCmd.getCmd("Relatable.QueryChildren", listObj, ExternalRequest.class);
			// Requesting relationships rather than plain children is what the instanceof
			// Relationship check below depends on.
			cmd.setAttrValue("-CmdArguments.relationships", Boolean.TRUE);

			List admCdList = ((List) cmd.execute());
			
			for (int i = 0; i < admCdList.size(); i++) {
				Object obj = admCdList.get(i);
				if (obj instanceof Relationship) {
					Relationship rel = (Relationship) obj;
					
					// The child request's id comes from the rel_child attribute, not from the
					// relationship object itself.
					AdmBaseId request = (AdmBaseId) rel.getAttrValue("-AdmAttrNames.rel_child");
					
					IDMRequestImpl idmreq = new IDMRequestImpl(request,getConnection());
					idmreq.setTitle((String) rel.getAttrValue("-AdmAttrNames.description"));
					idmreq.setReportUUID((String) rel.getAttrValue("-AdmAttrNames.report_uid"));
					idmreq.setItemUrl((String) rel.getAttrValue("-AdmAttrNames.item_loc"));
					changeDocuments.add(idmreq);
				}
			}
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);

		}
		finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		
		return changeDocuments;
	}
	
	/**
	 * Wraps one request in a single-element list, so single and bulk adds share one code path.
	 */
	public DimensionsResult addIDMRequest(IDMRequest changeDocument,long toolUID){
		List changeDocuments = new ArrayList();
		changeDocuments.add(changeDocument);
		
		return addIDMRequests(changeDocuments,toolUID);
	}
	
	/**
	 * Links every request to this list, passing toolUID as the parent UID. Each element must be an
	 * IDMRequestImpl, and a null list sends an empty object list. The result wraps the AdmResult
	 * message when the command returns one, and otherwise the string form of its return value. It
	 * stays null if an AdmException occurs.
	 */
	public DimensionsResult addIDMRequests(List idm_requests,long toolUID){
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		Object status = null;
		DimensionsResult result = null;
		
		try {
          	  List chdocObjList = prepareExternalRequestList(idm_requests);
          	  
              Cmd cmd = AdmCmd.getCmd("RelateExternalRequestToWorkingIDMListCmd");
              cmd.setAttrValue("-CmdArguments.AdmParentObject", getDariusObject());
              cmd.setAttrValue("-CmdArguments.AdmObjectList", chdocObjList);
              cmd.setAttrValue("-CmdArguments.ParentUid", new Long(toolUID));
              
              status = cmd.execute();

              if (status instanceof AdmResult) {
                  result = new DimensionsResult(((AdmResult)status).getResultMsg());
              } else {
                  result = new DimensionsResult(status.toString());
              }
             
          } catch (AdmException e) {
 			 ExceptionHandler.handleException(e);

          }    
          finally{
      		DimensionsConnectionManager.unsetThreadConnection(dc);
      	}
          
          return result;
		
	}
	
	public DimensionsResult removeIDMRequest(IDMRequest changeDocument){
		List changeDocuments = new ArrayList();
		changeDocuments.add(changeDocument);
		
		return removeIDMRequests(changeDocuments);
	}
	
	/**
	 * Uses the same relate command as addIDMRequests, differing only in the remove flag and a
	 * parent UID of 0. The requests are prepared the same way, so their attributes are written
	 * onto the ExternalRequest objects even when unlinking.
	 */
	public DimensionsResult removeIDMRequests(List idm_requests){
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		Object status = null;
		DimensionsResult result = null;
		
		try {
          	  List chdocObjList = prepareExternalRequestList(idm_requests);
          	  
              Cmd cmd = AdmCmd.getCmd("RelateExternalRequestToWorkingIDMListCmd");
              cmd.setAttrValue("-CmdArguments.AdmParentObject", getDariusObject());
              cmd.setAttrValue("-CmdArguments.AdmObjectList", chdocObjList);
              cmd.setAttrValue("-CmdArguments.remove", Boolean.TRUE);
              cmd.setAttrValue("-CmdArguments.ParentUid", new Long(0L));
              
              status = cmd.execute();

              if (status instanceof AdmResult) {
                  result = new DimensionsResult(((AdmResult)status).getResultMsg());
              } else {
                  result = new DimensionsResult(status.toString());
              }
             
          } catch (AdmException e) {
 			 ExceptionHandler.handleException(e);

          }    
          finally{
      		DimensionsConnectionManager.unsetThreadConnection(dc);
      	}
          
          return result;
	}

	/**
	 * Looks up the delete command by the list object's runtime class and passes that object as its
	 * argument.
	 */
	public DimensionsResult deleteWorkingList() {
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		
		AdmObject listObj = getDariusObject();
		DimensionsResult result = null;
		
		try {
			Cmd cmd = AdmCmd.getCmd("Deletable.Delete", listObj.getClass());
			cmd.setAttrValue("-CmdArguments.AdmObject", listObj);
			Object status = cmd.execute();
			
			if (status instanceof AdmResult) {
				result = new DimensionsResult(((AdmResult) status).getResultMsg());
			} else {
				result = new DimensionsResult(status.toString());
			}

			
		}
		catch (AdmException admException) {
			ExceptionHandler.handleException(admException);

		}
		finally{
      		DimensionsConnectionManager.unsetThreadConnection(dc);
      	}
		
		return result;
	}
	
	  /**
	   * Returns the ExternalRequest under each IDMRequestImpl, in input order, after writing
	   * title, report UUID and item URL onto it in place. A null input gives an empty list.
	   */
	  private List prepareExternalRequestList (List idm_requests) throws AdmObjectException{
    	List result = new ArrayList();
    	  
	      if (idm_requests != null){
	    	  for (int i = 0 ; i < idm_requests.size(); i++) {
	    		  IDMRequestImpl cd = (IDMRequestImpl)idm_requests.get(i);
	    		  
	    		  ExternalRequest ext_req = ((ExternalRequest)cd.getDariusObject());
	    		  	    		  
	    		  ext_req.setAttrValue("-AdmAttrNames.description", cd.getTitle());
	    		  ext_req.setAttrValue("-AdmAttrNames.report_uid", cd.getReportUUID());
	    		  ext_req.setAttrValue("-AdmAttrNames.item_loc", cd.getItemUrl());

	    		  //Only set the id when the request has none yet
	    		  String id = null;
	    		  // Any AdmObjectException from getId leaves id null, so the wrapper's getID value
	    		  // is applied. A non-null existing id is never overwritten.
	    		  try{
	    			  id = ext_req.getId();
	    		  }
	    		  catch(AdmObjectException ex){
	    			  //id is not set
	    		  }
	    		  if (id == null){
	    			  ext_req.setAttrValue("-AdmAttrNames.id", cd.getID());
	    		  }	  
	    		  result.add(ext_req);
	    	  }
	      }
    	
    	  return result;
    }

}
