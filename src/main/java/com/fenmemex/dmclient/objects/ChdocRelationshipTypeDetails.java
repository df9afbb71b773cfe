/*
 * Adds no state or behaviour to RequestRelationshipTypeDetails; each constructor passes its
 * arguments straight to the matching superclass constructor.
 */
package com.fenmemex.dmclient.objects;

public class ChdocRelationshipTypeDetails extends RequestRelationshipTypeDetails {
    public ChdocRelationshipTypeDetails() {
    }

    public ChdocRelationshipTypeDetails(String name, String description) {
        super(name, description);
    }

    public ChdocRelationshipTypeDetails(RequestRelationshipType relationshipType) {
        super(relationshipType);
    }
}
