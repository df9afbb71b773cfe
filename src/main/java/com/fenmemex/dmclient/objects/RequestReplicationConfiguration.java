/*
 * Extends ReplicationConfiguration with add, remove and list operations for request types and for
 * chdoc types. Both take a RequestType and are listed as a raw List.
 */
package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

import java.util.List;

public interface RequestReplicationConfiguration
  extends ReplicationConfiguration
{
  void addRequestType(RequestType requestType) throws DimensionsRuntimeException;

  void removeRequestType(RequestType requestType) throws DimensionsRuntimeException;

  List getRequestTypes() throws DimensionsRuntimeException;

  void addChdocType(RequestType requestType) throws DimensionsRuntimeException;

  void removeChdocType(RequestType requestType) throws DimensionsRuntimeException;

  List getChdocTypes() throws DimensionsRuntimeException;
}
