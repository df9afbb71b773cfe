package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

/**
 * A parametric search that will find a set of items, which fulfill a certain
 * condition, and will release them without any need for user interaction.
 * Only relevant construct: part searchspec, in combination with itemtypes and/or itemgroups.
 */
public interface ReleaseTemplateRule extends DimensionsObject
{
    /**
     * The values of the rule; only the release subdirectory can be changed through this interface.
     */
    public String getReleaseSubdirectory() throws DimensionsRuntimeException;
    public String getVariant() throws DimensionsRuntimeException;
    public String getItemTypeGroup() throws DimensionsRuntimeException;
    public boolean getUseItemType() throws DimensionsRuntimeException;
    public String getPartId() throws DimensionsRuntimeException;

    public void save() throws DimensionsRuntimeException;
	/**
	 * Takes effect only after save(), as for the other stored objects.
	 */
	public void setReleaseSubdirectory(final String releaseSubdirectory) throws DimensionsRuntimeException;
}
