package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.util.TypeSafeValueKey;

import java.util.List;

/**
 * Subclass of FileAreaAdminUpdateDetails specifically for updating work areas.
 * 
 * Updates currently supported on the WorkAreaAdminObject that are optional:
 * <ul>
 * <li> Name</li>
 * <li> Network Node</li>
 * <li> Directory</li>
 * <li> Description</li>
 * <li> User</li>
 * <li> Password</li>
 * <li> Fetch Expanded</li>
 * <li> Owner</li>
 * <li> User List. User list removals are implied.  It is assumed each user in this list will be added to the work area.  If a user is omitted from this list,
 * that the user was on the work area when this objects was fetched it will be removed if they are not a member of a project that has
 * write access to the work area</li>
 * </ul>
 * 
 *
 */
public class WorkAreaAdminUpdateDetails extends FileAreaAdminUpdateDetails {

	/**
	 * This is stored in the same updatedParameters map as the inherited keys, so equals, hashCode
	 * and toString also take the user list into account.
	 */
	private static final TypeSafeValueKey<List<String>> USER_LIST = new TypeSafeValueKey<List<String>>("userList");

	/**
	 * The name is upper-cased and trimmed by the superclass; null is not accepted.
	 */
	public WorkAreaAdminUpdateDetails(String name) {
		super(name);
	}

	/**
	 * This method returns the current representation of the user list
	 * associated with the workarea object.
	 * <ul>
	 * <li>This will only be updated when update is invoked, otherwise the object
	 * defaults back to the state it was fetched</li>
	 * <li>Removals are implied, so if a user is omitted from this list that was on the work area when this object was fetched it will be removed if they are not a member of a project that has
	 * write access to the work area</li>
	 * </ul>
	 * 
	 * @return the user list of the work area.
	 */
	public List<String> getUserList() {
		// This returns null when the list was never set; the stored list is returned without
		// copying, so changes made through it alter the pending update.
		return updatedParameters.getType(USER_LIST);
	}

	/**
	 * This sets the userlist of the work area, if the work area is already
	 * created these changes will occur on an update. Ensure each user on this
	 * list is a member of at least one project that has write access to the
	 * work area, or any newly added users will automatically get removed from
	 * the work area
	 */
	public void setUserList(List<String> userList) {
		// The given list is stored as-is. Users left out of it may be removed from the work area
		// on update, so supply the full intended list, not only additions.
		updatedParameters.putType(USER_LIST, userList);
	}

	/**
	 * This method returns true if user list has been updated
	 */
	public boolean isUserListUpdated() {
		return updatedParameters.containsKey(USER_LIST);
	}

}
