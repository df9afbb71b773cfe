/*
 * Base class for client-side replication configuration values: a required name, a description and
 * an enabled flag that defaults to true. They are set through setters or copied from a
 * ReplicationConfiguration, and subclasses add the contents for each kind of configuration.
 */
package com.fenmemex.dmclient.objects;

import merant.adm.dimensions.util.StringUtils;

public abstract class ReplicationConfigurationDetails
  implements DimensionsObjectDetails
{
  private String name;
  private String description;
  private boolean enabled = true;

  protected ReplicationConfigurationDetails()
  {
  }

  protected ReplicationConfigurationDetails(String name, String description)
  {
    setName(name);
    setDescription(description);
  }

  /**
   * Copies name, description and enabled; a null source throws before any getter runs.
   */
  public ReplicationConfigurationDetails(ReplicationConfiguration replicationConfiguration)
  {
    if (replicationConfiguration == null)
    {
      throw new NullPointerException("Error: replicationConfiguration is null");
    }

    setName(replicationConfiguration.getName());
    setDescription(replicationConfiguration.getDescription());
    setEnabled(replicationConfiguration.getEnabled());
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    // The StringUtils.adjustValue result with limit 128 is checked, so a null or empty outcome
    // throws NullPointerException and the previous name is kept.
    name = StringUtils.adjustValue(name, 128);
    if (name == null || name.length() == 0)
    {
      throw new NullPointerException("Error: name must be specified");
    }
    this.name = name;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    // Unlike the name, no check follows, so whatever adjustValue returns is stored as is.
    this.description = StringUtils.adjustValue(description, 240, false);
  }

  public boolean getEnabled()
  {
    return enabled;
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }
}
