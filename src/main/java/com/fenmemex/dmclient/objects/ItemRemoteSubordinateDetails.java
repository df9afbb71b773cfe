/*
 * Holds an item remote subordinate's settings: the inherited site id and enabled flag, plus a
 * project id, a branch-back flag and a set of branch names. It is built either from a site and
 * project id or by copying an ItemRemoteSubordinate through the setters and addBranch. The branch
 * set is created on first use and read back as null or as a read-only list.
 */
package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Details of an ItemRemoteSubordinate entity in the Dimensions system
 */
public class ItemRemoteSubordinateDetails extends RemoteSubordinateDetails {
    /**
     * Also backs the workset id accessors, which read and write this same field.
     */
    private String projectId;
    /**
     * Holds branch names without duplicates. It stays null until getBranchSet creates it.
     */
    private Set branchSet;
    private boolean replicatesBranchesBack = false;

    public ItemRemoteSubordinateDetails() {
    }

    public ItemRemoteSubordinateDetails(String siteId, String projectId) {
        // Only site and project id are set here; replicatesBranchesBack stays false and no
        // branches are added.
        setSiteId(siteId);
        setProjectId(projectId);
    }

    public ItemRemoteSubordinateDetails(ItemRemoteSubordinate remoteSubordinate) {
        if (remoteSubordinate == null) {
            throw new NullPointerException("Error: remoteSubordinate is null");
        }

        // Each value passes through the setters, so a null project id from the source throws
        // NullPointerException.
        setSiteId(remoteSubordinate.getSiteId());
        setEnabled(remoteSubordinate.getEnabled());
        setProjectId(remoteSubordinate.getProjectId());
        setReplicatesBranchesBack(remoteSubordinate.getReplicatesBranchesBack());

        // A null or empty list from the source adds nothing. A null element makes addBranch throw
        // NullPointerException, and a non-String element fails the cast.
        List branchList = remoteSubordinate.getBranches();

        if ((branchList != null) && (!branchList.isEmpty())) {
            Iterator it = branchList.iterator();

            while (it.hasNext()) {
                addBranch((String) it.next());
            }
        }
    }

    public boolean getReplicatesBranchesBack() {
        return replicatesBranchesBack;
    }

    public void setReplicatesBranchesBack(boolean replicatesBranchesBack) {
        this.replicatesBranchesBack = replicatesBranchesBack;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        if (projectId == null) {
            throw new NullPointerException("Error: projectId is null.");
        }

        this.projectId = projectId;
    }

    /**
     * Workset id and project id are one value, so setting either changes what both getters return.
     */
    public String getWorksetId() {
        return getProjectId();
    }

    public void setWorksetId(String projectId) {
        setProjectId(projectId);
    }

    public void addBranch(String branchName) throws DimensionsRuntimeException {
        if (branchName == null) {
            throw new NullPointerException("Error: branchName is null.");
        }

        // Adding a name already present leaves the set unchanged.
        getBranchSet().add(branchName);
    }

    public void removeBranch(String branchName) throws DimensionsRuntimeException {
        if (branchName == null) {
            throw new NullPointerException("Error: branchName is null.");
        }

        getBranchSet().remove(branchName);
    }

    public List getBranches() {
        // Returns null rather than an empty list. Otherwise it returns a copy in HashSet order, so
        // the list has no fixed order and later set changes do not show in it.
        if (getBranchSet().isEmpty()) {
            return null;
        }

        List branchList = new ArrayList(getBranchSet());

        return Collections.unmodifiableList(branchList);
    }

    private Set getBranchSet() {
        if (branchSet == null) {
            branchSet = new HashSet();
        }

        return branchSet;
    }
}
