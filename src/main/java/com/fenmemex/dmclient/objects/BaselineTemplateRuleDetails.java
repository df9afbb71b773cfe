/*
 * Holds the type name, lifecycle status and state selector of one baseline template rule, built
 * from values or copied from an existing rule. Each item-prefixed getter and setter shares its
 * field with the unprefixed one, so the two names are interchangeable. Type names are upper-cased
 * on the way in.
 */
package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

public class BaselineTemplateRuleDetails implements DimensionsObjectDetails {
    /**
     * Defaults to "*" when no type name is given, as with the no-arg constructor.
     */
    private String typeName = "*";
    /**
     * Null until set. The setters reject null, so once set it cannot be cleared.
     */
    private String lifecycleStatus = null;
    /**
     * May stay null, since setStateSelector accepts null.
     */
    private RuleStateSelector stateSelector = null;

    public BaselineTemplateRuleDetails() {
    }

    public BaselineTemplateRuleDetails(String typeName, String lifecycleStatus) {
        setTypeName(typeName);
        setLifecycleStatus(lifecycleStatus);
    }

    public BaselineTemplateRuleDetails(BaselineTemplateRule templateRule) throws DimensionsRuntimeException {
        if (templateRule == null) {
            throw new NullPointerException("Error: templateRule is null");
        }

        // The source's type name and status must be non-null or NullPointerException is thrown,
        // while a null selector is accepted.
        setTypeName(templateRule.getTypeName());
        setLifecycleStatus(templateRule.getLifecycleStatus());
        setStateSelector(templateRule.getStateSelector());
    }

    public String getItemTypeName() {
        return typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getItemLifecycleStatus() {
        return lifecycleStatus;
    }

    public String getLifecycleStatus() {
        return lifecycleStatus;
    }

    public RuleStateSelector getStateSelector() {
        return stateSelector;
    }

    public void setItemTypeName(String typeName) {
        if (typeName == null) {
            throw new NullPointerException("Error: typeName is null");
        }

        // Writes the same field with the same upper-casing as setTypeName, e.g. "src" becomes
        // "SRC".
        this.typeName = typeName.toUpperCase();
    }

    public void setTypeName(String typeName) {
        if (typeName == null) {
            throw new NullPointerException("Error: typeName is null");
        }

        this.typeName = typeName.toUpperCase();
    }

    public void setItemLifecycleStatus(String lifecycleStatus) {
        if (lifecycleStatus == null) {
            throw new NullPointerException("Error: lifecycleStatus is null");
        }

        // Unlike the type name, the status is stored as given, without a change of case.
        this.lifecycleStatus = lifecycleStatus;
    }

    public void setLifecycleStatus(String lifecycleStatus) {
        if (lifecycleStatus == null) {
            throw new NullPointerException("Error: lifecycleStatus is null");
        }

        this.lifecycleStatus = lifecycleStatus;
    }

    public void setStateSelector(RuleStateSelector stateSelector) {
        this.stateSelector = stateSelector;
    }
}
