/*
 * Carries the type name and rule text used to create a preservation rule. Both setters throw
 * NullPointerException on null and store the value upper-cased, and each non-default constructor
 * sets its fields through them.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.DimensionsObjectDetails;

/**
 * Preservation rule creation details.
 */
public class PreservationRuleDetails implements DimensionsObjectDetails
                                                
{					
	private String typeName;
	private String rule;
		
	public PreservationRuleDetails()
	{
	}

    public PreservationRuleDetails(String type, String rule)
    {
        setType(type);
        setRule(rule);
    }

	/**
	 * Copies the type name and rule type from an existing rule, so "keep" read from the rule is
	 * stored as "KEEP". A null rule throws NullPointerException before any field is set.
	 */
	public PreservationRuleDetails(PreservationRule rule)
	{
		if(rule==null)
		{
			throw new NullPointerException("Error: template is null.");
		}
		setType(rule.getTypeName());
		setRule(rule.getRuleType());
	}
	
	public String getTypeName()
	{
		return typeName;
	}
	
	/**
	 * Null is rejected with NullPointerException; any other string, empty included, is stored
	 * upper-cased.
	 */
	public void setType(String type)
	{
		if (type==null)
		{
			throw new NullPointerException("Error: name is null");
		}
		typeName = type.toUpperCase();
	}

    public String getRule()
    {
        return rule;
    }
	
	public void setRule(String rule)
	{
		if (rule==null)
		{
			throw new NullPointerException("Error: rule is null");
		}
		this.rule = rule.toUpperCase();
	}
	
}
