package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.AttributeDefinitions;
import com.fenmemex.dmclient.collections.Products;
import com.fenmemex.dmclient.impl.helpers.AdmClassNames;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmRelator;
import com.fenmemex.dmclient.objects.AttributeBlock;
import com.fenmemex.dmclient.objects.AttributeDefinition;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.Type;
import com.fenmemex.dmclient.objects.TypeScope;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;
import merant.adm.exception.AdmObjectException;

/**
 * implementation of AttributeBlock
 */
class AttributeBlockImpl extends DimensionsObjectImpl implements
        AttributeBlock {
    /**
     * Object representing the set of attributes defined on this attribute block
     */

    private AttributeDefinitionsCollection adc = null;

    /**
     * constructor using a partially filled admObject
     */

    public AttributeBlockImpl(AdmObject admObj, DimensionsConnection connection) {
        // The wrapped AdmObject may be only partly filled; attribute reads below fetch through it
        // rather than from local fields.
        super(admObj, connection);
    }

    /**
     * Returns the name of this AttributeBlock.
     * 
     * @throws DimensionsRuntimeException
     */

    public String getName() throws DimensionsRuntimeException {

        // Stays null if the lookup fails and the handler does not throw, so callers may receive
        // null.
        String id = null;

        // check that this object has been flushed
        checkState();

        try {

            // retrieve the attribute, via the AdmObject
            id = (String) admObj.getAttrValue("-AdmAttrNames.id");

        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return id;

    }

    /**
     * Returns the user prompt defined on this AttributeBlock.
     * 
     * @throws DimensionsRuntimeException
     */

    public String getUserPrompt() throws DimensionsRuntimeException {

        String value = null;

        // check that this object has been flushed
        checkState();

        try {

            // retrieve the attribute, via the AdmObject
            value = (String) admObj
                    .getAttrValue("-AdmAttrNames.attrblock_prompt");

        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return value;

    }

    /**
     * <p>
     * Returns a value indicating whether newly created attribute definitions in
     * this attribute block are automatically added to SharedAssignedRelator
     * objects or not. See assignToSourceSharing(String boolean) in the Item
     * class for more information.
     * 
     * @exception DimensionsRuntimeException
     */
    public boolean getOnlyAppendable() throws DimensionsRuntimeException {

        Boolean flag = null;

        // check that the item has been flushed
        checkState();

        try {

            // retrieve the attribute, via the AdmObject
            flag = (Boolean) admObj
                    .getAttrValue("-AdmAttrNames.attrblock_append_only");

        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        // A missing attribute value reads as false rather than failing.
        return (flag != null ? flag.booleanValue() : false);

    }

    /**
     * <p>
     * Sets the user prompt attribute for this attribute block. The user prompt
     * cannot be null.
     * <p>
     * 
     * @param userPrompt
     *            The user prompt string.
     * @exception DimensionsRuntimeException
     */

    public void setUserPrompt(String userPrompt)
            throws DimensionsRuntimeException {

        // check that this object has been flushed
        checkState();

        // a user prompt must be specified. Throw a null pointer exception.
        if (userPrompt == null) {
            // Rejected before any attribute is recorded, so a null prompt leaves both the
            // attribute name list and the AdmObject unchanged.
            throw new NullPointerException("Error: userPrompt is null");
        }

        // set the value of the user prompt attribute
        try {
            // The attribute name is recorded before the value is set so the change is known when
            // the object is later written back.
            getAttrNames().add("-AdmAttrNames.attrblock_prompt");
            admObj.setAttrValue("-AdmAttrNames.attrblock_prompt", userPrompt);
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

    }

    /**
     * <p>
     * Sets a value indicating whether newly created attribute definitions in
     * this attribute block are automatically added to SharedAssignedRelator
     * objects or not. See assignToSourceSharing(String boolean) in the Item
     * class for more information.
     * 
     * @exception DimensionsRuntimeException
     */
    public void setOnlyAppendable(boolean onlyAppendable)
            throws DimensionsRuntimeException {

        // check that the item has been flushed
        checkState();

        // set a value iindicating whether an attribute definitions in
        // this attribute block are automatically added to SharedAssignedRelator
        try {
            // Same order as in setUserPrompt: register the attribute name, then store the value.
            getAttrNames().add("-AdmAttrNames.attrblock_append_only");
            admObj.setAttrValue("-AdmAttrNames.attrblock_append_only",
                    ((onlyAppendable) ? Boolean.TRUE : Boolean.FALSE));
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

    }

    /**
     * <p>
     * Adds the specified attribute at the specified column number in this
     * AttributeBlock. If the attribute is a multi-valued attribute, all of its
     * values are appended to this block.
     * 
     * @param column
     *            the column to assign the AttributeDefinition to, in this
     *            AttributeBlock
     * @param attribute
     *            the AttributeDefinition to assign to this AttributeBlock at
     *            the specified column
     * @throws DimensionsRuntimeException
     */

    public void addColumn(int column, AttributeDefinition attribute) throws DimensionsRuntimeException {

        // open a connection to dimensions if none is currently open.
        DimensionsConnection dc = DimensionsConnectionManager
                .setThreadConnection(getConnection());

        try {
            // Shares doAddColumn with deleteColumn; false here means assign rather than remove.
            doAddColumn(column, attribute, false);

        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            // Runs even on failure so the thread connection set above is always released.
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    /**
     * <p>
     * Deletes the specified attribute at the specified column from this
     * AttributeBlock.
     * 
     * @param column
     *            the column to remove the AttributeDefinition from, in this
     *            AttributeBlock
     * @param attribute
     *            the AttributeDefinition to remove from this AttributeBlock at
     *            the specified column
     * @throws DimensionsRuntimeException
     */

    public void deleteColumn(int column, AttributeDefinition attribute) throws DimensionsRuntimeException {

        // open a connection to dimensions if none is currently open.
        DimensionsConnection dc = DimensionsConnectionManager
                .setThreadConnection(getConnection());

        try {
            // Removal reuses the assign routine with remove set to true.
            doAddColumn(column, attribute, true);

        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

    }

    /**
     * Common path for assigning and unassigning; the caller owns the thread connection. Throws
     * NullPointerException for a null attribute, which addColumn and deleteColumn do not catch.
     */
    private void doAddColumn(int column, AttributeDefinition attribute, boolean remove) throws AdmException {

        // check that this object has been flushed
        checkState();

        // an attribute must be specified.
        if (attribute == null) {
            throw new NullPointerException("Error: attribute is null");
        }

        // assign the specified attribute to this block at the specified colum

        AdmRelator.assignAttributeToBlock(
                ((DimensionsObjectImpl) attribute).getAdmObject(),
                getAdmObject(), column, remove);

    }

    /**
     * <p>
     * Retrieves the AttributeDefinition collection for this AttributeBlock.
     * Null column entries in this AttributeDefinition result from attributes
     * that are not assigned to the AttributeBlock.
     * 
     * @return the collection of attributes, in this AttributeBlock.
     * @throws DimensionsRuntimeException
     */
    public AttributeDefinitions getBlockAttributes() throws DimensionsRuntimeException {

        // lazy initialization
        if (adc != null) {
            // Cached after the first successful build; flush() clears it so the next call
            // rebuilds.
            return adc;
        }
        // open a connection to dimensions if none is currently open.
        DimensionsConnection dc = DimensionsConnectionManager
                .setThreadConnection(getConnection());
        try {
            // first get the type.

            // get type associated to attribute block
            AdmObject typeObj = (AdmObject) AdmGetter
                    .getAttributeBlockType(getAdmObject());

            // retrieve the attribute's productID
            String productId = (String) getAdmObject().getAttrValue(
                    "-AdmAttrNames.product_name");

            // fetch the primary base database
            Products products = getConnection().getObjectFactory()
                    .getBaseDatabaseAdmin().getProducts();

            // fetch the product
            Product product = (Product) products.get(productId);

            // fetch the type
            Class scopeClass = (Class) typeObj
                    .getAttrValue("-AdmAttrNames.parent_class");

            // fetch the type's scope
            TypeScope scope = getTypeScope(scopeClass);

            // we have the type's scope. We can now fetch the type
            if (scope == null) {
                // Only the five scopes mapped in getTypeScope are supported; any other parent
                // class fails here.
                throw new AdmObjectException(
                        "Error: unsupported object scope " + scopeClass);
            }

            // The type is looked up by the block type's id within the block's product and the
            // scope derived above.
            Type type = (Type) product.getTypes(scope).get(typeObj.getId());

            adc = new AttributeDefinitionsCollection(type, getAdmObject(),
                    getConnection());

        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        // Null if an AdmException was handled without throwing; nothing is cached in that case, so
        // the next call retries.
        return adc;

    }

    /**
     * <p>
     * Returns the TypeScope that corresponds to the class supplied as
     * parameter.
     * 
     * @param scopeClass
     *            class associated with the TypeScope
     * @return the TypeScope associated with the calling class
     */
    private TypeScope getTypeScope(Class scopeClass) {
        TypeScope scope = null;

        // Comparisons use equals on the class constant, so an unknown or null scope class yields
        // null.
        if (AdmClassNames.ADM_ITEM_CLASS.equals(scopeClass)) {
            scope = TypeScope.ITEM;
        } else if (AdmClassNames.ADM_REQUEST_CLASS.equals(scopeClass)) {
            scope = TypeScope.REQUEST;
        } else if (AdmClassNames.ADM_BASELINE_CLASS.equals(scopeClass)) {
            scope = TypeScope.BASELINE;
        } else if (AdmClassNames.ADM_DESIGN_PART_CLASS.equals(scopeClass)) {
            scope = TypeScope.DESIGN_PART;
        } else if (AdmClassNames.ADM_PROJECT_CLASS.equals(scopeClass)) {
            scope = TypeScope.PROJECT;
        }

        return scope;
    }

    /**
     * implement the flush operator to remove pointers to collections that are
     * internally stored
     */
    public void flush() {
        // Only drops the cached collection; the underlying AdmObject is kept.
        adc = null;

    }

}
