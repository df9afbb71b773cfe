/*
 * Declares how upload exclusions are looked up by name and created from UploadExclusionDetails,
 * with removal yielding an UploadExclusionDetails.
 */
package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.UploadExclusion;
import com.fenmemex.dmclient.objects.UploadExclusionDetails;

/**
 * Collection of upload exclusions.
 */
public interface UploadExclusions extends DimensionsObjectCollection {

    public UploadExclusion get(String name) throws DimensionsRuntimeException;

    public UploadExclusion add(UploadExclusionDetails details) throws DimensionsRuntimeException;

    /**
     * Removal is keyed by the UploadExclusion object rather than by its name.
     */
    public UploadExclusionDetails remove(UploadExclusion eclsn) throws DimensionsRuntimeException;

}
