/*
 * Declares an item replication configuration: a project id and a workset id, each with getter and
 * setter, branches added and removed as VersionBranch objects and listed back, and its local
 * subordinates.
 */
package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.collections.LocalSubordinates;

import java.util.List;

public interface ItemReplicationConfiguration extends ReplicationConfiguration {
    public String getProjectId() throws DimensionsRuntimeException;
    public void setProjectId(String projectId) throws DimensionsRuntimeException;

    public String getWorksetId() throws DimensionsRuntimeException;
    public void setWorksetId(String worksetId) throws DimensionsRuntimeException;

    public void addBranch(VersionBranch branch) throws DimensionsRuntimeException;
    public void removeBranch(VersionBranch branch) throws DimensionsRuntimeException;
    /**
     * Returns a raw List; its element type is not declared in this interface.
     */
    public List getBranches() throws DimensionsRuntimeException;

    public LocalSubordinates getLocalSubordinates() throws DimensionsRuntimeException;
}
