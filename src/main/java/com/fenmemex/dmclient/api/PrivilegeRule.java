package com.fenmemex.dmclient.api;

/**
 * This class represents Dimensions privilege rule object. It contains 
 * all basic fields needed to represent it and a set of business methods
 * <br>Supported operations:
 * <ul>
 * <li>    get name
 * <li>    get short description
 * <li>    get description
 * <li>    get scope
 * </ul>
 */

public interface PrivilegeRule
{   
	/**
	 * returns name of the privilege rule
	 * @return
	 */
	public String getName();
	
	/**
	 * returns privilege rule short description
	 * @return
	 */
	public String getShortDescription();

	/**
	 * returns privilege rule description
	 * @return
	 */
	public String getDescription();
	
	/**
	 * returns scope of privilege rule.
	 * @return
	 * @see com.fenmemex.dmclient.api.PrivilegeRule
	 */
	public String getScope();
	
}
