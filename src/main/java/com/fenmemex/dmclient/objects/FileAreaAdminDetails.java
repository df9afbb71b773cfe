package com.fenmemex.dmclient.objects;

import java.util.Locale;

/**
 * This class is used to encapsulate the details of a file area admin object (a work area or a
 * deployment area) that is to be created.
 * 
 * <p>
 * The properties common to all file areas:
 * <ul>
 * <li> Name (<em>required</em>)</li>
 * <li> Network Node (<em>required</em>)</li>
 * <li> Directory (<em>required</em>)</li>
 * <li> Description</li>
 * <li> User</li>
 * <li> Password</li>
 * <li> Fetch Expanded</li>
 * <li> Owner</li>
 * </ul>
 * 
 * 
 */
public abstract class FileAreaAdminDetails implements DimensionsObjectDetails {

	private String name;
	private String networkNode;
	private String directory;
	private String description;
	private String user;
	private String password;
	/**
	 * A Boolean, so that null (not set) stays distinct from false.
	 */
	private Boolean fetchExpanded;
	private String owner;

	/**
	 * Creates details for a new file area with the <em>required</em> attributes.
	 * 
	 * @param name -
	 *            The name of the file area
	 * @param networkNode -
	 *            The node on which to create the file area
	 * @param directory -
	 *            The directory on the node in which to create the file area
	 */
	protected FileAreaAdminDetails(String name, String networkNode, String directory) {
		// Going through setName means a new name is upper-cased and trimmed like any later one,
		// and a null name throws NullPointerException. Node and directory are stored unchecked, so
		// they may be null.
		setName(name);
		this.networkNode = networkNode;
		this.directory = directory;
	}

	/**
	 * Creates details from an existing file area admin object.
	 * 
	 * @param fileAreaAdmin -
	 *            <code>FileAreaAdmin</code> containing the attributes of the file area
	 */
	protected FileAreaAdminDetails(FileAreaAdmin fileAreaAdmin) {
		// Every field is read from the given admin object, so a null argument throws
		// NullPointerException. The password is copied as the admin object reports it.
		setName(fileAreaAdmin.getName());
		this.networkNode = fileAreaAdmin.getNetworkNode();
		this.directory = fileAreaAdmin.getDirectory();
		this.description = fileAreaAdmin.getDescription();
		this.user = fileAreaAdmin.getUser();
		this.password = fileAreaAdmin.getPassword();
		this.fetchExpanded = fileAreaAdmin.isFetchExpanded();
		this.owner = fileAreaAdmin.getOwner();
	}

	/**
	 * Returns the name of the file area.
	 * 
	 * @return the name of the file area (upper case, trimmed)
	 */
	public String getName() {
		// Never null once constructed: both constructors call setName, which throws on null. For
		// example, " wa1 " is returned as "WA1".
		return name;
	}

	/**
	 * Sets the name of the file area.
	 * 
	 * @param name the name of the file area
	 */
	public void setName(String name) {
		// The name is upper-cased with a fixed English locale and trimmed, as the collections do
		// when they look a file area up by name. A null name throws NullPointerException.
		this.name = name.toUpperCase(Locale.ENGLISH).trim();
	}

	/**
	 * Returns the network node.
	 * 
	 * @return the network node
	 */
	public String getNetworkNode() {
		return networkNode;
	}

	/**
	 * Sets the network node of the file area.
	 * 
	 * @param networkNode the network node
	 */
	public void setNetworkNode(String networkNode) {
		this.networkNode = networkNode;
	}

	/**
	 * Returns the directory.
	 * 
	 * @return the directory
	 */
	public String getDirectory() {
		return directory;
	}

	/**
	 * Sets the directory of the file area.
	 * 
	 * @param directory the directory
	 */
	public void setDirectory(String directory) {
		this.directory = directory;
	}

	/**
	 * Returns the description.
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description of the file area.
	 * 
	 * @param description the description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the user.
	 * 
	 * @return the user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * Sets the user of the file area.
	 * 
	 * @param user the user
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * Returns the password.
	 * 
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Sets the password of the file area.
	 * 
	 * @param password the password
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Returns the fetch expanded state.
	 * 
	 * @return true if the file area fetches items when created, false if not, null if not set
	 */
	public Boolean isFetchExpanded() {
		return fetchExpanded;
	}

	/**
	 * Sets the fetch expanded state of the file area.
	 * 
	 * @param fetchExpanded the fetch expanded state
	 */
	public void setFetchExpanded(Boolean fetchExpanded) {
		this.fetchExpanded = fetchExpanded;
	}

	/**
	 * Returns the owner.
	 * 
	 * @return the owner
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * Sets the owner of the file area.
	 * 
	 * @param owner the owner
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * Returns a hash code computed from the eight properties, consistent with equals.
	 */
	@Override
	public int hashCode() {
		// Uses the same eight fields as equals, so equal details hash alike. The arithmetic
		// overflows int and wraps, which a hash code allows.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((directory == null) ? 0 : directory.hashCode());
		result = prime * result + ((fetchExpanded == null) ? 0 : fetchExpanded.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((networkNode == null) ? 0 : networkNode.hashCode());
		result = prime * result + ((owner == null) ? 0 : owner.hashCode());
		// The password counts in both hashCode and equals, so details that differ only in password
		// are unequal.
		result = prime * result + ((password == null) ? 0 : password.hashCode());
		result = prime * result + ((user == null) ? 0 : user.hashCode());
		return result;
	}

	/**
	 * Two details are equal when they are of the same class and hold equal values of the eight properties.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// getClass rather than instanceof, so details of one subclass never equal details of
		// another. This keeps equals symmetric when a subclass such as WorkAreaAdminDetails adds
		// fields.
		if (getClass() != obj.getClass()) {
			return false;
		}
		FileAreaAdminDetails other = (FileAreaAdminDetails) obj;
		if (description == null) {
			if (other.description != null) {
				return false;
			}
		} else if (!description.equals(other.description)) {
			return false;
		}
		if (directory == null) {
			if (other.directory != null) {
				return false;
			}
		} else if (!directory.equals(other.directory)) {
			return false;
		}
		// A fetchExpanded left null does not equal one set to false.
		if (fetchExpanded == null) {
			if (other.fetchExpanded != null) {
				return false;
			}
		} else if (!fetchExpanded.equals(other.fetchExpanded)) {
			return false;
		}
		// Names are compared after normalising, so details created with "wa1" and " WA1" are equal
		// on this field.
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		if (networkNode == null) {
			if (other.networkNode != null) {
				return false;
			}
		} else if (!networkNode.equals(other.networkNode)) {
			return false;
		}
		if (owner == null) {
			if (other.owner != null) {
				return false;
			}
		} else if (!owner.equals(other.owner)) {
			return false;
		}
		if (password == null) {
			if (other.password != null) {
				return false;
			}
		} else if (!password.equals(other.password)) {
			return false;
		}
		if (user == null) {
			if (other.user != null) {
				return false;
			}
		} else if (!user.equals(other.user)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the eight properties as text, with the password masked.
	 */
	@Override
	public String toString() {
		// Null fields print as "null". A set password always prints as eight asterisks, whatever
		// its length, while getPassword still returns the plain value.
		StringBuilder builder = new StringBuilder();
		// The password is masked, so that logging this string does not log it.
		builder.append("FileAreaAdminDetails [name=").append(name).append(", networkNode=").append(networkNode).append(", directory=").append(directory)
				.append(", description=").append(description).append(", user=").append(user).append(", password=").append(password == null ? "null" : "********").append(", fetchExpanded=")
				.append(fetchExpanded).append(", owner=").append(owner).append("]");
		return builder.toString();
	}
}
