package com.fenmemex.dmclient.api;

import java.util.ArrayList;
import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.cmds.AdmResult;
import merant.adm.dimensions.objects.ChangeDocument;
import merant.adm.dimensions.objects.WorkingCMList;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;
import merant.adm.framework.Cmd;

class WorkingCMRequestListImpl extends DariusObjectImpl implements WorkingCMRequestList {

	protected WorkingCMRequestListImpl(AdmBaseId admBaseId, DimensionsConnectionImpl connection) {
		super(admBaseId, connection);
	}
	
	public  List getRequests() {
		
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		List changeDocuments = new ArrayList();
		AdmObject listObj = getDariusObject();

		try {
			// Queries the change documents related as children of this working list.
			Cmd cmd = AdmCmd.getCmd("Relatable.QueryChildren", listObj, ChangeDocument.class);
			List admCdList = (List) cmd.execute();
			for (int i=0; i<admCdList.size(); i++) {
				// Each child is cast to AdmBaseId and wrapped with this list's connection.
				RequestImpl cd = new RequestImpl((AdmBaseId)admCdList.get(i), getConnection());
				changeDocuments.add(cd);
			}
		} catch(AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		
		return changeDocuments;
		
	}
	
	/**
	 * Adds the specified request to the working change list. 
	 * @return the DimensionsResult object which details the success or otherwise of the operation
	 */	
	public DimensionsResult addRequest(Request changeDocument) {
		
		// A single request is wrapped in a one-element list so the list path can be reused.
		List changeDocuments = new ArrayList();
		changeDocuments.add(changeDocument);
		return addRequests(changeDocuments);
	
	}	
		
	/**
	 * Adds the specified list of requests to the working change list 
	 * @return the DimensionsResult object which details the success or otherwise of the operation
	 */	
	public DimensionsResult addRequests(List changeDocuments) {
		
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		
		List chdocObjList = new ArrayList();
		Object status = null;
		DimensionsResult result = null;
		
		for (int i=0; i<changeDocuments.size(); i++){
			// Every element must be a RequestImpl, or this throws ClassCastException. Any other
			// element type breaks the conversion.
			RequestImpl cd = (RequestImpl) changeDocuments.get(i);
			chdocObjList.add(cd.getDariusObject());
		}
		// The conversion above runs after the thread connection is set but before the try. A
		// failed cast would then skip the finally and leave the connection bound to the thread.
		try {
			Cmd cmd = AdmCmd.getCmd("RelateChangeDocumentToWorkingCMListCmd");
			cmd.setAttrValue("-CmdArguments.AdmParentObject", getDariusObject());
			cmd.setAttrValue("-CmdArguments.AdmObjectList", chdocObjList);
			// A non-AdmResult status is wrapped by its text. A null status would throw
			// NullPointerException.
			status = cmd.execute(); 
			if (status instanceof AdmResult) {
				result = new DimensionsResult(((AdmResult)status).getResultMsg());
			} else {
				result = new DimensionsResult(status.toString());
			}	
		} catch(AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		
	// Result is null when the handler returns after a failure.
	return result;
	}

	/**
	 * Remove the specified request from the working change list.
	 * @return the DimensionsResult object which details the success or otherwise of the operation
	 */
	public DimensionsResult removeRequest(Request changeDocument) {
		
		List changeDocuments = new ArrayList();
		changeDocuments.add(changeDocument);
		return removeRequests(changeDocuments);
	
	}
	
	
	/**
	 * Remove the specified requests from the working change list.
	 * @return the DimensionsResult object which details the success or otherwise of the operation
	 */
	public DimensionsResult removeRequests(List changeDocuments) {
		
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		
		List chdocObjList = new ArrayList();
		Object status = null;
		DimensionsResult result = null;
		
		for (int i=0; i<changeDocuments.size(); i++){
			RequestImpl cd = (RequestImpl) changeDocuments.get(i);
			chdocObjList.add(cd.getDariusObject());
		}
		try {
			// Adding and removing use the same command; the remove flag below is the only
			// difference.
			Cmd cmd = AdmCmd.getCmd("RelateChangeDocumentToWorkingCMListCmd");
			cmd.setAttrValue("-CmdArguments.AdmParentObject", getDariusObject());
			cmd.setAttrValue("-CmdArguments.AdmObjectList", chdocObjList);
			cmd.setAttrValue("-CmdArguments.remove", Boolean.TRUE);
			status = cmd.execute(); 
			if (status instanceof AdmResult) {
				result = new DimensionsResult(((AdmResult)status).getResultMsg());
			} else {
				result = new DimensionsResult(status.toString());
			}	
		} catch(AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		
	return result;
	}

	/**
	 * Deletes the working change list
	 * @return the DimensionsResult object which details the success or otherwise of the operation
	 */
	public DimensionsResult deleteWorkingList() {

		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		AdmObject listObj = getDariusObject();
		DimensionsResult result = null;
		
		try {
			// Deletes the list object itself. The requests are not deleted here, and the wrapper
			// should not be used afterwards.
			Cmd cmd = AdmCmd.getCmd("Deletable.Delete", WorkingCMList.class); 
			cmd.setAttrValue("-CmdArguments.AdmObject", listObj);
			Object status = cmd.execute();
			if (status instanceof AdmResult) {
				result = new DimensionsResult(((AdmResult)status).getResultMsg());
			} else {
				result = new DimensionsResult(status.toString());
			}	
		} catch(AdmException admException) {
			ExceptionHandler.handleException(admException);
		} finally {
	    	DimensionsConnectionManager.unsetThreadConnection(dc);
    }
    return result;   
	}
		
}
