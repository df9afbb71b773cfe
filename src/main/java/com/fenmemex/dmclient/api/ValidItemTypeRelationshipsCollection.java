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
 * <p> Read only collection of the item to item relationship types valid
 * for an item type. </p>
 */
class ValidItemTypeRelationshipsCollection extends DimensionsObjectCollectionImpl implements ItemToItemRelationshipTypes
{
    /**
     * Maps the composite name built by getObjectName to the raw object; rebuilt on every
     * getObjectList call.
     */
    private Map     itemRelationshipTypes = new HashMap();
    
    //if this is true then the parent type is the parent end of the
    // relationships, otherwise it is the child end
    boolean isParent = false;
    
    
    /**
     * Specific constructor to allow differentiation of instances where the parent type is item type versus an item type is the child end.
     * 
     * @param parent
     * @param isParent
     * @param connection the connection to use
     */
    public ValidItemTypeRelationshipsCollection(DimensionsObject parent, boolean isParent, DimensionsConnection connection)
    {
        super(parent, connection);
        this.isParent = isParent; 
    }


    protected void runCreateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException
    {
        // The collection is read only; creation and deletion always throw.
        throw new UnsupportedOperationException("ItemToItemRelationshipTypes is a read only collection.");
    }


    protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object) throws DimensionsRuntimeException
    {
        throw new UnsupportedOperationException("ItemToItemRelationshipTypes is a read only collection.");
    }


    protected DimensionsObject getImplObjectByName(String name) throws DimensionsRuntimeException
    {
        // A name not seen in the last listing gives a null object to the wrapper, so getObjectList
        // must run before lookups.
        AdmObject itemRelationshipType = (AdmObject)itemRelationshipTypes.get(name);

        return new ItemToItemRelationshipTypeImpl(itemRelationshipType, getConnection());
    }


    protected List getObjectList() throws DimensionsRuntimeException
    {
        //get the connection on this thread
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

        // Cleared first so types removed from the repository do not linger from an earlier
        // listing.
        itemRelationshipTypes.clear();

        AdmObject parentAdmObj = ((DimensionsObjectImpl)getParent()).getAdmObject();

        List objects = null;
        try
        {
            objects = AdmLister.getItemToItemRelTypesList(parentAdmObj, isParent);
        }
        catch(AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            //release the connection from this thread
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
            
        // If the lister failed and the handler did not throw, objects is still null and this loop
        // throws NullPointerException.
        for(int i = 0; i < objects.size(); i++)
        {
            AdmObject itemRelationshipType = (AdmObject)objects.get(i);
            itemRelationshipTypes.put(getObjectName(itemRelationshipType), itemRelationshipType);
        }

        return objects;
    }


    protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException
    {
        String spec = null;
        try
        {
            AdmObject relationshipNameObj = (AdmObject)admObj.getAttrValue("-AdmAttrNames.relname_obj");
            AdmObject parentType = (AdmObject)admObj.getAttrValue("-AdmAttrNames.reltype_type_obj");
            AdmObject childType = (AdmObject)admObj.getAttrValue("-AdmAttrNames.reltype_sub_type_obj");
            // Name format is relationship:parentType:childType, e.g. "DEPENDS:SRC:DOC", so the
            // same relationship name between different type pairs stays distinct.
            spec = relationshipNameObj.getAdmSpec().getSpec() + ":" +
                    parentType.getAdmSpec().getSpec() + ":" +
                    childType.getAdmSpec().getSpec();
        }
        catch(AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        // Null if the lookup failed and the handler returned; such an entry is keyed under null in
        // the map.
        return spec;
    }
    
    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.collections.ItemToItemRelationshipTypes#get(java.lang.String)
     */
    public ItemToItemRelationshipType get(String name) throws DimensionsRuntimeException
    {
        return (ItemToItemRelationshipType)super.getInternal(name);
    }
}
