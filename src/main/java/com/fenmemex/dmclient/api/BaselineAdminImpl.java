/*
 * Wraps a baseline admin object and reads attributes from it: the baseline's id, its originator,
 * its creation date and the product it belongs to. Each getter checks state first and then reads
 * one attribute from admObj. Only getProduct binds the connection to the thread, because it goes
 * on to look the product up through the connection's product collection.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.Products;
import com.fenmemex.dmclient.objects.BaselineAdmin;
import com.fenmemex.dmclient.objects.Product;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

class BaselineAdminImpl extends DimensionsObjectImpl implements BaselineAdmin {
    public BaselineAdminImpl(final AdmObject admObj, final DimensionsConnection connection) {
        super(admObj, connection);
    }

    /**
     * @see com.fenmemex.dmclient.objects.BaselineAdmin#getProduct()
     */
    public Product getProduct() throws DimensionsRuntimeException {
        checkState();
        Product product = null;
        // The thread connection is set before the attribute read and undone in finally, which also
        // runs on the early return below, so no exit path leaves the binding in place.
        final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            final String productName = (String)admObj.getAttrValue("-AdmAttrNames.product_name");
            // A missing or zero-length product name ends with null without asking the product
            // collection for anything.
            if ((productName == null) || (productName.length() == 0)) {
                return null;
            }
            final Products products = getConnection().getObjectFactory().getBaseDatabaseAdmin().getProducts();
            product = products.get(productName);
        } catch (final AdmException e) {
            // If the handler returns instead of throwing, product is still null and null is
            // returned.
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return product;
    }

    public String getName() throws DimensionsRuntimeException {
        checkState();
        String value = null;
        try {
            value = (String)admObj.getAttrValue("-AdmAttrNames.id");
        } catch (final AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value;
    }

    public String getCreatedBy() throws DimensionsRuntimeException {
        checkState();
        String value = null;
        try {
            value = (String)admObj.getAttrValue("-AdmAttrNames.originator");
        } catch (final AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value;
    }

    public String getCreationDate() throws DimensionsRuntimeException {
        checkState();
        String value = null;
        try {
            value = (String)admObj.getAttrValue("-AdmAttrNames.create_date");
        } catch (final AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value;
    }
}
