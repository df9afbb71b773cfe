package com.fenmemex.dmclient.objects;

/**
 * This interface defines the base Filter for the FileAreaAdmin objects that
 * extend it.
 * 
 * 
 */
public interface FileAreaAdminFilter {

	/**
	 * Returns the name of the file area admin filter.
	 * @return the name of the file area admin filter
	 */
	public String getName();
}
