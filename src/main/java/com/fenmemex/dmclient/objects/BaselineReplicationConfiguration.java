/*
 * Extends ReplicationConfiguration with two separate collections, version branches and item types,
 * each handled by an add, a remove and a list call; every one of these calls may throw
 * DimensionsRuntimeException.
 */
package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

import java.util.List;

/**
 *  The configuration for replicating Baselines
 *
 */

public interface BaselineReplicationConfiguration extends ReplicationConfiguration
{
    public void addBranch(VersionBranch branch) throws DimensionsRuntimeException;
    public void removeBranch(VersionBranch branch) throws DimensionsRuntimeException;
    public List getBranches() throws DimensionsRuntimeException;

    public void addItemType(ItemType itemType) throws DimensionsRuntimeException;
    public void removeItemType(ItemType itemType) throws DimensionsRuntimeException;
    public List getItemTypes() throws DimensionsRuntimeException;
}
