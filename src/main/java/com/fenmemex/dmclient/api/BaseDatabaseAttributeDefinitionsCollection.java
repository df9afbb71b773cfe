/*
 * Lists the attribute definitions of one attribute type across the whole base database for a given
 * scope class, not under a single Type, and exposes them as a read-only collection. Each entry
 * comes from a repository listing and is keyed by a composite name made from the definition id,
 * its product and its parent type. Lookup by name rescans that listing and compares keys. Creation
 * and deletion are refused.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.BaseDatabaseAttributeDefinitions;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.AttributeDefinition;
import com.fenmemex.dmclient.objects.AttributeType;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * implementation of BaseDatabaseAttributeDefinitions
 */

class BaseDatabaseAttributeDefinitionsCollection extends
        DimensionsObjectCollectionImpl implements BaseDatabaseAttributeDefinitions {

    /**
     * Attribute type of the listing, compared by identity with SFSV in getObjectList.
     */
    private AttributeType attrType = null;
    /**
     * Scope class handed unchanged to the repository listing call in getObjectList.
     */
    private Class typeScope = null;

    // constructor
    public BaseDatabaseAttributeDefinitionsCollection(DimensionsObject parent,
            DimensionsConnection connection, AttributeType attrType,
            Class typeScope) {
        super(parent, connection);
        this.attrType = attrType;
        this.typeScope = typeScope;
    }

    // add operation is not supported for BaseDatabaseAttributeDefinitions
    // since the attribute
    // definitions are a readonly property of the databse
    protected void runCreateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException {
        // Refuses creation with an unchecked exception before any repository call, which keeps the
        // collection read only.
        throw new UnsupportedOperationException(
                "BaseDatabaseAttributeDefinitions is a read only collection.");
    }

    public AttributeDefinition get(String name) throws DimensionsRuntimeException {
        if (name != null) {
            // The query is trimmed and upper-cased, then compared exactly against the keys built
            // by getObjectName, so every part of a stored key must already be upper case to match.
            name = name.trim().toUpperCase();
        }
        return (AttributeDefinition) super.getInternal(name);
    }

    // delete operation is not supported for BaseDatabaseAttributeDefinitions
    // since the attribute
    // definitions are a readonly property of the databse
    protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object)
            throws DimensionsRuntimeException {
        // Refuses deletion the same way as creation; nothing is removed from the repository.
        throw new UnsupportedOperationException(
                "BaseDatabaseAttributeDefinitions is a read only collection.");
    }

    /*
     * --------------------------------------------------------------------- )
     * Template methods from superclass
     * -----------------------------------------
     * --------------------------
     */

    protected DimensionsObject getImplObjectByName(String name) throws DimensionsRuntimeException {
        AdmObject admObj = null;
        try {
            // The parent is the database admin, not a type, and names are "id:product:type" keys
            // (see getObjectName), so the definition is found in the listing by its key.
            List list = getObjectList();
            // Scans every entry without stopping at a hit, so with duplicate keys the last match
            // wins. Each pass calls getObjectName, which resolves the entry's parent type, so one
            // lookup costs one resolution per listed definition.
            for (int i = 0; list != null && i < list.size(); i++) {
                if (name.equals(getObjectName((AdmObject) list.get(i)))) {
                    admObj = (AdmObject) list.get(i);
                }
            }
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        // Null when no key matched; otherwise a new wrapper over the matched object, on this
        // collection's connection.
        return (admObj != null ? new AttributeDefinitionImpl(admObj,
                getConnection()) : null);
    }

    protected List getObjectList() throws DimensionsRuntimeException {

        // SFSV selects listing kind 1. Any other value selects kind 2, including null, since the
        // constructor does not check attrType.
        int attrTypeInt = ((AttributeType.SFSV == this.attrType) ? 1 : 2);
        List list = null;
        try {
            list = AdmLister.getAttributeDefinitionList(this.typeScope,
                    attrTypeInt);
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return list;
    }

    protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException {

        AdmObject parentTypeObj = null;
        String productName = null;
        String objId = null;
        String parentObjId = null;

        try {

            parentTypeObj = AdmGetter.getAttributeParentObjectType(admObj);

            // A definition whose parent type cannot be resolved gets a null name, so it never
            // matches a lookup.
            if (parentTypeObj == null) {
                return null;

            } else {
                productName = (String) parentTypeObj
                        .getAttrValue("-AdmAttrNames.product_name");

                objId = admObj.getId();
                parentObjId = parentTypeObj.getId();
            }

        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        // Example: id STATUS, product PAYROLL and parent type CR give the key STATUS:PAYROLL:CR,
        // which is the form callers pass to get.
        return objId + ":" + productName + ":" + parentObjId;

    }

}
