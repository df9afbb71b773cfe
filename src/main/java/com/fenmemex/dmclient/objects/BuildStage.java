/*
 * Declares a build stage with a name, alias, display order, creator, creation date, description,
 * lifecycle states and file areas, of which only the description can be set before save.
 */
package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.collections.LifecycleStates;

import java.util.List;

public interface BuildStage extends DimensionsObject {
    public String getName() throws DimensionsRuntimeException;
    public String getAlias() throws DimensionsRuntimeException;
    public int getDisplayOrder() throws DimensionsRuntimeException;
    public String getCreatedBy()  throws DimensionsRuntimeException;
    public String getCreationDate()  throws DimensionsRuntimeException;
    public String getDescription() throws DimensionsRuntimeException;
    public LifecycleStates getLifecycleStates() throws DimensionsRuntimeException;
    /**
     * Returns a raw List; its element type is not declared here.
     */
    public List getFileAreas() throws DimensionsRuntimeException;

    public void setDescription(String description) throws DimensionsRuntimeException;

    public void save()  throws DimensionsRuntimeException;
}
