/*
 * Wraps a version branch's server object and offers its id, description, locked flag and owner
 * site as typed properties. Each accessor calls checkState first and then reads or writes one
 * attribute on admObj. Each setter also adds the attribute's name to the collection returned by
 * getAttrNames. An AdmException is passed to ExceptionHandler; if that returns, getters return
 * null, or false for the locked flag.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.VersionBranch;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * 
 * Package version of  {@link com.fenmemex.dmclient.objects.VersionBranch}
 * 
 */
class VersionBranchImpl
extends DimensionsObjectImpl
implements VersionBranch {

    /**
     * 
     * Constructor
     * @param admObj
     * @param conn
     */
    public VersionBranchImpl(AdmObject admObj, DimensionsConnection conn) {
        super(admObj, conn);
    }

    /**
     * @see com.fenmemex.dmclient.objects.VersionBranch#getName()
     */
    public String getName()throws DimensionsRuntimeException {
        checkState();
        String name = null;

        try {
            // The branch name is read from the id attribute.
            name = (String) this.admObj.getAttrValue("-AdmAttrNames.id"); //$NON-NLS-1$
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return name;
    }

    /**
     * @see com.fenmemex.dmclient.objects.VersionBranch#getDescription()
     */
    public String getDescription() throws DimensionsRuntimeException {
        checkState();
           String description = null;

        try {
            description = (String) this.admObj.getAttrValue("-AdmAttrNames.description"); //$NON-NLS-1$
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return description;
     }

    /**
     * @see com.fenmemex.dmclient.objects.VersionBranch#setDescription(java.lang.String)
     */
    public void setDescription(String description)
    throws DimensionsRuntimeException {
        checkState();
        // The attribute name is recorded before the value is set, so it is listed even if setting
        // the value raises an AdmException.
        this.getAttrNames().add("-AdmAttrNames.description"); //$NON-NLS-1$

        try {
            this.admObj.setAttrValue("-AdmAttrNames.description", description); //$NON-NLS-1$
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * @see com.fenmemex.dmclient.objects.VersionBranch#getLocked()
     */
    public boolean getLocked() throws DimensionsRuntimeException {
        checkState();
        Boolean locked = null;

        try {
            locked = (Boolean) this.admObj.getAttrValue("-AdmAttrNames.locked"); //$NON-NLS-1$
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        // A missing locked value counts as unlocked.
        return locked == null ? false : locked.booleanValue();
     }

    /**
     * @see com.fenmemex.dmclient.objects.VersionBranch#setLocked(boolean)
     */
    public void setLocked(boolean isLocked)
    throws DimensionsRuntimeException {
        checkState();
        this.getAttrNames().add("-AdmAttrNames.locked"); //$NON-NLS-1$

        try {
            // The flag is boxed because the attribute value is passed as an object.
            this.admObj.setAttrValue("-AdmAttrNames.locked", new Boolean(isLocked)); //$NON-NLS-1$
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * @see com.fenmemex.dmclient.objects.VersionBranch#getOwnerSite()
     */
    public String getOwnerSite() throws DimensionsRuntimeException {
        checkState();
           String ownerSite = null;

        try {
            // The owner site is stored in the sender_id attribute.
            ownerSite = (String) this.admObj.getAttrValue("-AdmAttrNames.sender_id"); //$NON-NLS-1$
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return ownerSite;
     }

    /**
     * @see com.fenmemex.dmclient.objects.VersionBranch#setOwnerSite(java.lang.String)
     */
    public void setOwnerSite(String ownerSite)
    throws DimensionsRuntimeException {
        checkState();
        // Follows the same order as setDescription: record the name, then set sender_id.
        this.getAttrNames().add("-AdmAttrNames.sender_id"); //$NON-NLS-1$

        try {
            this.admObj.setAttrValue("-AdmAttrNames.sender_id", ownerSite); //$NON-NLS-1$
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
     }
}
