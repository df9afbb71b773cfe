/*
 * Fixed set of role capabilities: three shared instances, each holding a one-letter code that
 * toString returns.
 */
package com.fenmemex.dmclient.objects;

/**
 *  Convenient way of representing Policies for a User Object.
 *
 */
public class RoleCapability {
	public static final RoleCapability LEADER = new RoleCapability( "L" );
	public static final RoleCapability PRIMARY = new RoleCapability( "P" );
	public static final RoleCapability SECONDARY = new RoleCapability( "S" );

	private String capability;

	/**
	 * Private, so the three constants above are the only instances.
	 */
	private RoleCapability( String cap ) {
		capability = cap;
	}

	public String toString() {
		return capability;
	}
}
