/*
 * Implements a mail subscription collection whose parent is a mail notification. Subclasses decide
 * the kind of subscriber through four hooks: the type code, how a name maps to a base id, the
 * subscriber object class and whether it is a group subscription. Lookup, listing, creation and
 * deletion each call an Adm helper while the collection's connection is set as the thread
 * connection, and restore the previous connection in a finally block. Names are upper-cased before
 * they reach the base class's internal get, add and remove; add and remove also trim them. The
 * parent must be a MailNotificationImpl, because those paths cast it.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.MailSubscriptions;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.impl.helpers.AdmRelator;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.MailSubscription;
import com.fenmemex.dmclient.objects.MailSubscriptionDetails;

import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;
import merant.adm.exception.AdmObjectException;

/**
 * Collection of {@link com.fenmemex.dmclient.objects.MailSubscription}
 */
abstract class MailSubscriptionsCollectionAbstract extends DimensionsObjectCollectionImpl implements MailSubscriptions {

    public MailSubscriptionsCollectionAbstract(DimensionsObject parent, DimensionsConnection connection) {
        super(parent, connection);
    }

    /**
     * Gets the MailSubscription by its name
     *
     * @param name subscription name
     * @return the corresponding MailSubscription instance
     * @throws DimensionsRuntimeException
     */
    public MailSubscription get(String name) throws DimensionsRuntimeException {
        // Upper-cases but does not trim, unlike add and remove, so " bob " is looked up as " BOB
        // ". A null name throws NullPointerException.
        return (MailSubscription) super.getInternal(name.toUpperCase());
    }

    protected abstract String getSubscriberType();

    protected abstract AdmBaseId getSubscriberBaseId(String name) throws AdmObjectException;

    protected abstract Class getSubscriberDariusClass();

    protected abstract boolean isGroupSubscription();

    /**
     * Maps the name to a subscriber base id through the subclass hook, then asks for the
     * subscription with that id and type on the parent notification. An AdmException goes to
     * ExceptionHandler; if that returns, admObj stays null and the method returns null.
     */
    protected DimensionsObject getImplObjectByName(String name) throws DimensionsRuntimeException {

        // The prior thread connection is kept so that the finally block can restore it even when
        // getSubscriberBaseId throws an unchecked exception.
        DimensionsConnection oldc = DimensionsConnectionManager.setThreadConnection(getConnection());

        AdmObject admObj = null;

        try {

            AdmBaseId admBaseId = getSubscriberBaseId(name);

            admObj = AdmGetter.getMailSubscriptionById(admBaseId, ((MailNotificationImpl) getParent()).getAdmObject(), getSubscriberType());

        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(oldc);
        }

        return (admObj == null) ? null : new MailSubscriptionImpl((MailNotificationImpl)getParent(), admObj, getConnection());

    }


    /**
     * Lists the parent notification's subscriptions of this subscriber type. The result is null
     * when the Adm call fails and the handler returns.
     */
    protected List getObjectList() throws DimensionsRuntimeException {

        DimensionsConnection oldc = DimensionsConnectionManager.setThreadConnection(getConnection());

        List l = null;

        try {
            l = AdmLister.getMailSubscriptionsList(((MailNotificationImpl)getParent()).getAdmObject(), getSubscriberType());
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(oldc);
        }

        return l;
    }


    /**
     * Builds the collection key for an Adm subscription. It reads the subscriber uid, makes a base
     * id of the subclass's subscriber class from it, fetches that object and takes its display id.
     * Unlike the other Adm calls here, this one does not set a thread connection.
     */
    protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException {
        String name = null;
        try {

            // A missing subscriber_uid attribute makes the unboxing to long throw
            // NullPointerException, which is not caught here.
            long uid = (Long)admObj.getAttrValue("-AdmAttrNames.subscriber_uid");
            AdmBaseId admBaseId = AdmCmd.newAdmBaseId(uid, getSubscriberDariusClass());
            AdmObject userObj = AdmCmd.getObject(admBaseId, null);
            name = userObj.getDisplayId();

        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return name;
    }

    /**
     * Add a MailSubscription to this collection.
     *
     * @param details DimensionsObjectDetails should be <code>MailSubscriptionDetails</code>
     * @return the added MailSubscription instance
     * @throws DimensionsRuntimeException
     */
    public DimensionsObject add(DimensionsObjectDetails details) throws DimensionsRuntimeException {
        // Only MailSubscriptionDetails are accepted. Any other type, including null, raises
        // DimensionsRuntimeException.
        if (details instanceof MailSubscriptionDetails) {
            return add((MailSubscriptionDetails) details);
        } else {
            throw new DimensionsRuntimeException("Error: unsupported object type.");
        }

    }

    /**
     * Add a MailSubscription to this collection.
     *
     * @param details MailSubscriptionDetails
     * @return the added MailSubscription instance
     * @throws DimensionsRuntimeException
     */
    public MailSubscription add(MailSubscriptionDetails details) throws DimensionsRuntimeException {
        if (details == null) {
            throw new NullPointerException("Error: details is null");
        }

        // The key is the subscriber name trimmed and upper-cased, so " jsmith " becomes "JSMITH".
        // A null subscriber name throws NullPointerException from trim.
        return (MailSubscription)internalAdd(details.getSubscriberName().trim().toUpperCase(), details);
    }

    /**
     * Remove a MailSubscription from this collection.
     *
     * @param object the removed MailSubscription instance
     * @return corresponding DimensionsObjectDetails
     * @throws DimensionsRuntimeException
     */
    public MailSubscriptionDetails remove(MailSubscription object) throws DimensionsRuntimeException {

        MailSubscriptionDetails msd = null;

        if( object == null ) {
            throw new NullPointerException("Error: the MailSubscription object is null");
        }

        // Delegates to the name-based remove, so the object's name is trimmed and upper-cased
        // before removal.
        msd = (MailSubscriptionDetails)remove(object.getName());

        return msd;
    }

    /**
     * Remove a MailSubscription from this collection.
     *
     * @param object the removed MailSubscription instance
     * @return corresponding DimensionsObjectDetails
     * @throws DimensionsRuntimeException
     */
    public DimensionsObjectDetails remove(DimensionsObject object) throws DimensionsRuntimeException {
        // A null or non-subscription object raises DimensionsRuntimeException rather than
        // NullPointerException.
        if (object instanceof MailSubscription) {
            return remove((MailSubscription) object);
        } else {
            throw new DimensionsRuntimeException("Error: unsupported object type");
        }
    }

    /**
     * Remove a MailSubscription from this collection giving the user name.
     *
     * @param name user name
     * @return corresponding DimensionsObjectDetails
     * @throws DimensionsRuntimeException
     */
    public DimensionsObjectDetails remove(String name) throws DimensionsRuntimeException {
        // Normalised the same way as add, so an entry added as "jsmith" can be removed as " JSmith
        // ".
        return super.removeInternal(name.trim().toUpperCase());
    }

    /**
     * Creates the link by assigning the subscriber to the parent notification. isAssign is true
     * here, and the subclass decides the group flag.
     */
    protected void runCreateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException{
        boolean isGroup, isAssign;

        isGroup = this.isGroupSubscription();
        isAssign = true;

        DimensionsConnection oldc = DimensionsConnectionManager.setThreadConnection(getConnection());

        try{
            AdmRelator.assignMailSubscription( (MailSubscriptionDetails)details, ((MailNotificationImpl)getParent()).getAdmObject(), isGroup, isAssign);
        }catch( AdmException e ){
            ExceptionHandler.handleException(e);
        }finally{
            DimensionsConnectionManager.unsetThreadConnection(oldc);
        }
    }

    /**
     * Removes the link by calling the same relator with isAssign false. The details are built from
     * the subscription before the call; they are both the input to that call and the value
     * returned.
     */
    protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object) throws DimensionsRuntimeException{
        boolean isGroup, isAssign;

        isGroup = this.isGroupSubscription();
        isAssign = false;

        MailSubscription sub = (MailSubscription)object;

        MailSubscriptionDetails details = new MailSubscriptionDetails( sub ); 

        DimensionsConnection oldc = DimensionsConnectionManager.setThreadConnection(getConnection());

        try{
            AdmRelator.assignMailSubscription(details, ((MailNotificationImpl)getParent()).getAdmObject(), isGroup, isAssign);
        }catch( AdmException e ){
            ExceptionHandler.handleException(e);
        }finally{
            DimensionsConnectionManager.unsetThreadConnection(oldc);
        }

        return details;

    }


}
