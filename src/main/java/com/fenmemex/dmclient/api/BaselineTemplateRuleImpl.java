/*
 * Wraps one baseline template rule: the type it applies to, the minimum lifecycle status, and a
 * state selector stored as a baseline-code object. The item-prefixed getters and the item-prefixed
 * setter delegate to the plain ones. Setters record each changed attribute name in getAttrNames()
 * before writing the new value into admObj.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.objects.BaselineTemplateRule;
import com.fenmemex.dmclient.objects.RuleStateSelector;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

class BaselineTemplateRuleImpl extends DimensionsObjectImpl implements BaselineTemplateRule {

    public BaselineTemplateRuleImpl(final AdmObject ruleObj, final DimensionsConnection conn) {
        super(ruleObj, conn);
    }

    /**
     * @see com.fenmemex.dmclient.objects.BaselineTemplateRule#getItemTypeName()
     */
    public String getItemTypeName() throws DimensionsRuntimeException {
        return getTypeName();
    }

    /**
     * @see com.fenmemex.dmclient.objects.BaselineTemplateRule#getTypeName()
     */
    public String getTypeName() throws DimensionsRuntimeException {
        checkState();
        String value = null;
        try {
            // The rule's own id is its type name, which is also the key the rules collection uses
            // for it.
            value = (String)admObj.getAttrValue("-AdmAttrNames.id");
        } catch (final AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value;
    }

    /**
     * @see com.fenmemex.dmclient.objects.BaselineTemplateRule#getItemLifecycleStatus()
     */
    public String getItemLifecycleStatus() throws DimensionsRuntimeException {
        return getLifecycleStatus();
    }

    /**
     * @see com.fenmemex.dmclient.objects.BaselineTemplateRule#getLifecycleStatus()
     */
    public String getLifecycleStatus() throws DimensionsRuntimeException {
        checkState();
        String value = null;
        try {
            // The same attribute that setLifecycleStatus writes.
            value = (String)admObj.getAttrValue("-AdmAttrNames.blinetr_minstatus");
        } catch (final AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value;
    }

    public RuleStateSelector getStateSelector() throws DimensionsRuntimeException {
        checkState();
        AdmObject blineCodeObj;
        String code = null;
        final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

        try {
            blineCodeObj = (AdmObject)admObj.getAttrValue("-AdmAttrNames.blinetr_bline_code_obj");
            // With no baseline-code object there is no selector, so null is returned, and the
            // finally block still undoes the thread connection.
            if (blineCodeObj == null) {
                return null;
            }
            code = blineCodeObj.getId();
        } catch (final AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        // The code read from the server is matched against seven known selector ids, and an
        // unknown code, or a null code after a handled failure, falls back to EQS. For example,
        // "SUP" gives SUP and "XYZ" gives EQS.
        RuleStateSelector s = RuleStateSelector.EQS;
        if ("EQS".equals(code)) {
            s = RuleStateSelector.EQS;
        } else if ("SMP".equals(code)) {
            s = RuleStateSelector.SMP;
        } else if ("SUP".equals(code)) {
            s = RuleStateSelector.SUP;
        } else if ("LFS".equals(code)) {
            s = RuleStateSelector.LFS;
        } else if ("MPS".equals(code)) {
            s = RuleStateSelector.MPS;
        } else if ("EQB".equals(code)) {
            s = RuleStateSelector.EQB;
        } else if ("BUP".equals(code)) {
            s = RuleStateSelector.BUP;
        }
        return s;
    }

    /**
     * @see com.fenmemex.dmclient.objects.BaselineTemplateRule#setItemLifecycleStatus(String)
     */
    public void setItemLifecycleStatus(final String lifecycleStatus) throws DimensionsRuntimeException {
        setLifecycleStatus(lifecycleStatus);
    }

    /**
     * @see com.fenmemex.dmclient.objects.BaselineTemplateRule#setLifecycleStatus(String)
     *
     */
    public void setLifecycleStatus(final String lifecycleStatus) throws DimensionsRuntimeException {
        checkState();
        if (lifecycleStatus == null) {
            throw new NullPointerException("Error: lifecycleStatus is null");
        }
        // The attribute name is recorded before the write is attempted, so it stays in the list
        // even if setAttrValue fails.
        getAttrNames().add("-AdmAttrNames.blinetr_minstatus");
        try {
            admObj.setAttrValue("-AdmAttrNames.blinetr_minstatus", lifecycleStatus);
        } catch (final AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    public void setStateSelector(final RuleStateSelector stateSelector) throws DimensionsRuntimeException {
        checkState();
        if (stateSelector == null) {
            throw new NullPointerException("Error: stateSelector is null");
        }
        getAttrNames().add("-AdmAttrNames.blinetr_bline_code_obj");
        final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            // The selector's toString() serves as the id of the baseline-code object to look up,
            // which getStateSelector later reads back through getId().
            final AdmObject baselineCode = AdmGetter.getBaselineCodeById(stateSelector.toString());
            admObj.setAttrValue("-AdmAttrNames.blinetr_bline_code_obj", baselineCode);
        } catch (final AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }
}
