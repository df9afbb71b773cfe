/*
 * Declares lookups for replication configuration collections. One lookup takes a TypeScope and a
 * flag for including subscopes, and fixed local and remote getters cover items, baselines,
 * requests and chdocs. The request and chdoc getters declare IllegalStateException, while the
 * others declare DimensionsRuntimeException.
 */
package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.collections.ReplicationConfigurations;

public interface Replication
{
  ReplicationConfigurations getConfigurations(TypeScope scope, boolean includeSubscopes)
      throws DimensionsRuntimeException;

  ReplicationConfigurations getLocalItemConfigurations() throws DimensionsRuntimeException;

  ReplicationConfigurations getLocalRequestConfigurations() throws IllegalStateException;

  ReplicationConfigurations getLocalChdocConfigurations() throws IllegalStateException;

  ReplicationConfigurations getLocalBaselineConfigurations() throws DimensionsRuntimeException;

  ReplicationConfigurations getRemoteItemConfigurations() throws DimensionsRuntimeException;

  ReplicationConfigurations getRemoteBaselineConfigurations() throws DimensionsRuntimeException;

  ReplicationConfigurations getRemoteRequestConfigurations() throws IllegalStateException;

  ReplicationConfigurations getRemoteChdocConfigurations() throws IllegalStateException;

}
