/*
 * Holds a remote site's settings on the client side: a required site id, an enabled flag that
 * defaults to true and an online flag that defaults to false, either set directly or copied from
 * an existing RemoteSubordinate.
 */
package com.fenmemex.dmclient.objects;

import merant.adm.dimensions.util.StringUtils;

public class RemoteSubordinateDetails
  implements DimensionsObjectDetails
{
  private String siteId;
  private boolean enabled = true;
  private boolean online = false;

  public RemoteSubordinateDetails()
  {
  }

  public RemoteSubordinateDetails(String siteId)
  {
    setSiteId(siteId);
  }

  /**
   * Copies only the site id and the enabled flag, so online keeps its default of false.
   */
  public RemoteSubordinateDetails(RemoteSubordinate remoteSubordinate)
  {
    if (remoteSubordinate == null)
    {
      throw new NullPointerException("Error: remoteSubordinate is null");
    }

    setSiteId(remoteSubordinate.getSiteId());
    setEnabled(remoteSubordinate.getEnabled());
  }

  public String getSiteId()
  {
    return siteId;
  }

  public void setSiteId(String siteId)
  {
    // The parameter is replaced by the StringUtils.adjustValue result before the check, so the
    // field never takes a null or empty value and keeps its old value when this throws.
    siteId = StringUtils.adjustValue(siteId, 240);
    if (siteId==null || siteId.length()==0)
    {
      throw new NullPointerException("Error: siteId must be specified");
    }
    this.siteId = siteId;
  }

  public boolean getEnabled()
  {
    return enabled;
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public boolean getOnline()
  {
      return online;
  }

  public void setOnline(boolean online)
  {
      this.online = online;
  }
}
