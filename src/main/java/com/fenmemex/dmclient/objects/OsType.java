package com.fenmemex.dmclient.objects;

/**
 * UNIX, WINDOWS, VMS, or VME
 */
public class OsType
{
	/**
	 * The subordinate ccmdaemon and subordinate ccmclient are running on a UNIX platform
	 */
	public static final OsType UNIX = new OsType("UNIX");

	/**
	 * The subordinate ccmdaemon and subordinate ccmclient are running on a Windows platform
	 */
	public static final OsType WINDOWS = new OsType("WIN");

	/**
	 * The subordinate ccmdaemon and subordinate ccmclient are running on a VMS platform
	 */
	public static final OsType VMS = new OsType("VMS");

	/**
	 * The subordinate ccmdaemon and subordinate ccmclient are running on a VME platform
	 */
	public static final OsType VME = new OsType("VME");

	/**
	 * Holds the short code returned by toString(); Windows uses "WIN", not "WINDOWS".
	 */
	private String osType;

	/**
	 * Private, so the four constants above are the only instances and can be compared by
	 * reference.
	 */
	private OsType(String osType)
	{
		this.osType = osType;
	}

	public String toString()
	{
		return osType;
	}
}
