/*
 * Wraps a replication subordinate's ADM object and exposes its replicates-back flag, its project
 * (workset) id, and the branches assigned to it. The setters change only the local ADM object and
 * record the attribute name through getAttrNames(). save() checks whether the project id attribute
 * is pending, reads the server's current id, runs the base save, and then rekeys the entry in the
 * owning configuration's local-subordinate collection. Branch assignment and listing go through
 * AdmRelator and AdmLister under a thread-bound connection, with the special branch ids mapped to
 * predefined branches in both directions.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.impl.helpers.AdmRelator;
import com.fenmemex.dmclient.objects.ItemReplicationConfiguration;
import com.fenmemex.dmclient.objects.LocalSubordinate;
import com.fenmemex.dmclient.objects.ReplicationConfiguration;
import com.fenmemex.dmclient.objects.VersionBranch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.Branch;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.util.Debug;
import merant.adm.exception.AdmException;

/**
 * This class represents a local subordinate used for item replication
 */ 

class LocalSubordinateImpl
    extends ReplicationSubordinateImpl
    implements LocalSubordinate {
  /**
     * The constructor
     */
  public LocalSubordinateImpl( AdmObject admObj,
                               ReplicationConfiguration replConfig, DimensionsConnection connection ) {
    // The replication configuration is kept by the base class; save() later uses it to find the
    // collection that holds this subordinate.
    super(admObj, replConfig, connection);
  }

  /** 
    *  Gets value of flag defining whether replication subordinate
    *  replicates branches back, like master or peer
    *  
    */
  public boolean getReplicatesBranchesBack()
      throws DimensionsRuntimeException {
    checkState();

    Boolean isReplicatesBack = null;

    try {
      isReplicatesBack = (Boolean)admObj.getAttrValue("-AdmAttrNames.REPL_IS_REPLICATES_BACK");
    } catch ( AdmException e ) {
      ExceptionHandler.handleException(e);
    }
    // An unset attribute reads as false rather than causing an error.
    return isReplicatesBack != null ? isReplicatesBack.booleanValue() : false;
  }

  /** 
    *  Sets value of Replicates Branches Back flag
    *  
    */
  public void setReplicatesBranchesBack(boolean enabled)
      throws DimensionsRuntimeException {
    checkState();
    // Recording the attribute name puts the flag among the attributes changed on this object,
    // which getAttrNames() collects.
    getAttrNames().add("-AdmAttrNames.REPL_IS_REPLICATES_BACK");

    try {
      admObj.setAttrValue("-AdmAttrNames.REPL_IS_REPLICATES_BACK", enabled ? Boolean.TRUE : Boolean.FALSE);
    } catch ( AdmException e ) {
      ExceptionHandler.handleException(e);
    }
  }

  /** 
    * Gets name of project to be used by local subordinate
    * 
    */
  public String getProjectId()
      throws DimensionsRuntimeException {
    checkState();

    String value = null;

    try {
      value = (String)admObj.getAttrValue("-AdmAttrNames.REPL_WORKSET_ID");
    } catch ( AdmException e ) {
      ExceptionHandler.handleException(e);
    }
    return value;
  }

  /** 
    * Sets name of project to be used by local subordinate
    * 
    */
  public void setProjectId(String projectId)
      throws DimensionsRuntimeException {
    checkState();

    if ( projectId == null )
      throw new NullPointerException("Error: projectId is null");

    // save() checks for this recorded name to find out that the project id changed and the
    // collection entry must be rekeyed.
    getAttrNames().add("-AdmAttrNames.REPL_WORKSET_ID");

    try {
      admObj.setAttrValue("-AdmAttrNames.REPL_WORKSET_ID", projectId);
    } catch ( AdmException e ) {
      ExceptionHandler.handleException(e);
    }
  }

  /** 
    * Gets name of Workset to be used by local subordinate
    * 
    */

  public String getWorksetId()
      throws DimensionsRuntimeException {
    // Workset id and project id are the same attribute, so both accessors read and write
    // REPL_WORKSET_ID.
    return getProjectId();
  }

  /** 
    * Sets name of Workset to be used by local subordinate
    * 
    */
  public void setWorksetId(String projectId)
      throws DimensionsRuntimeException {
    setProjectId(projectId);
  }

  /** 
    * Adds branch name to the list of branches
    * 
    */
  public void addBranch(VersionBranch branch)
      throws DimensionsRuntimeException {
    doAssignBranch(branch, false);
  }

  /** 
    * Removes branch name from the list of branches
    * 
    */
  public void removeBranch(VersionBranch branch)
      throws DimensionsRuntimeException {
    doAssignBranch(branch, true);
  }

  /**
   * With remove set to true the branch is unassigned from this subordinate; with false it is
   * assigned.
   */
  private void doAssignBranch(VersionBranch branch, boolean remove)
      throws DimensionsRuntimeException {
    DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

    try {
      checkState();

      if ( branch == null )
        throw new NullPointerException("Error: branch is null");

      // Placeholder branches named ALL_LOCAL_BRANCHES_FAKE or ALL_NAMED_BRANCHES_FAKE are swapped
      // for wrappers around the predefined Branch constants before the relation is made, mirroring
      // the id mapping in getBranches.
      if ( branch.getName().equals("ALL_LOCAL_BRANCHES_FAKE") ) {
        branch = new VersionBranchImpl(Branch.ALL_LOCAL_BRANCHES, getConnection());
      } else if ( branch.getName().equals("ALL_NAMED_BRANCHES_FAKE") ) {
        branch = new VersionBranchImpl(Branch.ALL_NAMED_BRANCHES, getConnection());
      }

      AdmRelator.assignBranchToReplConfig(((DimensionsObjectImpl)branch)
          .getAdmObject(), getAdmObject(), remove);
    } catch ( AdmException e ) {
      ExceptionHandler.handleException(e);
    } finally {
      DimensionsConnectionManager.unsetThreadConnection(dc);
    }
  }

  /** 
    * Gets set of branches, replicated by subordinate
    * 
    */
  public List getBranches()
      throws DimensionsRuntimeException {
    DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
    List branchList = new ArrayList();

    try {
      List admBranchList = AdmLister.getAssignedToReplConfigBranchesList(getAdmObject());

      // A null or empty list returns an empty read-only list early; the finally block still
      // unbinds the connection.
      if ( admBranchList == null || admBranchList.isEmpty() )
        return Collections.unmodifiableList(new ArrayList());

      // The base database's shared branch collection serves as a cache, so branches already loaded
      // are reused.
      VersionBranchesCollection branches = (VersionBranchesCollection)getConnection().getObjectFactory().
          getBaseDatabaseAdmin().getBranches();

      for ( int i = 0; i < admBranchList.size(); i++ ) {
        AdmObject admBranchObj = (AdmObject)admBranchList.get(i);

        if ( admBranchObj != null ) {
          String branchId = admBranchObj.getId();
          VersionBranch branch = null;

          // Special branch ids are mapped to the predefined branches
          if ( "<ALL_LOCAL_BRANCHES>".equals(branchId) ) {
            branch = new VersionBranchImpl(Branch.ALL_LOCAL_BRANCHES, getConnection());
          } else if ( "<ALL_NAMED_BRANCHES>".equals(branchId) ) {
            branch = new VersionBranchImpl(Branch.ALL_NAMED_BRANCHES, getConnection());
          } else {
            // Try to get branch from collection, if it's not there
            // get it by branch id and put in collection
            branch = branches.get(branchId);

            if ( branch == null ) {
              // On a cache miss the branch is fetched by id and stored in the shared collection's
              // map under that id, so later calls find it there.
              admBranchObj = AdmGetter.getBranchById(branchId);
              if ( admBranchObj != null ) {
                branch = new VersionBranchImpl(admBranchObj,
                    getConnection());
                branches.getObjectMap().put(branchId, branch);
              } else {
                // A branch id the server cannot resolve is logged and skipped, so the result can
                // be shorter than the assigned list.
                Debug.println("jdoe: branch " + branchId + " does not exist");
                continue;
              }
            }
          }
          branchList.add(branch);
        }
      }
    } catch ( AdmException e ) {
      ExceptionHandler.handleException(e);
    } finally {
      DimensionsConnectionManager.unsetThreadConnection(dc);
    }
    // The caller gets a read-only view of the resolved branches.
    return Collections.unmodifiableList(branchList);
  }

  public void save() throws DimensionsRuntimeException {
      boolean rename = false;
      String oldName = null;
      // The old project id must be read before super.save(), because after saving the server
      // already holds the new id.
      if(getAttrNames().contains("-AdmAttrNames.REPL_WORKSET_ID")) {
          rename = true;
          // The old id is read from a fresh server copy, since the local ADM object already
          // carries the new id from setProjectId.
          oldName = getCurrentProjectId();
      }
      super.save();
      if(rename) {
          DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
          try {
              // The local value is cleared and the attribute is then read again through AdmCmd;
              // that read supplies the id used as the new key.
              admObj.setAttrValue("-AdmAttrNames.REPL_WORKSET_ID", null);
              String newName = (String)AdmCmd.getAttributeValue(admObj, "-AdmAttrNames.REPL_WORKSET_ID");
              // Item configurations are reached through their interface; any other configuration
              // is treated as a RequestReplicationConfigurationImpl to get its local-subordinate
              // collection.
              DimensionsObjectCollectionImpl collImpl = (DimensionsObjectCollectionImpl)(replConfig instanceof ItemReplicationConfiguration
                  ? ((ItemReplicationConfiguration)replConfig).getLocalSubordinates()
                  : ((RequestReplicationConfigurationImpl)replConfig).getLocalSubordinates());
              // Rekeying from the old id to the new one keeps lookups by project id working after
              // the rename.
              collImpl.renameObject(oldName, newName);
          } catch ( AdmException e ) {
              ExceptionHandler.handleException(e);
          } finally {
              DimensionsConnectionManager.unsetThreadConnection(dc);
          }
      }
  }

  /**
   * Fetches a fresh copy of the subordinate by its base id and reads its project id, so unsaved
   * local changes do not affect the result; a handled error yields null.
   */
  private String getCurrentProjectId() throws DimensionsRuntimeException {
      DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
      String currentProjectId = null;
      try {
          AdmBaseId baseId = admObj.getAdmBaseId();
          AdmObject subordinate = AdmCmd.getObject(baseId);
          currentProjectId = 
             (String)AdmCmd.getAttributeValue(subordinate, "-AdmAttrNames.REPL_WORKSET_ID");
      } catch ( AdmException e ) {
          ExceptionHandler.handleException(e);
      } finally {
          DimensionsConnectionManager.unsetThreadConnection(dc);
      }
      return currentProjectId;
  }
}
