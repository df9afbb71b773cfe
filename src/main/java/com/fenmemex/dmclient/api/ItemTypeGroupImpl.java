/*
 * Wraps an item type group that is bound to one product name, which must be non-null. Assign and
 * deassign both call AdmRelator.assignTypeToItemTypeGroup, with false to add and true to remove,
 * and only after checking that the item type belongs to the same product. The two list methods
 * fetch raw objects (assigned item types, and release templates using this group), resolve the
 * product through getProduct, then turn each raw object into a wrapper through that product's
 * cached collections, fetching and caching on a miss. Each server call is bracketed by
 * setThreadConnection and unsetThreadConnection with the returned value, including calls nested
 * inside an outer binding.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.impl.helpers.AdmRelator;
import com.fenmemex.dmclient.objects.ItemType;
import com.fenmemex.dmclient.objects.ItemTypeGroup;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.ReleaseTemplate;
import com.fenmemex.dmclient.objects.TypeScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.util.Debug;
import merant.adm.exception.AdmException;

/**
 * Has read write support.
 */
class ItemTypeGroupImpl
extends DimensionsObjectImpl
implements ItemTypeGroup
{
    //*************************************************************************
    // Data members
    //*************************************************************************

    private String  productName;       // required for assigning of item types

    //*************************************************************************
    // Constructor
    //*************************************************************************

    //-------------------------------------------------------------------------
    public ItemTypeGroupImpl(
            final AdmObject  admObj,
            final String  productName,
            final DimensionsConnection  conn
            )
    {
        super(admObj, conn);
        // The null check runs after super, so the base class has already taken the object and
        // connection when this throws.
        if (productName == null)
        {
            throw new  NullPointerException("product name is null.");
        }
        this.productName = productName;
    }

    //*************************************************************************
    // ItemTypeGroup interface implementation
    //*************************************************************************

    //-------------------------------------------------------------------------
    public String  getName()
    	throws DimensionsRuntimeException
    {
        this.checkState();

        String value = null;
        try
        {
            // The group's name is its server id.
            value = this.admObj.getId();
        }
        catch (final AdmException e)
        {
        	ExceptionHandler.handleException(e);
        }
        return value;
    }

    //-------------------------------------------------------------------------
    public void  assignType(final ItemType  itemType)
    	throws DimensionsRuntimeException
    {
        this.checkState();

        // Rejected before the thread connection is bound, so there is nothing to unbind.
        if (itemType == null)
        {
            throw new  NullPointerException("item type is null.");
        }
    	final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try
        {
            // The comparison ignores case, so a type in "demo" passes for a group bound to "DEMO";
            // the mismatch exception is not an AdmException and leaves through the finally block,
            // which still unbinds the connection.
            if (!itemType.getProduct().getName().equalsIgnoreCase(this.productName))
            {
                throw new DimensionsRuntimeException(
                        "item type "+itemType.getName()+" must be defined in product "+this.productName
                        );
            }

            // false selects assignment; deassignType passes true for the same call.
            AdmRelator.assignTypeToItemTypeGroup(
            		((DimensionsObjectImpl)itemType).getAdmObject(), getAdmObject(), false
                    );
        }
        catch (final AdmException e)
        {
        	ExceptionHandler.handleException(e);
        }
        finally
        {
        	DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    //-------------------------------------------------------------------------
    public void  deassignType(final ItemType  itemType)
        throws DimensionsRuntimeException
    {
        this.checkState();

        if (itemType == null)
        {
            throw new  NullPointerException("item type is null.");
        }
    	final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try
        {

            if (!itemType.getProduct().getName().equalsIgnoreCase(this.productName))
            {
                throw new DimensionsRuntimeException(
                        "item type "+itemType.getName()+" must be defined in product "+this.productName
                        );
            }

            // true makes the same relator call remove the type from the group instead of adding
            // it.
            AdmRelator.assignTypeToItemTypeGroup(
            		((DimensionsObjectImpl)itemType).getAdmObject(), getAdmObject(), true
                    );
        }
        catch (final AdmException e)
        {
        	ExceptionHandler.handleException(e);
        }
        finally
        {
        	DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    //-------------------------------------------------------------------------
    private Product  getProduct()
        throws DimensionsRuntimeException
    {
        final ProductsCollection products = (ProductsCollection)
        		getConnection().getObjectFactory().getBaseDatabaseAdmin().getProducts();
        // The key is this.productName exactly as given to the constructor, with no trimming or
        // case change.
        Product product = products.get(this.productName);

        // Product is not in collection cache
        if (product == null)
        {
            AdmObject  admProductObj = null;

        	// The thread connection is bound only around the server fetch, not around the cache
        	// lookup.
        	final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        	try
        	{
	            // Request for product by AdmGetter class
	            admProductObj = AdmGetter.getProductById(this.productName);
        	}
        	catch (final AdmException e)
        	{
        		ExceptionHandler.handleException(e);
        	}
        	finally
        	{
        		DimensionsConnectionManager.unsetThreadConnection(dc);
        	}

            // Product exists
            if (admProductObj != null)
            {
                product = new ProductImpl(admProductObj, getConnection());

                // Save product in collection cache
                products.getObjectMap().put(this.productName, product);
            }
            else  // Product does not exist
            {
                Debug.println("Jdoe: product "+this.productName+" does not exist");
                // A missing product yields null here; both list methods turn that into a
                // DimensionsRuntimeException.
                return null;
            }
        }
        return product;
    }

    //-------------------------------------------------------------------------
    private ItemType  getItemType(
    		final TypesCollection itemTypes,
    		final AdmObject admTypeObj
    		)
        throws DimensionsRuntimeException
    {
    	final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        // Get type name
    	String  typeName = null;
    	try
    	{
    		// The type id is read under its own thread binding, which is released before the cache
    		// lookup below.
    		typeName = admTypeObj.getId();
    	}
    	catch (final AdmException e)
    	{
    		ExceptionHandler.handleException(e);
    	}
    	finally
    	{
    		DimensionsConnectionManager.unsetThreadConnection(dc);
    	}
    	ItemType type = (ItemType)itemTypes.get(typeName);

        // Item type is not in collection cache
        if (type == null)
        {
            // Request for item type by name
        	type = (ItemType)itemTypes.getImplObjectByName(typeName);

            // Item type exists
            if (type != null)
            {
                // Save item in collection cache
                itemTypes.getObjectMap().put(typeName, type);
            }
            else  // Item type does not exist
            {
            	// Unlike getProduct, a missing item type is an error, so one missing type aborts
            	// the whole getAssignedTypes listing.
            	throw new DimensionsRuntimeException(
            			"item type "+this.productName+":"+typeName+" does not exist."
            			);
            }
        }
        return type;
    }

    //-------------------------------------------------------------------------
    private ReleaseTemplate  getReleaseTemplate(
    		final ReleaseTemplatesCollection templates,
    		final AdmObject templateObj
    		)
        throws DimensionsRuntimeException
    {
    	String templateId = null;
    	final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
    	try
    	{
    		// Get template id
    		templateId = templateObj.getId();
    	}
    	catch (final AdmException e)
    	{
    		ExceptionHandler.handleException(e);
    	}
    	finally
    	{
    		DimensionsConnectionManager.unsetThreadConnection(dc);
    	}

    	ReleaseTemplate template = templates.get(templateId);

        // template is not in collection cache
        if (template == null)
        {
            // Request for template by templateId
        	template = (ReleaseTemplate)templates.getImplObjectByName(templateId);

            // template exists
            if (template != null)
            {
                // Save template in collection cache
                templates.getObjectMap().put(templateId, template);
            }
            else  // template does not exist
            {
            	throw new DimensionsRuntimeException(
            			"release template "+templateId+" does not exist."
            			);
            }
        }
        return template;
    }

    //-------------------------------------------------------------------------
    public List  getAssignedTypes()
        throws DimensionsRuntimeException
    {
        List typeList = new ArrayList();
        AdmObject admTypeObj = null;

        List admItemTypes = null;
    	final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try
        {
            // The lister is given this group and the product name, so the raw types come back
            // already limited to this product.
            admItemTypes = AdmLister.getAssignedToItemTypeGroupItemTypesList(
                getAdmObject(), this.productName
                );
            if ( ((admItemTypes == null) || admItemTypes.isEmpty()) )
            {
                // Returning early still runs the finally block, so the connection is unbound, and
                // getProduct is never called for an empty group.
                return Collections.unmodifiableList(new ArrayList());
            }
            // getProduct binds the connection again and then restores the value it got back,
            // leaving this method's binding in place.
            final Product product = getProduct();
            if (product == null)
            {
                throw new DimensionsRuntimeException("product "+this.productName+" does not exist.");
            }

            final TypesCollection itemTypes = (TypesCollection)product.getTypes(TypeScope.ITEM);

                // The result keeps the order in which the lister returned the types.
                for (int i = 0; i < admItemTypes.size(); i++)
                {
                    admTypeObj = (AdmObject)admItemTypes.get(i);
                    // Get item type
                    final ItemType type = getItemType(itemTypes, admTypeObj);
                    if (type != null)
                    {
                        typeList.add(type);
                    }
                }
        }
        catch (final AdmException e)
        {
        	ExceptionHandler.handleException(e);
        }
        finally
        {
        	DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        // Wrapped as unmodifiable so callers cannot change the list.
        return Collections.unmodifiableList(typeList);
    }

    //-------------------------------------------------------------------------
    public List  getReleaseTemplates()
    	throws DimensionsRuntimeException
    {
        List templateList = new ArrayList();
        AdmObject templateObj = null;

        List admReleaseTemplates = null;
        final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try
        {
            // No early return on an empty listing here, so getProduct still runs and throws if the
            // product cannot be found.
            admReleaseTemplates = AdmLister.getReleaseTemplatesUsingItemTypeGroup(getAdmObject());

            final Product product = getProduct();
            if (product == null)
            {
                throw new DimensionsRuntimeException("product "+this.productName+" does not exist.");
            }

            final ReleaseTemplatesCollection releaseTemplates = (ReleaseTemplatesCollection)product.getReleaseTemplates();

            // The null test sits in the loop condition, so a null listing simply skips the loop.
            for (int i = 0; (admReleaseTemplates != null) && (i < admReleaseTemplates.size()); i++)
            {
                templateObj = (AdmObject)admReleaseTemplates.get(i);
                // Get release template
                final ReleaseTemplate template = getReleaseTemplate(releaseTemplates, templateObj);
                if (template != null)
                {
                    templateList.add(template);
                }
            }
        }
        catch (final AdmException e)
        {
        	ExceptionHandler.handleException(e);
        }
        finally
        {
        	DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        // A null or empty listing returns a fresh empty list; otherwise the resolved templates are
        // returned in listing order.
        return ((admReleaseTemplates != null) && !admReleaseTemplates.isEmpty())
                ? Collections.unmodifiableList(templateList) : Collections.unmodifiableList(new ArrayList());
    }
}
