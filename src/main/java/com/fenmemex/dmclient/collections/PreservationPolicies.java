package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.api.PreservationPolicy;
import com.fenmemex.dmclient.api.PreservationPolicyDetails;

/**
 * Collection of preservation policies. Unlike most collections here it does not extend
 * DimensionsObjectCollection, so it offers no iterator, size or refresh. Only add, remove by
 * object and get by name are available.
 */
public interface PreservationPolicies
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    /**
     * This method adds a preservation policy.
     * @param preservationPolicyDetails specifies the policy details that will be used to create it.
     * @return the preservation policy that was created after updating it with the details for accuracy.
     */
    PreservationPolicy add(PreservationPolicyDetails preservationPolicyDetails) throws DimensionsRuntimeException;
    
    /**
     * This method removes the preservation policy.
     * @param preservationPolicy specifies the preservation policy to remove.
     * @return the details for the preservation policy that was removed.
     */
    PreservationPolicyDetails remove(PreservationPolicy preservationPolicy) throws DimensionsRuntimeException;
    
    /**
     * This method gets a preservation policy.
     * @param pName specifies the preservation policy name.
     * @return the preservation policy.
     */
    PreservationPolicy get(String pName) throws DimensionsRuntimeException;
}
