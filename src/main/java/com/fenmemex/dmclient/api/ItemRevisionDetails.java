/*
 * Holds the values that describe an item revision. Revision, item id, variant, user file name,
 * description, product and type are kept in the inherited attribute store under SystemAttributes
 * keys. Their getters cast the stored value back to String. Branch, owning part, project file
 * name, format, library file name, related requests and comment live in plain fields. No method
 * validates its input.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.ItemType;

import java.util.List;

public class ItemRevisionDetails extends BaseLcObjectDetails
{
    private String branch;
    private String owningPartSpecification;
    private String projectFileName;
    private String format;
    private String libraryFileName;
    /**
     * Raw list; the reference passed to setRelatedRequests is stored and returned as given.
     */
    private List relatedRequests;
    private String comment;


    public ItemRevisionDetails()
    {
    }

    public String getRevision()
    {
        return (String)getAttribute(SystemAttributes.REVISION);
    }

    public String getBranch()
    {
        return branch;
    }

    public String getItemId()
    {
        return (String)getAttribute(SystemAttributes.OBJECT_ID);
    }

    public String getVariant()
    {
        return (String)getAttribute(SystemAttributes.VARIANT);
    }

    public String getOwningPartSpecification()
    {
        return owningPartSpecification;
    }

    public String getProjectFileName()
    {
        return projectFileName;
    }

    /**
     * The user file name is stored under FULL_PATH_NAME, so both names refer to one value.
     */
    public String getUserFileName()
    {
        return (String)getAttribute(SystemAttributes.FULL_PATH_NAME);
    }

    public String getFormat()
    {
        return format;
    }

    public String getDescription()
    {
        return (String)getAttribute(SystemAttributes.DESCRIPTION);
    }

    public String getLibraryFileName()
    {
        return libraryFileName;
    }

    public List getRelatedRequests()
    {
        return relatedRequests;
    }

    public String getComment()
    {
        return comment;
    }

    /**
     * Only the product name and type name are stored, not the ItemType itself, so no getter
     * returns it; type and its product must be non-null or a NullPointerException follows.
     */
    public void setType(ItemType type) throws DimensionsRuntimeException
    {
        // The product name is written first, so it is already set if reading the type name then
        // throws.
        setAttribute(SystemAttributes.PRODUCT_NAME, type.getProduct().getName());
        setAttribute(SystemAttributes.TYPE_NAME, type.getName());
    }

    public void setRevision(String revision)
    {
        setAttribute(SystemAttributes.REVISION, revision);
    }

    public void setBranch(String branch)
    {
        this.branch = branch;
    }

    public void setItemId(String id)
    {
        setAttribute(SystemAttributes.OBJECT_ID, id);
    }

    public void setVariant(String variant)
    {
        setAttribute(SystemAttributes.VARIANT, variant);
    }

    public void setOwningPartSpecification(String owningPartSpecification)
    {
        this.owningPartSpecification = owningPartSpecification;
    }

    public void setProjectFileName(String projectFileName)
    {
        this.projectFileName = projectFileName;
    }

    public void setUserFileName(String userFileName)
    {
        setAttribute(SystemAttributes.FULL_PATH_NAME, userFileName);
    }

    public void setFormat(String format)
    {
        this.format = format;
    }

    public void setDescription(String description)
    {
        setAttribute(SystemAttributes.DESCRIPTION, description);
    }

    public void setLibraryFileName(String libraryFileName)
    {
        this.libraryFileName = libraryFileName;
    }

    public void setRelatedRequests(List requests)
    {
        relatedRequests = requests;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }
}
