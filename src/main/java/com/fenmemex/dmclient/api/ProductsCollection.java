/*
 * Manages the products of a Dimensions database as a collection. The public get, add and remove
 * calls normalize names or check argument types, then hand off to the base class's getInternal,
 * internalAdd and removeInternal. The protected overrides supply the server work: creating from
 * ProductDetails, deleting an object, fetching one product by id, listing all products and reading
 * a listed object's id, each through the Adm helper classes. Every override passes an AdmException
 * to ExceptionHandler.handleException.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.Products;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.ProductDetails;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * The Products Collection Object.
 * <p>
 * The products objects under the DatabaseAdmin object inherit from this object and implements this class.
 */
class ProductsCollection extends DimensionsObjectCollectionImpl
	implements Products {

	/**
	 * The parent and connection go straight to the base collection; nothing is loaded here.
	 */
	public ProductsCollection(DimensionsObject parent, DimensionsConnection connection) {
		super(parent, connection);
	}

	/*
	 * @see com.fenmemex.dmclient.collections.Products#get(java.lang.String)
	 */
	public Product get(String name) throws DimensionsRuntimeException {
		// Names are trimmed and upper-cased before lookup, so " prod1 " and "PROD1" find the same
		// product; a null name is passed on to getInternal unchanged.
		if (name != null)
			name = name.trim().toUpperCase();

		return (Product) super.getInternal(name);
	}

	/*
	 * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#runCreateCommand(com.fenmemex.dmclient.objects.DimensionsObjectDetails)
	 */
	@Override
	protected void runCreateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException {
		try {
			// The cast expects ProductDetails; add(DimensionsObjectDetails) rejects other detail
			// types with a DimensionsRuntimeException up front.
			AdmCreator.createProduct((ProductDetails) details);
		} catch(AdmException e) {
			ExceptionHandler.handleException(e);
		}
	}

	/*
	 * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#runDeleteCommand(com.fenmemex.dmclient.objects.DimensionsObject)
	 */
	@Override
	protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object)  throws DimensionsRuntimeException {
		Product product = (Product) object;
		// The details are built before the delete, while the product still exists, and are
		// returned so the caller keeps a record of what was removed.
		ProductDetails details = new ProductDetails(product);
		try {
			AdmDeletor.deleteObject((DimensionsObjectImpl) product);
		} catch(AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return details;
	}

	/*
	 * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#getImplObjectByName(java.lang.String)
	 */
	@Override
	protected DimensionsObject getImplObjectByName(String name)	throws DimensionsRuntimeException {
		AdmObject admObj = null;

		try {
			// Looks the product up by id; when no object comes back, or the call fails and the
			// handler returns, null is returned instead of a wrapper.
			admObj = AdmGetter.getProductById(name);
		} catch(AdmException e) {
			ExceptionHandler.handleException(e);
		}

		return admObj != null ? new ProductImpl(admObj, getConnection()) : null;
	}

	/*
	 * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#getObjectList()
	 */
	@Override
	protected List getObjectList() throws DimensionsRuntimeException {
		List list = null;

		try {
			// The helper's list is returned as is and stays null if the call failed and the
			// handler returned.
			list = AdmLister.getProductList();
		} catch(AdmException e) {
			ExceptionHandler.handleException(e);
		}

		return list;
	}

	/*
	 * @see com.fenmemex.dmclient.api.DimensionsObjectCollectionImpl#getObjectName(merant.adm.dimensions.objects.core.AdmObject)
	 */
	@Override
	protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException {
		String value = null;

		try {
			// The object's server id serves as its name, the same kind of value getProductById is
			// queried with.
			value = admObj.getId();
		} catch(AdmException e) {
			ExceptionHandler.handleException(e);
		}

		return value;
	}

	/*
	 * @see com.fenmemex.dmclient.collections.Products#add(com.fenmemex.dmclient.objects.ProductDetails)
	 */
	public Product add(ProductDetails details) throws DimensionsRuntimeException {
		// The name given to internalAdd comes from details.getName() without trimming or
		// upper-casing; a null details object fails here with a NullPointerException.
		return (Product) internalAdd(details.getName(), details);
	}

	/*
	 * @see com.fenmemex.dmclient.collections.Products#remove(java.lang.String)
	 */
	public DimensionsObjectDetails remove(String name) throws DimensionsRuntimeException {
		// Same normalization as get, so remove(" prod1 ") targets PROD1.
		if (name != null)
			name = name.trim().toUpperCase();

		return super.removeInternal(name);
	}

	/*
	 * @see com.fenmemex.dmclient.collections.Products#remove(com.fenmemex.dmclient.objects.Product)
	 */
	public ProductDetails remove(Product object) throws DimensionsRuntimeException {
		// A null product is rejected outright; otherwise removal goes by the product's name
		// through the normalizing remove(String).
		if (object == null)
			throw new NullPointerException();

		return (ProductDetails) remove(object.getName());
	}

	/*
	 * @see com.fenmemex.dmclient.collections.DimensionsObjectCollection#add(com.fenmemex.dmclient.objects.DimensionsObjectDetails)
	 */
	public DimensionsObject add(DimensionsObjectDetails details) throws DimensionsRuntimeException {
		// Type guard for the generic interface: a null or non-ProductDetails argument fails with
		// DimensionsRuntimeException, since instanceof is false for null.
		if (!(details instanceof ProductDetails))
			throw new DimensionsRuntimeException("Error: unsupported object type.");

		return add((ProductDetails) details);
	}

	/*
	 * @see com.fenmemex.dmclient.collections.DimensionsObjectCollection#remove(com.fenmemex.dmclient.objects.DimensionsObject)
	 */
	public DimensionsObjectDetails remove(DimensionsObject object) throws DimensionsRuntimeException {
		// The same guard for removal: a null or non-Product object gets a
		// DimensionsRuntimeException rather than a ClassCastException.
		if (!(object instanceof Product))
			throw new DimensionsRuntimeException("Error: unsupported object type");

		return remove((Product) object);
	}

}
