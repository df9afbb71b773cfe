package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.FileAreaAdmin;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * The <code>FileAreaAdminImpl</code> is the implementation of the {@link FileAreaAdmin} interface.
 * <p>
 *
 */
public abstract class FileAreaAdminImpl extends DimensionsObjectImpl implements FileAreaAdmin {

    /** The string to return if password is not null, used to obfuscate the real password.  */
    private static final String OBFUCSATED_PASSWORD = "******";

    /**
     * The administered object and connection are passed straight to the superclass; every getter
     * below reads attributes from that object.
     */
    public FileAreaAdminImpl(AdmObject admObj, DimensionsConnection conn) {
        super(admObj, conn);
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.objects.FileAreaAdmin#getName()
     */
    public String getName() {
        // Each getter reads one named attribute as a string, so each may return null when the
        // attribute has no value.
        return getStringValue("-AdmAttrNames.id");
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.objects.FileAreaAdmin#getNetworkNode()
     */
    public String getNetworkNode() {
        return getStringValue("-AdmAttrNames.area_netnode_name");
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.objects.FileAreaAdmin#getDirectory()
     */
    public String getDirectory() {
        return getStringValue("-AdmAttrNames.area_directory");
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.objects.FileAreaAdmin#getCreated()
     */
    public String getCreated() {
        // Dates are returned as the raw attribute string and are not parsed.
        return getStringValue("-AdmAttrNames.create_date");
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.objects.FileAreaAdmin#getCreatedBy()
     */
    public String getCreatedBy() {
        return getStringValue("-AdmAttrNames.originator");
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.objects.FileAreaAdmin#getUpdated()
     */
    public String getUpdated() {
        return getStringValue("-AdmAttrNames.update_date");
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.objects.FileAreaAdmin#getUpdatedBy()
     */
    public String getUpdatedBy() {
        return getStringValue("-AdmAttrNames.user_name");
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.objects.FileAreaAdmin#getDescription()
     */
    public String getDescription() {
        return getStringValue("-AdmAttrNames.description");
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.objects.FileAreaAdmin#getUser()
     */
    public String getUser() {
        return getStringValue("-AdmAttrNames.area_username");
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.objects.FileAreaAdmin#getPassword()
     */
    public String getPassword() {
        // The stored password is never returned. Any non-null value becomes the fixed mask, and
        // null stays null, so callers can tell only whether a password is set.
        return getStringValue("-AdmAttrNames.area_password") == null ? null : OBFUCSATED_PASSWORD;
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.objects.FileAreaAdmin#isFetchExpanded()
     */
    public Boolean isFetchExpanded() {
        // Boolean is used instead of boolean so that a missing value can come back as null.
        return getBooleanValue("-AdmAttrNames.area_is_fetch_expanded");
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.objects.FileAreaAdmin#getOwner()
     */
    public String getOwner() {
        return getStringValue("-AdmAttrNames.area_owner");
    }

    /**
     * Reads a string attribute of the file area.
     *
     * @param attrName the attribute name, e.g. "-AdmAttrNames.id"
     * @return the value, or null when the attribute has no value
     */
    protected String getStringValue(String attrName) {
        return getAttributeValue(attrName, String.class);
    }

    /**
     * Reads a boolean attribute of the file area.
     *
     * @param attrName the attribute name
     * @return the value, or null when the attribute has no value
     */
    protected Boolean getBooleanValue(String attrName) {
        return getAttributeValue(attrName, Boolean.class);
    }

    /**
     * Reads an attribute of the file area as a value of the given type; a lower-layer failure is
     * turned into a DimensionsRuntimeException.
     *
     * @param attrName the attribute name
     * @param type the class of the value
     * @return the value, or null when the attribute has no value
     */
    protected <T> T getAttributeValue(String attrName, Class<T> type) {
        checkState();
        T value = null;
        try {
            value = type.cast(admObj.getAttrValue(attrName));
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value;
    }

}
