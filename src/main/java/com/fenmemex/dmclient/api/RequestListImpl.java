/*
 * Wraps a server-side user list of change documents. getRequests queries the list's child change
 * documents and wraps each one as a RequestImpl. The add and remove methods unwrap RequestImpl
 * arguments to their underlying objects and run one relate command, with a remove flag set when
 * removing. deleteCustomList deletes the list itself. Each server call first binds this object's
 * connection to the current thread and unbinds it in a finally block. The command classes are
 * looked up by name once, then kept in static fields shared by all instances.
 */
package com.fenmemex.dmclient.api;

import java.util.ArrayList;
import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;
import merant.adm.framework.Cmd;

/**
 * Implementation of RequestList interface.
 */
class RequestListImpl extends DariusObjectImpl implements RequestList {
	
	/**
	 * Filled on first use by getRequests; null means the class has not been loaded yet.
	 */
	static Class changeDocumentClass = null;
	/**
	 * Filled on first use by deleteCustomList, in the same lazy way as changeDocumentClass.
	 */
	static Class userListClass = null;
	
	protected RequestListImpl(AdmBaseId admBaseId, DimensionsConnectionImpl connection) {
		super(admBaseId, connection);
	}
	
	public List getRequests() {
		// The value returned here goes to unsetThreadConnection in the finally block, so the
		// binding is undone whether the query succeeds or fails.
		final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		List changeDocuments = new ArrayList();
		AdmObject listObj = getDariusObject();
		try {
			// Queries the list's children of class ChangeDocument; the ternary loads that class on
			// the first call and reuses the static field after that.
			Cmd cmd = AdmCmd.getCmd("Relatable.QueryChildren", listObj, 
					changeDocumentClass == null ? (changeDocumentClass = classForName("merant.adm.dimensions.objects.ChangeDocument")) : changeDocumentClass);
			List admCdList  = (List)cmd.execute();
			// Each returned id becomes a RequestImpl that shares this list's connection; an empty
			// server result gives an empty list.
			for (int i = 0; i < admCdList.size(); i++) {
				RequestImpl cd = new RequestImpl((AdmBaseId)admCdList.get(i), getConnection());
				changeDocuments.add(cd);
			}
		} catch (AdmException e) {
			// If the handler returns, the method falls through and returns the wrappers collected
			// so far, which may be none.
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return changeDocuments;
	}

	public DimensionsResult addRequest(Request changeDocument) {
		// Wraps the single request in a one-element list so that it goes through the same command
		// path as addRequests.
		List changeDocuments = new ArrayList();
		changeDocuments.add(changeDocument);
		return addRequests(changeDocuments);
	}

	public DimensionsResult addRequests(List changeDocuments) {
		final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		List chdocObjList = new ArrayList();
		Object status = null;
		DimensionsResult result = null;
		for (int i = 0; i < changeDocuments.size(); i++) {
			// Every element must be a RequestImpl; any other Request implementation fails this
			// cast with ClassCastException before the command is built.
			RequestImpl cd = (RequestImpl)changeDocuments.get(i);
			chdocObjList.add(cd.getDariusObject());
		}
		try {
			// removeRequests runs this same command with the remove attribute set to true; here
			// that attribute is left unset.
			Cmd cmd = AdmCmd.getCmd("RelateChangeDocumentToUserListCmd");
			cmd.setAttrValue("-CmdArguments.AdmParentObject", getDariusObject());
			cmd.setAttrValue("-CmdArguments.AdmObjectList", chdocObjList);
			status = cmd.execute();
			// The command's raw return value is kept only in its string form.
			result = new DimensionsResult(status.toString());			
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		
		// Stays null when the command raised an AdmException and the handler returned.
		return result;	
	}
	
	public DimensionsResult removeRequest(Request changeDocument) {
		// Wraps the single request in a one-element list so that it reuses removeRequests.
		List changeDocuments = new ArrayList();
		changeDocuments.add(changeDocument);
		return removeRequests(changeDocuments);
	} 

	public DimensionsResult removeRequests(List changeDocuments) {
		final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		List chdocObjList = new ArrayList();
		Object status = null;
		DimensionsResult result = null;
		for (int i = 0; i < changeDocuments.size(); i++) {
			RequestImpl cd = (RequestImpl)changeDocuments.get(i);
			chdocObjList.add(cd.getDariusObject());
		}
		try {
			Cmd cmd = AdmCmd.getCmd("RelateChangeDocumentToUserListCmd");
			cmd.setAttrValue("-CmdArguments.AdmParentObject", getDariusObject());
			cmd.setAttrValue("-CmdArguments.AdmObjectList", chdocObjList);
			// This flag is the only difference from addRequests; the parent list and the object
			// list are passed the same way.
			cmd.setAttrValue("-CmdArguments.remove", Boolean.TRUE);
			status = cmd.execute();
			result = new DimensionsResult(status.toString());			
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		
		return result;
	}


	public DimensionsResult deleteCustomList() {
		final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		AdmObject listObj = getDariusObject();
		DimensionsResult result = null;
		try {
			// Deletes the list object itself, which is passed below as the AdmObject argument;
			// UserList is resolved lazily, like changeDocumentClass.
			Cmd cmd = AdmCmd.getCmd("Deletable.Delete", 
					userListClass == null ? (userListClass = classForName("merant.adm.dimensions.objects.UserList"))
							             : userListClass);
			cmd.setAttrValue("-CmdArguments.AdmObject", listObj);
			Object status = cmd.execute();
			result = new DimensionsResult(status.toString());			
		} catch (AdmException admException) {
			ExceptionHandler.handleException(admException);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		
		return result;	
	}
	
    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked Error, so that the lazy
     * initialisers can call this inline without handling a checked exception.
     */
    static Class classForName(final String className) {
     try {
            return Class.forName(className);
        } catch (final ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
