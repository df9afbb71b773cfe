package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

/**
 * This interface defines a mail subscription object.
 *
 */
public interface MailSubscription extends DimensionsObject
{


	/**
    * This method returns the name associated with the mail subscription.
    * @return the name
    */
	public String getName() throws DimensionsRuntimeException;


	/**
	 * This method returns the mail notification associated with the mail subscription.
	 * @return the mail notification associated with the mail subscription.
	 */
	public MailNotification getMailNotification() throws DimensionsRuntimeException;

	/**
	 * This method returns whether the mail subscription is a digest.
	 * @return true if the mail subscription is a digest, otherwise false.
	 */
	public boolean isDigest() throws DimensionsRuntimeException;


}
