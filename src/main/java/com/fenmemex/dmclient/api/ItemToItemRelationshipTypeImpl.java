/*
 * Wraps a server relationship-type object that links a parent item type to a child item type, and
 * exposes both types, the relationship name and two inheritance flags. The type and name getters
 * read an object-valued attribute and turn it into a client wrapper through caches reached via the
 * connection's base database admin: the products collection, each product's item-type collection
 * and the relationship-names collection. On a cache miss the object is fetched by id, wrapped, and
 * put into that collection's object map, so later lookups on the same connection hit the cache.
 * The flag setters add the attribute name to getAttrNames and set the value on the wrapped object.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.impl.helpers.AdmClassNames;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.objects.ItemToItemRelationshipType;
import com.fenmemex.dmclient.objects.ItemType;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.RelationshipName;
import com.fenmemex.dmclient.objects.TypeScope;

import java.util.Arrays;
import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.util.Debug;
import merant.adm.exception.AdmException;

/**
 * Has write support.
 */
class ItemToItemRelationshipTypeImpl
extends DimensionsObjectImpl
implements ItemToItemRelationshipType
{
    //*************************************************************************
    // Constructor
    //*************************************************************************

    //-------------------------------------------------------------------------
    public ItemToItemRelationshipTypeImpl(
    		final AdmObject  admObj,
    		final DimensionsConnection  conn
    		)
    {
        // The base class keeps the wrapped object and the connection; every method below reads
        // them through this.admObj and getConnection().
        super(admObj, conn);
    }

    //*************************************************************************
    // ItemToItemRelationshipType interface implementation
    //*************************************************************************

    //-------------------------------------------------------------------------
    /**
     * Returns the parent type for this relationship
     */
    public ItemType  getParentType()
    	throws DimensionsRuntimeException
    {
    	// The connection is bound to the current thread after checkState, before the AdmCmd lookup,
    	// and the value returned here is passed back to unsetThreadConnection in the finally block
    	// on every exit path.
    	this.checkState();
    	final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        ItemType  parentType = null;
        try
        {
            // The attribute value is itself an object, not a name; if it is null,
            // getItemTypeFromAdmObj returns null and so does this method.
            AdmObject  admTypeObj = (AdmObject)AdmCmd.getAttributeValue(
                    this.admObj,
                    "-AdmAttrNames.reltype_type_obj"
                    );
            parentType = getItemTypeFromAdmObj(admTypeObj);
        }
        catch (final Exception  e)
        {
            // Exception is caught here, not just AdmException, because getItemTypeFromAdmObj
            // declares the broader Exception; if the handler returns rather than throws,
            // parentType stays null.
            ExceptionHandler.handleException(e);
        }
        finally
        {
        	DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return parentType;
    }

    //-------------------------------------------------------------------------
    public ItemType  getChildType()
    	throws DimensionsRuntimeException
    {
    	this.checkState();
    	final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        ItemType  childType = null;
        try
        {
            // Same steps as getParentType, but reads the sub-type attribute, so the child type is
            // resolved through the same product and item-type caches.
            AdmObject  admTypeObj = (AdmObject)AdmCmd.getAttributeValue(
                    this.admObj,
                    "-AdmAttrNames.reltype_sub_type_obj"
                    );
            childType = getItemTypeFromAdmObj(admTypeObj);
        }
        catch (final Exception  e)
        {
        	ExceptionHandler.handleException(e);
        }
        finally
        {
        	DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return childType;
    }

    //-------------------------------------------------------------------------
    public RelationshipName  getRelationshipName()
    	throws DimensionsRuntimeException
    {
    	this.checkState();
    	final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        RelationshipName  relNameObj = null;
        try
        {
            final AdmObject admRelNameObj = (AdmObject)AdmCmd.getAttributeValue(
                    this.admObj,
                    "-AdmAttrNames.relname_obj"
                    );
            relNameObj = getRelationshipNameFromAdmObj(admRelNameObj);
        }
        catch (final AdmException e)
        {
        	// Only AdmException needs catching because getRelationshipNameFromAdmObj declares
        	// nothing broader.
        	ExceptionHandler.handleException(e);
        }
        finally
        {
        	DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return relNameObj;
    }

    //-------------------------------------------------------------------------
    public boolean  getInheritParentRelationships()
    	throws DimensionsRuntimeException
    {
    	this.checkState();
    	Boolean flag = null;
        try
        {
            // The flag is read from the wrapped object with no thread-connection binding; a
            // missing value comes back as null.
            flag = (Boolean)this.admObj.getAttrValue("-AdmAttrNames.rel_is_parent_inherit");
        }
        catch (final AdmException e)
        {
        	ExceptionHandler.handleException(e);
        }
        // A null flag maps to false, so an attribute that is absent or fails to load reads the
        // same as an explicit FALSE.
        return ((flag != null)?(flag.booleanValue()):(false));
    }

    //-------------------------------------------------------------------------
    public boolean  getInheritChildRelationships()
    	throws DimensionsRuntimeException
    {
    	this.checkState();
    	Boolean flag = null;
        try
        {
            flag = (Boolean)this.admObj.getAttrValue("-AdmAttrNames.rel_is_child_inherit");
        }
        catch (final AdmException e)
        {
        	ExceptionHandler.handleException(e);
        }
        return ((flag != null)?(flag.booleanValue()):(false));
    }

    //-------------------------------------------------------------------------
    public void  setInheritParentRelationships(final boolean  flag)
    	throws DimensionsRuntimeException
    {
    	this.checkState();
        // The name is recorded before the value is set, so it stays in getAttrNames even if
        // setAttrValue throws.
        this.getAttrNames().add("-AdmAttrNames.rel_is_parent_inherit");
        try
        {
        	// The primitive is stored as the Boolean constants, which matches the Boolean cast in
        	// getInheritParentRelationships.
        	this.admObj.setAttrValue("-AdmAttrNames.rel_is_parent_inherit", ((flag)?(Boolean.TRUE):(Boolean.FALSE)));
        }
        catch (final AdmException  e)
        {
        	ExceptionHandler.handleException(e);
        }
    }

    //-------------------------------------------------------------------------
    public void  setInheritChildRelationships(final boolean  flag)
    	throws DimensionsRuntimeException
    {
    	this.checkState();
        this.getAttrNames().add("-AdmAttrNames.rel_is_child_inherit");
        try
        {
        	// Same steps as setInheritParentRelationships, applied to the child-inherit attribute.
        	this.admObj.setAttrValue("-AdmAttrNames.rel_is_child_inherit", ((flag)?(Boolean.TRUE):(Boolean.FALSE)));
        }
        catch (final AdmException e)
        {
        	ExceptionHandler.handleException(e);
        }
    }

    //*************************************************************************
    // Non-public methods
    //*************************************************************************

    //-------------------------------------------------------------------------
    private ItemType  getItemTypeFromAdmObj(
    		AdmObject  admTypeObj
    		)
        throws Exception
    {
    	this.checkState();
        // A null attribute value means no type is linked; nothing is queried.
        if (admTypeObj == null)
        {
            return null;
        }
        ItemType  type = null;
        // Get product name and id of the item type
        List attrs = AdmCmd.getAttributeValues(
                admTypeObj,
                Arrays.asList(new Object [] { "-AdmAttrNames.product_name", "-AdmAttrNames.id" })
                );
        // The values come back in request order, index 0 product name and index 1 type id; a null
        // list or any size other than 2 goes to the else branch and the method returns null.
        if ((attrs != null) && (attrs.size() == 2))
        {
            // Get product name
            String productName = (String)attrs.get(0);

            // Request was not success for some reason
            if (productName == null)
            {
                Debug.println("Jdoe: failed to query attributes (product name is null) of item type "+admTypeObj);
                return null;
            }
            // Trimmed and upper-cased so that ids differing only in case or spacing share one
            // cache key, e.g. " demo " becomes "DEMO".
            productName = productName.trim().toUpperCase();

            // Get type name
            String typeName = (String)attrs.get(1);

            // Request was not success for some reason
            if (typeName == null)
            {
                Debug.println("Jdoe: failed to query attributes (type name is null) of item type "+admTypeObj);
                return null;
            }
            typeName = typeName.trim().toUpperCase();

            // Get product
            final ProductsCollection  products = (ProductsCollection)
                    getConnection().getObjectFactory().getBaseDatabaseAdmin().getProducts();
            // This products collection belongs to the base database admin, so a product cached
            // here is shared with every other lookup on the same connection.
            Product product = products.get(productName);

            // Product is not in collection cache
            if (product == null)
            {
                // Request for product by AdmGetter class
                final AdmObject  admProductObj = AdmGetter.getProductById(productName);

                // Product exists
                if (admProductObj != null)
                {
                	// The new wrapper goes straight into the object map, so the next call with the
                	// same key finds it without asking the server again.
                	product = new ProductImpl(admProductObj, getConnection());

                    // Save product in collection cache
                    products.getObjectMap().put(productName, product);
                }
                else
                    // Product does not exist
                {
                    Debug.println("Jdoe: product "+productName+" does not exist");
                    return null;
                }
            }
            // Get item type
            final TypesCollection  itemTypes = (TypesCollection)product.getTypes(TypeScope.ITEM);
            type = (ItemType)itemTypes.get(typeName);

            // Item type is not in collection cache
            if (type == null)
            {
                // Request for item type by AdmGetter class
                admTypeObj = AdmGetter.getTypeById(
                        typeName, AdmClassNames.ADM_ITEM_CLASS, ((DimensionsObjectImpl)product).getAdmObject());

                // Item type exists
                if (admTypeObj != null)
                {
                    type = new ItemTypeImpl(admTypeObj, getConnection());

                    // Save item in collection cache
                    itemTypes.getObjectMap().put(typeName, type);
                }
                else
                    // Item type does not exist
                {
                    Debug.println("Jdoe: product "+typeName+" does not exist");
                    return null;
                }
            }
        }
        else  // Request was not success for some reason
        {
            Debug.println("Jdoe: failed to query attributes of item type "+admTypeObj);
        }
        // null here only when the attribute query did not return exactly two values; every other
        // miss returns early.
        return type;
    }

    //-------------------------------------------------------------------------
    private RelationshipName  getRelationshipNameFromAdmObj(
    		AdmObject  admRelNameObj
    		)
        throws AdmException
    {
    	this.checkState();
        if (admRelNameObj == null)
        {
            return null;
        }
        RelationshipName  relNameObj = null;
        // Get relationship name
        String relName = admRelNameObj.getId();
        if (relName == null)
        {
            Debug.println("Jdoe: failed to query attributes (relationship name is null) of relationship "+admRelNameObj);
            return null;
        }
        // Normalised like product and type ids, e.g. " parent " becomes "PARENT", so the cache key
        // does not depend on case.
        relName = relName.trim().toUpperCase();

        // Get relationship name collection holded in Database object
        final RelationshipNamesCollection  relNames = (RelationshipNamesCollection)
        		getConnection().getObjectFactory().getBaseDatabaseAdmin().getRelationshipNames();

        // The relationship-names cache also hangs off the base database admin, so every
        // relationship type on this connection shares it.
        relNameObj = relNames.get(relName);

        // Relationship name is not in collection cache
        if (relNameObj == null)
        {
            // Request for relationship by AdmGetter class
        	admRelNameObj = AdmGetter.getRelationshipNameById(relName);

            // Relationship exists
            if (admRelNameObj != null)
            {
                relNameObj = new RelationshipNameImpl(admRelNameObj, getConnection());

                // Save relationship name in collection cache
                relNames.getObjectMap().put(relName, relNameObj);
            }
            else
                // Relationship does not exist
            {
                Debug.println("Jdoe: relationship "+relName+" does not exist");
                return null;
            }
        }
        // Non-null only if the name was found in the cache or fetched; an unknown name returns
        // null above.
        return relNameObj;
    }

}
