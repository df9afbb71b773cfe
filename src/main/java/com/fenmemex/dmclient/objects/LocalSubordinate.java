/*
 * Declares a local replication subordinate that extends ReplicationSubordinate with project and
 * workset id accessors, a flag for replicating branches back, and calls to add, remove and list
 * branches, each able to throw DimensionsRuntimeException.
 */
package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

import java.util.List;

public interface LocalSubordinate extends ReplicationSubordinate
{
    String getProjectId() throws DimensionsRuntimeException;

    void setProjectId(final String projectId) throws DimensionsRuntimeException;

    String getWorksetId() throws DimensionsRuntimeException;

    void setWorksetId(final String worksetId) throws DimensionsRuntimeException;

    boolean getReplicatesBranchesBack() throws DimensionsRuntimeException;

    void setReplicatesBranchesBack(final boolean replicatesBranchesBack) throws DimensionsRuntimeException;

    void addBranch(final VersionBranch branch) throws DimensionsRuntimeException;

    void removeBranch(final VersionBranch branch) throws DimensionsRuntimeException;

    /**
     * The raw List carries no element type, while addBranch and removeBranch take VersionBranch
     * values.
     */
    List getBranches() throws DimensionsRuntimeException;
}
