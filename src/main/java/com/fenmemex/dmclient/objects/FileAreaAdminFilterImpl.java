package com.fenmemex.dmclient.objects;

/**
 * This class implements the base Filter for the FileAreaAdmin objects. A filter without a name
 * selects every file area of its kind.
 * 
 * 
 */
public abstract class FileAreaAdminFilterImpl implements FileAreaAdminFilter {

	private String name;

	/**
	 * Returns the name of the file area admin filter.
	 * @return the name of the file area admin filter, or null if none is set
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of the file area admin filter; only file areas of that name are selected.
	 * @param name the name of the file area admin filter, or null to select all
	 */
	public void setName(String name) {
		// Stored exactly as given. Unlike FileAreaAdminDetails.setName, nothing here changes case
		// or trims.
		this.name = name;
	}
}
