package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.DimensionsObjectDetails;

/**
 * A <code>PreservationPolicyDetails</code> object represents a preservation policy in Dimensions.
 * Preservation policies are defined on products. They contain one or
 * more preservation rules which defines what states objects must be preserved and
 * for how long.
 * 
 * <p>To create a new policy, set the name of the policy in a <code>PreservationPolicyDetails</code> object
 * and call <code>add</code> on a preservation policy collection</p>
* <pre>
 *
 * PreservationPolicyDetails policyDetails = new PreservationPolicyDetails();
 * policyDetails.setName("MyPolicy");
 * policyDetails.setDefaultRule("ALWAYS");
 * policyDetails.setDescription("My Description");
 *
 *
 * policies.add(policyDetails);
 * </pre>
 * <p>To delete a policy, use the <code>remove</code> method on a preservation policy collection.
 * For more information about deleting policies, see {@link com.fenmemex.dmclient.collections.PreservationPolicies}</p>

 *
 */

public class PreservationPolicyDetails implements DimensionsObjectDetails
{

    /**
     * creates a new empty details object.
     */

    public PreservationPolicyDetails()
    {

    }

    /**
     * creates a new details object with the specified name, description and default rule.
     * @param name  the name of this policy
     * @param description  a description for this policy
     * @param defaultRule  the default rule for this policy. Valid values for a rule are:
     * EXISTS, OBSOLETE, ALWAYS or N/A.
     */

    public PreservationPolicyDetails(String name, String description, String defaultRule)
    {
        // Each setter rejects null and uppercases, so all three arguments must be non-null.
        setName(name);
        setDescription(description);
        setDefaultRule(defaultRule);
    }

    /**
     * creates a details object based on an existing preservation policy
     * @param template  a policy object.
     */
    public PreservationPolicyDetails(PreservationPolicy template)
    {
        // Copies the current server values of an existing policy; a null template fails at once.
        if (template == null)
            throw new NullPointerException("Error: template is null.");

        setName(template.getName());
        setDescription(template.getDescription());
        setDefaultRule(template.getDefaultRule());

    }

    /**
     * Gets the name of this policy.
     * @return  the name of this policy.
     */
    public String getName() {return name;}
    
    /**
     * Sets the name of this policy. All names are converted to uppercase.
     * @param name   the name of this policy. This must be a valid Dimensions name.
     * Names must begin with either a letter an underscore.
     * Following letters can be letters, digits or an underscore.
     */
    public void setName(String name)
    {
        // Uppercasing here keeps keys consistent with the collection, which uppercases names on
        // get and remove.
        if (name == null)
            throw new NullPointerException("Error: name is null");
        
        this.name = name.toUpperCase();
    }

    /**
     * Gets the description of this policy.
     * @return the description of this policy.
     */
    public String getDescription() {return description;}

    /**
     * Sets the description for this policy. The description is converted to uppercase.
     * @param description the description for this policy.
     */

    public void setDescription(String description)
    {
        if (description == null)
            throw new NullPointerException("Error: description is null");
        // The description is stored uppercased, so "My text" is saved as "MY TEXT".
        this.description = description.toUpperCase();
    }

    /**
     * Gets the default rule for this policy
     * @return  the default preservation rule
     */
    public String getDefaultRule() { return defaultRule; }

    /**
     * Sets the default rule for this policy.
     * @param defaultRule the rule to set.
     * Valid values for a rule are: EXISTS, OBSOLETE, ALWAYS or N/A.
     */
    public void setDefaultRule(String defaultRule)
    {
        if (defaultRule == null)
            throw new NullPointerException("Error: rule is null");
        // Rules are uppercased, so "always" is stored as "ALWAYS".
        this.defaultRule = defaultRule.toUpperCase();
    }

    private String name;
    private String description;
    private String defaultRule;

}
