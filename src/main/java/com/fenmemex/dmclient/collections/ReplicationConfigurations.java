package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.ReplicationConfiguration;
import com.fenmemex.dmclient.objects.ReplicationConfigurationDetails;

/**
 * Collection of replication configurations. The single-argument remove deletes only the
 * configuration; the two-argument remove can also delete the projects and baselines it contains,
 * depending on the flag. get returns null when no configuration has the name, so callers must
 * check for null. Iteration, refresh and size are inherited from DimensionsObjectCollection.
 */
public interface ReplicationConfigurations extends DimensionsObjectCollection
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    /**
     * This method adds a replication configuration
     * @param replicationConfigurationDetails the details for the new configuration
     * @return the new configuration
     * @throws DimensionsRuntimeException on error
     */
    ReplicationConfiguration add(ReplicationConfigurationDetails replicationConfigurationDetails) throws DimensionsRuntimeException;

    /**
     * This method removes a replication configuration.
     * @param replicationConfiguration specifies the configuration to remove.
     * @return the details for the configuration that was removed
     * @throws DimensionsRuntimeException on error
     */
    ReplicationConfigurationDetails remove(ReplicationConfiguration replicationConfiguration) throws DimensionsRuntimeException;

    /**
     * This method removes a replication configuration.
     * @param replicationConfiguration specifies the configuration to remove.
     * @param deleteProjectsAndBaselines specifies whether we delete contained projects and baselines.
     * @return the details for the configuration that was removed
     * @throws DimensionsRuntimeException on error
     */
    ReplicationConfigurationDetails remove(ReplicationConfiguration replicationConfiguration, boolean deleteProjectsAndBaselines) throws DimensionsRuntimeException;

    /**
     * This method returns an object representing a replication configuration
     * @param configurationName the name of the configuration
     * @return the configuration, or null if it is not found
     * @throws DimensionsRuntimeException on error.
     */
    ReplicationConfiguration get(String configurationName) throws DimensionsRuntimeException;
    
    /* ************************ */
    /* iterator
     * the iterator method returns an iterator that will
     * iterate over the contained objects.  The navigated
     * to object is set to the contained object for the item
     * the iterator is pointing at.  The iterator is fail-fast. */
    /* refresh
     * the refresh method "refreshes" this collection
     * by marking it as dirty.  This will force it to
     * refresh its contents the next time it is used. */
    /* size
     * the size method returns the number of objects
     * contained in the collection. */
    /* ************************ */
}
