/*
 * Represents one subordinate entry of a replication configuration. It exposes its parent
 * configuration and the enabled and online flags, with setters for both flags and a save() method.
 */
package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

public interface ReplicationSubordinate extends
  DimensionsObject
{
  ReplicationConfiguration getConfiguration() throws DimensionsRuntimeException;

  boolean getEnabled() throws DimensionsRuntimeException;

  void setEnabled(boolean enabled) throws DimensionsRuntimeException;

  boolean getOnline() throws DimensionsRuntimeException;

  void setOnline(boolean online) throws DimensionsRuntimeException;

  void save() throws DimensionsRuntimeException;

}
