/*
 * Wraps a server-side replication configuration held in admObj as an API object. Name, site id,
 * description and enabled state are read and written directly on admObj. Assigning, removing and
 * listing branches, and the master-site check, bind this object's connection to the current thread
 * through DimensionsConnectionManager and unbind it in a finally block. Branch placeholders named
 * ALL_LOCAL_BRANCHES_FAKE and ALL_NAMED_BRANCHES_FAKE become Branch.ALL_LOCAL_BRANCHES and
 * Branch.ALL_NAMED_BRANCHES on the way in, and the ids <ALL_LOCAL_BRANCHES> and
 * <ALL_NAMED_BRANCHES> map back to those sets on the way out. Every AdmException goes to
 * ExceptionHandler.handleException.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.RemoteSubordinates;
import com.fenmemex.dmclient.impl.helpers.AdmClassNames;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.impl.helpers.AdmRelator;
import com.fenmemex.dmclient.objects.ReplicationConfiguration;
import com.fenmemex.dmclient.objects.VersionBranch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.Branch;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.util.Debug;
import merant.adm.exception.AdmException;

abstract class ReplicationConfigurationImpl extends DimensionsObjectImpl implements ReplicationConfiguration {

	/**
	 * Built on the first call to getRemoteSubordinates and returned unchanged on every later call.
	 */
	private RemoteSubordinates remoteSubordinates = null;
	
	
	public ReplicationConfigurationImpl(AdmObject admObj, DimensionsConnection connection) {
		super(admObj, connection);
	}

	public String getName() throws DimensionsRuntimeException {
		checkState();
		String value = null;
		try {
			// The configuration's name is its id attribute; null is returned if handleException
			// returns instead of throwing.
			value = (String)admObj.getAttrValue("-AdmAttrNames.id");
		} 
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} 
		return value;
	}

	public String getSiteId() throws DimensionsRuntimeException {
		checkState();
		String value = null;
		try {
			value = (String)admObj.getAttrValue("-AdmAttrNames.REPL_SITE_ID");
		} 
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} 
		return value;
	}

	public String getDescription() throws DimensionsRuntimeException {
		checkState();
		String value = null;
		try {
			value = (String)admObj.getAttrValue("-AdmAttrNames.description");
		} 
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} 
		return value;
	}

	public void setDescription(String description) throws DimensionsRuntimeException {
		checkState();
		// The attribute name is added to getAttrNames() before the value is set; setEnabled
		// follows the same order.
		getAttrNames().add("-AdmAttrNames.description");
		try {
			// A null description is stored as an empty string.
			admObj.setAttrValue("-AdmAttrNames.description", description != null ? description : "");
		} 
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} 
	}

	public boolean getEnabled() throws DimensionsRuntimeException {
		checkState();
		Boolean isEnabled = null;
		try {
			isEnabled = (Boolean)admObj.getAttrValue("-AdmAttrNames.REPL_IS_ENABLED");
		} 
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} 
		// A missing REPL_IS_ENABLED value reads as disabled instead of causing an unboxing
		// failure.
		return isEnabled != null ? isEnabled.booleanValue() : false;
	}

	public void setEnabled(boolean enabled) throws DimensionsRuntimeException {
		checkState();
		getAttrNames().add("-AdmAttrNames.REPL_IS_ENABLED");
		try {
			admObj.setAttrValue("-AdmAttrNames.REPL_IS_ENABLED", enabled ? Boolean.TRUE : Boolean.FALSE);
		} 
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} 
	}

	public void addBranch(VersionBranch branch) throws DimensionsRuntimeException {
		// Delegates with remove set to false, so the branch is assigned.
		doAssignBranch(branch, false);
	}

	public void removeBranch(VersionBranch branch) throws DimensionsRuntimeException {
		// Delegates with remove set to true, so the same relator call unassigns the branch.
		doAssignBranch(branch, true);
	}
	
	/**
	 * The remove flag is passed straight to AdmRelator.assignBranchToReplConfig. The connection is
	 * bound before checkState and the null check, so the finally block unbinds it even when either
	 * of them throws.
	 */
	private void doAssignBranch(VersionBranch branch, boolean remove) throws DimensionsRuntimeException {
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		try {
			checkState();
			if (branch == null) {
				throw new NullPointerException("Error: branch is null");
				
			}
			// placeholder branches stand for the "all local" / "all named" branch sets
			if (branch.getName().equals("ALL_LOCAL_BRANCHES_FAKE")) {
				branch = new VersionBranchImpl(Branch.ALL_LOCAL_BRANCHES, getConnection());
			}
			else if (branch.getName().equals("ALL_NAMED_BRANCHES_FAKE")) {
				branch = new VersionBranchImpl(Branch.ALL_NAMED_BRANCHES, getConnection());
			}
			// Both the branch and this configuration are handed to the relator as their underlying
			// AdmObjects.
			AdmRelator.assignBranchToReplConfig(((DimensionsObjectImpl)branch).getAdmObject(), getAdmObject(), remove);
		}
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
			
		}
		finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
	}


	/**
	 * Builds an unmodifiable list of VersionBranch wrappers for the branches assigned on the
	 * server. An ordinary id is looked up first in the base database's branches collection.
	 * Failing that, it is fetched by id and the new wrapper is stored in that collection's object
	 * map. Ids that cannot be found are logged and skipped, and so are null entries.
	 */
	public List getBranches() throws DimensionsRuntimeException {
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		List branchList = new ArrayList();
		try {
			List admBranchList = AdmLister.getAssignedToReplConfigBranchesList(getAdmObject());
			if (admBranchList == null || admBranchList.isEmpty()) {
				// Returning from inside the try still runs the finally block, so the thread
				// connection is unbound on this path too.
				return Collections.unmodifiableList(new ArrayList()); 
			}
			VersionBranchesCollection branches = (VersionBranchesCollection)getConnection().getObjectFactory().getBaseDatabaseAdmin().getBranches();
			for (int i = 0; i < admBranchList.size(); i++) {
				AdmObject admBranchObj = (AdmObject)admBranchList.get(i);
				if (admBranchObj != null) {
					String branchId = admBranchObj.getId();
					VersionBranch branch = null;
					if ("<ALL_LOCAL_BRANCHES>".equals(branchId)) {
						branch = new VersionBranchImpl(Branch.ALL_LOCAL_BRANCHES, getConnection());
					}
					else if ("<ALL_NAMED_BRANCHES>".equals(branchId)) {
						branch = new VersionBranchImpl(Branch.ALL_NAMED_BRANCHES, getConnection());
					}
					else {	
						branch = (VersionBranch)branches.get(branchId);
						if (branch == null) {
							admBranchObj = AdmGetter.getBranchById(branchId);
							if (admBranchObj == null) {
								Debug.println("Jdoe: branch " + branchId + " does not exist");
								continue;
							}
							branch = new VersionBranchImpl(admBranchObj, getConnection());
							branches.getObjectMap().put(branchId, branch);
						}
					}
					branchList.add(branch);
				}
			}
		}
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return Collections.unmodifiableList(branchList);
	}

	public RemoteSubordinates getRemoteSubordinates() throws DimensionsRuntimeException {
		if (remoteSubordinates == null) {
			remoteSubordinates = new RemoteSubordinatesCollection(this, getConnection());
		}
		return remoteSubordinates;
	}

	
	/**
	 * Compares the configuration's REPL_SITE_ID with the sender_id of the current root
	 * base-database object, ignoring case. For example, site ids 'site1' and 'SITE1' give true.
	 */
	public boolean getIsThisSiteMaster() throws DimensionsRuntimeException {
		DimensionsConnection connection = DimensionsConnectionManager.setThreadConnection(getConnection());
		Boolean result = null;
		try {
			String replConfigSiteId = getSiteId();
			AdmObject thisSite = AdmCmd.getCurRootObj(AdmClassNames.ADM_NET_BASEDATABASE_CLASS);
			String thisSiteId = (String)AdmCmd.getAttributeValue(thisSite, "-AdmAttrNames.sender_id");
			result = new Boolean(replConfigSiteId.equalsIgnoreCase(thisSiteId));
		}
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		finally {
			DimensionsConnectionManager.unsetThreadConnection(connection);
		}		
		return result;
	}
}
