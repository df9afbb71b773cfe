/*
 * Adds to ReplicationConfigurationDetails a set of request types keyed by a spec string built from
 * each type's product name and type name. The chdoc methods delegate to the request-type ones, so
 * they read and change the same map. The set is filled through addRequestType or copied from a
 * RequestReplicationConfiguration.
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

public class RequestReplicationConfigurationDetails extends ReplicationConfigurationDetails
{
  private Map requestTypeMap;

  public RequestReplicationConfigurationDetails()
  {
  }

  public RequestReplicationConfigurationDetails(String name, String description)
  {
    super(name, description);
  }

  public RequestReplicationConfigurationDetails(RequestReplicationConfiguration replicationConfiguration)
  {
    // The super constructor throws on a null source before getRequestTypes is reached.
    super(replicationConfiguration);

    List requestTypeList = replicationConfiguration.getRequestTypes();
    if ((requestTypeList != null) && (!requestTypeList.isEmpty())) {
      Iterator it = requestTypeList.iterator();
      while (it.hasNext()) {
        addRequestType((RequestType)it.next());
      }
    }
  }

  public void addRequestType(RequestType requestType) throws DimensionsRuntimeException
  {
    if (requestType == null) {
      throw new NullPointerException("Error: requestType is null.");
    }

    // The key is the product name plus the type name, so re-adding a type with the same pair
    // replaces the existing entry.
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
    // An empty set yields null rather than an empty list; otherwise the result is a read-only copy
    // of the map values that later changes do not affect.
    if (getRequestTypeMap().entrySet().isEmpty()) {
      return null;
    }
    List requestTypeList = new ArrayList(getRequestTypeMap().values());
    return Collections.unmodifiableList(requestTypeList);
  }

  /**
   * Chdoc types are not kept separately: this adds to the request-type map, so getRequestTypes
   * lists the type as well.
   */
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
