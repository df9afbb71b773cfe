package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.DimensionsObject;

/**
 * An object related to another object, together with the relationship that links the two.
 * Lists of these are returned by the methods that query the parents or children of an object.
 */
public interface DimensionsRelatedObject
{
    /**
     * Returns the relationship that links the related object.
     *
     * @return the relationship, for example a {@link SystemRelationship}
     */
    public DimensionsObject getRelationship();

    /**
     * Returns the related object.
     *
     * @return the related object
     */
    public DimensionsObject getObject();
}
