package com.fenmemex.dmclient.api;

class PrivilegeRuleImpl implements PrivilegeRule
{
	private String name = null;
	private String shortDescription = null;
	private String description = null;
	/**
	 * The scope names that the rule pertains to, joined as "a, b, c".
	 */
	private String scope = null;
	
	/**
	 * All four values are stored as given and never checked. A null is returned unchanged by its
	 * getter, and toString prints it as "null".
	 */
	PrivilegeRuleImpl(String name,String shortDescription,
				  String description,String scope)
	{
		this.name = name;
		this.shortDescription = shortDescription;
		this.description = description;
		this.scope = scope;
	}
	
	public String getName()
	{
		return name;
	}

	public String getShortDescription()
	{
		return shortDescription;
	}

	public String getDescription()
	{
	    return description;
	}

	public String getScope()
	{
		return scope;
	}
	
	/**
	 * For example "PrivilegeRule [NAME, scope1, scope2]".
	 */
	public String toString()
	{
	    return "PrivilegeRule ["+getName()+", "+getScope()+"]";
	}
}
