/*
 * Declares a rule of a baseline template: the item type and lifecycle status it selects plus a
 * state selector. Only the status and selector are settable, and save persists the changes.
 */
package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

public interface BaselineTemplateRule extends DimensionsObject {
    /**
     * Item-prefixed methods sit alongside unprefixed ones; BaselineTemplateRuleDetails maps each
     * pair onto a single field.
     */
    public String getItemTypeName() throws DimensionsRuntimeException;
    public String getTypeName() throws DimensionsRuntimeException;
    public String getItemLifecycleStatus() throws DimensionsRuntimeException;
    public String getLifecycleStatus() throws DimensionsRuntimeException;
    public RuleStateSelector getStateSelector() throws DimensionsRuntimeException;

    public void setItemLifecycleStatus(String lifecycleStatus) throws DimensionsRuntimeException;
    public void setLifecycleStatus(String lifecycleStatus) throws DimensionsRuntimeException;
    public void setStateSelector(RuleStateSelector stateSelector) throws DimensionsRuntimeException;

    public void save() throws DimensionsRuntimeException;
}
