/*
 * Lookup contract for a collection of valid relationship types, fetched by name as client objects.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.DimensionsObjectCollection;
import com.fenmemex.dmclient.objects.ValidRelationshipType;

/**
 * <code>ValidRelationshipTypes</code> collection declaration.
 * 
 */
public interface ValidRelationshipTypes extends DimensionsObjectCollection {
	
	public ValidRelationshipType get(String name) throws DimensionsRuntimeException;	
}
