/*
 * Wraps a role object: getName and getDescription read the id and description attributes, and
 * setDescription writes the description. Each call runs checkState first and routes an
 * AdmException to ExceptionHandler, so a getter returns null if that handler returns instead of
 * throwing.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.Role;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

class RoleImpl extends DimensionsObjectImpl implements Role {

    public RoleImpl(AdmObject admObj, DimensionsConnection conn) {
        super(admObj, conn);
    }

    public String getName()
            throws DimensionsRuntimeException {

        checkState();
        String name = null;

        try {
            name = (String) admObj.getAttrValue("-AdmAttrNames.id");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return (name);
    }

    public String getDescription()
            throws DimensionsRuntimeException {

        checkState();
        String description = null;

        try {
            description = (String) admObj.getAttrValue("-AdmAttrNames.roledef_desc");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return (description);
    }

    public void setDescription(String description)
            throws DimensionsRuntimeException {

        checkState();
        // The attribute name is registered before the value is set, so it is already in
        // getAttrNames() when setAttrValue runs.
        getAttrNames().add("-AdmAttrNames.roledef_desc");

        try {
            admObj.setAttrValue("-AdmAttrNames.roledef_desc", description);
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }


}
