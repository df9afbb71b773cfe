/*
 * Manages deployment areas as a named collection. The public add, get, remove and update calls
 * delegate to inherited internal methods, and the class overrides the protected hooks the base
 * collection uses for creating, updating, deleting, looking up and listing. Names passed to get
 * and remove are upper-cased with the English locale and trimmed. The list call and the create,
 * update, delete and object-list hooks bind this collection's connection to the current thread and
 * restore the previous binding in a finally block. AdmException failures go to ExceptionHandler.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.DeploymentAreas;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.impl.helpers.AdmUpdater;
import com.fenmemex.dmclient.objects.DeploymentAreaAdmin;
import com.fenmemex.dmclient.objects.DeploymentAreaAdminDetails;
import com.fenmemex.dmclient.objects.DeploymentAreaAdminFilter;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

public class DeploymentAreasCollection extends DimensionsObjectCollectionImpl implements DeploymentAreas {

    public DeploymentAreasCollection(DimensionsObject parent, DimensionsConnection conn) {
        super(parent, conn);
    }

    /**
     * Passes the name exactly as supplied; get and remove normalize their names here, but add does
     * not.
     */
    public DeploymentAreaAdmin add(DeploymentAreaAdminDetails DeploymentArea) throws DimensionsRuntimeException {
        return (DeploymentAreaAdmin)internalAdd(DeploymentArea.getName(), DeploymentArea);
    }

    public DeploymentAreaAdminDetails remove(DeploymentAreaAdmin object) throws DimensionsRuntimeException {
        // Removes by the object's name, so the same normalization and missing-area error as
        // remove(String) apply.
        return remove(object.getName());
    }

    public DeploymentAreaAdmin get(String name) throws DimensionsRuntimeException {
        // For example, " dev_area " becomes "DEV_AREA" before the lookup; a null name throws
        // NullPointerException here.
        return (DeploymentAreaAdmin)getInternal(name.toUpperCase(Locale.ENGLISH).trim());
    }

    public List<DeploymentAreaAdmin> list(DeploymentAreaAdminFilter filter) throws DimensionsRuntimeException {
        // Keeps the previous thread connection so the finally block can restore it even when
        // listing fails.
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        List<DeploymentAreaAdmin> results = new ArrayList<DeploymentAreaAdmin>();
        try {
            List<AdmObject> objList = AdmLister.getDeploymentAreaList(filter);
            // A null list from the lister yields an empty result rather than null. If
            // ExceptionHandler returns after a failure, the areas collected so far are returned.
            if (objList != null) {
                for (AdmObject obj : objList) {
                    results.add(new DeploymentAreaAdminImpl(obj, getConnection()));
                }
            }
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return results;
    }

    public DeploymentAreaAdminDetails remove(String name) throws DimensionsRuntimeException {
        DeploymentAreaAdminDetails removedArea = (DeploymentAreaAdminDetails)removeInternal(name.toUpperCase(Locale.ENGLISH)
                .trim());
        // A null from removeInternal becomes an error that names the area as the caller typed it,
        // before normalization.
        if (removedArea == null) {
            throw new DimensionsRuntimeException("Deployment Area with name [" + name + "] does not exist.");
        }
        return removedArea;
    }

    public DeploymentAreaAdmin update(DeploymentAreaAdminUpdateDetails updatedDetails) throws DimensionsRuntimeException {
        // Passes the name of the area to update and the details' own name as separate arguments;
        // the cast assumes the result is a deployment area.
        return (DeploymentAreaAdmin)updateInternal(updatedDetails.getFileAreaToUpdateName(), updatedDetails.getName(), updatedDetails);
    }

    @Override
    protected void runCreateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            AdmCreator.createDeploymentArea((DeploymentAreaAdminDetails)details);
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    @Override
    protected void runUpdateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            AdmUpdater.updateDeploymentArea((DeploymentAreaAdminUpdateDetails)details);
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    @Override
    protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object) throws DimensionsRuntimeException {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        // The cast happens before the try, so an object that is not a deployment area fails with
        // ClassCastException rather than going through ExceptionHandler.
        DeploymentAreaAdmin fileArea = (DeploymentAreaAdmin)object;
        try {
            AdmDeletor.deleteObject((DimensionsObjectImpl)fileArea);
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        // Runs after the finally block, so the details are built whether or not ExceptionHandler
        // returned after a failed delete.
        return new DeploymentAreaAdminDetails(fileArea);
    }

    @Override
    protected DimensionsObject getImplObjectByName(String name) throws DimensionsRuntimeException {
        // Looks up by file area name and wraps whatever object comes back in a deployment-area
        // wrapper.
        AdmObject obj = null;
        try {
            obj = AdmGetter.getFileAreaByName(name);
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return new DeploymentAreaAdminImpl(obj, getConnection());
    }

    @Override
    protected List getObjectList() throws DimensionsRuntimeException {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        List list = null;
        try {
            // Uses the same lister as list(), with a null filter in place of a caller-supplied
            // one.
            list = AdmLister.getDeploymentAreaList(null);
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return list;
    }

    @Override
    protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException {
        String value = null;
        try {
            // The collection names each object by its AdmObject id.
            value = admObj.getId();
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value;
    }
}
