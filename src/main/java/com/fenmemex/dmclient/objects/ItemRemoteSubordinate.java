/*
 * Extends the remote subordinate contract with a project id, a workset id, a flag for replicating
 * branches back, and a list of branch names edited by name.
 */
package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

import java.util.List;

/**
 * Interface representing a ItemRemoteSubordinate entity in the Dimensions system
 */
public interface ItemRemoteSubordinate extends RemoteSubordinate {
    public boolean getReplicatesBranchesBack() throws DimensionsRuntimeException;
    public void setReplicatesBranchesBack(boolean replicatesBranchesBack) throws DimensionsRuntimeException;

    public String getProjectId() throws DimensionsRuntimeException;
    public void setProjectId(String projectId) throws DimensionsRuntimeException;

    public String getWorksetId() throws DimensionsRuntimeException;
    public void setWorksetId(String worksetId) throws DimensionsRuntimeException;

    /**
     * Branches are handled here as plain name strings, whereas the replication configuration types
     * use VersionBranch objects.
     */
    public void addBranch(String branchName) throws DimensionsRuntimeException;
    public void removeBranch(String branchName) throws DimensionsRuntimeException;
    public List getBranches() throws DimensionsRuntimeException;
}
