package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.AttributeDefinitions;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.AttributeDefinition;
import com.fenmemex.dmclient.objects.AttributeDetails;
import com.fenmemex.dmclient.objects.AttributeType;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.Type;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * implementation of AttributeDefinitions
 */
class AttributeDefinitionsCollection extends DimensionsObjectCollectionImpl
        implements AttributeDefinitions {
    /*
     * --------------------------------------------------- ATTRIBUTES
     * ---------------------------------------------------
     */

    /*
     * Used to specify that this collection should auto-delete attributes on
     * remove, even if they are still referenced by other objects.
     */
    private boolean autoDelete = false;

    /*
     * attribute type for collection
     */

    private AttributeType attrType = null;

    /*
     * store the attribute block if this instance makes a listing of the
     * attribute block
     */
    private AdmObject attributeBlock = null;

    /*
     * --------------------------------------------------- CONSTRUCTORS /
     * FINALIZER ---------------------------------------------------
     */

    public AttributeDefinitionsCollection(Type parent, AttributeType attrType,
            DimensionsConnection connection) {

        // The superclass is set up first; the attrType check follows, so a null type still throws
        // after that.
        super(parent, connection);

        // an attribute type must be supplied
        if (attrType == null) {
            throw new NullPointerException("Error: attrType is null");
        }

        // Used by add() to reject details of another attribute type, and by getObjectList to
        // choose the listing kind.
        this.attrType = attrType;

    }

    /**
     * constructor used to initialize an AttributeDefinitions indicating a list
     * of collections for an attribute block
     * 
     * @param attributeBlock
     *            the attribute block for which the listing is performed
     */

    public AttributeDefinitionsCollection(Type parent,
            AdmObject attributeBlock, DimensionsConnection connection) {
        super(parent, connection);

        if (attributeBlock == null) {
            throw new NullPointerException("Error: attributeBlock is null");
        }

        // A non-null attributeBlock marks this collection as a read-only listing; every add and
        // remove checks it.
        this.attributeBlock = attributeBlock;
    }

    public AttributeDefinition get(String name) throws DimensionsRuntimeException {

        if (name != null) {
            name = name.trim().toUpperCase();
        }

        return (AttributeDefinition) super.getInternal(name);

    }

    public AttributeDefinition add(AttributeDetails details)
            throws DimensionsRuntimeException {

        // a listing of an attribute block is read only
        if (attributeBlock != null) {
            throw new UnsupportedOperationException(
                    "This is a read only collection");
        }

        if (details == null) {
            throw new NullPointerException("Error: details is null");
        }

        // Reference comparison of AttributeType values, e.g. adding an SFSV definition to a
        // collection of another type is refused.
        if (details.getType() != attrType) {
            throw new DimensionsRuntimeException("Error: cannot add a "
                    + details.getType() + " attribute to the collection of "
                    + attrType + " attributes.");
        }

        // Keyed by the raw details name, without the trim and upper-casing used by get and remove.
        return (AttributeDefinition) internalAdd(details.getName(), details);

    }

    public DimensionsObject add(DimensionsObjectDetails details)
            throws DimensionsRuntimeException {
        // a listing of an attribute block is read only
        if (attributeBlock != null) {
            throw new UnsupportedOperationException(
                    "This is a read only collection");
        }

        if (!(details instanceof AttributeDetails)) {
            throw new DimensionsRuntimeException(
                    "Error: unsupported object type.");
        }

        return add((AttributeDetails) details);
    }

    public DimensionsObjectDetails remove(String name)
            throws DimensionsRuntimeException {
        // a listing of an attribute block is read only
        if (attributeBlock != null) {
            throw new UnsupportedOperationException(
                    "This is a read only collection");
        }

        if (name != null) {
            name = name.trim().toUpperCase();
        }

        return (super.removeInternal(name));

    }

    public DimensionsObjectDetails remove(String name, boolean autoDelete)
            throws DimensionsRuntimeException {
        // a listing of an attribute block is read only
        if (attributeBlock != null) {
            throw new UnsupportedOperationException(
                    "This is a read only collection");
        }

        if (name != null) {
            name = name.trim().toUpperCase();
        }

        DimensionsObjectDetails details = null;

        /*
         * Since autoDelete is not a parameter to removeInternal(), we store it
         * as a member variable. If we don't synchronize access, then multiple
         * threads using this object could overwrite autoDelete. The finally
         * block resets the autoDelete member variable even in the case of an
         * exception in removeInternal.
         */
        synchronized (this) {
            try {
                // runDeleteCommand reads this field during removeInternal, so it must be set
                // before the call and reset afterwards under the same lock.
                this.autoDelete = autoDelete;

                details = super.removeInternal(name);

            } catch (DimensionsRuntimeException e) {
                throw e;
            } finally {
                // Always reset so later plain remove calls never inherit auto-delete.
                this.autoDelete = false;
            }
        }

        return details;
    }

    public AttributeDetails remove(final AttributeDefinition object)
            throws DimensionsRuntimeException {
        // a listing of an attribute block is read only
        if (attributeBlock != null) {
            throw new UnsupportedOperationException(
                    "This is a read only collection");
        }

        if (object == null) {
            throw new NullPointerException();
        }

        // return the result
        return (AttributeDetails) remove(object.getName());

    }

    public AttributeDetails remove(final AttributeDefinition object,
            boolean autoDelete) throws DimensionsRuntimeException {

        // a listing of an attribute block is read only
        if (attributeBlock != null) {
            throw new UnsupportedOperationException(
                    "This is a read only collection");
        }

        if (object == null) {
            throw new NullPointerException();
        }

        // return the result
        return (AttributeDetails) remove(object.getName(), autoDelete);

    }

    public DimensionsObjectDetails remove(DimensionsObject object)
            throws DimensionsRuntimeException {

        // a listing of an attribute block is read only
        if (attributeBlock != null) {
            throw new UnsupportedOperationException(
                    "This is a read only collection");
        }

        if (!(object instanceof AttributeDefinition)) {
            throw new DimensionsRuntimeException("Error: unsupported object type");
        }

        return remove((AttributeDefinition) object);
    }

    /*
     * --------------------------------------------------- Template methods from
     * superclass ---------------------------------------------------
     */
    protected DimensionsObject getImplObjectByName(String name)
            throws DimensionsRuntimeException {

        AdmObject admObj = null;
        try {
            // Lookup is always by Type, even when this collection lists an attribute block.
            admObj = AdmGetter.getAttributeDefinitionById(name,
                    ((TypeImpl) getParent()).getAdmObject());
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return admObj != null ? new AttributeDefinitionImpl(admObj,
                getConnection())
                : null;
    }

    protected List getObjectList() throws DimensionsRuntimeException {
        List list = null;
        try {
            if (attributeBlock == null) {
                // SFSV maps to listing kind 1; every other attribute type maps to 2.
                list = AdmLister
                        .getAttributeDefinitionList(((TypeImpl) getParent())
                                .getAdmObject(),
                                (attrType == AttributeType.SFSV) ? 1 : 2);
            } else {
                list = AdmLister.getAssignedToBlockAttributes(
                        ((TypeImpl) getParent()).getAdmObject(),
                        attributeBlock);
            }
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return list;
    }

    protected String getObjectName(AdmObject admObj)
            throws DimensionsRuntimeException {
        String value = null;
        try {
            value = admObj.getId();
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return value;

    }

    /**
     * Create a a new instance of this Object Type in the repository, with the
     * supplied details
     */
    protected void runCreateCommand(DimensionsObjectDetails details)
            throws DimensionsRuntimeException {

        Object ret = null;
        try {
            ret = AdmCreator.createAttributeDefinition(
                    (AttributeDetails) details,
                    ((TypeImpl) getParent()).getAdmObject());
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * Delete the specified instance of this object Type from the repository
     */
    protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object)
            throws DimensionsRuntimeException {
        AttributeDefinition attribute = (AttributeDefinition) object;

        // Details are built before the delete so they still describe the removed definition.
        AttributeDetails details = new AttributeDetails(attribute);
        try {
            // autoDelete is true only inside the synchronized remove(name, autoDelete) path.
            AdmDeletor.deleteAttribute((DimensionsObjectImpl) attribute,
                    autoDelete);

        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return details;
    }

}
