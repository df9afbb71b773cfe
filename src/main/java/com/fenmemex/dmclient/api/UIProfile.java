/*
 * Declares a read-only view of a Dimensions UI profile: its name, plus visibility checks keyed by
 * numeric view and operation codes. The VIEW_ constants lie between 1100 and 1600, and the OPER_
 * constants between 6100 and 6950. Both sets are grouped in blocks by area, for example item
 * operations 6100 to 6110 and request operations 6300 to 6306.
 */
package com.fenmemex.dmclient.api;

/**
 * A Dimensions UI profile: a named set of views and operations that are visible to the user.
 * Views and operations are identified by the VIEW_ and OPER_ numbers declared here.
 */

public interface UIProfile {

	/**
	 * Returns the UI profile name.
	 */
	public String getName();
	
	/**
	 * Takes one of the VIEW_ numbers below and tells whether the profile shows that view.
	 */
	public boolean isViewVisible(long viewNumber);
	/**
	 * Takes one of the OPER_ numbers below and tells whether the profile shows that operation.
	 */
	public boolean isOperationVisible(long operationNumber);

    /**
     * Views 1100 to 1170 belong to the current project. The tens digit picks the area, with the
     * 1110s for the inbox and the 1120s for the catalog, and the units digit picks the object
     * shown.
     */
    public final static long VIEW_PROJECT_CURR_PROJ = 1100;
    public final static long VIEW_PROJECT_INBOX_CURR_PROJ = 1111;
    public final static long VIEW_PROJECT_INBOX_REQUEST = 1112;
    public final static long VIEW_PROJECT_INBOX_ITEM = 1113;
    public final static long VIEW_PROJECT_INBOX_BASELINE = 1115;
    public final static long VIEW_PROJECT_CATALOG_CURR_PROJ = 1120;
    public final static long VIEW_PROJECT_CATALOG_REQUIREMENT = 1121;
    public final static long VIEW_PROJECT_CATALOG_REQUEST = 1122;
    public final static long VIEW_PROJECT_CATALOG_ITEM = 1124;
    public final static long VIEW_PROJECT_CATALOG_BASELINE = 1125;
    public final static long VIEW_PROJECT_CATALOG_RELEASE = 1126;
    public final static long VIEW_PROJECT_DIR = 1130;
    public final static long VIEW_PROJECT_WORKAREA = 1140;
    public final static long VIEW_PROJECT_DEPLOYMENTAREA = 1160;
    public final static long VIEW_PROJECT_SUBPROJECT = 1170;
    /**
     * Per-object views follow: the 1200s for items, the 1300s for requests, the 1400s for
     * projects, the 1500s for baselines, and 1600 for releases. In each block the round number is
     * the object's own view.
     */
    public final static long VIEW_ITEM = 1200;
    public final static long VIEW_ITEM_INBOX = 1210;
    public final static long VIEW_ITEM_CATALOG = 1220;
    public final static long VIEW_ITEM_DIR = 1230;
    public final static long VIEW_ITEM_PART = 1240;
    public final static long VIEW_REQUEST = 1300;
    public final static long VIEW_REQUEST_INBOX = 1310;
    public final static long VIEW_REQUEST_CATALOG = 1320;
    public final static long VIEW_REQUEST_PART = 1330;
    public final static long VIEW_REQUEST_QUERY = 1340;
    public final static long VIEW_REQUEST_LIST = 1350;
    public final static long VIEW_PROJECT = 1400;
    public final static long VIEW_PROJECT_INBOX = 1410;
    public final static long VIEW_PROJECT_CATALOG = 1420;
    public final static long VIEW_BASELINE = 1500;
    public final static long VIEW_BASELINE_INBOX = 1510;
    public final static long VIEW_BASELINE_CATALOG = 1520;
    public final static long VIEW_BASELINE_PART = 1530;
    public final static long VIEW_RELEASE = 1600;

    /**
     * Operation codes: in each group the round number, for example 6300, stands for the group as a
     * whole, and the numbers above it for its individual operations.
     */
    public final static long OPER_REQUIREMENT = 6500;

    public final static long OPER_REQUEST_SECONDARY = 6304;
    public final static long OPER_REQUEST_RELATE = 6306;
    public final static long OPER_REQUEST_LIST = 6305;
    public final static long OPER_REQUEST_GET = 6301;
    public final static long OPER_REQUEST_DELETE = 6303;
    public final static long OPER_REQUEST_CREATE = 6302;
    public final static long OPER_REQUEST = 6300;

    public final static long OPER_REPORT = 6950;
    public final static long OPER_REPLICATION = 6800;
    public final static long OPER_PROJECT = 6400;

    public final static long OPER_LIFECYCLE_USERROLES = 6906;
    public final static long OPER_LIFECYCLE_SUSPENDITEM = 6905;
    public final static long OPER_LIFECYCLE_EDITACTIONDESC = 6904;
    public final static long OPER_LIFECYCLE_DELEGATE = 6902;
    public final static long OPER_LIFECYCLE_ADDACTIONDESC = 6903;
    public final static long OPER_LIFECYCLE_ACTION = 6901;
    public final static long OPER_LIFECYCLE = 6900;

    public final static long OPER_ITEM_REVISE = 6101;
    public final static long OPER_ITEM_REVHISTORY = 6110;
    public final static long OPER_ITEM_RELATE = 6109;
    public final static long OPER_ITEM_NAMES = 6104;
    public final static long OPER_ITEM_GET = 6102;
    public final static long OPER_ITEM_EXPORT = 6106;
    public final static long OPER_ITEM_DIFF = 6108;
    public final static long OPER_ITEM_DELETE = 6107;
    public final static long OPER_ITEM_CREATE = 6103;
    public final static long OPER_ITEM = 6100;

    public final static long OPER_DEPLOY_RELEASE = 6702;
    public final static long OPER_DEPLOY_EXTERNAL = 6701;
    public final static long OPER_DEPLOY_AUDIT = 6704;
    public final static long OPER_DEPLOY_AREA = 6703;
    public final static long OPER_DEPLOY = 6700;

    public final static long OPER_BUILD = 6600;
    public final static long OPER_BASELINE = 6200;
	
}
