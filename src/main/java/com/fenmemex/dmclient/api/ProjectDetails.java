package com.fenmemex.dmclient.api;

import java.util.List;

/**
 * Contains all the details of a project that is to be added to a database. The required fields are:
 * <ul>
 * <li>product</li>
 * <li>name</li>
 * <li>description</li>
 * </ul>
 */
public class ProjectDetails extends BaseLcObjectDetails {
	private String basedOnProject = null;
	private String basedOnBaseline = null;
	private boolean flagIsBranch = false;
	private boolean flagNewRevisionIsForced = false;
	private boolean flagIsLocked = false;
	private List branchList;
	private String defaultBranch;

	/**
	 * Creates a new ProjectDetails object with the product, name and description.
	 */
	public ProjectDetails(String product,
			String name, String description)
	{
		// The name, product and description are kept in the attribute map under these numeric
		// keys; getName and getDescription read the same keys.
		setAttribute(SystemAttributes.PRODUCT_NAME, product);
		setAttribute(SystemAttributes.OBJECT_ID, name);
		setAttribute(SystemAttributes.DESCRIPTION, description);

	}

	/**
	 * Retrieves the path to the base project.
	 */
	public String getBasedOnProject() {
		return basedOnProject;
	}

	/**
	 * Sets the path to the base project. One cannot set both the Based On Project and Based On Baseline. If
	 * basedOnProjectPath is <b>null</b>, it removes the previous entry.
	 */
	public void setBasedOnProject(String basedOnProjectPath) {
		// Setting a base project clears any base baseline, so at most one of the two is set; the
		// last setter called wins.
		if (getBasedOnBaseline() != null)
			basedOnBaseline = null;

		this.basedOnProject = basedOnProjectPath;
	}

	/**
	 * Retrieves the path to the base baseline.
	 */
	public String getBasedOnBaseline() {
		return basedOnBaseline;
	}

	/**
	 * Sets the path to the base Baseline. One cannot set both the Based On Project and Based On Baseline. If
	 * basedOnBaselinePath is <b>null</b>, it removes the previous entry.
	 */
	public void setBasedOnBaseline(String basedOnBaselinePath) {
		// This mirrors setBasedOnProject: setting a baseline clears the base project.
		if (getBasedOnProject() != null)
			basedOnProject = null;

		this.basedOnBaseline = basedOnBaselinePath;
	}

	/**
	 * Retrieves the name of the project to be created.
	 */
	public String getName() {
		return (String) getAttribute(SystemAttributes.OBJECT_ID);
	}

	/**
	 * Retrieves the description.
	 */
	public String getDescription() {
		return (String) getAttribute(SystemAttributes.DESCRIPTION);
	}

	/**
	 * Retrieves a flag indicating whether this project uses a branch-based scheme.
	 * 
	 * @return <b>true</b> if the project uses a branch-based scheme.
	 */
	public boolean getBranchFlag() {
		return flagIsBranch;
	}

	/**
	 * Retrieves a flag indicating whether a new revision is forced for each check-out operation.
	 * 
	 * @return <b>true</b> if a new revision is forced.
	 */
	public boolean getNewRevisionForcedFlag() {
		return flagNewRevisionIsForced;
	}

	/**
	 * Retrieves a flag indicating whether the project when it is created is in a (read-only) locked state.
	 * 
	 * @return <b>true</b> if the project is in a (read-only) locked state.
	 */
	public boolean getLockedFlag() {
		return flagIsLocked;
	}

	/**
	 * Specifies whether this project uses a branch-based scheme.
	 * 
	 * @param isBranchBased <b>true</b> if the project uses a branch-based scheme.
	 */
	public void setBranchFlag(boolean isBranchBased) {
		flagIsBranch = isBranchBased;
	}

	/**
	 * Specifies whether a new revision is forced for each check-out operation.
	 * 
	 * @param isForced <b>true</b> if a new revision is forced.
	 */
	public void setNewRevisionForcedFlag(boolean isForced) {
		flagNewRevisionIsForced = isForced;
	}

	/**
	 * Specifies whether the project when it is created is in a (read-only) locked state.
	 * 
	 * @param isLocked <b>true</b> if the project is in a (read-only) locked state.
	 */
	public void setLockedFlag(boolean isLocked) {
		flagIsLocked = isLocked;
	}

	/**
	 * Returns the list of branch names that represent the initial branches under a branch-based project.
	 * 
	 * @return The list of Strings.
	 */
	public List getBranchList() {
		return branchList;
	}

	/**
	 * Returns the default branch name.
	 * 
	 * @return The default branch name.
	 */
	public String getDefaultBranch() {
		return defaultBranch;
	}

	/**
	 * Specifies a list of branch names that represent the initial branches under a branch-based project.
	 * 
	 * @param branchList The list of String objects.
	 * @exception java.lang.IllegalArgumentException if the list consists of objects that are not of the type java.lang.String.
	 */
	public void setBranchList(List branchList) {
		// Every element is checked before the list is stored, so a rejected list leaves the
		// previous one in place. A null list throws NullPointerException, and the list is stored
		// by reference, so later changes by the caller are not checked.
		for (int i = 0; i < branchList.size(); i++)
			if (!(branchList.get(i) instanceof String))
				throw new IllegalArgumentException("Branch list must me list of Strings.");

		this.branchList = branchList;
	}

	/**
	 * Specifies the default branch name.
	 * 
	 * @param defaultBranchName The default branch name.
	 */
	public void setDefaultBranch(String defaultBranchName) {
		this.defaultBranch = defaultBranchName;
	}
}
