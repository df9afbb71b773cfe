/*
 * Declares a build project whose name, creator and creation date can be read and whose description
 * can be set and saved.
 */
package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

public interface BuildProject extends DimensionsObject {
    public String getName() throws DimensionsRuntimeException;
    public String getDescription()  throws DimensionsRuntimeException;
    public void setDescription(String description)  throws DimensionsRuntimeException;
    public String getCreatedBy()  throws DimensionsRuntimeException;
    public String getCreationDate()  throws DimensionsRuntimeException;

    public void save()  throws DimensionsRuntimeException;
}
