/*
 * Declares a file format with a read-only name and a settable type, MIME type and description, all
 * written out by save.
 */
package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

public interface FileFormat extends DimensionsObject {
    public String getName()  throws DimensionsRuntimeException;
    /**
     * Because FileFormatType's constructor is private, any non-null value here is one of its five
     * constants.
     */
    public FileFormatType getType()  throws DimensionsRuntimeException;
    public void setType(FileFormatType fileType)  throws DimensionsRuntimeException;
    public String getMimeType()  throws DimensionsRuntimeException;
    public void setMimeType(String mimeType)  throws DimensionsRuntimeException;
    public String getDescription()  throws DimensionsRuntimeException;
    public void setDescription(String description)  throws DimensionsRuntimeException;

    public void save()  throws DimensionsRuntimeException;
}
