package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.DimensionsObjectDetails;

/**
 * Details for the {@link TransitionRole}.
 *
 */
public class TransitionRoleDetails implements DimensionsObjectDetails {
	/** is role optional */
	boolean optional;

	/** role name */
	private String roleName;
	
	/** is role pending */
	boolean pending;

	/**
	 * Default constructor.
	 */
	public TransitionRoleDetails() {
    // By default a role is mandatory and pending.
    optional = false;
    pending = true;
	}
	
	/**
	 * Creates new TransitionRoleDetails object.
	 * @param roleName - the name of the role to add to collection
	 */
	public TransitionRoleDetails(String roleName) {
		super();
    optional = false;
    pending = true;
		setRoleName(roleName);
	}
	
	/**
	 * Creates new TransitionRoleDetails object.
   * @param roleName - the name of the role to add to collection
   * @param optional - is the role optional
   * @param pending - is the role pending
	 */
	public TransitionRoleDetails(String roleName, boolean optional, boolean pending) {
		super();
		// The setter rejects a null role name before either flag is set.
		setRoleName(roleName);
		setOptional(optional);
		setPending(pending);
	}

	/**
	 * Gets role Name.
	 * @return - role Name
	 */
	public String getRoleName() {
		return roleName;
	}
	
	/**
	 * Sets role Name.
	 * @param roleName the roleName to set
	 */
	public void setRoleName(String roleName) {
	  if (roleName == null) {
	    throw new NullPointerException("Error: roleName is null.");
	  }
		// Role names are stored in upper case, so names that differ only in case are treated as
		// the same role.
		this.roleName = roleName.toUpperCase();
	}
	
  /**
   * Gets whether the role is optional.
   * @return - boolean value indicating if the role is optional
   */
	public boolean getOptional() {
		return optional;
	}

  /**
   * Gets whether the role is pending.
   * @return - boolean value indicating if the role is pending
   */
	public boolean getPending() {
		return pending;
	}

	/**
	 * Sets whether the role is optional.
	 * @param optional - boolean value indicating if the role is optional
	 */
	public void setOptional(boolean optional) {
		this.optional = optional;
	}
	
  /**
   * Sets whether the role is pending.
   * @param pending - boolean value indicating if the role is pending
   */
	public void setPending(boolean pending) {
		this.pending = pending;
	}

}
