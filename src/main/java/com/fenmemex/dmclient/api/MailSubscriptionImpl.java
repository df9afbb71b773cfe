/*
 * Represents one subscriber of a mail notification, keeping the notification it belongs to and
 * resolving the subscriber's display name from the stored uid and type.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.MailNotification;
import com.fenmemex.dmclient.objects.MailSubscription;

import java.util.ArrayList;
import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;
import merant.adm.exception.AdmObjectException;

/**
 * The <code>MailSubscriptionImpl</code> is the implementation of the {@link MailSubscription} interface.
 * <p>
 *
 */
class MailSubscriptionImpl extends DimensionsObjectImpl implements MailSubscription {

    private MailNotification parent;

    public MailSubscriptionImpl( MailNotificationImpl impl, AdmObject admObj, DimensionsConnection connection) {
        super(admObj, connection);
        parent = impl;
    }

    /**
     * @see com.fenmemex.dmclient.objects.MailSubscription#getMailNotification()
     */
    public MailNotification getMailNotification() throws DimensionsRuntimeException {
        checkState();
        // A subscription built with a null notification fails here with NullPointerException
        // rather than returning null.
        if (parent == null)
            throw new NullPointerException("Error: mail notification is null");
        return parent;
    }

    /**
     * @see com.fenmemex.dmclient.objects.MailSubscription#isDigest()
     */
    public boolean isDigest() throws DimensionsRuntimeException {
        boolean digest = false;
        try {
            String s = (String)getAdmObject().getAttrValue("-AdmAttrNames.digest");
            // Only "Y" in either case counts as digest; null or any other value gives false.
            if (s != null && s.equalsIgnoreCase("Y"))
                digest = true;
        }
        catch (AdmObjectException e) {
           ExceptionHandler.handleException(e);
        }
        return digest;
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.objects.MailSubscription#getName()
     */
    public String getName() {
        checkState();
        String value = null;

        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            // The uid must be stored as a Long for this cast; the type is compared through its
            // string form.
            long uid = ((Long)admObj.getAttrValue("-AdmAttrNames.subscriber_uid")).longValue();
            String type = admObj.getAttrValue("-AdmAttrNames.subscriber_type").toString();
            AdmBaseId baseId = null;
            List attrNames = new ArrayList();

            // The subscriber type distinguishes users ("256") from groups ("13").
            if (type != null && type.equals("256")) {
                // For example, type "256" with uid 42 fetches a User with its id and full name,
                // while type "13" with uid 42 fetches a Group with its id and description.
                attrNames.add("-AdmAttrNames.id");
                attrNames.add("-AdmAttrNames.user_full_name");
                baseId = AdmCmd.newAdmBaseId(uid,  merant.adm.dimensions.objects.User.class);
            }
            else if (type != null && type.equals("13")) {
                attrNames.add("-AdmAttrNames.id");
                attrNames.add("-AdmAttrNames.description");
                baseId = AdmCmd.newAdmBaseId(uid, merant.adm.dimensions.objects.Group.class);
            }
            else {
                // Any other type becomes an AdmException that the catch below passes to
                // ExceptionHandler, leaving value null if the handler returns.
                throw new AdmException("Error: subscriber type is invalid");
            }


            // The display id comes from the object fetched with the chosen class and attribute
            // list.
            value = AdmCmd.getObject(baseId, attrNames).getDisplayId();
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        finally {
            DimensionsConnectionManager.setThreadConnection(dc);
        }

        return value;
    }
}
