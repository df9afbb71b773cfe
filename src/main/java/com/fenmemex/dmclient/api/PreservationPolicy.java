package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.PreservationRules;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.Product;

/**
 * Represents a preservation policy object in Dimensions Collaborative Lifecycle Management.<br>
 * Preservation policies are defined on products. They contain one or
 * more preservation rules which defines what states objects must be preserved and
 * for how long. For information on obtaining and adding preservation policies, see
 * {@link com.fenmemex.dmclient.collections.PreservationPolicies}. <br>
 *
 */

public interface PreservationPolicy extends DimensionsObject{

    /**
     * Returns the policy name, which is the key its collection uses for get and remove.
     */
    String getName() throws DimensionsRuntimeException;

    /**
     * Returns the policy description as stored on the server.
     */
    String getDescription() throws DimensionsRuntimeException;

      /**
       * Gets the product this policy is defined on. 
       * @return the product this policy is defined on.
       * @throws DimensionsRuntimeException
       */

   Product getProduct() throws DimensionsRuntimeException;

    /**
     * Gets the default preservation rule for this policy. A default rule may have one of the
     * following values:  'OBSOLETE', 'EXISTS', 'ALWAYS' or 'N/A'.
     * @return the default rule for this policy.
     * @throws DimensionsRuntimeException
     */
    String getDefaultRule() throws DimensionsRuntimeException;

    /**
     * Returns the rules collection for this policy, which is keyed by type name.
     */
    PreservationRules getPreservationRules() throws DimensionsRuntimeException;
}
