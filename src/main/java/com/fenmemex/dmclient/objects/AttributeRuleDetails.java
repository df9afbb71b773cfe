package com.fenmemex.dmclient.objects;

/**
 * Describes one rule for an attribute and role; a new rule defaults to displayable and updatable
 * but not mandatory.
 */
public class AttributeRuleDetails implements DimensionsObjectDetails
{
    private String attributeName = "";
    private String userRole = "";
    /**
     * The current and new statuses are optional and stay null until set.
     */
    private String currentStatus;
    private String newStatus;

    boolean displayable = true;
    boolean updatable   = true;
    boolean mandatory   = false;

    // --------------------------------------------------------------------------
    /**
     *  Constructor for creating a new rule
     */

    public AttributeRuleDetails() {}


    public AttributeRuleDetails(String attributeName, String userRole)
    {
        this.setAttributeName(attributeName);
        this.setUserRole(userRole);
    }


    public AttributeRuleDetails(String attributeName, String userRole, String currentStatus)
    {
        this.setAttributeName(attributeName);
        this.setUserRole(userRole);
        this.setCurrentStatus(currentStatus);
    }


    // ---------------------------------------------------------------------------------
    /**
     *  Get the attributeName
     *
     *  @return   the attribute name
     */

    public String getAttributeName()
    {
        return ( this.attributeName );
    }

    // ---------------------------------------------------------------------------------
    /**
     *  state at which rule applies
     *
     *  @return   the state
     */

    public String getCurrentStatus()
    {
        return ( this.currentStatus );
    }

    // ---------------------------------------------------------------------------------
    /**
     *  If rule is created, this is true(DEFAULT)
     *
     *  @return    true if displayable
     */

    public boolean getDisplayable()
    {
        return ( this.displayable );
    }

    // ---------------------------------------------------------------------------------
    /**
     *  When a new rule is created, this is false(DEFAULT)
     *
     *  @return    true if mandatory
     */

    public boolean getMandatory()
    {
        return ( this.mandatory );
    }

    // ---------------------------------------------------------------------------------
    /**
     *  State that rule can transition to
     *
     *  @return    the state you can change to.
     */

    public String getNewStatus()
    {
        return ( this.newStatus );
    }

    // ---------------------------------------------------------------------------------
    /**
     *  When a new rule is created, this is by default true.
     *
     *  @return    true if updatable
     */

    public boolean getUpdatable()
    {
        return ( this.updatable );
    }

    // ---------------------------------------------------------------------------------
    /**
     *  User role for this rule.
     *
     *  @return    the user role
     */

    public String getUserRole()
    {
        return ( this.userRole );
    }

    // ---------------------------------------------------------------------------------
    /**
     *  Set the attribute name for this rule.
     *
     *  This value is trimmed and stored as upper case.
     *
     *  @param attributeName        the attribute name of the rule
     */

    public void setAttributeName(String attributeName)
    {
        if (attributeName == null)
            throw new NullPointerException("Error: attributeName is null.");

        // Trimming and upper-casing means " name " and "NAME" refer to the same attribute.
        this.attributeName = attributeName.trim().toUpperCase();
    }

    // ---------------------------------------------------------------------------------
    /**
     *  Sets the state rule will display on (optional)
     *
     *  @param currentStatus      the current status of the rule.
     */

    public void setCurrentStatus(String currentStatus)
    {
        // Null is kept as null, meaning no status; only non-null values are trimmed and
        // upper-cased.
        if (currentStatus != null)
        {
            currentStatus = currentStatus.trim().toUpperCase();
        }
        this.currentStatus = currentStatus;
    }


    // ---------------------------------------------------------------------------------
    /**
     *  Sets whether the attribute displayable.
     *
     *  @param displayable
     */

    public void setDisplayable(boolean displayable)
    {
        this.displayable = displayable;
    }


    // ---------------------------------------------------------------------------------
    /**
     *  Sets whether the attribute is mandatory.
     *
     *  @param mandatory
     */

    public void setMandatory(boolean mandatory)
    {
        this.mandatory = mandatory;
    }

    // ---------------------------------------------------------------------------------
    /**
     *  Sets the new state rule will change to (optional)
     *
     *  @param newStatus      the new status of the rule.
     */

    public void setNewStatus(String newStatus)
    {
        // As with the current status, null means none and is stored unchanged.
        if (newStatus != null)
        {
            newStatus = newStatus.trim().toUpperCase();
        }
        this.newStatus = newStatus;
    }

    // ---------------------------------------------------------------------------------
    /**
     *  Sets whether the attribute updatable
     *
     *  @param updatable
     */

    public void setUpdatable(boolean updatable)
    {
        this.updatable = updatable;
    }


    // ---------------------------------------------------------------------------------
    /**
     *  Sets the user role for this rule.
     *
     *  @param userRole               the user role
     */

    public void setUserRole(String userRole)
    {
        if (userRole == null)
            throw new NullPointerException("Error: user role is null.");

        // Stored trimmed and upper-cased, so role comparisons ignore case and surrounding spaces.
        this.userRole = userRole.trim().toUpperCase();
    }
}
