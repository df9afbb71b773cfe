/*
 * Declares how mail subscriptions are looked up by name, created from MailSubscriptionDetails and
 * removed by object, with removal yielding a MailSubscriptionDetails.
 */
package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.MailSubscription;
import com.fenmemex.dmclient.objects.MailSubscriptionDetails;

/**
 * Collection of mail subscriptions.
 */
public interface MailSubscriptions extends DimensionsObjectCollection {

    /**
     * Both subscriber type codes are held as String values, not ints.
     */
    public static final String USER_TYPE = "256";
    public static final String GROUP_TYPE = "13";

    public MailSubscription get(String name) throws DimensionsRuntimeException;

    public MailSubscription add(MailSubscriptionDetails details) throws DimensionsRuntimeException;

    public MailSubscriptionDetails remove(MailSubscription subscrptn) throws DimensionsRuntimeException;

}
