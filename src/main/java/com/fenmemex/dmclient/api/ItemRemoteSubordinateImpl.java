/*
 * Exposes a remote subordinate of a replication configuration for items: whether branches are
 * replicated back, the workset id it targets, and the branches assigned to it. The flag and id
 * accessors call checkState and work directly on the wrapped object's attributes, with the setters
 * adding the attribute name to getAttrNames() first. Branch changes and listing go through
 * AdmRelator and AdmLister while this object's connection is bound to the current thread, and each
 * restores the earlier binding in a finally block. The workset accessors are aliases of the
 * project accessors and share one attribute.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.impl.helpers.AdmClassNames;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.impl.helpers.AdmRelator;
import com.fenmemex.dmclient.objects.ItemRemoteSubordinate;
import com.fenmemex.dmclient.objects.ReplicationConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

class ItemRemoteSubordinateImpl extends RemoteSubordinateImpl implements ItemRemoteSubordinate {

  public ItemRemoteSubordinateImpl(AdmObject admObj, ReplicationConfiguration replConfig, DimensionsConnection connection) {
    super(admObj, replConfig, connection);
  }

  public boolean getReplicatesBranchesBack() throws DimensionsRuntimeException {
    checkState();

    Boolean isReplicatesBack = null;

    try {
      isReplicatesBack = (Boolean) admObj.getAttrValue("-AdmAttrNames.REPL_IS_REPLICATES_BACK");

    } catch (AdmException ex) {
      ExceptionHandler.handleException(ex);
    }

    // A missing value reads as false.
    return isReplicatesBack != null ? isReplicatesBack.booleanValue() : false;
  }

  public void setReplicatesBranchesBack(boolean enabled) throws DimensionsRuntimeException {
    checkState();

    getAttrNames().add("-AdmAttrNames.REPL_IS_REPLICATES_BACK");

    try {
      // The flag is stored as a Boolean object, matching the cast in getReplicatesBranchesBack.
      admObj.setAttrValue("-AdmAttrNames.REPL_IS_REPLICATES_BACK", enabled ? Boolean.TRUE : Boolean.FALSE);

    } catch (AdmException ex) {
      ExceptionHandler.handleException(ex);
    }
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

    // Null is rejected before the attribute name is recorded, so the failed call leaves
    // getAttrNames() unchanged.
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

  public void addBranch(String branchName) throws DimensionsRuntimeException {
    doAssignBranch(branchName, false);
  }

  public void removeBranch(String branchName) throws DimensionsRuntimeException {
    doAssignBranch(branchName, true);
  }

  /**
   * Shared by addBranch and removeBranch; remove selects detaching the branch instead of attaching
   * it.
   */
  private void doAssignBranch(String branchName, boolean remove) throws DimensionsRuntimeException {
    DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

    try {
      // checkState sits inside the try so that the finally block unsets the thread connection even
      // when it throws.
      checkState();

      if (branchName == null)
        throw new NullPointerException("Error: branchName is null");

      // The branch is fetched by name as a base id of the branch class before it is related to
      // this configuration.
      AdmObject branch = AdmCmd.getObject(AdmCmd.newAdmBaseId(branchName, AdmClassNames.ADM_BRANCH_CLASS));

      AdmRelator.assignBranchToReplConfig(branch, getAdmObject(), remove);

    } catch (AdmException ex) {
      ExceptionHandler.handleException(ex);

    } finally {
      DimensionsConnectionManager.unsetThreadConnection(dc);
    }
  }

  public List getBranches() throws DimensionsRuntimeException {
    // The connection is bound before the list is built and released in finally, which also runs on
    // the early empty return.
    DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
    List branchList = new ArrayList();

    try {
      List admBranchList = AdmLister.getAssignedToReplConfigBranchesList(getAdmObject());
      // A null or empty result from the lister gives an empty read-only list.
      if (admBranchList == null || admBranchList.isEmpty()) {
        return Collections.unmodifiableList(new ArrayList());
      }
      for (int i = 0; i < admBranchList.size(); i++) {
        AdmObject admBranchObj = (AdmObject)admBranchList.get(i);
        // Null entries are skipped, so the result can be shorter than the lister's list; each kept
        // entry contributes its id string.
        if (admBranchObj != null) {
            String branchId = admBranchObj.getId();
            branchList.add(branchId);
        }
      }
    } catch (AdmException ex) {
      ExceptionHandler.handleException(ex);

    } finally {
      DimensionsConnectionManager.unsetThreadConnection(dc);
    }

    // The list is read-only; if the handler returns after a failure, it holds the ids gathered
    // before that failure.
    return Collections.unmodifiableList(branchList);
  }
}
