/*
 * Declares how upload inclusions are looked up by name and created from UploadInclusionDetails,
 * with removal yielding an UploadInclusionDetails.
 */
package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.UploadInclusion;
import com.fenmemex.dmclient.objects.UploadInclusionDetails;

/**
 * Collection of upload inclusions.
 */
public interface UploadInclusions extends DimensionsObjectCollection {

    public UploadInclusion get(String name) throws DimensionsRuntimeException;

    public UploadInclusion add(UploadInclusionDetails details) throws DimensionsRuntimeException;

    /**
     * Removal is keyed by the UploadInclusion object rather than by its name.
     */
    public UploadInclusionDetails remove(UploadInclusion clsn) throws DimensionsRuntimeException;

}
