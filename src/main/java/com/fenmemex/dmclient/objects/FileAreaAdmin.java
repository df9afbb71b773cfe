package com.fenmemex.dmclient.objects;

/**
 * This interface defines the basic FileAreaAdmin object.
 * If a file area admin represents an invalid area (due to some issues with the network node of the file area), 
 * some of the getters in this file area admin will throw exceptions (the following will throw exceptions:  
 * getCreated(), getCreatedBy(), getUpdated(), getUpdatedBy())
 * 
 * 
 */
public interface FileAreaAdmin extends DimensionsObject {

	/**
	 * Returns the name of the file area
	 * 
	 * @return a string containing the name of the file area
	 * 
	 */
	public String getName();

	/**
	 * Returns the name of the network node the file area exists on
	 * 
	 * @return a string containing the name of the network node
	 * 
	 */
	public String getNetworkNode();

	/**
	 * Returns the directory the file area exists in
	 * 
	 * @return a string containing the directory file area exists in
	 * 
	 */
	public String getDirectory();

	/**
	 * Returns the date the file area admin object was created
	 * 
	 * @return a string containing the date the file area admin object was created
	 * 
	 */
	public String getCreated();

	/**
	 * Returns who created the file area
	 * 
	 * @return a string containing the name of who created the file area
	 * 
	 */
	public String getCreatedBy();

	/**
	 * Returns the date the file area admin object was last updated
	 * 
	 * @return a string containing the date the file area admin object was last updated
	 * 
	 */
	public String getUpdated();

	/**
	 * Returns who last updated the file area
	 * 
	 * @return a string containing the name of who last updated the file area
	 * 
	 */
	public String getUpdatedBy();

	/**
	 * Returns the description of the file area
	 * 
	 * @return a string containing the description of the file area
	 * 
	 */
	public String getDescription();

	/**
	 * Returns the username of the file area
	 * 
	 * @return a string containing the username of the file area
	 * 
	 */
	public String getUser();

	/**
	 * Returns the password of the file area
	 * 
	 * @return a string containing the password of the file area
	 * 
	 */
	public String getPassword();

	/**
	 * Returns the fetch item property of the file area admin object
	 * 
	 * @return true if the file area admin object fetches items when created, otherwise false
	 * 
	 */
	public Boolean isFetchExpanded();

	/**
	 * Returns the owner of the file area admin object
	 * 
	 * @return a string containing the owner of the file area admin object
	 * 
	 */
	public String getOwner();
}
