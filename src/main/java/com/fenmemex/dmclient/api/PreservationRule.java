package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.DimensionsObject;

/**
 * Represents a preservation rule object in Dimensions Collaborative Lifecycle Management.<br>
 * Preservation policies are defined on products. They contain one or
 * more preservation rules for a state, which defines where states objects must be preserved and
 * for how long. 
 *
 */

public interface PreservationRule extends DimensionsObject {

     /**
     * Returns the value of typeName for this rule.
     * @return the name of typeName for this rule
     */
    public String getTypeName()throws DimensionsRuntimeException;

    /**
     * Gets the rule type of this preservation rule.
     * The return value indicates how long an object is preserved for in this state.
     * <p/>The current supported values are:
     * {@link com.fenmemex.dmclient.objects.PreservationRuleTypes#ALWAYS},
     * {@link com.fenmemex.dmclient.objects.PreservationRuleTypes#EXISTS},
     * {@link com.fenmemex.dmclient.objects.PreservationRuleTypes#OBSOLETE},
     * {@link com.fenmemex.dmclient.objects.PreservationRuleTypes#NA}
     * <br/><br/>
     * @return  the rule type as a string
     * @see com.fenmemex.dmclient.objects.PreservationRuleTypes
     * @throws DimensionsRuntimeException
     */
    public String getRuleType() throws DimensionsRuntimeException;

    /**
     * Gets the internal rule type ID of this preservation rule.
     * The return value indicates how long an object is preserved for in this state.
     * <p/>The current supported values are:
     * {@link com.fenmemex.dmclient.objects.PreservationRuleTypes#ALWAYS_ID},
     * {@link com.fenmemex.dmclient.objects.PreservationRuleTypes#EXISTS_ID},
     * {@link com.fenmemex.dmclient.objects.PreservationRuleTypes#OBSOLETE_ID},
     * {@link com.fenmemex.dmclient.objects.PreservationRuleTypes#NA_ID}
     * <br/><br/>
     * @return  the rule type as a string
     * @see com.fenmemex.dmclient.objects.PreservationRuleTypes
     * @throws DimensionsRuntimeException
     */
    public String getRuleTypeId() throws DimensionsRuntimeException;


}
