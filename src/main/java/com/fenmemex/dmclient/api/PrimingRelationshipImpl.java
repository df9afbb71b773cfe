/*
 * Wraps a priming relationship between a parent request type and a primeable request type. Callers
 * can read both types and list, add or delete attribute mappings from a parent attribute to a
 * primeable attribute. Each public method calls checkState and binds this object's connection to
 * the current thread, then restores the earlier binding in finally. Nested calls, such as
 * addMapping calling getParentType, therefore set and unset in turn. Type objects become
 * RequestType instances through getRequestTypeFromAdmObj, which reads from and adds to the
 * connection's cached product and type collections.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.impl.helpers.AdmClassNames;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.AttributeMappingDetails;
import com.fenmemex.dmclient.objects.PrimingRelationship;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.RequestType;
import com.fenmemex.dmclient.objects.TypeScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.exception.DimNotExistsException;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.util.Debug;
import merant.adm.exception.AdmException;
import merant.adm.exception.AdmObjectException;

class PrimingRelationshipImpl extends DimensionsObjectImpl implements PrimingRelationship
{
    public PrimingRelationshipImpl(AdmObject admObj, DimensionsConnection connection)
    {
        super(admObj, connection);
    }

    public RequestType getParentType() throws DimensionsRuntimeException
    {
        // The connection is bound to the thread after checkState; the previous binding is restored
        // in finally.
        checkState();
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(this.getConnection());
        RequestType parentType = null;
        try
        {
            // The parent side comes from type_priming_type_obj; getPrimeableType reads
            // type_priming_related_type_obj instead.
            AdmObject admTypeObj = (AdmObject) AdmCmd.getAttributeValue(admObj, "-AdmAttrNames.type_priming_type_obj");
            // If the attribute is absent, getRequestTypeFromAdmObj receives null and returns null,
            // so the caller gets null rather than an exception.
            parentType = getRequestTypeFromAdmObj(admTypeObj);
        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return parentType;
    }


    public RequestType getPrimeableType() throws DimensionsRuntimeException
    {
        checkState();
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(this.getConnection());
        RequestType primeableType = null;
        try
        {
            AdmObject admTypeObj = (AdmObject) AdmCmd.getAttributeValue(admObj, "-AdmAttrNames.type_priming_related_type_obj");
            primeableType = getRequestTypeFromAdmObj(admTypeObj);
        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return primeableType;
    }


    public void addMapping(String fromAttributeName, String toAttributeName)throws DimensionsRuntimeException
    {
        checkState();
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(this.getConnection());
        try
        {
            // Both types must resolve before the attribute names are checked. If either one is
            // missing, the method throws DimensionsRuntimeException directly and logs the
            // relationship to the debug output.
            RequestType parentType = getParentType();
            if (parentType == null)
            {
                Debug.println("jdoe: priming relationship " + getAdmObject() + " does not have a parent type.");
                throw new DimensionsRuntimeException("Error: priming relationship's parent type does not exist.");
            }

            RequestType primeableType = getPrimeableType();
            if (primeableType == null)
            {
                Debug.println("jdoe: priming relationship " + getAdmObject() + " does not have a primeable type.");
                throw new DimensionsRuntimeException("Error: priming relationship's primeable type does not exist.");
            }
            
            // The from name is looked up among the parent type's attribute definitions and the to
            // name among the primeable type's, so each name must belong to its own side.
            AdmObject admFromAttrObj = AdmGetter.getAttributeDefinitionById(fromAttributeName, ((DimensionsObjectImpl)parentType).getAdmObject());
            if (admFromAttrObj == null)
            {
                throw new DimensionsRuntimeException("Error: attribute name " + fromAttributeName + " is " +
                    "invalid for change document type " + parentType.getProduct().getName() + ":" + parentType.getName());
            }

            AdmObject admToAttrObj = AdmGetter.getAttributeDefinitionById(toAttributeName, ((DimensionsObjectImpl)primeableType).getAdmObject());
            if (admToAttrObj == null)
            {
                throw new DimensionsRuntimeException("Error: attribute name "+toAttributeName + " is " +
                    "invalid for change document type "+primeableType.getProduct().getName() + ":" + primeableType.getName());
            }
                      
            // Creates the mapping from the two attribute definitions; the returned id is only
            // written to the debug log.
            AdmBaseId baseId = AdmCreator.createPrimedAttrMapping(getAdmObject(), admFromAttrObj, admToAttrObj);
            Debug.println(baseId);

        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    public void deleteMapping(String fromAttributeName, String toAttributeName) throws DimensionsRuntimeException
    {
        checkState();
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(this.getConnection());
        try
        {
            RequestType parentType = getParentType();
            if (parentType == null)
            {
                Debug.println("jdoe: priming relationship " + getAdmObject() + " does not have a parent type.");
                // Here a missing type raises AdmObjectException, whereas addMapping raises
                // DimensionsRuntimeException for the same case.
                throw new AdmObjectException("Error: priming relationship's parent type does not exist.");
            }

            RequestType primeableType = getPrimeableType();
            if (primeableType == null)
            {
                Debug.println("jdoe: priming relationship " + getAdmObject() + " does not have a primeable type.");
                throw new AdmObjectException("Error: priming relationship's primeable type does not exist.");
            }
            
            AdmObject admFromAttrObj = AdmGetter.getAttributeDefinitionById(fromAttributeName, ((DimensionsObjectImpl)parentType).getAdmObject());
            if (admFromAttrObj == null)
            {
                throw new DimensionsRuntimeException("Error: attribute name " + fromAttributeName + " is " +
                    "invalid for change document type " + parentType.getProduct().getName() + ":" + parentType.getName());
            }

            AdmObject admToAttrObj = AdmGetter.getAttributeDefinitionById(toAttributeName, ((DimensionsObjectImpl)primeableType).getAdmObject());
            if (admToAttrObj == null)
            {
                throw new DimensionsRuntimeException("Error: attribute name "+toAttributeName + " is " +
                    "invalid for change document type "+primeableType.getProduct().getName() + ":" + primeableType.getName());
            }
            
            
            // Looks up the existing mapping for exactly this from/to pair. If there is none,
            // DimNotExistsException is thrown and nothing is deleted.
            AdmObject primedAttrMapping = AdmGetter.getPrimedAttributeMapping(getAdmObject(), admFromAttrObj, admToAttrObj);
            if (primedAttrMapping == null)
            {  
                throw new DimNotExistsException("Error: attribute mapping " + fromAttributeName + "->" + toAttributeName +
                    " does not exist.");
            } 

            AdmDeletor.deleteObject(primedAttrMapping);
            
        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    /**
     * Builds AttributeMappingDetails from the from and to attribute ids of each stored mapping. A
     * mapping that lacks either attribute object is skipped, and a null list from AdmLister gives
     * an empty unmodifiable list.
     */
    public List getAttributeMappings() throws DimensionsRuntimeException
    {
        checkState();
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(this.getConnection());
        List primedAttrs = null;
        
        try
        {
            List admPrimedAttrsList = AdmLister.getPrimedAttributeMappingList(getAdmObject());
            if (admPrimedAttrsList == null)
            {
                // The finally block still restores the thread connection on this early return.
                return Collections.unmodifiableList(new ArrayList());
            }
            
            // Presized to the ADM list length; skipped mappings leave the result shorter, for
            // example 3 mappings with one incomplete give 2 entries.
            primedAttrs = new ArrayList(admPrimedAttrsList.size());
            for (int i = 0; i < admPrimedAttrsList.size(); i++)
            {
                AdmObject admAttributeMapping = (AdmObject) admPrimedAttrsList.get(i);
                AdmObject admFromAttr = (AdmObject) AdmCmd.getAttributeValue(admAttributeMapping, "-AdmAttrNames.TYPE_PRIMING_FROM_ATTR_OBJ");
                AdmObject admToAttr = (AdmObject) AdmCmd.getAttributeValue(admAttributeMapping, "-AdmAttrNames.TYPE_PRIMING_TO_ATTR_OBJ");
                if (admFromAttr == null || admToAttr == null) continue;
                
                AttributeMappingDetails amd = new AttributeMappingDetails(admFromAttr.getId(), admToAttr.getId());
                primedAttrs.add(amd);
            }
        }
        catch(AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        
        return Collections.unmodifiableList(primedAttrs);
    }



    /**
     * Resolves an ADM type object to a cached RequestType. It queries product name, id and parent
     * class in one call, keeps only request-scoped types, then finds or builds the product and
     * then the type. Newly built objects are stored in the connection's collections for later
     * lookups. Each failed lookup logs and returns null.
     */
    private RequestType getRequestTypeFromAdmObj(AdmObject admTypeObj) throws DimensionsRuntimeException
    {
        checkState();
        
        // A null type object gives null.
        if (admTypeObj == null) return null;
        // The connection is bound only after the null check, so the early return above needs no
        // unset.
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(this.getConnection());

        RequestType type = null;
        try
        {
            // The three values come back in request order: product name, type id, parent class.
            // Any other result size ends the lookup with null.
            List attrs = AdmCmd.getAttributeValues(admTypeObj, Arrays.asList(new Object[]{"-AdmAttrNames.product_name", "-AdmAttrNames.id", "-AdmAttrNames.parent_class"}));
            if (attrs == null || attrs.size() != 3)
            {
                Debug.println("Jdoe: failed to query attributes of type " + admTypeObj);
                return null;
            }

            String productName = (String) attrs.get(0);
            if (productName == null)
            {
                Debug.println("Jdoe: failed to query attributes (product name is null) of item type " + admTypeObj);
                return null;
            }
            // Trimmed and upper-cased before use as a map key, so " ab " and "AB" give the same
            // key.
            productName = productName.trim().toUpperCase();


            String typeName = (String) attrs.get(1);
            if (typeName == null)
            {
                Debug.println("Jdoe: failed to query attributes (type name is null) of item type " + admTypeObj);
                return null;
            }
            typeName = typeName.trim().toUpperCase();

            Class typeClass = (Class) attrs.get(2);
            TypeScope scope = getTypeScope(typeClass);
            // Only request-scoped types can be returned as RequestType; an item, baseline or other
            // scope gives null.
            if (!scope.equals(TypeScope.REQUEST))
            {
                Debug.println("jdoe: invalid type scope " + scope);
                return null;
            }

            // The casts to ProductsCollection and TypesCollection need this package's collection
            // classes, whose getObjectMap is used for caching.
            ProductsCollection products = (ProductsCollection) getConnection().getObjectFactory().getBaseDatabaseAdmin().getProducts();
            Product product = products.get(productName);
            if (product == null)
            {
                // On a cache miss the product is fetched by its name and stored under the
                // normalised name, so later calls find it in the collection.
                AdmObject admProductObj = AdmGetter.getProductById(productName);
                if (admProductObj == null)
                {
                    Debug.println("Jdoe: product " + productName + " does not exist");
                    return null;
                }
                product = new ProductImpl(admProductObj, this.getConnection());
                products.getObjectMap().put(productName, product);
            }

            TypesCollection types = (TypesCollection) product.getTypes(TypeScope.REQUEST);
            type = (RequestType) types.get(typeName);
            if (type != null) return type;

            // On a type cache miss, the type is fetched by name, class and owning product, then
            // cached the same way.
            admTypeObj = AdmGetter.getTypeById(typeName, typeClass, ((DimensionsObjectImpl) product).getAdmObject());
            if (admTypeObj != null)
            {
                type = new RequestTypeImpl(admTypeObj, this.getConnection());
                types.getObjectMap().put(typeName, type);
                return type;
            }
            // Falling through leaves type null, so null is returned after the finally block.
            Debug.println("Jdoe: type " + typeName + " does not exist");
        }
        catch (Exception e)
        {
            // Catches every Exception, so an unexpected class rejected by getTypeScope also
            // reaches ExceptionHandler.
            ExceptionHandler.handleException(e);
        }
        finally
        {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return type;
    }

    /**
     * Maps an ADM class to its TypeScope by equality with the six known classes; any other class
     * throws DimensionsRuntimeException.
     */
    private TypeScope getTypeScope(Class scopeClass) throws DimensionsRuntimeException
    {
        TypeScope scope = null;
        if (AdmClassNames.ADM_ITEM_CLASS.equals(scopeClass))
        {
            scope = TypeScope.ITEM;
        }
        else if (AdmClassNames.ADM_REQUEST_CLASS.equals(scopeClass))
        {
            scope = TypeScope.REQUEST;
        }
        else if (AdmClassNames.ADM_BASELINE_CLASS.equals(scopeClass))
        {
            scope = TypeScope.BASELINE;
        }
        else if (AdmClassNames.ADM_DESIGN_PART_CLASS.equals(scopeClass))
        {
            scope = TypeScope.DESIGN_PART;
        }
        else if (AdmClassNames.ADM_USER_CLASS.equals(scopeClass))
        {
            scope = TypeScope.USER;
        }
        else if (AdmClassNames.ADM_PROJECT_CLASS.equals(scopeClass))
        {
            scope = TypeScope.PROJECT;
        }

        if (scope == null)
        {
            throw new DimensionsRuntimeException("Error: unexpected attribute scope "+scopeClass);
        }
        return scope;
    }
}
