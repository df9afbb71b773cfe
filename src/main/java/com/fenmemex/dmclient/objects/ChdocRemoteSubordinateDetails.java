/*
 * Adds nothing to RequestRemoteSubordinateDetails; each constructor forwards its argument to the
 * matching superclass constructor.
 */
package com.fenmemex.dmclient.objects;

public class ChdocRemoteSubordinateDetails extends RequestRemoteSubordinateDetails {
    public ChdocRemoteSubordinateDetails() {
    }

    public ChdocRemoteSubordinateDetails(String siteId) {
        super(siteId);
    }

    public ChdocRemoteSubordinateDetails(RequestRemoteSubordinate remoteSubordinate) {
        super(remoteSubordinate);
    }
}
