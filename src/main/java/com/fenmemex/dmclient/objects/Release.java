package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

/**
 * A permanently frozen (closed) set of items. A release exists in a filespace to keep the configuration items for a
 * given release.
 *
 */
public interface Release extends DimensionsObject
{
    /**
     * All accessors may throw DimensionsRuntimeException when the data cannot be fetched.
     */
    public String getCreatedBy() throws DimensionsRuntimeException;

    public String getCreationDate() throws DimensionsRuntimeException;

    public String getName() throws DimensionsRuntimeException;

    public Product getProduct() throws DimensionsRuntimeException;

    public void save() throws DimensionsRuntimeException;

}
