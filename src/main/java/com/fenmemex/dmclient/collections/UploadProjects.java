/*
 * Declares lookup of a single upload project by name, on top of the shared collection contract.
 */
package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.UploadProject;

/**
 * Collection of upload projects.
 */
public interface UploadProjects extends DimensionsObjectCollection {

    public UploadProject get(String name) throws DimensionsRuntimeException;

}
