package com.fenmemex.dmclient.api;

import java.util.List;

/**
 * This class represents Dimensions privilege object. It contains 
 * all basic fields needed to represent it and a set of business methods
 * <br>Supported operations:
 * <ul>
 * <li>    get name
 * <li>    get short description
 * <li>    get description
 * <li>    is enabled
 * <li>    get list of fulfilled rules
 * <li>    get list of not fulfilled rules
 * </ul>
 */
public interface Privilege
{   
	/**
	 * Returns name of the privilege
	 * @return
	 */
	public String getName();
	
	/**
	 * Returns short description of the privilege.
	 * @return
	 */
	public String getShortDescription();

	/**
	 * Returns description of the privilege
	 * @return
	 */
	public String getDescription();
	
	/**
	 * Returns list of rules that fail for this privilege
	 * and current user
	 *
	 * @see com.fenmemex.dmclient.api.PrivilegeRule
	 * @return
	 */
	public List getFailedRules();
	
	/**
	 * Returns list of rules that pass for this privilege
	 * and current user
	 * @see com.fenmemex.dmclient.api.PrivilegeRule
	 * @return
	 */
	public List getPassedRules();
	
	/**
	 * Returns boolean value indicating whether privilege
	 * is enabled or not	 
	 * @return
	 */
	public boolean isEnabled();
	
}
