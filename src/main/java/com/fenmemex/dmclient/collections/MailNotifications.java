package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.MailNotification;

/**
 * Collection of mail notifications.
 */
public interface MailNotifications extends DimensionsObjectCollection {

    /**
     * Gets the notification by name.
     *
     * @param name
     * @return the notification with the given name.
     * @throws DimensionsRuntimeException
     * @see MailNotification
     */
    public MailNotification get(String name) throws DimensionsRuntimeException;

}
