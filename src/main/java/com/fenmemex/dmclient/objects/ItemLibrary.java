/*
 * Declares an item library tied to an item type. Its default and delta flags are read-only, while
 * its library path, network node and protection can be changed and then saved.
 */
package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

public interface ItemLibrary extends DimensionsObject {
    public ItemType getType() throws DimensionsRuntimeException;
    public boolean getIsDefault() throws DimensionsRuntimeException;
    public boolean getIsDelta() throws DimensionsRuntimeException;
    public String getLibraryPath() throws DimensionsRuntimeException;
    public String getNetworkNode() throws DimensionsRuntimeException;
    public String getProtection() throws DimensionsRuntimeException;

    public void setLibraryPath(String libraryPath) throws DimensionsRuntimeException;
    public void setNetworkNode(String networkNode) throws DimensionsRuntimeException;
    public void setProtection(String protection) throws DimensionsRuntimeException;

    public void save() throws DimensionsRuntimeException;
}
