/*
 * Wraps a baseline template that belongs to a given product: it reads the template's id,
 * originator and creation date, copies rules from another template, and exposes the template's
 * rules and baselines as collections. The product name passed at construction is required and is
 * handed on to the rules collection and to the rule copy call. getScope reads the template's
 * parent class to tell request templates from item templates.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.BaselineTemplateRules;
import com.fenmemex.dmclient.collections.Baselines;
import com.fenmemex.dmclient.impl.helpers.AdmClassNames;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.objects.BaselineTemplate;
import com.fenmemex.dmclient.objects.TypeScope;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

class BaselineTemplateImpl extends DimensionsObjectImpl implements BaselineTemplate {
    /**
     * Package-private and non-final; the constructor rejects null for it.
     */
    String productName;
    private BaselineTemplateRules templateRules;

    public BaselineTemplateImpl(final AdmObject templateObj, final String productName, final DimensionsConnection connection) {
        super(templateObj, connection);

        if (productName == null) {
            throw new NullPointerException("Error: productName is null.");
        }
        this.productName = productName;
    }

    public String getName() throws DimensionsRuntimeException {
        checkState();
        String value = null;
        try {
            value = (String)admObj.getAttrValue("-AdmAttrNames.id");
        } catch (final AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value;
    }

    public String getCreatedBy() throws DimensionsRuntimeException {
        checkState();
        String value = null;
        try {
            value = (String)admObj.getAttrValue("-AdmAttrNames.originator");
        } catch (final AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value;
    }

    public String getCreationDate() throws DimensionsRuntimeException {
        checkState();
        String value = null;
        try {
            value = (String)admObj.getAttrValue("-AdmAttrNames.create_date");
        } catch (final AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value;
    }

    /**
     * Built on the first call and reused afterward, so all callers share one rules collection and
     * whatever it caches.
     */
    public BaselineTemplateRules getRules() throws DimensionsRuntimeException {
        if (templateRules == null) {
            templateRules = new BaselineTemplateRulesCollection(this, productName, getConnection());
        }
        return templateRules;
    }

    public void copyRules(final BaselineTemplate sourceTemplate) throws DimensionsRuntimeException {
        checkState();
        if (sourceTemplate == null) {
            throw new NullPointerException("Error: sourceTemplate is null.");
        }
        final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

        try {
            // Rules flow from sourceTemplate into this template; the cast requires sourceTemplate
            // to be a DimensionsObjectImpl.
            AdmCreator.copyBTRules(productName, getAdmObject(), ((DimensionsObjectImpl)sourceTemplate).getAdmObject());
        } catch (final AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    /**
     * Unlike getRules, this builds a new collection on every call.
     */
    public Baselines getBaselines() throws DimensionsRuntimeException {
        return new BaselinesCollection(this, getConnection());
    }

    public TypeScope getScope() throws DimensionsRuntimeException {
        checkState();
        Class scopeClass = null;
        final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            scopeClass = (Class)AdmCmd.getAttributeValue(getAdmObject(), "-AdmAttrNames.parent_class");
        } catch (final AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        // Only the request class maps to REQUEST; any other class maps to ITEM, and so does null,
        // which is what remains if the lookup failed and the handler returned.
        TypeScope ret = TypeScope.ITEM;
        if (AdmClassNames.ADM_REQUEST_CLASS.equals(scopeClass)) {
            ret = TypeScope.REQUEST;
        }
        return ret;
    }
}
