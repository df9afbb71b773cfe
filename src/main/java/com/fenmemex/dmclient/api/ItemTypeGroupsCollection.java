/*
 * Collection of the item type groups under a product. get and remove(String) trim and upper-case
 * the name before calling the base class, and the typed remove overloads all end up in
 * remove(String), so every removal is normalised the same way. add passes the details' name
 * unchanged to internalAdd. The protected overrides do the server-side work: listing, naming by
 * id, fetching by id, creating and deleting. Fetch, create and delete pass the parent product's
 * name on, and each new wrapper is bound to that name.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.ItemTypeGroups;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.ItemTypeGroup;
import com.fenmemex.dmclient.objects.ItemTypeGroupDetails;
import com.fenmemex.dmclient.objects.Product;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

class ItemTypeGroupsCollection
extends DimensionsObjectCollectionImpl
implements ItemTypeGroups
{
    //*************************************************************************
    // Constructor
    //*************************************************************************

    //-------------------------------------------------------------------------
    public ItemTypeGroupsCollection(final Product  parent, final DimensionsConnection  connection)
    {
        // The parent is typed as Product, so the later (Product)getParent() casts hold.
        super(parent, connection);
    }

    //*************************************************************************
    // Collection interface implementation
    //*************************************************************************

    //-------------------------------------------------------------------------
    public ItemTypeGroup  get(final String  name)
        throws DimensionsRuntimeException
    {
        String key = name;
        if (key != null)
        {
            // For example, " grp1 " becomes "GRP1"; a null name is passed to getInternal
            // unchanged.
            key = key.trim().toUpperCase();
        }
        return (ItemTypeGroup)super.getInternal(key);
    }

    public ItemTypeGroup  add(final ItemTypeGroupDetails  details)
        throws DimensionsRuntimeException
    {
        // Unlike get and remove, the name is used as given.
        return (ItemTypeGroup)internalAdd(details.getName(), details);
    }

    //-------------------------------------------------------------------------
    public DimensionsObject  add(final DimensionsObjectDetails  details)
    	throws DimensionsRuntimeException
    {
        // Any details object other than ItemTypeGroupDetails is rejected before anything else
        // runs.
        if (!(details instanceof ItemTypeGroupDetails))
        {
            throw new DimensionsRuntimeException("Error: unsupported object type.");
        }
        return add((ItemTypeGroupDetails)details);
    }

    //-------------------------------------------------------------------------
    public DimensionsObjectDetails  remove(final String  name)
    	throws DimensionsRuntimeException
    {
        String key = name;
        if (key != null)
        {
            key = key.trim().toUpperCase();
        }
        return super.removeInternal(key);
    }

    //-------------------------------------------------------------------------
    public ItemTypeGroupDetails  remove(final ItemTypeGroup  object)
        throws DimensionsRuntimeException
    {
        if (object == null)
        {
            // Explicit so a null group fails here rather than inside getName.
            throw new NullPointerException();
        }
        ItemTypeGroupDetails  details = null;
        // Goes through remove(String), so the group's name is normalised the same way as a direct
        // removal by name.
        details = (ItemTypeGroupDetails)remove(object.getName());
        return details;
    }

    //-------------------------------------------------------------------------
    public DimensionsObjectDetails  remove(final DimensionsObject  object)
        throws DimensionsRuntimeException
    {
        // A DimensionsObject that is not an ItemTypeGroup is rejected with a runtime error rather
        // than a cast failure.
        if (!(object instanceof ItemTypeGroup))
        {
            throw new DimensionsRuntimeException("Error: unsupported object type");
        }
        return remove((ItemTypeGroup)object);
    }

    //*************************************************************************
    // DimensionsObjectCollectionImpl methods
    //*************************************************************************

    //-------------------------------------------------------------------------
    protected DimensionsObject  getImplObjectByName(final String  name)
        throws DimensionsRuntimeException
    {
        AdmObject  admObj = null;
        try
        {
            // The lookup takes only the id; the parent product comes in only through the wrapper
            // below.
            admObj = AdmGetter.getItemTypeGroupById(name);
        }
        catch (final AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        // null means the server returned no group for this id; otherwise the wrapper gets the
        // parent product's name.
        return (admObj != null)?(new ItemTypeGroupImpl(admObj, ((Product)getParent()).getName(), getConnection())):(null);
    }

    //-------------------------------------------------------------------------
    protected List  getObjectList()
        throws DimensionsRuntimeException
    {
        List list = null;
        try
        {
            // The lister takes no argument, so the parent product is not passed to it.
            list = AdmLister.getItemTypeGroupList();
        }
        catch (final AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        return list;
    }

    //-------------------------------------------------------------------------
    protected String  getObjectName(final AdmObject  admObj)
        throws DimensionsRuntimeException
    {
        String id = null;
        try
        {
            // The id serves as the object's name in this collection.
            id = admObj.getId();
        }
        catch (final AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        return id;
    }

    //-------------------------------------------------------------------------
    protected void  runCreateCommand(final DimensionsObjectDetails  details)
    	throws DimensionsRuntimeException
    {
        try
        {
            // The parent product's name is passed along, so the new group is created under that
            // product.
            AdmCreator.createItemTypeGroup((ItemTypeGroupDetails)details, ((Product)getParent()).getName());
        }
        catch (final AdmException e)
        {
        	ExceptionHandler.handleException(e);
        }
    }

    //-------------------------------------------------------------------------
    protected DimensionsObjectDetails  runDeleteCommand(final DimensionsObject  object)
    	throws DimensionsRuntimeException
    {
        final ItemTypeGroup group = (ItemTypeGroup)object;
        // The details are captured before the delete so they can still be returned once the server
        // object is gone.
        final ItemTypeGroupDetails details = new ItemTypeGroupDetails(group);
        try
        {
            // The delete helper also receives the parent product's name.
            AdmDeletor.deleteObject((DimensionsObjectImpl)group, ((Product)getParent()).getName());
        }
        catch (final AdmException e)
        {
        	ExceptionHandler.handleException(e);
        }
        return details;
    }
}
