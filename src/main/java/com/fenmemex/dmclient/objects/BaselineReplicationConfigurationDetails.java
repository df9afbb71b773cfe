/*
 * Holds a baseline replication configuration's branches and item types in two keyed maps, on top
 * of the inherited name and description. A caller can build the set from values or copy it from an
 * existing configuration, then edit it and read it back as lists. Branches are keyed by name and
 * item types by an escaped product-and-type spec, so adding a second entry with the same key
 * replaces the first. Both maps are created on first use. The list getters return null rather than
 * an empty list when nothing has been added.
 */
package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.impl.util.Escaper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaselineReplicationConfigurationDetails extends ReplicationConfigurationDetails {
    /**
     * Maps branch name to VersionBranch. It is null until getBranchMap first runs, so read it only
     * through that method.
     */
    private Map branchMap;
    /**
     * Maps the escaped product/type spec to ItemType, and is likewise created lazily by
     * getItemTypeMap.
     */
    private Map itemTypeMap;

    public BaselineReplicationConfigurationDetails() {
    }

    public BaselineReplicationConfigurationDetails(String name, String description) {
        super(name, description);
    }

    public BaselineReplicationConfigurationDetails(BaselineReplicationConfiguration replicationConfiguration) throws DimensionsRuntimeException {
        super(replicationConfiguration);

        // The source's lists are copied entry by entry through addBranch and addItemType. A null
        // entry therefore throws NullPointerException, and entries sharing a key collapse to the
        // last one.
        List branchList = replicationConfiguration.getBranches();

        if ((branchList != null) && (!branchList.isEmpty())) {
            Iterator it = branchList.iterator();

            while (it.hasNext()) {
                addBranch((VersionBranch) it.next());
            }
        }

        List itemTypeList = replicationConfiguration.getItemTypes();

        if ((itemTypeList != null) && (!itemTypeList.isEmpty())) {
            Iterator it = itemTypeList.iterator();

            while (it.hasNext()) {
                addItemType((ItemType) it.next());
            }
        }
    }

    public void addBranch(VersionBranch branch) throws DimensionsRuntimeException {
        if (branch == null) {
            throw new NullPointerException("Error: branch is null.");
        }

        // Keyed by name: a later branch with the same name replaces the earlier one.
        getBranchMap().put(branch.getName(), branch);
    }

    public void removeBranch(VersionBranch branch) throws DimensionsRuntimeException {
        if (branch == null) {
            throw new NullPointerException("Error: branch is null.");
        }

        // Removes whichever branch has the same name, which need not be this same object.
        getBranchMap().remove(branch.getName());
    }

    public void removeBranch(String branchName) throws DimensionsRuntimeException {
        if (branchName == null) {
            throw new NullPointerException("Error: branch name is null.");
        }

        getBranchMap().remove(branchName);
    }

    public boolean containsBranch(String branchName) {
        // Returns false for any name never added; it reads the key set without changing the map.
        return getBranchMap().keySet().contains(branchName);
    }

    public List getBranches() {
        // Returns null, not an empty list, when no branch is held, so callers must check for null.
        // Otherwise the list is a copy of the map's values in HashMap order, wrapped read-only,
        // and later adds do not show in it.
        if (getBranchMap().entrySet().isEmpty()) {
            return null;
        }

        List branchList = new ArrayList(getBranchMap().values());

        return Collections.unmodifiableList(branchList);
    }

    private Map getBranchMap() {
        if (branchMap == null) {
            branchMap = new HashMap();
        }

        return branchMap;
    }

    public void addItemType(ItemType itemType) throws DimensionsRuntimeException {
        if (itemType == null) {
            throw new NullPointerException("Error: itemType is null.");
        }

        // The key uses both the product name and the type name, so same-named types under
        // different products are kept apart. A null product makes this line throw
        // NullPointerException.
        String typeSpec = makeSpec(itemType.getProduct().getName(), itemType.getName());

        getItemTypeMap().put(typeSpec, itemType);
    }

    public void removeItemType(ItemType itemType) throws DimensionsRuntimeException {
        if (itemType == null) {
            throw new NullPointerException("Error: itemType is null.");
        }

        // Builds the same spec as addItemType so that the matching entry is found.
        String typeSpec = makeSpec(itemType.getProduct().getName(), itemType.getName());

        getItemTypeMap().remove(typeSpec);
    }

    public List getItemTypes() {
        // Same null-when-empty rule and read-only copy as getBranches.
        if (getItemTypeMap().entrySet().isEmpty()) {
            return null;
        }

        List itemTypeList = new ArrayList(getItemTypeMap().values());

        return Collections.unmodifiableList(itemTypeList);
    }

    private Map getItemTypeMap() {
        if (itemTypeMap == null) {
            itemTypeMap = new HashMap();
        }

        return itemTypeMap;
    }

    /**
     * Passes the product name first, then the type name, to Escaper.makeSpec. Add and remove both
     * go through here, so their keys always match.
     */
    private String makeSpec(String productId, String typeName) {
        String name = Escaper.makeSpec(new String[] {productId, typeName});

        return name;
    }
}
