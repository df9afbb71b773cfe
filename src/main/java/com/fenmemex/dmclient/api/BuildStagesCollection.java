/*
 * Read-only collection of build stages from the database returned by AdmGetter.getBaseDatabase().
 * Lookup and listing run with this collection's connection set as the thread connection. The value
 * returned by setThreadConnection goes back to unsetThreadConnection in a finally block. Each
 * create, delete, add and remove path throws UnsupportedOperationException; only get and the
 * lookup hooks do work.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.BuildStages;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.BuildStage;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * This class is a Build Stages collection
 *
 */
class BuildStagesCollection extends DimensionsObjectCollectionImpl implements
		BuildStages {

	public BuildStagesCollection(DimensionsObject parent, DimensionsConnection conn) {
		super(parent, conn);
	}

	/**
	 * Creation is refused with the unchecked UnsupportedOperationException, not
	 * DimensionsRuntimeException.
	 */
	protected void runCreateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException {
		throw new UnsupportedOperationException("Error: this operation is not supported in this release.");
	}

	protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object) throws DimensionsRuntimeException {
		throw new UnsupportedOperationException("Error: this operation is not supported in this release.");
	}

	protected DimensionsObject getImplObjectByName(String name) throws DimensionsRuntimeException {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        AdmObject admObj = null;
        try {
            // getBaseDatabase() is called only after the thread connection is set, and the stage
            // is looked up by id within it.
            admObj = AdmGetter.getBuildStageById(name, AdmGetter.getBaseDatabase());
        }
        catch(AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        // A missing stage gives null; a found one is wrapped with this collection's connection.
        return admObj!=null ? new BuildStageImpl(admObj, getConnection()) : null;
	}

	protected List getObjectList() throws DimensionsRuntimeException {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        List list = null;
        try {
            list = AdmLister.getBuildStagesList(AdmGetter.getBaseDatabase());
        }
        catch(AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        // The list stays null if the lister throws and handleException returns.
        return list;
	}

	protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException {
        String value = null;
        try {
            // The id is the name under which a stage is kept in this collection.
            value = admObj.getId();
        }
        catch(AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        return value;
	}

	public DimensionsObject add(DimensionsObjectDetails details) throws DimensionsRuntimeException {		
        throw new UnsupportedOperationException("Error: this operation is not supported in this release.");
	}

	/**
	 * Removal by object and removal by name both throw, in line with the refused delete hook.
	 */
	public DimensionsObjectDetails remove(DimensionsObject object) throws DimensionsRuntimeException {		
        throw new UnsupportedOperationException("Error: this operation is not supported in this release.");
	}

	public DimensionsObjectDetails remove(String name) throws DimensionsRuntimeException {		
        throw new UnsupportedOperationException("Error: this operation is not supported in this release.");
	}

	public BuildStage get(String name) throws DimensionsRuntimeException {		
        if (name != null) {
            // " build " becomes "BUILD"; a null name passes through to getInternal.
            name = name.trim().toUpperCase();
        }
        return (BuildStage)super.getInternal(name);
	}
	
}
