/*
 * Reads and writes the attributes of a build project held in an AdmObject. Each accessor calls
 * checkState first, then reads or sets one named attribute on admObj. An AdmException goes to
 * ExceptionHandler.handleException, and a getter returns null if that call returns.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.BuildProject;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * This class is a Build project
 *
 */
class BuildProjectImpl extends DimensionsObjectImpl
    implements BuildProject {

    public BuildProjectImpl(AdmObject admObj , DimensionsConnection conn) {
        super(admObj, conn);
    }

    public String getName() throws DimensionsRuntimeException {
        checkState();
        String value = null;
        try {
            // The id attribute serves as the project's name, which the collection also uses as its
            // key.
            value = (String) admObj.getAttrValue("-AdmAttrNames.id");
        }
        catch(AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        return value;
    }

    public String getCreatedBy() throws DimensionsRuntimeException {
        checkState();
        String value = null;
        try {
            value = (String) admObj.getAttrValue("-AdmAttrNames.user_name");
        }
        catch(AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        return value;
    }

    public String getCreationDate() throws DimensionsRuntimeException {
        checkState();
        String value = null;
        try {
            // The creation date comes back as the String the attribute holds; no date parsing is
            // done here.
            value = (String) admObj.getAttrValue("-AdmAttrNames.create_date");
        }
        catch(AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        return value;
    }

    public String getDescription() throws DimensionsRuntimeException {
        checkState();
        String value = null;
        try {
            value = (String) admObj.getAttrValue("-AdmAttrNames.description");
        }
        catch(AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        return value;
    }

    public void setDescription(String description) throws DimensionsRuntimeException {
        checkState();
        // The attribute name is added to getAttrNames() before the value is set, so it is recorded
        // even if setAttrValue throws.
        getAttrNames().add("-AdmAttrNames.description");
        try {
            admObj.setAttrValue("-AdmAttrNames.description", description);
        }
        catch(AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
    }
}
