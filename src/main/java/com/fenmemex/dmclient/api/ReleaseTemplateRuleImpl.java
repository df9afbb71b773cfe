/*
 * Wraps one release-template rule and exposes its part id, variant, item type group, whether it
 * uses item types, and its release subdirectory, the only field with a setter here. Each accessor
 * calls checkState, reads or writes a single attribute on the AdmObject, and passes any
 * AdmException to ExceptionHandler, so a getter returns null when no value was read.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.ReleaseTemplateRule;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * The Release Template Rule Object.
 * The release template rule objects under the DatabaseAdmin object inherit from
 * this object and implements this class.
 */
class ReleaseTemplateRuleImpl
    extends DimensionsObjectImpl
    implements ReleaseTemplateRule
{

    public ReleaseTemplateRuleImpl(AdmObject admObj, DimensionsConnection conn) {
        super(admObj, conn);
    }

	/* (non-Javadoc)
	 * @see com.fenmemex.dmclient.objects.ReleaseTemplateRule#getPartId()
	 */
    public String getPartId() throws DimensionsRuntimeException {
        checkState();

        String value = null;

        try {
            // The rule's id attribute holds the part id.
            value = (String) admObj.getAttrValue("-AdmAttrNames.id");
        }
        catch(AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return value;
    }

    /*
     * @see com.fenmemex.dmclient.objects.ReleaseTemplateRule#getVariant()
     */
    public String getVariant() throws DimensionsRuntimeException {
        checkState();

        String value = null;

		try {
			value = (String) admObj.getAttrValue("-AdmAttrNames.variant");
		}
		catch(AdmException e) {
			ExceptionHandler.handleException(e);
		}

        return value;
    }

    /*
     * @see com.fenmemex.dmclient.objects.ReleaseTemplateRule#getItemTypeGroup()
     */
    public String getItemTypeGroup() throws DimensionsRuntimeException {
        checkState();

        String value = null;

		try {
			// The group name comes from type_name, a different attribute from the
			// reltr_itemtypegrp that getUseItemType tests.
			value = (String) admObj.getAttrValue("-AdmAttrNames.type_name");
		}
		catch(AdmException e) {
			ExceptionHandler.handleException(e);
		}
        
        return value;
    }

    /*
     * @see com.fenmemex.dmclient.objects.ReleaseTemplateRule#getUseItemType()
     */
    public boolean getUseItemType() throws DimensionsRuntimeException {
        checkState();

        String itemTypeGrpName = null;

		try {
			// Reads the item type group attribute only to test it for null.
			itemTypeGrpName = (String) admObj.getAttrValue("-AdmAttrNames.reltr_itemtypegrp");
		}
		catch(AdmException e) {
			ExceptionHandler.handleException(e);
		}

        // True when no item type group name is set and false when any name is present; a failed
        // read whose handler returns also leaves null and so gives true.
        return itemTypeGrpName == null;
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.objects.ReleaseTemplateRule#getReleaseSubdirectory()
     */
    public String getReleaseSubdirectory() throws DimensionsRuntimeException {
    	checkState();

        String value = null;

		try {
			value = (String) admObj.getAttrValue("-AdmAttrNames.reltr_subdir");
		}
		catch(AdmException e) {
			ExceptionHandler.handleException(e);
		}

        return value;
    }

    /*
     * @see com.fenmemex.dmclient.objects.ReleaseTemplateRule#setReleaseSubdirectory(java.lang.String)
     */
    public void setReleaseSubdirectory(String releaseSubdirectory)
            throws DimensionsRuntimeException
    {
       checkState();

       // Null is rejected before anything is recorded, so a failed call leaves getAttrNames
       // unchanged.
       if (releaseSubdirectory == null)
       		throw new NullPointerException("Error: releaseSubdirectory is null");

        // The attribute is registered in getAttrNames as changed before its value is written.
        getAttrNames().add("-AdmAttrNames.reltr_subdir");

		try {
			admObj.setAttrValue("-AdmAttrNames.reltr_subdir", releaseSubdirectory);
		}
		catch(AdmException e) {
			ExceptionHandler.handleException(e);
		}
    }
}
