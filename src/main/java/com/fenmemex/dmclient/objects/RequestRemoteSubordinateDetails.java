/*
 * Extends RemoteSubordinateDetails with replicatesBack and referenceSite flags, both false by
 * default, and a set of request types keyed by a spec string built from each type's product name
 * and type name. The chdoc methods delegate to the request-type methods, so both share one map and
 * list the same types. Values come from setters or are copied from a RequestRemoteSubordinate.
 */
package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.impl.util.Escaper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RequestRemoteSubordinateDetails extends RemoteSubordinateDetails
{
  /**
   * Created lazily by getRequestTypeMap and null until first use, so always access it through that
   * method.
   */
  private Map requestTypeMap;
  private boolean replicatesBack = false;
  private boolean referenceSite = false;

  public RequestRemoteSubordinateDetails()
  {
  }

  public RequestRemoteSubordinateDetails(String siteId)
  {
    setSiteId(siteId);
  }

  /**
   * Copies site id, enabled, both flags and the request types; online is not copied and stays
   * false.
   */
  public RequestRemoteSubordinateDetails(RequestRemoteSubordinate remoteSubordinate)
  {
    if (remoteSubordinate == null) {
      throw new NullPointerException("Error: remoteSubordinate is null");
    }

    setSiteId(remoteSubordinate.getSiteId());
    setEnabled(remoteSubordinate.getEnabled());
    setReplicatesBack(remoteSubordinate.getReplicatesBack());
    setReferenceSite(remoteSubordinate.getReferenceSite());

    // Only getRequestTypes is read from the source; its getChdocTypes is not called.
    List requestTypeList = remoteSubordinate.getRequestTypes();
    if ((requestTypeList != null) && (!requestTypeList.isEmpty())) {
      Iterator it = requestTypeList.iterator();
      while (it.hasNext()) {
        addRequestType((RequestType)it.next());
      }
    }
  }

  public boolean getReplicatesBack()
  {
    return replicatesBack;
  }

  public void setReplicatesBack(boolean replicatesBack) {
    this.replicatesBack = replicatesBack;
  }

  public boolean getReferenceSite() {
    return referenceSite;
  }

  public void setReferenceSite(boolean referenceSite) {
    this.referenceSite = referenceSite;
  }

  public void addRequestType(RequestType requestType)
    throws DimensionsRuntimeException
  {
    if (requestType == null) {
      throw new NullPointerException("Error: requestType is null.");
    }

    // Two types with the same product name and type name give the same key, so adding the second
    // replaces the first instead of adding a duplicate.
    String typeSpec = makeSpec(requestType.getProduct().getName(), requestType.getName());
    getRequestTypeMap().put(typeSpec, requestType);
  }

  public void removeRequestType(RequestType requestType) throws DimensionsRuntimeException
  {
    if (requestType == null) {
      throw new NullPointerException("Error: requestType is null.");
    }

    String typeSpec = makeSpec(requestType.getProduct().getName(), requestType.getName());
    getRequestTypeMap().remove(typeSpec);
  }

  public List getRequestTypes()
  {
    // Returns null rather than an empty list when no types are held, so callers must check for
    // null.
    if (getRequestTypeMap().entrySet().isEmpty()) {
      return null;
    }
    // Returns a read-only snapshot: later adds or removes do not show in it, and callers cannot
    // change the map through it.
    List requestTypeList = new ArrayList(getRequestTypeMap().values());
    return Collections.unmodifiableList(requestTypeList);
  }

  public void addChdocType(RequestType requestType) throws DimensionsRuntimeException
  {
    addRequestType(requestType);
  }

  public void removeChdocType(RequestType requestType) throws DimensionsRuntimeException
  {
    removeRequestType(requestType);
  }

  public List getChdocTypes()
  {
    return getRequestTypes();
  }

  private Map getRequestTypeMap() {
    if (requestTypeMap == null) {
      requestTypeMap = new HashMap();
    }
    return requestTypeMap;
  }

  private String makeSpec(String productId, String typeName)
  {
    String name = Escaper.makeSpec(new String[] { productId, typeName });
    return name;
  }
}
