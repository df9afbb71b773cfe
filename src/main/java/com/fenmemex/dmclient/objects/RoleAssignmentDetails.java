package com.fenmemex.dmclient.objects;

/**
 *  Object containing details needed to create a Role assignment pointing to a Workset.
 *
 * @see Role
 */
public class RoleAssignmentDetails implements DimensionsObjectDetails {

	/**
	 * The role name is stored upper-cased and is never null once set through setRoleName.
	 */
	private String roleName;

	/**
	 * The user name is stored upper-cased by setUserName, so the values "jsmith" and "JSMITH" end
	 * up equal.
	 */
	private String userName;

	/**
	 * A new assignment is real unless setReal(false) is called. The short constructor never
	 * changes this default.
	 */
	boolean isReal = true;
	/**
	 * The default is SECONDARY. The six-argument constructor can replace it with null, because
	 * setCapability does not check its argument.
	 */
	RoleCapability capability = RoleCapability.SECONDARY;
	/**
	 * The project name is not upper-cased and may stay null. The workset accessors read and write
	 * this same field.
	 */
	String projectName;

	/**
	 * The part spec is upper-cased and null-checked by setPartSpec, but it stays null after the
	 * empty constructor.
	 */
	String partSpec;

	/**
	 * Empty default constructor.
	 */
	public RoleAssignmentDetails() {
	}

	/**
	 * @param roleName  The name of the role you are assigning.
	 * @param userName The user you are assigning this role to.
	 * @param partSpec The workset you are assigning this role/user combination to.
	 */
	public RoleAssignmentDetails( String roleName, String userName, String partSpec ) {
		// All three setters throw NullPointerException on null input, so this constructor never
		// leaves one of these fields null.
		setRoleName( roleName );
		setUserName( userName );
		setPartSpec( partSpec );
	}

	/**
	 * @param roleName  The name of the role you are assigning.
	 * @param userName The user you are assigning this role to.
	 * @param partSpec The workset you are assigning this role/user combination to.
	 * @param isReal A boolean controlling whether this role assignment is an actual or a potential role assignment.
	 * @param capability The RoleCapability that the current role assumes on this workset.
	 * @param projectName The project under which this role assignment applies.
	 */
	public RoleAssignmentDetails( String roleName, String userName, String partSpec, boolean isReal, RoleCapability capability, String projectName ) {
		// Each setter applies its own rule here: the three names are upper-cased, while capability
		// and projectName are stored exactly as given.
		setRoleName( roleName );
		setUserName( userName );
		setPartSpec( partSpec );
		setReal( isReal );
		setCapability( capability );
		setProjectName( projectName );
	}

	/**
	 * Returns the name of the role being assigned.
	 * @return The assigned role name.
	 */
	public String getRoleName() {
		return roleName;
	}

	/**
	 * Returns the name of the user being assigned this role.
	 * @return The name of the user.
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * True if this role assignment is real; false if it is not.
	 * @return True if the role assignment is real; false if it is not.
	 */
	public boolean getReal() {
		return isReal;
	}

	/**
	 * The role capability for this role assignment.
	 * @return The RoleCapability for this assignment.
	 */
	public RoleCapability getCapability() {
		return capability;
	}

	/**
	 * The partspec that this role assignment applies to.
	 * @return The partspec that this role assignment applies to.
	 */
	public String getPartSpec() {
		return partSpec;
	}

	/**
	 * The name of the workset that this role assignment applies to.
	 * @return The name of the workset that this role assignment applies to.
	 */
	public String getProjectName() {
		return projectName;
	}

	/**
	 * The name of the workset that this role assignment applies to.
	 * @return The name of the workset that this role assignment applies to.
	 */
	public String getWorksetName() {
		return getProjectName();
	}

	/**
	 * Set the name of the user to whom the role is being assigned. Syntax restrictions
	 * for this field are bound by the User Utility.
	 * @param name The user's name.
	 */
	public void setUserName( String name ) {

		if (name == null)
			throw new NullPointerException("Error: userName is null");

		// The value is upper-cased with the default locale.
		userName = name.toUpperCase();
	}

	/**
	 * Sets whether the role assignment is actual or potential.
	 *
	 * @param flag boolean value indicating if the role is actual or potential.
	 */
	public void setReal( boolean flag ) {
		isReal = flag;
	}

	/**
	 * The capability of the role to whom the role is being assigned.
	 *
	 * @param caps RoleCapability containing the role capability.
	 * @see RoleCapability
	 */
	public void setCapability( RoleCapability caps ) {
		capability = caps;
	}

	/**
	 * The path name or library class containing the role assignment.
	 *
	 * @param ps String containing the partspec.
	 */
	public void setPartSpec( String ps ) {

		if (ps == null)
			throw new NullPointerException("Error: partSpec is null");

		// Part specs are case-normalised like the role and user names.
		partSpec = ps.toUpperCase();
	}

	/**
	 * The name of the role being assigned.
	 * @param name  The role name.
	 */
	public void setRoleName( String name ) {

		if (name == null)
			throw new NullPointerException("Error: roleName is null");

		// Upper-casing here lets role names compare equal regardless of the case the caller used.
		roleName = name.toUpperCase();
	}

	/**
	 * The name of the workset that this role assignment applies to.
	 * @param name  The name of the workset that this role assignment applies to.
	 */
	public void setProjectName( String name ) {
		// There is no null check or case change here, unlike the other name setters.
		projectName = name;
	}

	/**
	 * The name of the workset that this role assignment applies to.
	 * @param name  The name of the workset that this role assignment applies to.
	 */
	public void setWorksetName( String name ) {
		// This is an alias for setProjectName, so workset and project name share one field.
		setProjectName( name );
	}

}
