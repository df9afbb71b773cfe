/*
 * Wraps a single release server object and reads its id, originator and creation date as strings,
 * plus the product it belongs to. Each getter calls checkState first, reads one attribute from the
 * AdmObject and passes any AdmException to ExceptionHandler, returning null if no value was read.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.Products;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.Release;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * The Release Object.
 * The release objects that are returned by Dimensions API functions inherit from
 * this object and implement this class.
 */
class ReleaseImpl
	extends DimensionsObjectImpl
	implements Release
{
	public ReleaseImpl(AdmObject admObj, DimensionsConnection conn) {
		super(admObj, conn);
	}

   /* (non-Javadoc)
   	 * @see com.fenmemex.dmclient.objects.Release#getProduct()
   	 */
   	public Product getProduct() throws DimensionsRuntimeException {
   		checkState();

   		Product product = null;
   		try {
   			String productName = (String) admObj.getAttrValue("-AdmAttrNames.product_name");
   			// A release with no product name, null or empty, returns null without touching the
   			// products collection.
   			if (productName == null || productName.length() == 0)
   				return null;

   			// The product is resolved through the connection's base DatabaseAdmin products
   			// collection, so the Product returned is that collection's object for the name, not
   			// one built here.
   			Products products =
   				getConnection().getObjectFactory().getBaseDatabaseAdmin().getProducts();
   			product = products.get(productName);
   		}
   		catch(AdmException e) {
   			ExceptionHandler.handleException(e);
   		}

   		return product;
   	}

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.objects.DimensionsObject#getName()
     */
    public String getName() throws DimensionsRuntimeException {
    	checkState();

        String name = null;
        try {
            // The release name is the id attribute of the server object.
            name = (String)admObj.getAttrValue("-AdmAttrNames.id");
        }
        catch(AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return name;
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.objects.Release#getCreatedBy()
     */
    public String getCreatedBy() throws DimensionsRuntimeException {
    	checkState();

    	String createdBy = null;

    	try {
    		createdBy = (String) admObj.getAttrValue("-AdmAttrNames.originator");
    	}
    	catch(AdmException e) {
    		ExceptionHandler.handleException(e);
    	}

    	return createdBy;
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.objects.Release#getCreationDate()
     */
    public String getCreationDate() throws DimensionsRuntimeException {
    	checkState();

    	String creationDate = null;

    	try {
    		// The creation date is returned as the raw attribute string; no parsing is done.
    		creationDate = (String) admObj.getAttrValue("-AdmAttrNames.create_date");
    	}
    	catch(AdmException e) {
    		ExceptionHandler.handleException(e);
    	}

    	return creationDate;
    }
}
