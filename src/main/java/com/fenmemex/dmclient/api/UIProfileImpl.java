/*
 * Holds one UI profile's visibility flags in two maps keyed by Long code, one for views and one
 * for operations. The constructor seeds both maps with every code declared in UIProfile, each set
 * to false. The first visibility check queries the profile's child ProfileView and
 * ProfileOperation objects on the server and marks each returned uid true. It then sets a flag, so
 * later checks only read the maps.
 */
package com.fenmemex.dmclient.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.ProfileOperation;
import merant.adm.dimensions.objects.ProfileView;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;
import merant.adm.framework.Cmd;

class UIProfileImpl implements UIProfile {

	private String name;
	/**
	 * Maps each view code to its Boolean visibility; every declared VIEW_ code gets a false entry
	 * before any query, and nothing removes entries, so a lookup of a declared code always finds
	 * one.
	 */
	private Map views = new HashMap(); 
	private Map operations = new HashMap();
	private DimensionsConnectionImpl conn;

	private AdmObject admProfile;
	/**
	 * Set once the server query has completed; isViewVisible and isOperationVisible check it, so
	 * the server is not asked again after that.
	 */
	private boolean viewsAndOpsQueried = false;

	/**
	 * Shared caches for the ProfileView and ProfileOperation classes, resolved by classForName on
	 * first use.
	 */
	static Class profileViewClass;
	static Class profileOperationClass;

UIProfileImpl(AdmObject profileObj, String name, DimensionsConnectionImpl connection) {
	this.conn = connection;
	
	this.name = name;
	
	this.admProfile = profileObj;
	
	// Seeding with false makes hidden the default for every declared code that the server does not
	// return.
	fillViews(false);
	fillOperations(false);
}

public String getName() {
	return name;
}

public boolean isViewVisible(long viewNum) {
	if(!viewsAndOpsQueried)
		queryViewsAndOperations();

	// Only codes present in the map can be looked up: a number that is neither declared in
	// UIProfile nor returned by the server finds no entry, and the cast and booleanValue call then
	// throw NullPointerException.
	return ((Boolean)views.get(new Long(viewNum))).booleanValue();
}

public boolean isOperationVisible(long operationNum) {
	if(!viewsAndOpsQueried)
		queryViewsAndOperations();

	return ((Boolean)operations.get(new Long(operationNum))).booleanValue();
}

private void queryViewsAndOperations() {
	// set current DMClient connection
	DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(conn);

	try {
		// Fill views
	    Cmd cmd = AdmCmd.getCmd("Relatable.QueryChildren", admProfile); //$NON-NLS-1$
	    // The same Relatable.QueryChildren command is issued twice on the profile, differing only
	    // in the class passed as -CmdArguments.SecAdmObjectClass: ProfileView here,
	    // ProfileOperation below.
	    cmd.setAttrValue("-CmdArguments.SecAdmObjectClass", (profileViewClass == null) ? (profileViewClass = classForName("merant.adm.dimensions.objects.ProfileView")) : profileViewClass); //$NON-NLS-1$
	    List profileViews = AdmCmd.getObjects((List)cmd.execute());

		for (int j = 0; j < profileViews.size(); j++) {
	        ProfileView view = (ProfileView)profileViews.get(j);
			// Each returned view's uid becomes a key set to TRUE: a seeded code is overwritten,
			// and a uid not declared in UIProfile is added as a new key. Views that are not
			// returned keep false.
			views.put(new Long(view.getAdmUid().getUid()), Boolean.TRUE); 
	    }

		// Fill operations
	    cmd = AdmCmd.getCmd("Relatable.QueryChildren", admProfile); //$NON-NLS-1$
	    cmd.setAttrValue("-CmdArguments.SecAdmObjectClass", (profileOperationClass == null) ? (profileOperationClass = classForName("merant.adm.dimensions.objects.ProfileOperation")) : profileOperationClass); //$NON-NLS-1$
	    List profileOperations = AdmCmd.getObjects((List)cmd.execute());

		for (int j = 0; j < profileOperations.size(); j++) {
	        ProfileOperation operation = (ProfileOperation)profileOperations.get(j);
			// Operations are marked in the same way; the cast requires every returned object to be
			// a ProfileOperation.
			operations.put(new Long(operation.getAdmUid().getUid()), Boolean.TRUE); 
	    }
	} catch (AdmException e) {
		ExceptionHandler.handleException(e);
	} finally {
		DimensionsConnectionManager.unsetThreadConnection(dc);
	}
	
	// The flag is set only after the finally block, so if an exception leaves the method, the maps
	// keep what was marked so far and the next check queries again.
	viewsAndOpsQueried = true;
}

/**
 * One Boolean is shared by all entries; the constructor passes false, so every declared view stays
 * hidden until the query marks it.
 */
private void fillViews(boolean init) {
	Boolean initial = new Boolean(init);
	
	views.put(new Long(VIEW_PROJECT_CURR_PROJ), initial);
	views.put(new Long(VIEW_PROJECT_INBOX_CURR_PROJ), initial);
	views.put(new Long(VIEW_PROJECT_INBOX_REQUEST), initial);
	views.put(new Long(VIEW_PROJECT_INBOX_ITEM), initial);
	views.put(new Long(VIEW_PROJECT_INBOX_BASELINE), initial);
	views.put(new Long(VIEW_PROJECT_CATALOG_CURR_PROJ), initial);
	views.put(new Long(VIEW_PROJECT_CATALOG_REQUIREMENT), initial);
	views.put(new Long(VIEW_PROJECT_CATALOG_REQUEST), initial);
	views.put(new Long(VIEW_PROJECT_CATALOG_ITEM), initial);
	views.put(new Long(VIEW_PROJECT_CATALOG_BASELINE), initial);
	views.put(new Long(VIEW_PROJECT_CATALOG_RELEASE), initial);
	views.put(new Long(VIEW_PROJECT_DIR), initial);
	views.put(new Long(VIEW_PROJECT_WORKAREA), initial);
	views.put(new Long(VIEW_PROJECT_DEPLOYMENTAREA), initial);
	views.put(new Long(VIEW_PROJECT_SUBPROJECT), initial);
	views.put(new Long(VIEW_ITEM), initial);
	views.put(new Long(VIEW_ITEM_INBOX), initial);
	views.put(new Long(VIEW_ITEM_CATALOG), initial);
	views.put(new Long(VIEW_ITEM_DIR), initial);
	views.put(new Long(VIEW_ITEM_PART), initial);
	views.put(new Long(VIEW_REQUEST), initial);
	views.put(new Long(VIEW_REQUEST_INBOX), initial);
	views.put(new Long(VIEW_REQUEST_CATALOG), initial);
	views.put(new Long(VIEW_REQUEST_PART), initial);
	views.put(new Long(VIEW_REQUEST_QUERY), initial);
	views.put(new Long(VIEW_REQUEST_LIST), initial);
	views.put(new Long(VIEW_PROJECT), initial);
	views.put(new Long(VIEW_PROJECT_INBOX), initial);
	views.put(new Long(VIEW_PROJECT_CATALOG), initial);
	views.put(new Long(VIEW_BASELINE), initial);
	views.put(new Long(VIEW_BASELINE_INBOX), initial);
	views.put(new Long(VIEW_BASELINE_CATALOG), initial);
	views.put(new Long(VIEW_BASELINE_PART), initial);
	views.put(new Long(VIEW_RELEASE), initial);
}

/**
 * Seeds each declared OPER_ code the same way; a code added to UIProfile also needs a put here, or
 * isOperationVisible throws for it unless the server returns it.
 */
private void fillOperations(boolean init) {
	Boolean initial = new Boolean(init);
	
	operations.put(new Long(OPER_ITEM), initial);
	operations.put(new Long(OPER_ITEM_REVISE), initial);
	operations.put(new Long(OPER_ITEM_GET), initial);
	operations.put(new Long(OPER_ITEM_CREATE), initial);
	operations.put(new Long(OPER_ITEM_NAMES), initial);
	operations.put(new Long(OPER_ITEM_EXPORT), initial);
	operations.put(new Long(OPER_ITEM_DELETE), initial);
	operations.put(new Long(OPER_ITEM_DIFF), initial);
	operations.put(new Long(OPER_ITEM_RELATE), initial);
	operations.put(new Long(OPER_ITEM_REVHISTORY), initial);
	operations.put(new Long(OPER_BASELINE), initial);
	operations.put(new Long(OPER_REQUEST), initial);
	operations.put(new Long(OPER_REQUEST_GET), initial);
	operations.put(new Long(OPER_REQUEST_CREATE), initial);
	operations.put(new Long(OPER_REQUEST_DELETE), initial);
	operations.put(new Long(OPER_REQUEST_SECONDARY), initial);
	operations.put(new Long(OPER_REQUEST_LIST), initial);
	operations.put(new Long(OPER_REQUEST_RELATE), initial);
	operations.put(new Long(OPER_PROJECT), initial);
	operations.put(new Long(OPER_REQUIREMENT), initial);
	operations.put(new Long(OPER_BUILD), initial);
	operations.put(new Long(OPER_DEPLOY), initial);
	operations.put(new Long(OPER_DEPLOY_EXTERNAL), initial);
	operations.put(new Long(OPER_DEPLOY_RELEASE), initial);
	operations.put(new Long(OPER_DEPLOY_AREA), initial);
	operations.put(new Long(OPER_DEPLOY_AUDIT), initial);
	operations.put(new Long(OPER_REPLICATION), initial);
	operations.put(new Long(OPER_LIFECYCLE), initial);
	operations.put(new Long(OPER_LIFECYCLE_ACTION), initial);
	operations.put(new Long(OPER_LIFECYCLE_DELEGATE), initial);
	operations.put(new Long(OPER_LIFECYCLE_ADDACTIONDESC), initial);
	operations.put(new Long(OPER_LIFECYCLE_EDITACTIONDESC), initial);
	operations.put(new Long(OPER_LIFECYCLE_SUSPENDITEM), initial);
	operations.put(new Long(OPER_LIFECYCLE_USERROLES), initial);
	operations.put(new Long(OPER_REPORT), initial);
}

/**
 * Wraps ClassNotFoundException in NoClassDefFoundError, as TypesCollection does, so the lookup can
 * be used inside the cache-filling expressions.
 */
static Class classForName(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
}
}
