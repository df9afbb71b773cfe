/*
 * Exposes the attributes of a build stage held in an AdmObject. Each is read by name after
 * checkState, with an AdmException passed to ExceptionHandler.handleException. Beyond plain
 * attributes, it lists the stage's build areas while this object's connection is set as the thread
 * connection. It also hands out a LifecycleStatesCollection parented on this stage.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.LifecycleStates;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.BuildStage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * This class is a Build Stage
 *
 */
class BuildStageImpl extends DimensionsObjectImpl
	implements BuildStage
{
	public BuildStageImpl(AdmObject admObj , DimensionsConnection conn) {
        super(admObj, conn);
    }
	
	public String getName() throws DimensionsRuntimeException {
        checkState();
        String value = null;
        try {
            value = (String) admObj.getAttrValue("-AdmAttrNames.id");
        }
        catch(AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        return value;
    }

    public String getAlias() throws DimensionsRuntimeException {
        checkState();

        String value = null;
        try {
            // The alias is a separate attribute from the id that getName returns.
            value = (String) admObj.getAttrValue("-AdmAttrNames.stage_alias");
        }
        catch(AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        return value;
    }

    public String getCreatedBy() throws DimensionsRuntimeException {
        checkState();

        String value = null;
        try {
            value = (String) admObj.getAttrValue("-AdmAttrNames.user_name");
        }
        catch(AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        return value;
    }

    public String getCreationDate() throws DimensionsRuntimeException {
        checkState();

        String value = null;
        try {
            value = (String) admObj.getAttrValue("-AdmAttrNames.create_date");
        }
        catch(AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        return value;
    }
    
    public List getFileAreas() throws DimensionsRuntimeException {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        // The list starts empty, so an empty list rather than null comes back if the lister throws
        // and handleException returns.
        List buildAreasList = new ArrayList();
        try
        {        	
        	buildAreasList = AdmLister.getBuildAreaList(getAdmObject());
        }
        catch(AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        finally {
            // dc, the value returned by setThreadConnection, is handed back here whether the
            // listing succeeds or throws.
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        // Callers get a read-only view; adding to or removing from it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(buildAreasList);
    }
    
    public String getDescription() throws DimensionsRuntimeException {
        checkState();

        String value = null;
        try {
            value = (String) admObj.getAttrValue("-AdmAttrNames.description");
        }
        catch(AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        return value;
    }

    public void setDescription(String description) throws DimensionsRuntimeException {
        checkState();
        // The attribute name is recorded in getAttrNames() before the value is set, even if
        // setAttrValue then throws.
        getAttrNames().add("-AdmAttrNames.description");
        try {
            admObj.setAttrValue("-AdmAttrNames.description", description);
        }
        catch(AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
    }   
    
    public LifecycleStates getLifecycleStates() throws DimensionsRuntimeException {
        // A new collection is built on each call, with this stage as parent and this object's
        // connection.
        return new LifecycleStatesCollection(this, getConnection());
    }
    
    public int getDisplayOrder() throws DimensionsRuntimeException 
    {
    	checkState();

		Integer displayOrder = null;
		try {
			// stage_seq is read as an Integer; a missing value, or one left null after
			// handleException returns, yields display order 0.
			displayOrder = (Integer) admObj.getAttrValue("-AdmAttrNames.stage_seq");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return (displayOrder != null ? displayOrder.intValue(): 0);
    }
	
}
