/*
 * Pairs a relationship object with the object it links to, exactly as given to the constructor;
 * both getters return the stored references, which may be null.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.DimensionsObject;

class DimensionsRelatedObjectImpl implements DimensionsRelatedObject
{
    public DimensionsObject getRelationship()
    {
        return rel;
    }

    public DimensionsObject getObject()
    {
        return obj;
    }
    
    DimensionsRelatedObjectImpl(DimensionsObject rel, DimensionsObject obj)
    {
        this.rel = rel;
        this.obj = obj;
    }
    DimensionsObject rel;
    DimensionsObject obj;
}
