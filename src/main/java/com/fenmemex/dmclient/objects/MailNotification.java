package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.collections.MailSubscriptions;

/**
 * This interface defines the mail notification object.
 */
public interface MailNotification extends DimensionsObject
{


	/**
	 * This method returns the id associated with the mail notification
	 * @return the mail notification id
	 */
	public String getEventId() throws DimensionsRuntimeException;


	/**
	 * This method returns the mail subscriptions (of type MailSubscriptionUser) associated with the mail notification
	 * @return a collection of {@link MailSubscriptionUser} subscriptions associated with the mail notification
	 */
	public MailSubscriptions getMailSubscriptionUsers() throws DimensionsRuntimeException;

	/**
	 * This method returns the mail subscriptions (of type MailSubscriptionGroup) associated with the mail notification
	 * @return a collection of {@link MailSubscriptionGroup} subscriptions associated with the mail notification
	 */
	public MailSubscriptions getMailSubscriptionGroups() throws DimensionsRuntimeException;


	/**
	 * This method returns the event name associated with the mail notification
	 * @return the event name associated with the mail notification
	 */
	public String getEventName() throws DimensionsRuntimeException;

	/**
	 * This method returns the description associated with the event
	 * @return the description associated with the mail notification
	 */
	public String getDescription() throws DimensionsRuntimeException;


	/**
	 * This method returns the event type associated with the mail notification
	 * @return the event type associated with the mail notification
	 */
	public int getEventType() throws DimensionsRuntimeException;


	/**
	 * This method returns the subject template associated with the mail notification
	 * @return the subject template associated with the mail notification
	 */
	public String getSubjectTemplate() throws DimensionsRuntimeException;


	/**
	 * This method returns the body template associated with the mail notification
	 * @return the body template associated with the mail notification
	 */
	public String getBodyTemplate() throws DimensionsRuntimeException;

	/**
	 * This method returns the object class associated with the mail notification
	 * @return the object class associated with the mail notification
	 */
	public char getObjectClass() throws DimensionsRuntimeException;

}
