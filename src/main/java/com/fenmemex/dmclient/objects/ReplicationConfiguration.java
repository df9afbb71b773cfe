/*
 * Describes a stored replication configuration. Its name, site id, master-site flag, scope and
 * remote subordinates are read-only here, while description and enabled have setters and a save()
 * method is declared alongside them.
 */
package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.collections.RemoteSubordinates;

public interface ReplicationConfiguration extends
  DimensionsObject
{
  String getName() throws DimensionsRuntimeException;

  String getSiteId() throws DimensionsRuntimeException;

  boolean getIsThisSiteMaster() throws DimensionsRuntimeException;

  TypeScope getScope() throws DimensionsRuntimeException;

  String getDescription() throws DimensionsRuntimeException;

  void setDescription(String description) throws DimensionsRuntimeException;

  boolean getEnabled() throws DimensionsRuntimeException;

  void setEnabled(boolean enabled) throws DimensionsRuntimeException;

  RemoteSubordinates getRemoteSubordinates() throws DimensionsRuntimeException;

  void save() throws DimensionsRuntimeException;
}
