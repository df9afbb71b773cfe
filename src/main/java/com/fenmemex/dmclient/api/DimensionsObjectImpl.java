/*
 * Base for wrappers around one library object. It holds a non-null AdmObject and the connection,
 * and collects attribute names that save writes in a single "WithAttrs.Update" command run through
 * executeCommand. save does nothing when the set is empty.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.impl.helpers.AdmCmdRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;
import merant.adm.framework.Cmd;

abstract class DimensionsObjectImpl extends AdmCmdRunner implements AdmObjectHolder
{
	protected AdmObject admObj;
	private Set attrNames;
    private DimensionsConnection conn = null;

	public DimensionsObjectImpl(AdmObject admObj, DimensionsConnection conn)
	{
		if (null == admObj)
			throw new NullPointerException("Error: admObj is null");

		this.admObj = admObj;
		this.conn =  conn;
	}

    protected DimensionsConnectionImpl getConnection() {
        return (DimensionsConnectionImpl)conn;
    }
    
	public void save() throws DimensionsRuntimeException
	{
		checkState();
		if(getAttrNames().size() == 0) {
			return;
		}
        DimensionsConnection dc = 
            DimensionsConnectionManager.setThreadConnection(getConnection());
		Cmd cmd;
		try {
			cmd = AdmCmd.getCmd("WithAttrs.Update", admObj);
			// A copy of the set is passed, so later changes to the set do not alter the command.
			cmd.setAttrValue("-CmdArguments.attributeNames", new ArrayList(getAttrNames()) );
			executeCommand(cmd);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		// Reached only if nothing propagates out of the try block; if ExceptionHandler returns
		// after a failure, the names are still cleared.
		clearAttrNames();
	}

	protected synchronized Set getAttrNames()
	{
		if(attrNames == null) {
			attrNames = new HashSet();
		}
		return attrNames;
	}
	
	protected synchronized void clearAttrNames()
	{
		if ( (attrNames != null) && (!attrNames.isEmpty()))
			attrNames.clear();
	}
	
	public AdmObject getAdmObject()
	{
		return admObj;
	}

	/**
	 * The constructor rejects null, but admObj is protected and can be reassigned by subclasses,
	 * so save checks again.
	 */
	protected void checkState()
	{
		if (null == admObj)
			throw new java.lang.NullPointerException("Error: admObj is null");
	}
}
