/*
 * Gives a name-keyed collection of roles on top of DimensionsObjectCollectionImpl. Public lookups
 * and removals trim and upper-case names before calling getInternal or removeInternal, and adds go
 * through internalAdd. The protected hooks do the server work of create, delete, lookup by id and
 * listing, each with the connection bound to the current thread and unbound in finally. The
 * generic add and remove overloads check the runtime type and forward to the role-typed versions.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.Roles;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.Role;
import com.fenmemex.dmclient.objects.RoleDetails;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

class RolesCollection extends DimensionsObjectCollectionImpl implements Roles {

    public RolesCollection(DimensionsObject parent, DimensionsConnection conn) {
        super(parent, conn);
    }

    public Role get(String name)
            throws DimensionsRuntimeException {
        if (name != null) {
            // Normalizes the key, so " admin " is looked up as "ADMIN"; a null name is passed on
            // unchanged.
            name = name.trim().toUpperCase();
        }

        return ((Role) super.getInternal(name));
    }

    protected void runCreateCommand(DimensionsObjectDetails details)
            throws DimensionsRuntimeException {

        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

        try {
            // The details must be a RoleDetails, or the cast throws ClassCastException; nothing is
            // returned from the create.
            AdmCreator.createRole((RoleDetails) details);

        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object)
            throws DimensionsRuntimeException {


        Role role = (Role) object;
        // The details are captured before the delete, while the role still exists, and returned to
        // the caller afterwards.
        RoleDetails details = new RoleDetails(role);

        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            AdmDeletor.deleteObject((DimensionsObjectImpl) role);

        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        return (details);
    }

    protected DimensionsObject getImplObjectByName(String name)
            throws DimensionsRuntimeException {

        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        AdmObject admObj = null;

        try {
            admObj = AdmGetter.getRoleById(name);

        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        // A new RoleImpl is built on each call; a null lookup result, or a handled failure, gives
        // null.
        return (admObj != null ? new RoleImpl(admObj, getConnection()) : null);
    }

    protected List getObjectList()
            throws DimensionsRuntimeException {

        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        List list = null;

        try {
            list = AdmLister.getRoleList();

        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        // Null if the lister failed and ExceptionHandler.handleException returned without
        // throwing.
        return (list);
    }

    protected String getObjectName(AdmObject admObj)
            throws DimensionsRuntimeException {

        String name = null;

        try {
            // A listed role's name is its id, taken as the object reports it, with no trimming or
            // upper-casing.
            name = admObj.getId();
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return (name);
    }

    public Role add(RoleDetails details)
            throws DimensionsRuntimeException {

        // details.getName() is passed as given, without the trim and upper-casing that get and
        // remove apply.
        return ((Role) internalAdd(details.getName(), details));
    }

    public DimensionsObjectDetails remove(String name)
            throws DimensionsRuntimeException {

        if (name != null) {
            name = name.trim().toUpperCase();
        }

        return (super.removeInternal(name));
    }

    public RoleDetails remove(Role object)
            throws DimensionsRuntimeException {

        if (object == null) {
            // A null role fails fast, before getName would be called on it.
            throw new NullPointerException();
        }

        // Forwards by name, so the role's name goes through the same normalization as a direct
        // remove(String).
        return ((RoleDetails) remove(object.getName()));
    }

    public DimensionsObject add(DimensionsObjectDetails details)
            throws DimensionsRuntimeException {

        // instanceof is false for null, so a null argument also gets this
        // DimensionsRuntimeException.
        if (!(details instanceof RoleDetails)) {
            throw new DimensionsRuntimeException("Error: unsupported object type.");
        }

        return (add((RoleDetails) details));
    }


    public DimensionsObjectDetails remove(DimensionsObject object)
            throws DimensionsRuntimeException {

        // Null also fails this instanceof check and gets the same exception.
        if (!(object instanceof Role)) {
            throw new DimensionsRuntimeException("Error: unsupported object type");
        }

        return (remove((Role) object));
    }

}
