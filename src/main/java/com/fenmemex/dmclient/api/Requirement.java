/*
 * Types requirements as DimensionsArObject instances without adding members of their own.
 */
package com.fenmemex.dmclient.api;

public interface Requirement extends DimensionsArObject {	
}
