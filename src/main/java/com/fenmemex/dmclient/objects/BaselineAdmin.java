/*
 * Exposes a baseline's product, name, creator and creation date, the date as a String, plus save;
 * every method may throw DimensionsRuntimeException.
 */
package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

public interface BaselineAdmin extends DimensionsObject
{
    public Product getProduct() throws DimensionsRuntimeException;
    public String getName() throws DimensionsRuntimeException;
    public String getCreatedBy() throws DimensionsRuntimeException;
    public String getCreationDate() throws DimensionsRuntimeException;
    
    public void save() throws DimensionsRuntimeException;
}
