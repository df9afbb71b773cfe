/*
 * Carries the name of a baseline template, stored in upper case.
 */
package com.fenmemex.dmclient.objects;

public class BaselineTemplateDetails implements DimensionsObjectDetails {
    private String name;

    public BaselineTemplateDetails() {
    }

    public BaselineTemplateDetails(String name) {
        setName(name);
    }

    public BaselineTemplateDetails(BaselineTemplate template) {
        if (template == null) {
            throw new NullPointerException("Error: template is null.");
        }

        setName(template.getName());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        if (name == null) {
            throw new NullPointerException("Error: name is null");
        }

        // Both naming constructors set the name through this method, so they get the same null
        // check and upper-casing; e.g. "rel_tmpl" is stored as "REL_TMPL".
        this.name = name.toUpperCase();
    }
}
