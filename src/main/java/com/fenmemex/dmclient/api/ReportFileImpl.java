/*
 * Wraps a report file object. The getters read id, revision, originator, date and export
 * attributes straight from admObj. importFile and exportFile build the Actionable.UpdateReportFile
 * and Actionable.FetchReportFile commands with the caller's filename, run them through
 * executeCommand while this object's connection is bound to the thread, and print the command
 * result with Debug.println. Dates come back as the raw strings stored in the attributes.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.ReportFile;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.util.Debug;
import merant.adm.exception.AdmException;
import merant.adm.framework.Cmd;

class ReportFileImpl extends DimensionsObjectImpl implements ReportFile {

	public ReportFileImpl(AdmObject admObj, DimensionsConnection conn) {
		super(admObj, conn);
	}

	public String getFileId() throws DimensionsRuntimeException {
		checkState();
		String id = null;
		try {
			// Each getter returns null when its attribute is unset, or when handleException
			// returns without throwing.
			id = (String)admObj.getAttrValue("-AdmAttrNames.id");
		} 
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return id;
	}

	public String getRevision() throws DimensionsRuntimeException {
		checkState();
		String revision = null;
		try {
			revision = (String)admObj.getAttrValue("-AdmAttrNames.revision");
		} 
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return revision;
	}

	public String getCreatedBy() throws DimensionsRuntimeException {
		checkState();
		String createdBy = null;
		try {
			createdBy = (String)admObj.getAttrValue("-AdmAttrNames.originator");
		} 
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return createdBy;
	}

	public String getCreationDate() throws DimensionsRuntimeException {
		checkState();
		String creationDate = null;
		try {
			creationDate = (String)admObj.getAttrValue("-AdmAttrNames.create_date");
		} 
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return creationDate;
	}

	public String getLastImportedBy() throws DimensionsRuntimeException {
		checkState();
		String importedBy = null;
		try {
			// The last importer and import date come from the user_name and update_date
			// attributes, not the originator and create_date used for creation.
			importedBy = (String)admObj.getAttrValue("-AdmAttrNames.user_name");
		} 
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return importedBy;
	}

	public String getLastImportDate() throws DimensionsRuntimeException {
		checkState();
		String lastImportDate = null;
		try {
			lastImportDate = (String)admObj.getAttrValue("-AdmAttrNames.update_date");
		} 
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return lastImportDate;
	}

	/**
	 * Binds the thread connection after checkState, and always unbinds it afterwards.
	 */
	public void importFile(String filename) throws DimensionsRuntimeException {
		checkState();
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		try {
			Cmd cmd = AdmCmd.getCmd("Actionable.UpdateReportFile", getAdmObject());
			// The filename is passed unchecked as the command's userFilename argument.
			cmd.setAttrValue("-CmdArguments.userFilename", filename);
			Debug.println(executeCommand(cmd).toString());
		}
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
	}

	/**
	 * Unlike importFile, this calls save() first, before binding the thread connection, so
	 * whatever save() writes happens before the fetch command runs.
	 */
	public void exportFile(String filename) throws DimensionsRuntimeException {
		checkState();
		save();
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		try {
			Cmd cmd = AdmCmd.getCmd("Actionable.FetchReportFile", getAdmObject());
			cmd.setAttrValue("-CmdArguments.userFilename", filename);
			Debug.println(executeCommand(cmd).toString());
		}
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
	}

	public String getExportFilename() throws DimensionsRuntimeException {
		checkState();
		String fileName = null;
		try {
			// The export filename is read from the urf_export_filename attribute and is
			// independent of the filename passed to exportFile.
			fileName = (String)admObj.getAttrValue("-AdmAttrNames.urf_export_filename");
		} 
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return fileName;
	}

	public boolean getRunsReport() throws DimensionsRuntimeException {
		checkState();
		Boolean runsReport = null;
		try {
			runsReport = (Boolean)admObj.getAttrValue("-AdmAttrNames.urf_is_head_report");
		} 
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		// A missing urf_is_head_report value reads as false.
		return runsReport != null ? runsReport.booleanValue() : false;
	}
}
