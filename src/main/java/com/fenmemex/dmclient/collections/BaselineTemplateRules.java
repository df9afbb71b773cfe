package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.BaselineTemplateRule;
import com.fenmemex.dmclient.objects.BaselineTemplateRuleDetails;

/**
 * Collection of Baseline Template Rules with add, remove and get by name. Iteration, refresh and
 * size are inherited from DimensionsObjectCollection; after a refresh the contents are reloaded on
 * next use.
 */
public interface BaselineTemplateRules extends DimensionsObjectCollection
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    BaselineTemplateRule add(BaselineTemplateRuleDetails baselineTemplateRule) throws DimensionsRuntimeException;

    /**
     * Returns the details of the rule that was removed, not a success flag.
     */
    BaselineTemplateRuleDetails remove(BaselineTemplateRule baselineTemplateRule) throws DimensionsRuntimeException;

    /**
     * Looks a rule up by the single name string given; the parameter name is used as it stands.
     */
    BaselineTemplateRule get(String pTaledName) throws DimensionsRuntimeException;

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
