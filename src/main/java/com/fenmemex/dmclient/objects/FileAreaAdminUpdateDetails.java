package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.util.TypeSafeValueKey;
import com.fenmemex.dmclient.util.TypeSafeValueMap;

import java.util.Locale;

/**
 * This class is used to encapsulate data required to update an AbstractFileAreaAdmin object.
 * 
 * <p>
 * Only the properties that have been set are updated.
 * <p>
 * Updates currently supported on the FileAreaAdminObject that are optional:
 * <ul>
 * <li> Name</li>
 * <li> Network Node</li>
 * <li> Directory</li>
 * <li> Description</li>
 * <li> User</li>
 * <li> Password</li>
 * <li> Fetch Expanded</li>
 * <li> Owner</li>
 * </ul>
 * 
 * 
 */

public abstract class FileAreaAdminUpdateDetails implements DimensionsObjectDetails {

	/**
	 * Each key names one optional property; a property counts as set only once its key is in
	 * updatedParameters, independent of the value stored.
	 */
	private static final TypeSafeValueKey<String> NAME = new TypeSafeValueKey<String>("name");
	private static final TypeSafeValueKey<String> NETWORK_NODE = new TypeSafeValueKey<String>("networkNode");
	private static final TypeSafeValueKey<String> DIRECTORY = new TypeSafeValueKey<String>("directory");
	private static final TypeSafeValueKey<String> DESCRIPTION = new TypeSafeValueKey<String>("description");
	private static final TypeSafeValueKey<String> USER = new TypeSafeValueKey<String>("user");
	private static final TypeSafeValueKey<String> PASSWORD = new TypeSafeValueKey<String>("password");
	private static final TypeSafeValueKey<Boolean> FETCH_EXPANDED = new TypeSafeValueKey<Boolean>("fetchExpanded");
	private static final TypeSafeValueKey<String> OWNER = new TypeSafeValueKey<String>("owner");
	private final String name;

	/**
	 * Holds the updated properties as key/value pairs; a property is
	 * considered updated once its key is present.
	 */
	protected final TypeSafeValueMap updatedParameters;

	/**
	 * Creates new FileAreaAdminUpdateDetails that specifies what properties of an AbstractFileAreaAdmin are to be changed during an update method call
	 *  
	 * @param name - Name of the file area object (WorkArea or DeploymentArea) to update
	 */
	protected FileAreaAdminUpdateDetails(String name) {
		// The name is upper-cased with a fixed English locale so that locale-specific case rules
		// do not change letters, then trimmed. For example, " wa1 " becomes "WA1". A null name
		// throws NullPointerException.
		this.name = name.toUpperCase(Locale.ENGLISH).trim();
		this.updatedParameters = new TypeSafeValueMap();
	}

	/**
	 * This method returns the name of the file area object that needs to be fetched for subsequent updates
	 * 
	 * @return - Name of file area pertaining to this update attribute (upper case, trimmed).
	 */
	public String getFileAreaToUpdateName() {
		return name;
	}

	/**
	 * Returns the file area admin name.
	 * 
	 * @return the file area admin name
	 */
	public String getName() {
		// This returns null both when the name was never set and when it was set to null;
		// isNameUpdated tells the two apart.
		return updatedParameters.getType(NAME);
	}

	/**
	 * Sets the new name of the file area.
	 * 
	 * @param name the new name
	 */
	public void setName(String name) {
		// Setting null still counts as an update, because the key is stored whatever the value.
		updatedParameters.putType(NAME, name == null ? null : name.toUpperCase(Locale.ENGLISH).trim());
	}

	/**
	 * This method returns true if the file area admin name has been updated
	 */
	public boolean isNameUpdated() {
		// Presence of the key is what counts, so this stays true even after setName(null).
		return updatedParameters.containsKey(NAME);
	}

	/**
	 * Returns the network node.
	 * 
	 * @return the network node
	 */
	public String getNetworkNode() {
		return updatedParameters.getType(NETWORK_NODE);
	}

	/**
	 * Sets the new network node of the file area.
	 * 
	 * @param networkNode the new network node
	 */
	public void setNetworkNode(String networkNode) {
		updatedParameters.putType(NETWORK_NODE, networkNode);
	}

	/**
	 * This method returns true if the network node has been updated
	 */
	public boolean isNetworkNodeUpdated() {
		return updatedParameters.containsKey(NETWORK_NODE);
	}

	/**
	 * Returns the file area admin directory.
	 * 
	 * @return the file area admin directory
	 */
	public String getDirectory() {
		return updatedParameters.getType(DIRECTORY);
	}

	/**
	 * Sets the new directory of the file area.
	 * 
	 * @param directory the new directory
	 */
	public void setDirectory(String directory) {
		updatedParameters.putType(DIRECTORY, directory);
	}

	/**
	 * This method returns true if directory has been updated
	 */
	public boolean isDirectoryUpdated() {
		return updatedParameters.containsKey(DIRECTORY);
	}

	/**
	 * Returns the file area admin description.
	 * 
	 * @return the file area admin description
	 */
	public String getDescription() {
		return updatedParameters.getType(DESCRIPTION);
	}

	/**
	 * Sets the new description of the file area.
	 * 
	 * @param description the new description
	 */
	public void setDescription(String description) {
		updatedParameters.putType(DESCRIPTION, description);
	}

	/**
	 * This method returns true if description has been updated
	 */
	public boolean isDescriptionUpdated() {
		return updatedParameters.containsKey(DESCRIPTION);
	}

	/**
	 * Returns the file area admin user.
	 * 
	 * @return the file area admin user
	 */
	public String getUser() {
		return updatedParameters.getType(USER);
	}

	/**
	 * Sets the new user of the file area.
	 * 
	 * @param user the new user
	 */
	public void setUser(String user) {
		updatedParameters.putType(USER, user);
	}

	/**
	 * This method returns true if user has been updated
	 */
	public boolean isUserUpdated() {
		return updatedParameters.containsKey(USER);
	}

	/**
	 * Returns the file area admin password.
	 * 
	 * @return the file area admin password
	 */
	public String getPassword() {
		return updatedParameters.getType(PASSWORD);
	}

	/**
	 * Sets the new password of the file area.
	 * 
	 * @param password the new password
	 */
	public void setPassword(String password) {
		updatedParameters.putType(PASSWORD, password);
	}

	/**
	 * This method returns true if password has been updated
	 */
	public boolean isPasswordUpdated() {
		return updatedParameters.containsKey(PASSWORD);
	}

	/**
	 * Returns the file area admin fetch expanded.
	 * 
	 * @return the file area admin fetch expanded
	 */
	public Boolean isFetchExpanded() {
		// The result is a Boolean and may be null when unset, so unboxing it straight to a boolean
		// can throw.
		return updatedParameters.getType(FETCH_EXPANDED);
	}

	/**
	 * Sets the new fetch expanded state of the file area.
	 * 
	 * @param fetchExpanded the new fetch expanded state
	 */
	public void setFetchExpanded(Boolean fetchExpanded) {
		updatedParameters.putType(FETCH_EXPANDED, fetchExpanded);
	}

	/**
	 * This method returns true if fetch expanded has been updated
	 */
	public boolean isFetchExpandedUpdated() {
		return updatedParameters.containsKey(FETCH_EXPANDED);
	}

	/**
	 * Returns the file area admin owner.
	 * 
	 * @return the file area admin owner
	 */
	public String getOwner() {
		return updatedParameters.getType(OWNER);
	}

	/**
	 * As with the other setters, storing null still marks the owner as updated.
	 */
	public void setOwner(String owner) {
		updatedParameters.putType(OWNER, owner);
	}

	/**
	 * This method returns true if owner has been updated
	 */
	public boolean isOwnerUpdated() {
		return updatedParameters.containsKey(OWNER);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Two update objects are equal only when both the normalized target name and the full set
		// of updated keys and values match.
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((updatedParameters == null) ? 0 : updatedParameters.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		FileAreaAdminUpdateDetails other = (FileAreaAdminUpdateDetails) obj;
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		if (updatedParameters == null) {
			if (other.updatedParameters != null) {
				return false;
			}
		} else if (!updatedParameters.equals(other.updatedParameters)) {
			return false;
		}
		return true;
	}

	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// The updated parameters are printed as the map renders them, which may include a password
		// that was set.
		builder.append("FileAreaAdminUpdateDetails [updatedParameters=").append(updatedParameters).append(", name=").append(name).append("]");
		return builder.toString();
	}
	
	
}
