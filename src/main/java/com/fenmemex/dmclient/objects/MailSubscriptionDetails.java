package com.fenmemex.dmclient.objects;

/**
 * This class is used to create a {@link MailSubscriptionUser} or {@link MailSubscriptionGroup}.
 * 
 */
public class MailSubscriptionDetails implements DimensionsObjectDetails
{

	/**
	 * With the default constructor the subscriber name stays null and digest mode is off until the
	 * setters are called.
	 */
	private String subscriberName = null;
	private boolean isDigest = false;


		/** Default constructor */
		public MailSubscriptionDetails()
		{
		}

	/**
	 * Constructs details for a <code>MailSubscription</code>
	 * @param name - name of user or group
	 * @param isDigest - true if the mail subscription is in digest mode
	 */
	public MailSubscriptionDetails(String name, boolean isDigest)
	{
		this.subscriberName = name;
		this.isDigest = isDigest;
	}

	/**
	 * Constructs details for a <code>MailSubscription</code> using an existing mail subscription.
	 * @param mailSub - mail subscription
	 */
	public MailSubscriptionDetails(MailSubscription mailSub)
	{
		// check parameter
		if (mailSub == null)
		{
			// The check comes first so that a null argument fails with a clear message instead of
			// at the first getter call.
			throw new NullPointerException("Error: mail subscription is null");
		}
		// set subscription details
		setSubscriberName(mailSub.getName());
   	// Both values are copied through the setters, so the new details object does not track later
   	// changes to mailSub.
   	setDigest(mailSub.isDigest());
	}


	/**
	 * This method returns the name of the user or group.
	 * @return the name of the user or group.
	 */
	public String getSubscriberName()
	{
		return subscriberName;
	}


	/**
	 * This method sets the name that the <code>MailSubscription</code> will be created for.
	 * Please note that this name can be either a user or group.
	 * @param name - name of the user or group.
	 */
	public void setSubscriberName(String name)
	{
		subscriberName = name;
	}


	/**
	 * This method returns whether the mail subscription is in digest mode.
	 * @return <code>true</code> if the mail subscription is in digest mode, otherwise <code>false</code> (the default)
	 */
	public boolean isDigest()
	{
		return isDigest;
	}


	/**
	 * This method sets whether the created mail subscription is in digest mode.
	 * @param isDigest - true if the mail subscription is in digest mode.
	 */
	public void setDigest(boolean isDigest)
	{
		this.isDigest = isDigest;
	}
}
