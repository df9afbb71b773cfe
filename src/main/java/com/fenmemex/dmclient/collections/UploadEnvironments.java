/*
 * Declares lookup of a single upload environment by name, on top of the shared collection
 * contract.
 */
package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.UploadEnvironment;

/**
 * Collection of upload environments.
 */
public interface UploadEnvironments extends DimensionsObjectCollection {

    public UploadEnvironment get(String name) throws DimensionsRuntimeException;

}
