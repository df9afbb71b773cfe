/*
 * Manages the valid sets of one product as a named collection on top of
 * DimensionsObjectCollectionImpl. The public get, add and remove methods normalize names and check
 * types, then call the base class's getInternal, internalAdd and removeInternal, which use the
 * protected hooks here. Each hook binds the collection's connection to the current thread, runs
 * one server helper against the parent product's object, and unbinds in finally. Names for lookup
 * and removal are trimmed and upper-cased, so " vs1 " and "VS1" reach the base class as the same
 * key.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.ValidSets;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.ValidSet;
import com.fenmemex.dmclient.objects.ValidSetDetails;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * 
 * Package version of {@link com.fenmemex.dmclient.collections.ValidSets}
 * 
 */
class ValidSetsCollection
extends DimensionsObjectCollectionImpl
implements ValidSets {

    /**
     * 
     * Constructor
     * @param parent
     * @param connection
     */
    public ValidSetsCollection(Product parent, 
            DimensionsConnection connection) {
        super(parent, connection);
    }

    /**
     * @see com.fenmemex.dmclient.collections.ValidSets#get(java.lang.String)
     * @param name
     */
    public ValidSet get(String name) throws DimensionsRuntimeException {
        // Null is passed on unchanged, leaving its handling to getInternal.
        if (name != null) {
            name = name.trim().toUpperCase();
        }

        return (ValidSet) super.getInternal(name);
    }

    /**
     * @see com.fenmemex.dmclient.collections.ValidSets#add(com.fenmemex.dmclient.objects.ValidSetDetails)
     * @param details
     */
    public ValidSet add(ValidSetDetails details)
        throws DimensionsRuntimeException {
        // The new set's name is taken from details, so a null details object fails here with a
        // NullPointerException before any server call.
        return (ValidSet) internalAdd(details.getName(), details);
    }

    /**
     * Adds a valid set; only {@link ValidSetDetails} are accepted.
     * @param details
     */
    public DimensionsObject add(DimensionsObjectDetails details)
        throws DimensionsRuntimeException {
        // The generic add from the base type accepts only valid set details, so other detail types
        // fail before reaching the server.
        if (!(details instanceof ValidSetDetails)) {
            throw new DimensionsRuntimeException("Error: unsupported object type."); //$NON-NLS-1$
        }

        return add((ValidSetDetails) details);
    }

    /**
     * @see com.fenmemex.dmclient.collections.ValidSets#remove(java.lang.String)
     * @param name
     */
    public DimensionsObjectDetails remove(String name)
        throws DimensionsRuntimeException {
        // Uses the same trimming and upper-casing as get, so a set found by get can be removed by
        // the same name.
        if (name != null) {
            name = name.trim().toUpperCase();
        }

        return super.removeInternal(name);
    }

    /**
     * @see com.fenmemex.dmclient.collections.ValidSets#remove(com.fenmemex.dmclient.objects.ValidSet)
     * @param object
     */
    public ValidSetDetails remove(ValidSet object)
        throws DimensionsRuntimeException {
        if (object == null) {
            throw new NullPointerException();
        }

        // Removal goes through the name, so the object's name is normalized the same way as a name
        // given directly.
        return (ValidSetDetails) this.remove(object.getName());
    }

    /**
     * Removes a valid set; only {@link ValidSet} objects are accepted.
     * @param object
     */
    public DimensionsObjectDetails remove(DimensionsObject object)
        throws DimensionsRuntimeException {
        // Rejects any object that is not a ValidSet, including null, since instanceof is false for
        // null.
        if (!(object instanceof ValidSet)) {
            throw new DimensionsRuntimeException("Error: unsupported object type");
        }

        return (this.remove((ValidSet) object));
    }

    /**
     * Looks up a valid set of the parent product by its id.
     * @param objectId
     */
    protected DimensionsObject getImplObjectByName(String objectId)
        throws DimensionsRuntimeException {
        // Stays null if the helper finds nothing, or if the AdmException is handled without being
        // rethrown; null is then the method's result.
        AdmObject admObj = null;
        
        final DimensionsConnection dc = DimensionsConnectionManager
		.setThreadConnection(this.getConnection());
        try {
            // The parent is cast to ProductImpl, so this collection needs a product from this
            // package as its parent.
            admObj = AdmGetter.getValidSetById(
                    objectId,
                    ((ProductImpl) this.getParent()).getAdmObject());
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
			DimensionsConnectionManager
					.unsetThreadConnection(dc);
		}

        // The wrapper shares this collection's connection, so its later calls use the same
        // connection.
        return (admObj != null) ? new ValidSetImpl(admObj, this
                .getConnection()) : null;
    }

    /**
     * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#getObjectList()
     */
    protected List getObjectList() throws DimensionsRuntimeException {
        List list = null;
        
        final DimensionsConnection dc = DimensionsConnectionManager
		.setThreadConnection(this.getConnection());
        try {
            // The list is read from the parent product; getObjectName later gives the name for
            // each entry.
            list = AdmLister.getValidSetList(
                    ((ProductImpl) this.getParent()).getAdmObject());
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
			DimensionsConnectionManager
					.unsetThreadConnection(dc);
		}

        return list;
    }

    /**
     * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#getObjectName(merant.adm.dimensions.objects.core.AdmObject)
     * @param admObj
     */
    protected String getObjectName(AdmObject admObj)
        throws DimensionsRuntimeException {
        String id = null;
        
        final DimensionsConnection dc = DimensionsConnectionManager
		.setThreadConnection(this.getConnection());
        try {
            // The name used as the collection key is the object's id.
            id = admObj.getId();
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
			DimensionsConnectionManager
					.unsetThreadConnection(dc);
		}

        return id;
    }

    /**
     * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#runCreateCommand(com.fenmemex.dmclient.objects.DimensionsObjectDetails)
     * @param details
     */
    protected void runCreateCommand(DimensionsObjectDetails details)
        throws DimensionsRuntimeException {
        
        final DimensionsConnection dc = DimensionsConnectionManager
		.setThreadConnection(this.getConnection());
        try {
            // Creates the set under the parent product from the details; nothing is returned here.
            AdmCreator.createValidSet(
                    (ValidSetDetails) details,
                    ((ProductImpl) this.getParent()).getAdmObject());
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
        ValidSet attribute = (ValidSet) object;
        // Details are copied from the set before it is deleted, so they can be returned to the
        // caller as a record of what was removed.
        ValidSetDetails details = new ValidSetDetails(attribute);
        
        final DimensionsConnection dc = DimensionsConnectionManager
		.setThreadConnection(this.getConnection());
        try {
            AdmDeletor.deleteObject(((DimensionsObjectImpl) attribute));
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
			DimensionsConnectionManager
					.unsetThreadConnection(dc);
		}

        return details;
    }
}
