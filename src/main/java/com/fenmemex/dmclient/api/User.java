package com.fenmemex.dmclient.api;

import java.util.List;

/**
 * A Dimensions user: names, pending work, request lists, projects and UI profiles.
 */
public interface User extends DimensionsArObject {
	
	public String getName();
	public String getFullUserName();
	
	/**
	 * Returns the list of requests that are currently pending for the user.
	 * @return The list of requests pending for the user.
	 */
	public List getPendingRequests();

	/**
	 * Returns the list of requests that are currently pending for the user, filtered by the given filter.
	 * @param filter The filter to obtain data from Dimensions.
	 * @return The list of requests pending for the user.
	 */
	public List getPendingRequests(Filter filter);
	
	/**
	 * Returns the list of items that are currently pending for the user.
	 * @param product	The project to list the pending items for.
	 * @return The list of items pending for the user.
	 */
	public List getPendingItems(Project product);

	/**
	 * Returns the request lists of the user, filtered by the given filter.
	 * @param filter The filter to obtain data from Dimensions.
	 * @return The list of request lists of the user.
	 */
	public List getRequestLists(Filter filter);
	
	/**
	 * Returns the request list with the specified name
	 * @param listName The request list object name.
	 * @return Request list object.
	 */
	public RequestList getRequestList(String listName);

	/**
	 * Returns the user's current project.
	 * @return User's current project.
	 */
	public Project getCurrentProject();
	
	/**
	 * Returns the user's default project.
	 * @return User's default project.
	 */
	public Project getDefaultProject();
	
	/**
	 * Retrieves the list of UI profiles available to the user.
	 * @return List of {@link UIProfile} objects available for the user.
	 */
	public List getUIProfiles();

    /**
     * Tells whether this user may see the privileges of the given user.
     */
    public boolean canSeeOtherUsersPrivileges(String userName);
}
