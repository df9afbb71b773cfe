/*
 * Adds nothing to RequestReplicationConfigurationDetails; each of its constructors passes its
 * arguments unchanged to the matching superclass constructor.
 */
package com.fenmemex.dmclient.objects;

public class ChdocReplicationConfigurationDetails extends RequestReplicationConfigurationDetails {
    public ChdocReplicationConfigurationDetails() {
    }

    public ChdocReplicationConfigurationDetails(String name, String description) {
        super(name, description);
    }

    public ChdocReplicationConfigurationDetails(RequestReplicationConfiguration replicationConfiguration) {
        super(replicationConfiguration);
    }
}
