package com.fenmemex.dmclient.api;

/**
 * Represents a design part in the Dimensions object database. A design part object is a file resource
 * managed by Dimensions.
 * <p/>
 * Part objects are normally created by the {@link com.fenmemex.dmclient.collections.Parts} collections.
 *
 */
public interface Part extends DimensionsLcObject{

}
