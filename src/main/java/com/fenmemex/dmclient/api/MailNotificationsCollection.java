/*
 * Presents the server's mail notifications as a read-only collection: lookups by name and the full
 * listing go to the server through AdmGetter and AdmLister with this collection's connection bound
 * to the current thread, and each object's name is taken from its spec. Every add, remove, create
 * and delete member throws UnsupportedOperationException, so the list cannot be changed through
 * this class.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.MailNotifications;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.MailNotification;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * The <code>MailNotificationsCollection</code> represents a List of {@link MailNotification}s.
 * <p>
 *
 */
class MailNotificationsCollection extends DimensionsObjectCollectionImpl implements MailNotifications {

    /**
     * Constructor
     */
    public MailNotificationsCollection(DimensionsObject parent, DimensionsConnection connection) {
        super(parent, connection);
    }

    /**
     * Gets the MailNotification by its name.
     * <p>
     * @param name the display name of the notification.
     * @return the named MailNotification.
     * @throws DimensionsRuntimeException
     */
    public MailNotification get(String name) throws DimensionsRuntimeException {
        // Lookup is delegated to the superclass; the cast requires that whatever it returns
        // implements MailNotification.
        return (MailNotification)super.getInternal(name);
    }


    @Override
    protected DimensionsObject getImplObjectByName(String name)
            throws DimensionsRuntimeException {

        // The thread connection must be set before AdmGetter runs and is restored in the finally
        // block whether or not the lookup fails.
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

        AdmObject admObj = null;
        try {
            admObj = AdmGetter.getMailNotificationById(name, AdmGetter.getBaseDatabase());
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        // No match (a null AdmObject) gives null rather than a wrapper; otherwise the record is
        // wrapped with this collection's connection.
        return admObj != null
                    ? new MailNotificationImpl(admObj, getConnection())
                    : null;
    }

    @Override
    protected List getObjectList() throws DimensionsRuntimeException {

        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

        List list = null;
        try {
            list = AdmLister.getMailNotificationsList(AdmGetter.getBaseDatabase());
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
            // Returning from the catch still runs the finally block, so the thread connection is
            // restored and null is returned if ExceptionHandler does not throw.
            return list;
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return list;
    }


    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#getObjectName(merant.adm.dimensions.objects.core.AdmObject)
     */
    @Override
    protected String getObjectName(AdmObject admObj)
                        throws DimensionsRuntimeException {
        String value = null;
        try {
            // The name is taken from the object's spec string; null is returned if
            // ExceptionHandler returns after a failure.
            value = admObj.getAdmSpec().getSpec();
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return value;
    }


    @Override
    protected void runCreateCommand(DimensionsObjectDetails details)
            throws DimensionsRuntimeException {
        throw new UnsupportedOperationException("Error: this operation is not supported in this release.");
    }

    @Override
    protected DimensionsObjectDetails runDeleteCommand(
            DimensionsObject object) throws DimensionsRuntimeException {
        throw new UnsupportedOperationException("Error: this operation is not supported in this release.");
    }


    /**
     * This operation is not supported
     */
    public DimensionsObjectDetails remove(DimensionsObject object)
            throws DimensionsRuntimeException {
        throw new UnsupportedOperationException("Error: this operation is not supported in this release.");
    }


    /**
     * This operation is not supported
     */
    public DimensionsObjectDetails remove(String name)
            throws DimensionsRuntimeException {
        throw new UnsupportedOperationException("Error: this operation is not supported in this release.");
    }


    /**
     * This operation is not supported
     */
    public DimensionsObject add(DimensionsObjectDetails details)
            throws DimensionsRuntimeException {
        throw new UnsupportedOperationException("Error: this operation is not supported in this release.");
    }
}
