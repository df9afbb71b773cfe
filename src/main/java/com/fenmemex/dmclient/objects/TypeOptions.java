package com.fenmemex.dmclient.objects;

/**
 *  Options supported in ADMTypeDefinition classes.
 *  The constructor is private so that the set of legal options is controlled, and cannot be altered.<br>
 * </p><p>
 *
 * The class supports options supported by an AOD Proxy in terms of ADMTypeDefinition classes.
 * This is convenient way of representing all the options for the given Type Object.
 *
 * <p>
 * A certain numbers define a Standard options set for various types of Dimensions objects.  For example, to specify
 * that an ItemType's AttributeDefinitions behave like "Source Files", the options method should be set to STD_SOURCE_FILE.
 * <pre><code>
 * {@literal // Set the options for a given ItemType.}
 * sfType.setOptions( TypeOptions.ITEM_STD_SOURCE_FILE );
 * </code></pre>
 * </p>
 *
 */
public class TypeOptions {

	///////////////////////////////////////////////
	// Item Files Options                        //
	///////////////////////////////////////////////

	/**
	 * Parallel checkout allowed
	 */
	public static final int ITEM_ALLOW_PARALLEL_CHECKOUT = 0x001;

	/**
	 * User comment mandatory
	 */
	public static final int ITEM_REQUIRE_USER_COMMENT = 0x002;

	/**
	 * Registry [project,client] assigned item ids
	 */
	public static final int ITEM_ENABLE_AUTO_GENERATED_IDS = 0x004;

	/**
	 * Item header substitution allowed
	 */
	public static final int ITEM_ENABLE_ITEM_HEADER_SUBSTITUTION = 0x008;

	/**
	 * Compress delta-compression target file
	 */
	public static final int ITEM_COMPRESS_LIBRARY_FILES = 0x010;

	/**
	 * Item update allowed at initial state
	 */
	public static final int ITEM_ALLOW_ITEM_UPDATE_AT_INITIAL_STATE = 0x020;

	/**
	 * Enforce Primary Role before add
	 */
	public static final int ITEM_ENFORCE_PRIMARY_ROLE = 0x040;

	/**
	 * Enforce Leader Role before add
	 */
	public static final int ITEM_ENFORCE_LEADER_ROLE = 0x080;

	/**
	 * Item update not restricted at initial state
	 */
	public static final int ITEM_DONT_RESTRICT_UPDATE_AT_INITIAL_STATE = 0x200;

	/**
	 * Item maintain and verify file checksum
	 */
	public static final int ITEM_MAINTAIN_AND_VERIFY_FILE_CHECKSUM = 0x400;

	/**
	 * Item inline editing enabled
	 */
	public static final int ITEM_USE_INLINE_EDITOR = 0x800;

	/**
	 * Item revision/branch based on VM Style, module base has syntax <ItemName>-<1=major, 2=minor, 3=patch><module_base><module_id>
	 */
	public static final int ITEM_USE_VM_STYLE_BRANCH_REVISION = 0x1000;

	/**
	 * Produces bit 15 flag to invoke ACA accelerator
	 */
	public static final int ITEM_AUTOBUILD_ON_ACTION = 0x08000;

	/**
	 * The mask 0x1eff covers bits 0x001 to 0x080 and 0x200 to 0x1000. It leaves out 0x100, which
	 * has no constant, and ITEM_AUTOBUILD_ON_ACTION (0x8000).
	 */
	public static final int ITEM_ALL_OPTIONS_MASK = 0x1eff;


	/**
	 * Module has <stdopt> of 33 (binary: 100001):
	 *	<pre>
	 *	allow_item_update_at_initial_state = true
	 *	allow_parallel_checkout = true
	 *	</pre>
	 */
	public static final int ITEM_STD_SOURCE_FILE = 0x21;


	/**
	 * Module has <stdopt> of  1 (binary: 0000001); file() calls:
	 *	<pre>
	 *	nonbuildable = false
	 *	compress_target_file = false
	 *	enable_user_comment = false
	 *	allow_parallel_checkout = true
	 *	</pre>
	 */
	public static final int ITEM_STD_DERIVED_FILE = 0x01;


	/**
	 * Module has <stdopt> of 2089 (binary: 100000101001):
	 *  <pre>
	 *	USE_INLINE_EDITOR  = true
	 *	ALLOW_ITEM_UPDATE_AT_INITIAL_STATE = true
	 *	ENABLE_ITEM_HEADER_SUBSTITUTION = true
	 *	ALLOW_PARALLEL_CHECKOUT = true
	 *	</pre>
	 */
	public static final int ITEM_STD_END_PRODUCT = 0x829;


	/**
	 * Module has <stdopt> of 41 (binary: 101001); file() calls:
	 *	<pre>
	 *	allow_item_update_at_initial_state = true
	 *	enable_auto_generated_ids = false
	 *	allow_parallel_checkout = true
	 *	use_inline_editor = false
	 *	</pre>
	 */
	public static final int ITEM_STD_DOCUMENT = 0x29;


	/**
	 * Equal to ITEM_STD_DOCUMENT
	 */
	public static final int ITEM_STD_OTHER = ITEM_STD_DOCUMENT;

	///////////////////////////////////////////////
	// Request Options                           //
	///////////////////////////////////////////////

	/**
	 * COMM_SAVE_HISTORY_INTO_DATABASE flag is disabled
	 */
	public static final int REQUEST_SAVE_HISTORY_INTO_DATABASE = 0x0000;

	/**
	 * COMM_SAVE_HISTORY_INTO_DATABASE flag is enabled
	 */
	public static final int REQUEST_DONT_SAVE_HISTORY_INTO_DATABASE = 0x0001;

	/**
	 * Enforce Primary Role before AdmAddBugReport:
	 * function "admAddBugReport" will fail if the originator doesn't have primary role
	 */
	public static final int REQUEST_ENFORCE_PRIMARY_ROLE = 0x0002;
	/**
	 * Enforce Leader Role before AdmAddBugReport:
	 * function "admAddBugReport" will fail if the originator doesn't have leader role
	 */
	public static final int REQUEST_ENFORCE_LEADER_ROLE = 0x0004;

	/**
	 * Only users can create the request type:
	 * function "admAddBugReport" will fail if PUBLIC role is used
	 */
	public static final int REQUEST_ONLY_USERS_CAN_CREATE = 0x0008;

	/**
	 * Notify originator:
	 * originator will be added to notification list
	 */
	public static final int REQUEST_NOTIFY_ORIGINATOR = 0x0010;

	/**
	 * Request inline editing enabled
	 */
	public static final int REQUEST_USE_INLINE_EDITOR = 0x0800;

	/**
	 * Request union user roles with item roles
	 */
	public static final int REQUEST_UNION_USER_ROLES = 0x4000;

	/**
	 * aod proxy ADM_REQUEST options mask
	 */
	public static final int REQUEST_ALL_OPTIONS_MASK = 0x481f;

	/**
	 * Standard ChangeRequest
	 */
	public static final int REQUEST_STD_CHANGE_REQUEST = REQUEST_USE_INLINE_EDITOR;

	/**
	 * Standard BugReport
	 */
	public static final int REQUEST_STD_BUG_REPORT = 0;

	/**
	 * Standard WorkPackage
	 */
	public final static int REQUEST_STD_WORK_PACKAGE = REQUEST_USE_INLINE_EDITOR + REQUEST_NOTIFY_ORIGINATOR;

	/**
	 * Standard other (same as REQUEST_STD_CHANGE_REQUEST)
	 */
	public static final int REQUEST_STD_OTHER = REQUEST_USE_INLINE_EDITOR;

	///////////////////////////////////////////////
	// ChangeDocuments Options                   //
	///////////////////////////////////////////////

	/**
	 * COMM_SAVE_HISTORY_INTO_DATABASE flag is disabled
	 */
	public static final int CHDOC_SAVE_HISTORY_INTO_DATABASE = 0x0000;

	/**
	 * COMM_SAVE_HISTORY_INTO_DATABASE flag is enabled
	 */
	public static final int CHDOC_DONT_SAVE_HISTORY_INTO_DATABASE = 0x0001;

	/**
	 * Enforce Primary Role before AdmAddBugReport:
	 * function "admAddBugReport" will fail if the originator doesn't have primary role
	 */
	public static final int CHDOC_ENFORCE_PRIMARY_ROLE = 0x0002;
	/**
	 * Enforce Leader Role before AdmAddBugReport:
	 * function "admAddBugReport" will fail if the originator doesn't have leader role
	 */
	public static final int CHDOC_ENFORCE_LEADER_ROLE = 0x0004;

	/**
	 * Only users can create the request type:
	 * function "admAddBugReport" will fail if PUBLIC role is used
	 */
	public static final int CHDOC_ONLY_USERS_CAN_CREATE = 0x0008;

	/**
	 * Notify originator:
	 * originator will be added to notification list
	 */
	public static final int CHDOC_NOTIFY_ORIGINATOR = 0x0010;

	/**
	 * Request inline editing enabled
	 */
	public static final int CHDOC_USE_INLINE_EDITOR = 0x0800;

	/**
	 * Request union user roles with item roles
	 */
	public static final int CHDOC_UNION_USER_ROLES = 0x4000;

	/**
	 * aod proxy ADM_REQUEST options mask
	 */
	public static final int CHDOC_ALL_OPTIONS_MASK = 0x481f;

	/**
	 * Standard ChangeRequest
	 */
	public static final int CHDOC_STD_CHANGE_REQUEST = CHDOC_USE_INLINE_EDITOR;

	/**
	 * Standard BugReport
	 */
	public static final int CHDOC_STD_BUG_REPORT = 0;

	/**
	 * Standard WorkPackage
	 */
	public final static int CHDOC_STD_WORK_PACKAGE = CHDOC_USE_INLINE_EDITOR + CHDOC_NOTIFY_ORIGINATOR;

	/**
	 * Standard other (same as REQUEST_STD_CHANGE_REQUEST)
	 */
	public static final int CHDOC_STD_OTHER = CHDOC_USE_INLINE_EDITOR;

	///////////////////////////////////////////////
	// Project Options                           //
	///////////////////////////////////////////////

	/**
	 * Trunk member only one library per project
	 */
	public static final int PROJECT_IS_TRUNK = 0x0004;

	/**
	 * Automatic revision nomenclature
	 */
	public static final int PROJECT_AUTO_REV = 0x0008;

	/**
	 * Parallel extract
	 */
	public static final int PROJECT_PARALLEL_EXTRACT = 0x0010;

	/**
	 * Manual deployment
	 */
	public static final int PROJECT_MANUAL_DEPLOYMENT = 0x0080;

	/**
	 * The value 0x9C is the OR of PROJECT_IS_TRUNK (0x04), PROJECT_AUTO_REV (0x08),
	 * PROJECT_PARALLEL_EXTRACT (0x10) and PROJECT_MANUAL_DEPLOYMENT (0x80).
	 */
	public static final int PROJECT_ALL_OPTIONS_MASK = 0x0000009C;


	/**
	 * Module has <stdopt> of 4 (binary: 100):
	 *	<pre>
	 *  is_trunk = true
	 *	</pre>
	 */
	public static final int PROJECT_STD_OTHER = PROJECT_IS_TRUNK;
}
