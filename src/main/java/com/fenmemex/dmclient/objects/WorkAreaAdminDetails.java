package com.fenmemex.dmclient.objects;

import java.util.List;

/**
 * This class is used to encapsulate the details of a Work Area Admin object.
 * 
 */
public class WorkAreaAdminDetails extends FileAreaAdminDetails {

	/**
	 * Null when no user list is given.
	 */
	private List<String> userList;

	/**
	 * Creates <code>WorkAreaAdminDetails</code> for a new Work Area Admin. This method requires that the <em>required</em> attributes be specified.
	 * 
	 * @param name -
	 *            The name of the work area
	 * @param networkNode -
	 *            The node on which to create the work area
	 * @param directory -
	 *            The directory on the node in which to create the work area
	 */
	public WorkAreaAdminDetails(String name, String networkNode, String directory) {
		// The user list stays null here until setUserList is called.
		super(name, networkNode, directory);
	}

	/**
	 * Creates <code>WorkAreaAdminDetails</code> for an existing Work Area Admin
	 * 
	 * @param workAreaAdmin -
	 *            <code>WorkAreaAdmin</code> containing all attributes of the Work Area Admin
	 */
	public WorkAreaAdminDetails(WorkAreaAdmin workAreaAdmin) {
		super(workAreaAdmin);
		// The list reference is kept as returned, not copied.
		this.userList = workAreaAdmin.getUserList();
	}

	/**
	 * Returns the user ids to be associated with the work area.
	 * 
	 * @return the user list of the work area, or null if not set
	 */
	public List<String> getUserList() {
		// Returns the stored reference, not a copy. Changing the list changes these details and
		// their hash code, so details changed while held in a HashSet or as a HashMap key can no
		// longer be found there.
		return userList;
	}

	/**
	 * Sets the user ids to be associated with the work area. Each user should be a member of at
	 * least one project that has write access to the work area.
	 * 
	 * @param userList the user list of the work area
	 */
	public void setUserList(List<String> userList) {
		// Kept as passed in, so later changes to the caller's list show up here.
		this.userList = userList;
	}

	/**
	 * Returns a hash code computed from the common properties and the user list, consistent with
	 * equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// List.hashCode and List.equals depend on order, so the same users in a different order
		// make the details unequal.
		result = prime * result + ((userList == null) ? 0 : userList.hashCode());
		return result;
	}

	/**
	 * Two details are equal when they are of the same class and hold equal values of the common
	 * properties and the user list.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// super.equals already returns false for null and for another class, so the cast below
		// cannot fail.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		WorkAreaAdminDetails other = (WorkAreaAdminDetails) obj;
		if (userList == null) {
			if (other.userList != null) {
				return false;
			}
		} else if (!userList.equals(other.userList)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the common properties and the user list as text, including the password.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// super.toString() masks the password, so it is not shown here either.
		builder.append("WorkAreaAdminDetails [userList=").append(userList).append(", toString()=").append(super.toString()).append("]");
		return builder.toString();
	}
}
