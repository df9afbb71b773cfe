package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.api.PreservationRule;
import com.fenmemex.dmclient.api.PreservationRuleDetails;

/**
 * Collection of preservation rules. The added rule is returned after it has been updated with the
 * given details. Removal returns the removed rule's details. Iteration, refresh and size are
 * inherited from DimensionsObjectCollection.
 */
public interface PreservationRules extends DimensionsObjectCollection
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    /**
     * This method adds a preservation rule.
     * @param preservationRuleDetails specifies the rule details that will be used to create it.
     * @return the preservation rule that was created after updating it with the details for accuracy.
     */
    PreservationRule add(PreservationRuleDetails preservationRuleDetails) throws DimensionsRuntimeException;
    
    /**
     * This method removes a preservation rule.
     * @param preservationRule specifies the preservation rule to remove.
     * @return the details for the preservation rule that was removed.
     */
    PreservationRuleDetails remove(PreservationRule preservationRule) throws DimensionsRuntimeException;
    
    /**
     * This method gets a preservation rule.
     * @param pName specifies the preservation rule name.
     * @return the preservation rule.
     */
    PreservationRule get(String pName) throws DimensionsRuntimeException;
}
