package com.fenmemex.dmclient.objects;

/**
 * Interface representing a DimensionsObjectDetails entity in the Dimensions system.
 */
public interface DimensionsObjectDetails {
}
