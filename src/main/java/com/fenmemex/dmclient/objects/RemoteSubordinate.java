package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

/**
 * This interface represents a remote subordinate site.
 */
public interface RemoteSubordinate extends ReplicationSubordinate
{
	/**
	 * Get the site id of the subordinate site.
	 *
	 * @return the site id of the subordinate site
	 */
	public String getSiteId() throws DimensionsRuntimeException;

    /**
     * Specify the site id of the subordinate site, e.g. SITE_$$BASENAME
     * @param siteId the siteId to set
     */
    public void setSiteId(final String siteId) throws DimensionsRuntimeException;

	
}
