package com.fenmemex.dmclient.api;

/**
 * A factory class used to create instances of a WorkAreaRoot object<br>
 * <p>
 */

public class WorkAreaRootFactory {

	/**
	 * Default constructor, the user should not instantiate this class
	 * @see com.fenmemex.dmclient.api.WorkAreaRoot
	 */
	private WorkAreaRootFactory()
	{
		
	}
	
	/**
	 * Creates a work area root for the given root directory
	 * @param rootDirectory The path of the root directory
	 * @return The work area root for rootDirectory
	 */
	public static WorkAreaRoot get(String rootDirectory) {

		// The path is stored as given, with no null or existence check. Checks only take place
		// later, in add.
		return new WorkAreaRootImpl(rootDirectory);
		
	}
	
	
}
