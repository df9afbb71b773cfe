package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.AttributeBlocks;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.AttributeBlock;
import com.fenmemex.dmclient.objects.AttributeBlockDetails;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.Type;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * implementation of AttributeBlocks
 */
class AttributeBlocksCollection extends DimensionsObjectCollectionImpl
        implements AttributeBlocks {
    /*
     * --------------------------------------------------- CONSTRUCTORS / FINALIZER
     * ---------------------------------------------------
     */
    /**
     * constructor
     */
    public AttributeBlocksCollection(Type parent, DimensionsConnection connection) {
        // Parent is the Type whose attribute blocks this collection lists.
        super(parent, connection);
    }

    /*
     * --------------------------------------------------- PUBLIC METHODS
     * ---------------------------------------------------
     */

    /**
     * Get an AttributeBlock, by name. The AttributeBlock must have been found
     * when this Type was last looked for from the Product's TypeHierarchy.
     * 
     * @throws DimensionsRuntimeException -
     *             Any general system issue, e.g. database is unavailable.
     */
    // overshadow to change the return type to the specific return type
    public AttributeBlock get(String name) throws DimensionsRuntimeException {

        if (name != null) {
            // Names are trimmed and upper-cased before lookup, so "  blk " and "BLK" find the same
            // block.
            name = name.trim().toUpperCase();
        }
        return (AttributeBlock) super.getInternal(name);
    }

    /**
     * Add a new AttributeBlock to this Type with the specified details
     *  @throws DimensionsRuntimeException
     */
    // overshadow to change the return type to the specific return type
    public AttributeBlock add(AttributeBlockDetails details)
            throws DimensionsRuntimeException {

        // Keyed by the raw details name; unlike get and remove it is not trimmed or upper-cased
        // here.
        return (AttributeBlock) internalAdd(details.getName(), details);
    }

    public DimensionsObject add(DimensionsObjectDetails details)
            throws DimensionsRuntimeException {

        if (!(details instanceof AttributeBlockDetails)) {
            throw new DimensionsRuntimeException(
                    "Error: unsupported object type.");
        }

        return add((AttributeBlockDetails) details);
    }

    public DimensionsObjectDetails remove(String name)
            throws DimensionsRuntimeException {

        if (name != null) {
            name = name.trim().toUpperCase();
        }
        // Uses the same normalisation as get so removal matches stored keys.
        return (super.removeInternal(name));

    }

    public AttributeBlockDetails remove(final AttributeBlock object)
            throws DimensionsRuntimeException {

        if (object == null) {
            // Explicit null check so the failure is a NullPointerException, not one from getName.
            throw new NullPointerException();
        }

        // return the result
        return (AttributeBlockDetails) remove(object.getName());
    }

    public DimensionsObjectDetails remove(final DimensionsObject object)
            throws DimensionsRuntimeException {

        if (!(object instanceof AttributeBlock)) {
            throw new DimensionsRuntimeException("Error: unsupported object type");
        }

        return remove((AttributeBlock) object);
    }

    /*
     * --------------------------------------------------- PROTECTED METHODS
     * ---------------------------------------------------
     */

    /**
     * Create a a new instance of this Object Type in the repository, with the
     * supplied details
     */
    protected void runCreateCommand(DimensionsObjectDetails details)
            throws DimensionsRuntimeException {
        try {

            // The block is created under the parent Type's AdmObject, so the parent must be a
            // TypeImpl.
            AdmCreator.createAttributeBlock((AttributeBlockDetails) details,
                    ((TypeImpl) getParent()).getAdmObject());

        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    /*
     * --------------------------------------------------------------- Template
     * methods from superclass ---------------------------------------------------
     * ------------
     */
    protected DimensionsObject getImplObjectByName(String name)
            throws DimensionsRuntimeException {
        AdmObject admObj = null;
        try {
            admObj = AdmGetter.getAttributeBlockById(name,
                    ((TypeImpl) getParent()).getAdmObject());
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        // A failed or empty lookup yields null instead of a wrapper object.
        return admObj != null ? new AttributeBlockImpl(admObj, getConnection())
                : null;
    }

    protected List getObjectList() throws DimensionsRuntimeException {

        List list = null;
        try {
            list = AdmLister.getAttributeBlockList(((TypeImpl) getParent())
                    .getAdmObject());
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return list;
    }

    protected String getObjectName(AdmObject admObj)
            throws DimensionsRuntimeException {
        String id = null;
        try {
            id = admObj.getId();
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return id;
    }

    /**
     * Delete the specified instance of this object Type from the repository
     */
    protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object)
            throws DimensionsRuntimeException {

        AttributeBlockDetails details = null;

        AttributeBlock attribute = (AttributeBlock) object;

        try {
            // Details are captured before deletion, while the object can still be read.
            details = new AttributeBlockDetails(attribute);
            AdmDeletor
                    .deleteObject((DimensionsObjectImpl) attribute);

        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return details;
    }

}
