/*
 * Holds a privilege's name, descriptions and enabled flag, all fixed at construction. It also
 * keeps passed and failed rule lists that package code or subclasses fill through addPassedRule
 * and addFailedRule.
 */
package com.fenmemex.dmclient.api;

import java.util.ArrayList;
import java.util.List;

class PrivilegeImpl implements Privilege
{
	private String name = null;
	private String description = null;
	private String shortDescription = null;
	private boolean enabled = false;
	
	private List passedRules = new ArrayList();
	private List failedRules = new ArrayList();
	
	PrivilegeImpl(String name,String shortDescription,
				  String description,boolean enabled)
	{
		this.name = name;
		this.shortDescription = shortDescription;
		this.description = description;
		this.enabled = enabled;
	}
	
	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
	    return description;
	}

	public String getShortDescription()
	{
		return shortDescription;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	protected void addPassedRule(PrivilegeRule rule)
	{
	    passedRules.add(rule);
	}
	
	protected void addFailedRule(PrivilegeRule rule)
	{
	    failedRules.add(rule);
	}

	/**
	 * Returns the internal list itself, so rules added later through addFailedRule show up in a
	 * list already handed out.
	 */
	public List getFailedRules()
	{
	    return failedRules;
	}

	public List getPassedRules()
	{
	    return passedRules;
	}
	
	public String toString()
	{
	    return "Privilege ["+getName()+", "+getDescription()+"]";
	}

	
}
