package com.fenmemex.dmclient.api;

/**
 * DesignPartDetails contains information about a part.
 */
public class DesignPartDetails extends BaseLcObjectDetails {

    /**
     * The parent part spec is kept outside the attribute map and is only set through the
     * constructor.
     */
    private String parentPartSpec = null;

    /**
     * Attributes are stored under fixed numeric keys that the getters read back; the category is
     * stored but getCategory returns getTypeName instead.
     */
    public DesignPartDetails(String productName, String id, String variant, String revision, String category, String description, String parentPartSpec) {
        setAttribute(-1606, productName);
        setAttribute(-1101, id);
        setAttribute(-1808, variant);
        setAttribute(-1803, revision);
        setAttribute(-1607, category);
        setAttribute(-1601, description);
        this.parentPartSpec = parentPartSpec;
    }

    public String getId() {
        return (String)getAttribute(-1101);
    }

    public String getVariant() {
        return (String)getAttribute(-1808);
    }

    public String getRevision() {
        return (String)getAttribute(-1803);
    }

    public String getCategory() {
        return getTypeName();
    }

    public String getDescription() {
        return (String)getAttribute(-1601);
    }

    public String getParentPartSpec() {
        return parentPartSpec;
    }
}
