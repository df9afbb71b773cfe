/*
 * Declares the operations on a baseline template: reading its name, creator, creation date, rules
 * and type scope, copying the rules of another template, listing its baselines and saving. Every
 * method may throw DimensionsRuntimeException.
 */
package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.collections.BaselineTemplateRules;
import com.fenmemex.dmclient.collections.Baselines;

public interface BaselineTemplate extends DimensionsObject {
    public String getName() throws DimensionsRuntimeException;

    public String getCreatedBy()  throws DimensionsRuntimeException;
    public String getCreationDate()  throws DimensionsRuntimeException;
    public BaselineTemplateRules getRules()  throws DimensionsRuntimeException;
    public TypeScope getScope()  throws DimensionsRuntimeException;

    public void copyRules(BaselineTemplate baselineTemplate)  throws DimensionsRuntimeException;

    public Baselines getBaselines() throws DimensionsRuntimeException;

    public void save()  throws DimensionsRuntimeException;
}
