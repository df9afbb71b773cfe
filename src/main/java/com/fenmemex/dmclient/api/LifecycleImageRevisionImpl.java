/*
 * Wraps one lifecycle image revision held as an AdmObject, reading its identifying and audit
 * attributes and moving image content between a local file and the server. Each getter calls
 * checkState and then reads one attribute from admObj. If an AdmException goes to ExceptionHandler
 * and control comes back, the getter returns null. importFile and exportFile bind this object's
 * connection to the current thread, build and run one Dimensions command through AdmCmd, and hand
 * the returned connection back to unsetThreadConnection in a finally block, so the binding is
 * undone even when the command fails.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.LifecycleImageRevision;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.util.Debug;
import merant.adm.exception.AdmException;
import merant.adm.framework.Cmd;

class LifecycleImageRevisionImpl extends DimensionsObjectImpl implements LifecycleImageRevision
{

    public LifecycleImageRevisionImpl(AdmObject admObj, DimensionsConnection conn)
    {
        super(admObj, conn);
    }

    /**
     * importFile sends this value as its revision argument, and
     * LifecycleImageRevisionsCollection.remove(LifecycleImageRevision) uses it as the name to
     * delete.
     */
    public String getRevision() throws DimensionsRuntimeException
    {
        checkState();
        String value = null;
        try
        {
            value = (String) admObj.getAttrValue("-AdmAttrNames.id");
        }
        catch(AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        return value;
    }

    public String getCreatedBy() throws DimensionsRuntimeException
    {
        checkState();
        String value = null;
        try
        {
            value = (String) admObj.getAttrValue("-AdmAttrNames.originator");
        }
        catch(AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        return value;
    }

    public String getCreationDate() throws DimensionsRuntimeException
    {
        checkState();
        String value = null;
        try
        {
            value = (String) admObj.getAttrValue("-AdmAttrNames.create_date");
        }
        catch(AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        return value;
    }

    /**
     * Reads user_name, not the originator attribute behind getCreatedBy; getLastImportDate
     * likewise reads update_date rather than create_date.
     */
    public String getLastImportedBy() throws DimensionsRuntimeException
    {
        checkState();
        String value = null;
        try
        {
            value = (String) admObj.getAttrValue("-AdmAttrNames.user_name");
        }
        catch(AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        return value;
    }

    public String getLastImportDate() throws DimensionsRuntimeException
    {
        checkState();
        String value = null;
        try
        {
            value = (String) admObj.getAttrValue("-AdmAttrNames.update_date");
        }
        catch(AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        return value;
    }

    public void importFile(String filename) throws DimensionsRuntimeException
    {
        //reset thread connection
        
        checkState();
        // Here the connection is bound before save() runs, whereas exportFile calls save() first
        // and binds afterwards.
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        save();

        try
        {
            // The update command targets the object named by the scope of this revision's base id,
            // not the revision itself; the revision is chosen through the revision argument set
            // below.
            AdmObject lifecycleObj = AdmCmd.getObject(getAdmObject().getAdmBaseId().getScope());
            Cmd cmd = AdmCmd.getCmd("Actionable.UpdateLifecycleImage", lifecycleObj);

            cmd.setAttrValue("-CmdArguments.userFilename", filename);

            //set target for the import
            cmd.setAttrValue("-CmdArguments.revision", getRevision());

            // replace is always TRUE, so callers cannot ask this method for a non-replacing
            // import.
            cmd.setAttrValue("-CmdArguments.replace", Boolean.TRUE);

            // The command result is only turned into a string for the debug log; nothing from it
            // is returned to the caller.
            Debug.println(executeCommand(cmd).toString());
        }
        catch(AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            //restore thread connection
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    public void exportFile(String filename) throws DimensionsRuntimeException
    {
        //reset thread connection
        
        checkState();
        save();
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

        try
        {
            // Unlike importFile, the fetch runs on this revision's own AdmObject and sets no
            // revision argument, only the target file name.
            Cmd cmd = AdmCmd.getCmd("Actionable.FetchLifecycleImage", getAdmObject());

            cmd.setAttrValue("-CmdArguments.userFilename", filename);

            Debug.println(executeCommand(cmd).toString());
        }
        catch(AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            //restore thread connection
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }
}
