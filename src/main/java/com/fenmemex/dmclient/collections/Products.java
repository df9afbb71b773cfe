package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.ProductDetails;

/**
 * Collection of Products, with add, remove by object and get by product name. Removal returns the
 * removed product's details. Iteration, refresh and size come from DimensionsObjectCollection, so
 * a refresh makes the contents reload on next use.
 */
public interface Products extends DimensionsObjectCollection
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    /**
     * This method adds a Product
     * @param productDetails specifies the details for the new Product
     * @return the newly created Product
     * @throws DimensionsRuntimeException on error
     */
    Product add(ProductDetails productDetails) throws DimensionsRuntimeException;

    /**
     * This method removes a Product
     * @param product specifies the Product to remove.
     * @return the details for the Product that was removed.
     * @throws DimensionsRuntimeException on error
     */
    ProductDetails remove(Product product) throws DimensionsRuntimeException;

    /**
     * This method returns an object representing a product
     * @param product name of the product
     * @return the product
     * @throws DimensionsRuntimeException on error
     */
    Product get(String product) throws DimensionsRuntimeException;

    /* ************************ */
    /* iterator
     * the iterator method returns an iterator that will
     * iterate over the contained objects.  The navigated
     * to object is set to the contained object for the item
     * the iterator is pointing at.  The iterator is fail-fast. */
    /* refresh
     * the refresh method "refreshes" this collection
     * by marking it as dirty.  This will force it to
     * refresh its contents the next time it is used. */
    /* size
     * the size method returns the number of objects
     * contained in the collection. */
    /* ************************ */
}
