package com.fenmemex.dmclient.api;

/**
 * Defines the various special queries and options that a Project collection can make.
 */
public class FilterOptions {
	/** Flag to return only those objects in a Project collection that are referenced in the <code>Info</code> portion of the
	 * Project.
	 */
	public static final int INFO_RELATIONSHIP = -9000;

	/**
	 * Flag to return only those objects in a Project collection that are referenced in the <code>Usage</code> portion of
	 * the Project.
	 */
	public static final int USAGE_RELATIONSHIP = -9001;

	/**
	 * Flag to return only those items in a Project collection that are referenced in the <code>Derived</code> portion of
	 * the Project.
	 */
	public static final int DERIVED_RELATIONSHIP = -9002;

	/**
	 * Flag to return only those items in a Project collection that are related to the project.
	 */
	public static final int RELATED_PARTS = -9010;

}
