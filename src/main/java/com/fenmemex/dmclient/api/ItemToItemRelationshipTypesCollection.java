/*
 * Read-only collection of the item-to-item relationship types that the lister assigns to the
 * parent object. getObjectList fetches them from the server and rebuilds a private map from the
 * key "parentSpec:childSpec" (built by getObjectName) to each raw object; getImplObjectByName then
 * wraps the object stored under a key. getImplObjectByName therefore only finds entries that a
 * previous getObjectList call put in the map. Create and delete always throw
 * UnsupportedOperationException, and get passes the name to getInternal unchanged, so keys must
 * match the spec text exactly.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.ItemToItemRelationshipTypes;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.ItemToItemRelationshipType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * Has read only support.
 */
class ItemToItemRelationshipTypesCollection
extends DimensionsObjectCollectionImpl
implements ItemToItemRelationshipTypes
{
    //*************************************************************************
    // Data members
    //*************************************************************************

    private Map  itemRelationshipTypes = new HashMap();

    //*************************************************************************
    // Constructor
    //*************************************************************************

    //-------------------------------------------------------------------------
    public ItemToItemRelationshipTypesCollection(final DimensionsObject  parent, final DimensionsConnection  conn)
    {
        super(parent, conn);
    }

    //*************************************************************************
    // DimensionsObjectCollectionImpl methods
    //*************************************************************************

    //-------------------------------------------------------------------------
    protected void  runCreateCommand(final DimensionsObjectDetails  details)
    	throws DimensionsRuntimeException
    {
        // Creation is refused outright rather than passed to any server helper.
        throw new UnsupportedOperationException("ItemToItemRelationshipTypes is a read only collection.");
    }

    //-------------------------------------------------------------------------
    protected DimensionsObjectDetails  runDeleteCommand(final DimensionsObject  object)
    	throws DimensionsRuntimeException
    {
        throw new UnsupportedOperationException("ItemToItemRelationshipTypes is a read only collection.");
    }

    //-------------------------------------------------------------------------
    protected DimensionsObject  getImplObjectByName(final String  relatedTypeSpecs)
    	throws DimensionsRuntimeException
    {
        // This is an exact-key lookup in the map filled by getObjectList; no server query is made
        // here.
        final AdmObject  itemRelationshipType = (AdmObject)this.itemRelationshipTypes.get(relatedTypeSpecs);
        return new ItemToItemRelationshipTypeImpl(itemRelationshipType, getConnection());
    }

    //-------------------------------------------------------------------------
    protected List  getObjectList()
    	throws DimensionsRuntimeException
    {
        // Cleared first so types removed on the server since the last listing no longer resolve.
        this.itemRelationshipTypes.clear();
        // The parent must be a DimensionsObjectImpl, since its raw object is what the lister
        // needs.
        AdmObject  parentAdmObj = ((DimensionsObjectImpl)getParent()).getAdmObject();

        List  objects = null;
        try
        {
            objects = AdmLister.getAssignedToRelNameItemToItemRelTypesList(parentAdmObj);
        }
        catch (final AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        for (int i = 0; i < objects.size(); i++)
        {
            AdmObject itemRelationshipType = (AdmObject)objects.get(i);
            // If two objects produce the same key, the later one replaces the earlier in the map,
            // while the returned list still holds both.
            this.itemRelationshipTypes.put(getObjectName(itemRelationshipType), itemRelationshipType);
        }
        return objects;
    }

    //-------------------------------------------------------------------------
    protected String  getObjectName(final AdmObject  admObj)
    throws DimensionsRuntimeException
    {
        String parentSpec = null;
        String childSpec = null;
        try
        {
            // Both ends of the relationship are read as objects so their full specs can form the
            // key.
            final AdmObject parentType = (AdmObject)admObj.getAttrValue("-AdmAttrNames.reltype_type_obj");
            final AdmObject childType = (AdmObject)admObj.getAttrValue("-AdmAttrNames.reltype_sub_type_obj");

            parentSpec = parentType.getAdmSpec().getSpec();
            childSpec = childType.getAdmSpec().getSpec();
        }
        catch (final AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        // For a parent spec "A" and child spec "B" the key is "A:B"; a parent or child not fully
        // specified by the name alone stays distinct because each whole spec is used.
        return parentSpec + ":" + childSpec;
    }

    //*************************************************************************
    // ItemToItemRelationshipTypes interface implementation
    //*************************************************************************

    //-------------------------------------------------------------------------
    public ItemToItemRelationshipType  get(final String  name)
    throws DimensionsRuntimeException
    {
        // The name is not trimmed or upper-cased here, unlike ItemTypeGroupsCollection.get.
        return (ItemToItemRelationshipType)super.getInternal(name);
    }

}
