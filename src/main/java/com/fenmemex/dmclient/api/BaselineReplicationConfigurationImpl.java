/*
 * Links item types to a baseline-scoped replication configuration and lists the item types linked
 * to it. Adding and removing share one helper, which passes the item type's and this object's
 * underlying objects to AdmRelator with a remove flag. Listing fetches the linked objects and
 * turns each into an ItemType by reading its product name and id. The product and type are
 * resolved from the connection's collections first, then from the server on a miss, and anything
 * created is put back into those collections' object maps so later lookups find it.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.impl.helpers.AdmClassNames;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.impl.helpers.AdmRelator;
import com.fenmemex.dmclient.objects.BaselineReplicationConfiguration;
import com.fenmemex.dmclient.objects.ItemType;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.TypeScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.util.Debug;
import merant.adm.exception.AdmException;

class BaselineReplicationConfigurationImpl extends ReplicationConfigurationImpl implements BaselineReplicationConfiguration {
    public BaselineReplicationConfigurationImpl(final AdmObject admObj, final DimensionsConnection connection) {
        super(admObj, connection);
    }

    /**
     * The scope is fixed at BASELINE and is never read from the server.
     */
    public TypeScope getScope() throws DimensionsRuntimeException {
        return TypeScope.BASELINE;
    }

    public void addItemType(final ItemType itemType) throws DimensionsRuntimeException {
        doAssignItemType(itemType, false);
    }

    public void removeItemType(final ItemType itemType) throws DimensionsRuntimeException {
        doAssignItemType(itemType, true);
    }

    /**
     * remove false assigns the type and true unassigns it. A null item type is rejected before the
     * thread connection is set, so the finally block only runs once a binding exists; the cast
     * requires the ItemType to be a DimensionsObjectImpl.
     */
    private void doAssignItemType(final ItemType itemType, final boolean remove) throws DimensionsRuntimeException {
        checkState();
        if (itemType == null) {
            throw new NullPointerException("Error: itemType is null");
        }
        final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            AdmRelator.assignItemTypeToReplConfig(((DimensionsObjectImpl)itemType).getAdmObject(), getAdmObject(), remove);
        } catch (final AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    public List getItemTypes() throws DimensionsRuntimeException {
        final DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        final List itemTypeList = new ArrayList();
        try {
            final List admItemTypeList = AdmLister.getAssignedToReplConfigItemTypesList(getAdmObject());
            // A null or empty server list gives an empty unmodifiable list, and the finally block
            // still undoes the thread connection on this early return.
            if ((admItemTypeList == null) || admItemTypeList.isEmpty()) {
                return Collections.unmodifiableList(new ArrayList());
            }
            // Null entries, and entries that cannot be resolved to an ItemType, are skipped, so
            // the result can be shorter than the server list.
            for (int i = 0; i < admItemTypeList.size(); i++) {
                final AdmObject admItemTypeObj = (AdmObject)admItemTypeList.get(i);
                if (admItemTypeObj == null) {
                    continue;
                }
                final ItemType itemType = getItemTypeFromAdmObj(admItemTypeObj);
                if (itemType != null) {
                    itemTypeList.add(itemType);
                }
            }
        } catch (final AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return Collections.unmodifiableList(itemTypeList);
    }

    private ItemType getItemTypeFromAdmObj(AdmObject admTypeObj) throws DimensionsRuntimeException {
        checkState();
        ItemType type = null;

        try {
            if (admTypeObj == null) {
                return null;
            }
            // Both attributes are fetched in one call and the result is read by position: index 0
            // is the product name and index 1 the type id, matching the order of the request list.
            final List attrs = AdmCmd.getAttributeValues(admTypeObj, Arrays.asList(new Object[]{
                "-AdmAttrNames.product_name", "-AdmAttrNames.id"}));
            if ((attrs == null) || (attrs.size() != 2)) {
                Debug.println("Kmorrow: failed to query attributes of item type " + admTypeObj);
                return null;
            }
            String productName = (String)attrs.get(0);
            if (productName == null) {
                Debug.println("Kmorrow: failed to query attributes (product name is null) of item type " + admTypeObj);
                return null;
            }
            // Names are trimmed and upper-cased before being used as collection keys, so " prod1 "
            // becomes "PROD1" and matches however the server padded or cased it.
            productName = productName.trim().toUpperCase();
            String typeName = (String)attrs.get(1);
            if (typeName == null) {
                Debug.println("Kmorrow: failed to query attributes (type name is null) of item type " + admTypeObj);
                return null;
            }
            typeName = typeName.trim().toUpperCase();

            final ProductsCollection products = (ProductsCollection)getConnection().getObjectFactory().getBaseDatabaseAdmin().getProducts();
            Product product = products.get(productName);
            // On a cache miss the product is fetched by id, wrapped, and added to the collection's
            // object map under the normalized name.
            if (product == null) {
                final AdmObject admProductObj = AdmGetter.getProductById(productName);
                if (admProductObj == null) {
                    Debug.println("Kmorrow: product " + productName + " does not exist");
                    return null;
                }
                product = new ProductImpl(admProductObj, getConnection());
                products.getObjectMap().put(productName, product);
            }
            final TypesCollection itemTypes = (TypesCollection)product.getTypes(TypeScope.ITEM);
            type = (ItemType)itemTypes.get(typeName);
            if (type != null) {
                return type;
            }

            // admTypeObj is reused for the server lookup of the type within the product; a hit is
            // cached under the normalized type name, and a miss returns null.
            admTypeObj = AdmGetter.getTypeById(typeName, AdmClassNames.ADM_ITEM_CLASS, ((DimensionsObjectImpl)product).getAdmObject());
            if (admTypeObj != null) {
                type = new ItemTypeImpl(admTypeObj, getConnection());
                itemTypes.getObjectMap().put(typeName, type);
            } else {
                Debug.println("Kmorrow: product " + typeName + " does not exist");
                return null;
            }
        } catch (final Exception e) {
            ExceptionHandler.handleException(e);
        }
        return type;
    }
}
