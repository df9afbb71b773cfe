/*
 * Wraps a report AdmObject and exposes its attributes and its report-file assignments. Getters
 * call checkState, read one named attribute from admObj and return it; the OS and scope strings
 * are mapped onto enum constants by comparing them with each constant's toString. Setters call
 * checkState, register the attribute name in getAttrNames() and then write the value onto admObj.
 * Assigning, deassigning and listing report files bind this object's connection to the current
 * thread around the Adm call and release it in a finally block.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.impl.helpers.AdmRelator;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.OsType;
import com.fenmemex.dmclient.objects.Report;
import com.fenmemex.dmclient.objects.ReportFile;
import com.fenmemex.dmclient.objects.ReportScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * Implementation of Report.
 */
class ReportImpl extends DimensionsObjectImpl implements Report {

    public ReportImpl(AdmObject admObj, DimensionsConnection conn) {
        super(admObj, conn);
    }

    /** {@inheritDoc} */
    public void assignReportFile(ReportFile reportFile, boolean runsReport)
            throws DimensionsRuntimeException {
        // The null check comes before the thread binding, so a null argument leaves the thread's
        // connection untouched.
        if (reportFile == null)
            throw new NullPointerException("Error: reportFile is null.");

        DimensionsConnection dc = DimensionsConnectionManager
                .setThreadConnection(getConnection());

        // The cast requires the ReportFile passed in to be a DimensionsObjectImpl that holds an
        // AdmObject.
        AdmObject reportFileObj = ((DimensionsObjectImpl) reportFile)
                .getAdmObject();

        try {
            // The head-report flag is only ever set to TRUE here. Passing false leaves whatever
            // value the file already has.
            if (runsReport) {
                reportFileObj.setAttrValue("-AdmAttrNames.urf_is_head_report", Boolean.TRUE);
            }
            // The final false selects assignment. deassignReportFile calls the same helper with
            // true.
            AdmRelator.assignReportFileToReport(reportFileObj, admObj, false);
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    /** {@inheritDoc} */
    public void deassignReportFile(ReportFile reportFile)
            throws DimensionsRuntimeException {
        if (reportFile == null)
            throw new NullPointerException("Error: reportFile is null.");

        AdmObject reportFileObj = ((DimensionsObjectImpl) reportFile)
                .getAdmObject();
        DimensionsConnection dc = DimensionsConnectionManager
                .setThreadConnection(getConnection());
        
        try {
        	// Passing true makes the shared helper remove the link. The file's head-report
        	// attribute is not changed here.
        	AdmRelator.assignReportFileToReport(reportFileObj, admObj, true);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
    }

    @Override
    public String getDescription() throws DimensionsRuntimeException {
        // Each getter calls checkState before reading. If handleException returns after an
        // AdmException, the getter returns null.
        checkState();
        String description = null;
		try {
			description = (String) admObj.getAttrValue("-AdmAttrNames.description");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return description;
    }

    @Override
    public String getName() throws DimensionsRuntimeException {
        checkState();
        String name = null;
		try {
			// The report's name is its id attribute, which ReportsCollection also uses as the
			// first part of its key.
			name = (String) admObj.getAttrValue("-AdmAttrNames.id");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
        return name;
    }

    @Override
    public OsType getOs() throws DimensionsRuntimeException {
        checkState();
        String osType = null;
		try {
			// The value is read as a string and mapped onto an OsType below.
			osType = (String) admObj.getAttrValue("-AdmAttrNames.urd_op_sys");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} 
		
		// A value that matches none of the UNIX, WINDOWS or VMS strings falls through to VME. This
		// includes null after a handled exception, so a failed read is reported as VME.
		if (OsType.UNIX.toString().equals(osType))
			return OsType.UNIX;
		else if (OsType.WINDOWS.toString().equals(osType))
			return OsType.WINDOWS;
		else if (OsType.VMS.toString().equals(osType))
			return OsType.VMS;
		else
			return OsType.VME;
    }

    @Override
    public String getPrompt2() throws DimensionsRuntimeException {
        // Prompts two to eight each map to their own urd_prompt attribute. There is no prompt 1
        // accessor in this class.
        checkState();
        String prompt2 = null;
		try {
			prompt2 = (String) admObj.getAttrValue("-AdmAttrNames.urd_prompt2");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
        return prompt2;
    }

    @Override
    public String getPrompt3() throws DimensionsRuntimeException {
        checkState();
        String prompt = null;
		try {
			prompt = (String) admObj.getAttrValue("-AdmAttrNames.urd_prompt3");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
        return prompt;
    }

    @Override
    public String getPrompt4() throws DimensionsRuntimeException {
        checkState();
        String prompt = null;
		try {
			prompt = (String) admObj.getAttrValue("-AdmAttrNames.urd_prompt4");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
        return prompt;
    }

    @Override
    public String getPrompt5() throws DimensionsRuntimeException {
        checkState();
        String prompt = null;
		try {
			prompt = (String) admObj.getAttrValue("-AdmAttrNames.urd_prompt5");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
        return prompt;
    }

    @Override
    public String getPrompt6() throws DimensionsRuntimeException {
        checkState();
        String prompt = null;
		try {
			prompt = (String) admObj.getAttrValue("-AdmAttrNames.urd_prompt6");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
        return prompt;
    }

    @Override
    public String getPrompt7() throws DimensionsRuntimeException {
        checkState();
        String prompt = null;
		try {
			prompt = (String) admObj.getAttrValue("-AdmAttrNames.urd_prompt7");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
        return prompt;
    }

    @Override
    public String getPrompt8() throws DimensionsRuntimeException {
        checkState();
        String prompt = null;
		try {
			prompt = (String) admObj.getAttrValue("-AdmAttrNames.urd_prompt8");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
        return prompt;
    }

    @Override
    public List getReportFiles() throws DimensionsRuntimeException {
    	// A fresh list is built from the server on each call. Each assigned AdmObject is wrapped
    	// in a new ReportFileImpl that shares this report's connection.
    	DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
    	
    	List reportFiles = new ArrayList();

        try {
        	List admReportFiles = AdmLister.getAssignedToReportReportFileList(getAdmObject());
        	
        	// A null or empty result returns an empty unmodifiable list. The return inside try
        	// still runs the finally block, so the thread binding is released.
        	if (admReportFiles != null && !admReportFiles.isEmpty())
        		for (int i = 0; i < admReportFiles.size(); i++) {
	        		AdmObject reportFileObj = (AdmObject) admReportFiles.get(i);
	            	DimensionsObject reportFile = new ReportFileImpl(reportFileObj, getConnection());
	            	reportFiles.add(reportFile);
	        	}
        	else
        		return Collections.unmodifiableList(new ArrayList());
		
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}

        // If an AdmException is handled without rethrowing, the files gathered so far are
        // returned, also as an unmodifiable list.
        return Collections.unmodifiableList(reportFiles);
    }

    @Override
    public ReportScope getScope() throws DimensionsRuntimeException {
        checkState();
        String scope = null;
		try {
			scope = (String) admObj.getAttrValue("-AdmAttrNames.urd_scope");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		
		// The same fall-through rule as getOs applies: null or any unmatched string becomes
		// VERSION.
		if (ReportScope.ALL_TOOLS.toString().equals(scope))
			return ReportScope.ALL_TOOLS;
		else if (ReportScope.CHANGE.toString().equals(scope))
			return ReportScope.CHANGE;
		else if (ReportScope.DESIGN.toString().equals(scope))
			return ReportScope.DESIGN;
		else
			return ReportScope.VERSION;
    }

    @Override
    public void setDescription(String description)
            throws DimensionsRuntimeException {
        checkState();
        // The attribute name is registered before the write, so it stays in getAttrNames() even if
        // setAttrValue then fails.
        getAttrNames().add("-AdmAttrNames.description");
		try {
			admObj.setAttrValue("-AdmAttrNames.description", description);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
    }

    @Override
    public void setPrompt2(String prompt) throws DimensionsRuntimeException {
        checkState();
        // Each prompt setter keeps this register-then-write order for its own attribute. A null
        // prompt is handed to setAttrValue as it is.
        getAttrNames().add("-AdmAttrNames.urd_prompt2");
        try {
			admObj.setAttrValue("-AdmAttrNames.urd_prompt2", prompt);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
    }

    @Override
    public void setPrompt3(String prompt) throws DimensionsRuntimeException {
        checkState();
        getAttrNames().add("-AdmAttrNames.urd_prompt3");
        try {
			admObj.setAttrValue("-AdmAttrNames.urd_prompt3", prompt);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
    }

    @Override
    public void setPrompt4(String prompt) throws DimensionsRuntimeException {
        checkState();
        getAttrNames().add("-AdmAttrNames.urd_prompt4");
        try {
			admObj.setAttrValue("-AdmAttrNames.urd_prompt4", prompt);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
    }

    @Override
    public void setPrompt5(String prompt) throws DimensionsRuntimeException {
        checkState();
        getAttrNames().add("-AdmAttrNames.urd_prompt5");
        try {
			admObj.setAttrValue("-AdmAttrNames.urd_prompt5", prompt);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
    }

    @Override
    public void setPrompt6(String prompt) throws DimensionsRuntimeException {
        checkState();
        getAttrNames().add("-AdmAttrNames.urd_prompt6");
        try {
			admObj.setAttrValue("-AdmAttrNames.urd_prompt6", prompt);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
    }

    @Override
    public void setPrompt7(String prompt) throws DimensionsRuntimeException {
        checkState();
        getAttrNames().add("-AdmAttrNames.urd_prompt7");
        try {
			admObj.setAttrValue("-AdmAttrNames.urd_prompt7", prompt);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
    }

    @Override
    public void setPrompt8(String prompt) throws DimensionsRuntimeException {
        checkState();
        getAttrNames().add("-AdmAttrNames.urd_prompt8");
        try {
			admObj.setAttrValue("-AdmAttrNames.urd_prompt8", prompt);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
    }

    @Override
    public void setScope(ReportScope scope) throws DimensionsRuntimeException {
        checkState();
        // Unlike the prompt setters, this one rejects a null scope, because toString is called on
        // it below. The check runs after checkState.
        if (scope == null)
            throw new NullPointerException("Error: scope is null.");

        getAttrNames().add("-AdmAttrNames.urd_scope");
        try {
			// The scope is stored as the constant's toString, the same form getScope compares
			// against when it reads the value back.
			admObj.setAttrValue("-AdmAttrNames.urd_scope", scope.toString());
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
    }

}
