/*
 * A collection of the rules of one baseline template, each keyed by its type name. Names are
 * trimmed and upper-cased before get and remove. Lookups, listing, creation and deletion go to the
 * server through the parent template's underlying object. Caching and the add/remove flow live in
 * the superclass, which calls the protected hooks here. The product name given at construction is
 * passed to the create call.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.BaselineTemplateRules;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.BaselineTemplate;
import com.fenmemex.dmclient.objects.BaselineTemplateRule;
import com.fenmemex.dmclient.objects.BaselineTemplateRuleDetails;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

class BaselineTemplateRulesCollection extends DimensionsObjectCollectionImpl implements BaselineTemplateRules {
    String productName;

    public BaselineTemplateRulesCollection(final BaselineTemplate parent, final String productName, final DimensionsConnection conn) {
        super(parent, conn);

        if (productName == null) {
            throw new NullPointerException("Error: productName is null.");
        }
        this.productName = productName;
    }

    public BaselineTemplateRule add(final BaselineTemplateRuleDetails details) throws DimensionsRuntimeException {
        // The rule is stored under the type name from the details, the same value
        // BaselineTemplateRuleImpl.getTypeName reads from a rule's id, so added and listed rules
        // share one key.
        return (BaselineTemplateRule)internalAdd(details.getTypeName(), details);
    }

    public DimensionsObject add(final DimensionsObjectDetails details) throws DimensionsRuntimeException {
        // Any other details type is rejected with a DimensionsRuntimeException instead of failing
        // with a ClassCastException.
        if (!(details instanceof BaselineTemplateRuleDetails)) {
            throw new DimensionsRuntimeException("Error: unsupported object type.");
        }
        return add((BaselineTemplateRuleDetails)details);
    }

    public BaselineTemplateRule get(String name) throws DimensionsRuntimeException {
        if (name != null) {
            // Names are normalized before the lookup, so " abc " and "ABC" find the same rule;
            // null is passed on unchanged.
            name = name.trim().toUpperCase();
        }
        return (BaselineTemplateRule)super.getInternal(name);
    }

    protected DimensionsObject getImplObjectByName(final String name) throws DimensionsRuntimeException {
        AdmObject admObj = null;
        final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            // The parent is cast to BaselineTemplateImpl to reach its underlying object, so this
            // collection works only under that implementation.
            admObj = AdmGetter.getBaselineTemplateRuleById(name, ((BaselineTemplateImpl)getParent()).getAdmObject());
        } catch (final AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        // A missing rule gives null rather than a wrapper.
        return (admObj != null) ? new BaselineTemplateRuleImpl(admObj, getConnection()) : null;
    }

    protected List getObjectList() throws DimensionsRuntimeException {
        List list = null;
        final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            list = AdmLister.getBaselineTemplateRuleList(((BaselineTemplateImpl)getParent()).getAdmObject());
        } catch (final AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        // Null if the listing failed and the handler returned.
        return list;
    }

    protected String getObjectName(final AdmObject admObj) throws DimensionsRuntimeException {
        String value = null;
        try {
            value = admObj.getId();
        } catch (final AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value;
    }

    public BaselineTemplateRuleDetails remove(final BaselineTemplateRule object) throws DimensionsRuntimeException {
        BaselineTemplateRuleDetails details = null;
        if (object == null) {
            throw new NullPointerException();
        }
        // Removal goes by the rule's type name through remove(String), so the name is normalized
        // the same way as in get.
        details = (BaselineTemplateRuleDetails)remove(object.getTypeName());
        return details;
    }

    public DimensionsObjectDetails remove(final DimensionsObject object) throws DimensionsRuntimeException {
        if (!(object instanceof BaselineTemplateRule)) {
            throw new DimensionsRuntimeException("Error: unsupported object type");
        }
        return remove((BaselineTemplateRule)object);
    }

    public DimensionsObjectDetails remove(String name) throws DimensionsRuntimeException {
        if (name != null) {
            name = name.trim().toUpperCase();
        }
        return super.removeInternal(name);
    }

    protected void runCreateCommand(final DimensionsObjectDetails details) throws DimensionsRuntimeException {
        Object ret = null;
        final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            // The new rule is created under the parent template with this collection's product
            // name; the created object is not handed back from here.
            ret = AdmCreator.createBaselineTemplateRule((BaselineTemplateRuleDetails)details, ((BaselineTemplateImpl)getParent()).getAdmObject(), productName);
        } catch (final AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    protected DimensionsObjectDetails runDeleteCommand(final DimensionsObject object) throws DimensionsRuntimeException {
        final BaselineTemplateRule btRule = (BaselineTemplateRule)object;
        // The details are built while the rule still exists, before deleteObject runs, and are
        // what this method returns.
        final BaselineTemplateRuleDetails details = new BaselineTemplateRuleDetails(btRule);
        final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            AdmDeletor.deleteObject((DimensionsObjectImpl)btRule);
        } catch (final AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return details;
    }
}
