package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.ReleaseTemplateRule;
import com.fenmemex.dmclient.objects.ReleaseTemplateRuleDetails;

/**
 * Collection of release template rules. A rule is identified by three parts: release name,
 * template name and item type name. That triple is used by one get and one remove. A single-name
 * get is also offered. Both get overloads return null when the rule does not exist, so callers
 * must check for null. Iteration, refresh and size are inherited from DimensionsObjectCollection.
 */
public interface ReleaseTemplateRules extends DimensionsObjectCollection
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    /**
     * This method adds a release template rule
     * @param releaseTemplateRuleDetails specifies the details for the new release template rule
     * @return the new release template rule
     * @throws DimensionsRuntimeException on error
     */
    ReleaseTemplateRule add(ReleaseTemplateRuleDetails releaseTemplateRuleDetails) throws DimensionsRuntimeException;

    /**
     * This method removes a release template rule.
     * @param releaseTemplateRule specifies the release template rule to remove.
     * @return the details for the release template rule that was removed.
     * @throws DimensionsRuntimeException on error
     */
    ReleaseTemplateRuleDetails remove(ReleaseTemplateRule releaseTemplateRule) throws DimensionsRuntimeException;

    /**
     * This method returns an object representing a release template rule.
     * @param releaseName the name of the release
     * @param templateName the name of the template
     * @param typeName the item type name for the rule
     * @return the release template rule, or null if it does not exist
     * @throws DimensionsRuntimeException on error.
     */
    ReleaseTemplateRule get(String releaseName, String templateName, String typeName) throws DimensionsRuntimeException;

    /**
     * This method removes a release template rule.
     * @param releaseName the name of the release
     * @param templateName the name of the template
     * @param typeName the item type name for the rule
     * @return the details for the release template rule that was removed.
     * @throws DimensionsRuntimeException on error
     */
    ReleaseTemplateRuleDetails remove(String releaseName, String templateName, String typeName) throws DimensionsRuntimeException;

    /**
     * This method returns an object representing a release template rule.
     * @param releaseTemplateRuleName the name of the release template rule.
     * @return the release template rule, or null if it does not exist
     * @throws DimensionsRuntimeException on error.
     */
    ReleaseTemplateRule get(String releaseTemplateRuleName) throws DimensionsRuntimeException;
    
    /* ************************ */
    /* iterator
     * the iterator method returns an iterator that will
     * iterate over the contained objects.  The navigated
     * to object is set to the contained object for the item
     * the iterator is pointing at.  The iterator is fail-fast. */
    /* refresh
     * the refresh method "refreshes" this collection
     * by marking it as dirty.  This will force it to
     * refresh its contents the next time it is used. */
    /* size
     * the size method returns the number of objects
     * contained in the collection. */
    /* ************************ */
}
