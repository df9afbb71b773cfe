/*
 * Holds a design part's product, id, variant, revision, category and description as attributes of
 * the base lifecycle-object details, keyed by SystemAttributes constants. The parent part spec is
 * kept in a separate field.
 */
package com.fenmemex.dmclient.api;

/**
 * DesignPartDetails contains information about a part.
 */
public class DesignPartDetails extends BaseLcObjectDetails {

    private String parentPartSpec = null;

    public DesignPartDetails(String productName, String id, String variant, String revision, String category, String description, String parentPartSpec) {
        setAttribute(SystemAttributes.PRODUCT_NAME, productName);
        setAttribute(SystemAttributes.OBJECT_ID, id);
        setAttribute(SystemAttributes.VARIANT, variant);
        setAttribute(SystemAttributes.REVISION, revision);
        // The category is stored under TYPE_NAME and read back through getTypeName.
        setAttribute(SystemAttributes.TYPE_NAME, category);
        setAttribute(SystemAttributes.DESCRIPTION, description);
        // The parent spec is kept outside the attribute map and has no setter, so it is fixed at
        // construction.
        this.parentPartSpec = parentPartSpec;
    }

    public String getId() {
        return (String)getAttribute(SystemAttributes.OBJECT_ID);
    }

    public String getVariant() {
        return (String)getAttribute(SystemAttributes.VARIANT);
    }

    public String getRevision() {
        return (String)getAttribute(SystemAttributes.REVISION);
    }

    public String getCategory() {
        return getTypeName();
    }

    public String getDescription() {
        return (String)getAttribute(SystemAttributes.DESCRIPTION);
    }

    public String getParentPartSpec() {
        return parentPartSpec;
    }
}
