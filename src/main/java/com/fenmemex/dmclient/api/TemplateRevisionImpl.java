/*
 * Exposes a template revision held in an AdmObject through string accessors and two commands that
 * move the template between the server and a local file. Each accessor calls checkState, reads one
 * named attribute from admObj and casts it to String. An AdmException goes to ExceptionHandler,
 * and the accessor returns null if that handler returns instead of throwing. importFile and
 * exportFile bind this object's connection to the current thread, run an Actionable command with
 * the user's file name, print the result through Debug, and unbind in finally.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.TemplateRevision;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.util.Debug;
import merant.adm.exception.AdmException;
import merant.adm.framework.Cmd;

/**
 * Implementation of the {@link TemplateRevision}.
 *
 */
class TemplateRevisionImpl extends DimensionsObjectImpl implements
    TemplateRevision {

  /**
   * Constructor. Not intended for public use.
   * @param admObj - associated AdmObject
   * @param conn - the connection this object belongs to
   */
  public TemplateRevisionImpl(AdmObject admObj, DimensionsConnection conn) {
    super(admObj, conn);
  }

  public String getTemplateId() throws DimensionsRuntimeException {
    checkState();

    String value = null;
    try {
      // The cast is not covered by the catch, so an attribute holding a non-String value fails
      // with ClassCastException rather than going to ExceptionHandler.
      value = (String) admObj.getAttrValue("-AdmAttrNames.id");
    } catch (AdmException e) {
      // If handleException returns instead of throwing, value is still null and that is what the
      // caller gets; the same holds for every accessor below.
      ExceptionHandler.handleException(e);
    }
    return value;
  }

  public String getRevision() throws DimensionsRuntimeException {
    checkState();

    String revision = null;
    try {
      revision = (String) admObj.getAttrValue("-AdmAttrNames.revision");
    } catch (AdmException e) {
      ExceptionHandler.handleException(e);
    }
    return revision;
  }

  public String getCreatedBy() throws DimensionsRuntimeException {
    checkState();

    String createdBy = null;
    try {
      createdBy = (String) admObj.getAttrValue("-AdmAttrNames.originator");
    } catch (AdmException e) {
      ExceptionHandler.handleException(e);
    }
    return createdBy;
  }

  /**
   * The date is passed on in the attribute's string form with no parsing or conversion.
   */
  public String getCreationDate() throws DimensionsRuntimeException {
    checkState();

    String creationDate = null;
    try {
      creationDate = (String) admObj.getAttrValue("-AdmAttrNames.create_date");
    } catch (AdmException e) {
      ExceptionHandler.handleException(e);
    }
    return creationDate;
  }

  /**
   * The last-import user and date come from the generic user_name and update_date attributes, not
   * from attributes named for imports.
   */
  public String getLastImportedBy() throws DimensionsRuntimeException {
    checkState();

    String lastImportedBy = null;
    try {
      lastImportedBy = (String) admObj.getAttrValue("-AdmAttrNames.user_name");
    } catch (AdmException e) {
      ExceptionHandler.handleException(e);
    }
    return lastImportedBy;
  }

  public String getLastImportDate() throws DimensionsRuntimeException {
    checkState();

    String lastImportDate = null;
    try {
      lastImportDate = (String) admObj.getAttrValue("-AdmAttrNames.update_date");
    } catch (AdmException e) {
      ExceptionHandler.handleException(e);
    }
    return lastImportDate;
  }
  
  public void importFile(String filename) throws DimensionsRuntimeException {
    // The thread connection is bound after checkState so the command runs against this object's
    // connection; the previous binding is restored in the finally block even when the command
    // fails.
    checkState();
    DimensionsConnection dc =
      DimensionsConnectionManager.setThreadConnection(getConnection());
    
    try {
      // The command is built against this object's own AdmObject, so it acts on this exact
      // template revision.
      Cmd cmd = AdmCmd.getCmd("Actionable.UpdateBrowseTemplate", getAdmObject());
      cmd.setAttrValue("-CmdArguments.userFilename", filename);
      // The command's result is only logged through Debug and never returned, so the caller learns
      // of failure only through an exception.
      Debug.println(executeCommand(cmd).toString());
    } catch (AdmException e) {
      ExceptionHandler.handleException(e);
    } finally {
      DimensionsConnectionManager.unsetThreadConnection(dc);
    }
  }
  
  public void exportFile(String filename) throws DimensionsRuntimeException {
    checkState();
    DimensionsConnection dc =
      DimensionsConnectionManager.setThreadConnection(getConnection());
    // save() runs while this object's connection is bound to the thread and before the fetch
    // command is built.
    save();
    try {
      // This mirrors importFile, using the fetch command with the same userFilename argument.
      Cmd cmd = AdmCmd.getCmd("Actionable.FetchBrowseTemplate", getAdmObject());
      cmd.setAttrValue("-CmdArguments.userFilename", filename);
      Debug.println(executeCommand(cmd).toString());
    } catch (AdmException e) {
      ExceptionHandler.handleException(e);
    } finally {
      DimensionsConnectionManager.unsetThreadConnection(dc);
    }
  }
  
}
