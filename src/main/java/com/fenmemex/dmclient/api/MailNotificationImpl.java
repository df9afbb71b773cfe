/*
 * Wraps a mail-notification record held as an AdmObject, reading each attribute on demand from
 * that object and lazily building the user and group subscription collections, each bound to this
 * notification and its connection. Every attribute getter first calls checkState, then reads one
 * attribute and hands any AdmException to ExceptionHandler; if the handler returns instead of
 * throwing, the getter returns its preset default.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.MailSubscriptions;
import com.fenmemex.dmclient.objects.MailNotification;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * The <code>MailNotificationImpl</code> is the implementation of the {@link MailNotification} interface.
 * <p>
 *
 */
class MailNotificationImpl extends DimensionsObjectImpl implements MailNotification {


    /** The collection of users that are subscribed to this mail notification object */
    private MailSubscriptionUsersCollection userSubscriptions;

    /** The collection of groups that are subscribed to this mail notification object */
    private MailSubscriptionGroupsCollection groupSubscriptions;


    public MailNotificationImpl(AdmObject admObj, DimensionsConnection conn) {
        super(admObj, conn);
    }

    /**
     * @see com.fenmemex.dmclient.objects.MailNotification#getEventId()
     */
    public String getEventId() {
        checkState();
        // Starts as null so that, if ExceptionHandler returns after an AdmException, null comes
        // back instead of a value.
        String value = null;
        try {
            value = (String)admObj.getAttrValue("-AdmAttrNames.id");
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return value;
    }

    /**
     * @see com.fenmemex.dmclient.objects.MailNotification#getBodyTemplate()
     */
    public String getBodyTemplate() throws DimensionsRuntimeException {
        checkState();
        String value = null;
        try {
            value = (String)admObj.getAttrValue("-AdmAttrNames.notif_body");
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return value;
    }

    /**
     * @see com.fenmemex.dmclient.objects.MailNotification#getDescription()
     */
    public String getDescription() throws DimensionsRuntimeException {
        checkState();
        String value = null;
        try {
            value = (String)admObj.getAttrValue("-AdmAttrNames.description");
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return value;
    }

    /**
     * @see com.fenmemex.dmclient.objects.MailNotification#getEventName()
     */
    public String getEventName() throws DimensionsRuntimeException {
        checkState();
        String value = null;
        try {
            value = (String)admObj.getAttrValue("-AdmAttrNames.notif_display_text");
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return value;
    }

    /**
     * @see com.fenmemex.dmclient.objects.MailNotification#getEventType()
     */
    public int getEventType() throws DimensionsRuntimeException {
        checkState();
        // -1 is what this returns when ExceptionHandler returns after an AdmException.
        int value = -1;
        try {
            // The attribute is read through its string form and parsed as a decimal int, so a
            // stored numeric value of 3 becomes "3" and then 3.
            value = Integer.parseInt(admObj.getAttrValue("-AdmAttrNames.notif_type").toString());
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return value;
    }

    /**
     * @see com.fenmemex.dmclient.objects.MailNotification#getObjectClass()
     */
    public char getObjectClass() throws DimensionsRuntimeException {
        checkState();
        // A space is what is returned when ExceptionHandler returns after an AdmException.
        char value = ' ';
        try {
            // Only the first character of the attribute's string form is kept, so values "I" and
            // "ITEM" both give 'I'.
            value = admObj.getAttrValue("-AdmAttrNames.type_flag").toString().charAt(0);
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return value;
    }


    /**
     * @see com.fenmemex.dmclient.objects.MailNotification#getSubjectTemplate()
     */
    public String getSubjectTemplate() throws DimensionsRuntimeException {
        checkState();
        String value = null;
        try {
            value = (String)admObj.getAttrValue("-AdmAttrNames.notif_subject");
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return value;
    }


    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.objects.MailNotification#getMailSubscriptionUsers()
     */
    public MailSubscriptions getMailSubscriptionUsers() throws DimensionsRuntimeException {
        // Built on the first call and then reused, so later calls return the same collection; this
        // notification is passed as its parent.
        if (userSubscriptions == null) {
            userSubscriptions = new MailSubscriptionUsersCollection( this,
                                                                     getConnection() );
        }
        return userSubscriptions;
    }


    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.objects.MailNotification#getMailSubscriptionGroups()
     */
    public MailSubscriptions getMailSubscriptionGroups() throws DimensionsRuntimeException {
        // Same lazy creation as the user collection, held in its own field so the group
        // subscribers are kept apart from the user subscribers.
        if (groupSubscriptions == null) {
            groupSubscriptions = new MailSubscriptionGroupsCollection( this,
                                                                       getConnection() );
        }
        return groupSubscriptions;
    }
}
