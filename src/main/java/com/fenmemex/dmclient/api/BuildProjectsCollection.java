/*
 * Collection of build projects, looked up, listed, created and deleted in the database returned by
 * AdmGetter.getBaseDatabase(). Each server-facing hook first makes this collection's connection
 * the thread's connection through DimensionsConnectionManager. It then makes its AdmGetter,
 * AdmLister, AdmCreator or AdmDeletor call, and passes the value returned by setThreadConnection
 * to unsetThreadConnection in a finally block. Names are trimmed and upper-cased before get and
 * remove by name. The generic add and remove check the argument type, then delegate to the typed
 * ones.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.BuildProjects;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.BuildProject;
import com.fenmemex.dmclient.objects.BuildProjectDetails;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * This class is a the collection of Build Projects
 *
 */
class BuildProjectsCollection extends DimensionsObjectCollectionImpl implements BuildProjects {

    public BuildProjectsCollection(DimensionsObject parent, DimensionsConnection conn) {
        super(parent, conn);
    }

    public BuildProject get(String name) throws DimensionsRuntimeException {
        if (name != null) {
            // " proj " becomes "PROJ"; a null name passes through to getInternal.
            name = name.trim().toUpperCase();
        }
        return (BuildProject) super.getInternal(name);
    }

    protected void runCreateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException {
        // getBaseDatabase() is called only after the thread connection is set; dc goes to
        // unsetThreadConnection in finally, whether creation succeeds or throws.
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            AdmCreator.createBuildProject((BuildProjectDetails) details, AdmGetter.getBaseDatabase());
        }
        catch(AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object) throws DimensionsRuntimeException {
        BuildProject buildProject = (BuildProject)object;
        // Details are taken from the project before deletion so they can still be returned
        // afterwards.
        BuildProjectDetails details = new BuildProjectDetails(buildProject);
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            AdmDeletor.deleteObject((DimensionsObjectImpl) buildProject);
        }
        catch(AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return details;
    }

    protected DimensionsObject getImplObjectByName(String name) throws DimensionsRuntimeException {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        AdmObject admObj = null;
        try {
            // Looks the project up by id in the base database while this collection's connection
            // is the thread connection.
            admObj = AdmGetter.getBuildProjectById(name, AdmGetter.getBaseDatabase());
        }
        catch(AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        // Null means no project with that id was found; a found one is wrapped with this
        // collection's connection.
        return admObj!=null ? new BuildProjectImpl(admObj, getConnection()) : null;
    }

    protected List getObjectList() throws DimensionsRuntimeException {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        List list = null;
        try {
            // The list stays null if the lister throws and handleException returns.
            list = AdmLister.getBuildProjectList(AdmGetter.getBaseDatabase());
        }
        catch(AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return list;
    }

    protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException {
        String value = null;
        try {
            value = admObj.getId();
        }
        catch(AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        return value;
    }

    public BuildProject add(BuildProjectDetails details)
        throws DimensionsRuntimeException {
        // The key is the details' name as given, not normalized; null details throw
        // NullPointerException on getName().
        return (BuildProject) internalAdd(details.getName(), details);
    }

    public DimensionsObject add(DimensionsObjectDetails details) throws DimensionsRuntimeException{
        // Null and any type other than BuildProjectDetails are rejected before the typed add.
        if (!(details instanceof BuildProjectDetails)) {
            throw new DimensionsRuntimeException("Error: unsupported object type.");
        }
        return add((BuildProjectDetails) details);
    }    

    public DimensionsObjectDetails remove(String name) throws DimensionsRuntimeException {
        if (name != null) {
            name = name.trim().toUpperCase();
        }
        return super.removeInternal(name);
    }

    public BuildProjectDetails remove(BuildProject object)
        throws DimensionsRuntimeException {
        // A null project fails at once; otherwise removal goes by the project's name, which
        // remove(String) normalizes.
        if (object == null) {
            throw new NullPointerException();
        }
        return (BuildProjectDetails) remove(object.getName());
    }

    public DimensionsObjectDetails remove(DimensionsObject object) throws DimensionsRuntimeException {
        // Null and non-BuildProject arguments are rejected with DimensionsRuntimeException.
        if (!(object instanceof BuildProject)) {
            throw new DimensionsRuntimeException("Error: unsupported object type");
        }
        return remove((BuildProject) object);
    }    
}
