/*
 * Extends RemoteSubordinate with request-specific settings. It adds getters and setters for the
 * replicatesBack and referenceSite flags, and add, remove and list operations for request types
 * and for chdoc types, both typed as RequestType. Both lists are returned as raw List.
 */
package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

import java.util.List;

public interface RequestRemoteSubordinate extends
  RemoteSubordinate
{
  boolean getReplicatesBack() throws DimensionsRuntimeException;

  void setReplicatesBack(boolean replicatesBack) throws DimensionsRuntimeException;

  boolean getReferenceSite() throws DimensionsRuntimeException;

  void setReferenceSite(boolean referenceSite) throws DimensionsRuntimeException;

  void addRequestType(RequestType requestType) throws DimensionsRuntimeException;

  void removeRequestType(RequestType requestType) throws DimensionsRuntimeException;

  List getRequestTypes() throws DimensionsRuntimeException;

  void addChdocType(RequestType requestType) throws DimensionsRuntimeException;

  void removeChdocType(RequestType requestType) throws DimensionsRuntimeException;

  List getChdocTypes() throws DimensionsRuntimeException;

}
