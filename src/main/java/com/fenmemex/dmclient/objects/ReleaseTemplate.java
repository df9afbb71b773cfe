package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.collections.ReleaseTemplateRules;

import java.util.List;

/**
 * A stored release template that owns rules and the releases made from it.
 */
public interface ReleaseTemplate extends DimensionsObject
{
    /**
     * Accessors may throw DimensionsRuntimeException when the data cannot be fetched.
     */
    public String getCreatedBy() throws DimensionsRuntimeException;

    public String getCreationDate() throws DimensionsRuntimeException;

    public String getName() throws DimensionsRuntimeException;

    /**
     * Gets all rules for this template
     *
     * @return All rules for this template or an empty {@link ReleaseTemplateRules}
     * instance if there are no rules available
     *
     * @throws DimensionsRuntimeException
     */
    ReleaseTemplateRules getRules() throws DimensionsRuntimeException;

    /**
     * Copy rules from a template to this template
     *
     * @throws DimensionsRuntimeException If one of the following conditions met
     * <ul>
     *     <li>if instance is replication enabled since these instances are not intended to be updated or saved</li>
     *     <li>if the rule list already contains rules</li>
     *     <li>if name of one of the rules in source template already exists in this tempate</li>
     * </ul>
     */
    void copyRules(ReleaseTemplate templateToCopyRules)
    throws DimensionsRuntimeException;


    /**
     * Get all releases for this template
     *
     * @return All releases for this template or an empty list if there are no releases to return
     *
     * @throws DimensionsRuntimeException
     */
    List getReleases() throws DimensionsRuntimeException;


    /**
     * Save the delta information to the server
     *
     * @throws com.fenmemex.dmclient.api.DimensionsRuntimeException throws if save failed
     */
    void save()
        throws DimensionsRuntimeException;
}
