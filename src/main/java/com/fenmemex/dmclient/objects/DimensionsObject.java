package com.fenmemex.dmclient.objects;

/**
 * Marker interface for every object that the Dimensions API hands out (products, types, roles,
 * requests, relationships and so on). It declares no methods: each sub-interface declares the
 * accessors that its object has, such as getName() or save().
 */
public interface DimensionsObject {
}
