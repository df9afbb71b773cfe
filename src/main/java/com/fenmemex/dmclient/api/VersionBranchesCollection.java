/*
 * Manages version branches as a named collection on top of DimensionsObjectCollectionImpl. The
 * public get, add and remove methods normalize names and check types, then call the base class's
 * getInternal, internalAdd or removeInternal, which use the protected hooks here to list, look up,
 * create and delete branches. Branches are not tied to a parent object in these server calls, and
 * names are trimmed and lower-cased. Every hook except getObjectName binds this collection's
 * connection to the current thread around the server call and unbinds it in finally.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.VersionBranches;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.VersionBranch;
import com.fenmemex.dmclient.objects.VersionBranchDetails;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * 
 * Package version of  {@link com.fenmemex.dmclient.collections.VersionBranches}
 * 
 */
class VersionBranchesCollection
extends DimensionsObjectCollectionImpl
implements VersionBranches {

    /**
     * 
     * Constructor
     * @param parent
     * @param dc
     */
    public VersionBranchesCollection(DimensionsObject parent, 
            DimensionsConnection dc) {
        super(parent, dc);
    }

    /**
     * Returns the branch with the given name; the name is trimmed and lower-cased.
     * @param name
     */
    public VersionBranch get(String name) throws DimensionsRuntimeException {
        if (name != null) {
            // Lower-casing here and in remove makes " Main " and "main" the same key.
            name = name.trim().toLowerCase();
        }

        return (VersionBranch) super.getInternal(name);
    }

    /**
     * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#runCreateCommand(com.fenmemex.dmclient.objects.DimensionsObjectDetails)
     * @param details
     */
    protected void runCreateCommand(DimensionsObjectDetails details)
        throws DimensionsRuntimeException {
        final DimensionsConnection dc = DimensionsConnectionManager
		.setThreadConnection(getConnection());
        try {
            // The branch is created from the details alone; no parent object is passed.
            AdmCreator.createVersionBranch((VersionBranchDetails) details);
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
			DimensionsConnectionManager
					.unsetThreadConnection(dc);
		}
    }

    /**
     * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#runDeleteCommand(com.fenmemex.dmclient.objects.DimensionsObject)
     * @param object
     */
    protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object)
        throws DimensionsRuntimeException {
        VersionBranch branch = (VersionBranch) object;

        // Details are captured before deletion so they can be returned to describe the removed
        // branch.
        VersionBranchDetails details = new VersionBranchDetails(branch);
        final DimensionsConnection dc = DimensionsConnectionManager
		.setThreadConnection(getConnection());
        try {
            AdmDeletor.deleteObject(((DimensionsObjectImpl) branch));
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
			DimensionsConnectionManager
					.unsetThreadConnection(dc);
		}

        return details;
    }

    /**
     * Looks up a version branch by its id.
     * @param objectId
     */
    protected DimensionsObject getImplObjectByName(String objectId)
        throws DimensionsRuntimeException {
        // The connection is bound before the lookup, and the finally block unbinds it whatever the
        // lookup does.
        final DimensionsConnection dc = DimensionsConnectionManager
		.setThreadConnection(getConnection());
        AdmObject admObj = null;

        try {
            // Branches are looked up by id alone, with no parent object.
            admObj = AdmGetter.getBranchById(objectId);
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
			DimensionsConnectionManager
					.unsetThreadConnection(dc);
		}

        // Returns null when nothing was found, or when the AdmException was handled without being
        // rethrown.
        return (admObj != null) ? new VersionBranchImpl(
                admObj,
                getConnection()) : null;
    }

	@Override
    protected List getObjectList() throws DimensionsRuntimeException {
        final DimensionsConnection dc = DimensionsConnectionManager
		.setThreadConnection(this.getConnection());
        List list = null;
        try {
            // The list is fetched with no parent argument.
            list = AdmLister.getVersionBranchList();
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
			DimensionsConnectionManager
					.unsetThreadConnection(dc);
		}

        return list;
    }

	@Override
    protected String getObjectName(AdmObject admObj)
        throws DimensionsRuntimeException {
        String value = null;

        try {
            // Reads the id without binding the connection to the thread, unlike the other hooks.
            value = admObj.getId();
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return value;
    }

    public VersionBranch add(VersionBranchDetails details)
        throws DimensionsRuntimeException {
        // details must not be null; its name is passed to internalAdd as the key.
        return (VersionBranch) this.internalAdd(details.getName(), details); 
    }
	
    public DimensionsObjectDetails remove(String name)
        throws DimensionsRuntimeException {
        if (name != null) {
            name = name.trim().toLowerCase();
        }

        return this.removeInternal(name);
    }

    public VersionBranchDetails remove(VersionBranch object)
        throws DimensionsRuntimeException {
        if (object == null) {
            // A null branch fails at once instead of passing a null name to remove.
            throw new NullPointerException(); 
        }
        return (VersionBranchDetails) this.remove(object.getName());
    }
	
    /**
     * Adds a version branch; only {@link VersionBranchDetails} are accepted.
     */
    public DimensionsObject add(DimensionsObjectDetails details)
            throws DimensionsRuntimeException {
        // Other detail types, and null, are rejected with a DimensionsRuntimeException before any
        // server call.
        if (!(details instanceof VersionBranchDetails)) {
            throw new DimensionsRuntimeException("Error: unsupported object type.");
        }
        return add((VersionBranchDetails)details);
    }

    /**
     * Removes a version branch; only {@link VersionBranch} objects are accepted.
     */
    public DimensionsObjectDetails remove(DimensionsObject object)
            throws DimensionsRuntimeException {
        // Null and non-branch objects are rejected; a branch is then removed by its name.
        if (!(object instanceof VersionBranch)) {
            throw new DimensionsRuntimeException("Error: unsupported object type");
        }
        return remove((VersionBranch)object);
    }
}
