/*
 * Represents a replication configuration whose scope is always TypeScope.ITEM, and adds the
 * workset id and a collection of local subordinates. The id accessors follow the same pattern as
 * the rest of this package: checkState, record the attribute name, set the value. getWorksetId and
 * setWorksetId are aliases for the project forms.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.LocalSubordinates;
import com.fenmemex.dmclient.objects.ItemReplicationConfiguration;
import com.fenmemex.dmclient.objects.TypeScope;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

class ItemReplicationConfigurationImpl extends ReplicationConfigurationImpl implements ItemReplicationConfiguration {

  /**
   * Created on the first call to getLocalSubordinates and kept for the lifetime of this instance.
   */
  private LocalSubordinates localSubordinates;

  public ItemReplicationConfigurationImpl(AdmObject admObj, DimensionsConnection connection) {
    super(admObj, connection);
  }

  public String getProjectId() throws DimensionsRuntimeException {
    checkState();

    String value = null;

    try {
      value = (String) admObj.getAttrValue("-AdmAttrNames.REPL_WORKSET_ID");

    } catch (AdmException ex) {
      ExceptionHandler.handleException(ex);
    }

    return value;
  }

  public void setProjectId(String projectId) throws DimensionsRuntimeException {
    checkState();

    // Rejects null before the attribute name is recorded.
    if (projectId == null)
      throw new NullPointerException("Error: projectId is null");

    getAttrNames().add("-AdmAttrNames.REPL_WORKSET_ID");

    try {
      admObj.setAttrValue("-AdmAttrNames.REPL_WORKSET_ID", projectId);

    } catch (AdmException ex) {
      ExceptionHandler.handleException(ex);
    }
  }

  public String getWorksetId() throws DimensionsRuntimeException {
    return getProjectId();
  }

  public void setWorksetId(String projectId) throws DimensionsRuntimeException {
    setProjectId(projectId);
  }

  public TypeScope getScope() throws DimensionsRuntimeException {
    return TypeScope.ITEM;
  }

  public LocalSubordinates getLocalSubordinates() throws DimensionsRuntimeException {
    if (localSubordinates == null) {
      // Built with this configuration and its connection; later calls return the same collection.
      localSubordinates = new LocalSubordinatesCollection(this, getConnection());
    }
    return localSubordinates;
  }
}
