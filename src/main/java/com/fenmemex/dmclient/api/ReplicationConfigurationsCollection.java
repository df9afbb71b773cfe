/*
 * Presents the replication configurations of one TypeScope as a named collection, overriding the
 * protected lookup, list, naming, create and delete hooks of DimensionsObjectCollectionImpl. The
 * constructor turns the scope into the class code replClass: ITEM gives 56, BASELINE gives 58 and
 * any other scope gives 61. The lookup, list and create calls pass that code to the server, and it
 * also selects which implementation and details classes are built. Names are trimmed and
 * upper-cased before a get or remove, and the item and baseline add overloads swap branch
 * placeholders for the real all-local and all-named branch sets before creating. Creation is
 * refused when this site is not the master.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.ReplicationConfigurations;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.BaselineReplicationConfiguration;
import com.fenmemex.dmclient.objects.BaselineReplicationConfigurationDetails;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.ItemReplicationConfiguration;
import com.fenmemex.dmclient.objects.ItemReplicationConfigurationDetails;
import com.fenmemex.dmclient.objects.ReplicationConfiguration;
import com.fenmemex.dmclient.objects.ReplicationConfigurationDetails;
import com.fenmemex.dmclient.objects.RequestReplicationConfiguration;
import com.fenmemex.dmclient.objects.RequestReplicationConfigurationDetails;
import com.fenmemex.dmclient.objects.TypeScope;

import java.util.List;

import merant.adm.dimensions.objects.Branch;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

class ReplicationConfigurationsCollection extends DimensionsObjectCollectionImpl implements ReplicationConfigurations {

	/**
	 * The constructor overwrites all three of these fields, so their initial values only hold
	 * before it runs.
	 */
	TypeScope replScope = TypeScope.ITEM;
	int replClass = 56;
	boolean isThisSiteMaster = true;
	
	/**
	 * True only while remove(String, boolean) is running; runDeleteCommand reads it and passes it
	 * to AdmDeletor.deleteReplConfig.
	 */
	private boolean autoDelete = false;

	public ReplicationConfigurationsCollection(DimensionsObject parent, TypeScope replScope, boolean isThisSiteMaster, DimensionsConnection connection) {
		super(parent, connection);
		this.replScope = replScope;
		this.isThisSiteMaster = isThisSiteMaster;
		// For example, TypeScope.BASELINE gives 58. Any scope other than ITEM or BASELINE gives
		// 61, and so does null, because ITEM.equals(null) and BASELINE.equals(null) are both
		// false.
		this.replClass = TypeScope.ITEM.equals(replScope) ? 56 : TypeScope.BASELINE.equals(replScope) ? 58 : 61;
	}

	public ReplicationConfiguration get(String name) throws DimensionsRuntimeException {
		if (name != null) {
			// For example, ' repl1 ' becomes 'REPL1'; a null name is passed on unchanged.
			name = name.trim().toUpperCase();
		}
		return (ReplicationConfiguration)super.getInternal(name);
	}

	public ReplicationConfiguration add(ReplicationConfigurationDetails details) throws DimensionsRuntimeException {
		// Only the three details kinds are accepted. Item or baseline details that arrive through
		// this overload go straight to internalAdd, without the placeholder replacement done by
		// their own overloads.
		if (details instanceof ItemReplicationConfigurationDetails || details instanceof BaselineReplicationConfigurationDetails || details instanceof RequestReplicationConfigurationDetails) {
			return (ReplicationConfiguration)internalAdd(details.getName(), details);
		}
		else {
			throw new DimensionsRuntimeException("Error: unsupported object type.");
		}
	}

	/**
	 * Each placeholder branch in details is replaced by a VersionBranchImpl for the matching real
	 * branch set, and then the object is added; the baseline overload repeats these steps.
	 */
	public ReplicationConfiguration add(ItemReplicationConfigurationDetails details) throws DimensionsRuntimeException {
		List versionBranches = details.getBranches();
		if (versionBranches != null && versionBranches.size() > 0) {
			if (details.containsBranch("ALL_LOCAL_BRANCHES_FAKE")) {
				details.removeBranch("ALL_LOCAL_BRANCHES_FAKE");
				details.addBranch(new VersionBranchImpl(Branch.ALL_LOCAL_BRANCHES, getConnection()));
			}
			if (details.containsBranch("ALL_NAMED_BRANCHES_FAKE")) {
				details.removeBranch("ALL_NAMED_BRANCHES_FAKE");
				details.addBranch(new VersionBranchImpl(Branch.ALL_NAMED_BRANCHES, getConnection()));
			}
		}
		return (ReplicationConfiguration)internalAdd(details.getName(), details);
	}

	public ReplicationConfiguration add(BaselineReplicationConfigurationDetails details) throws DimensionsRuntimeException {
		List versionBranches = details.getBranches();
		if (versionBranches != null && versionBranches.size() > 0) {
			if (details.containsBranch("ALL_LOCAL_BRANCHES_FAKE")) {
				details.removeBranch("ALL_LOCAL_BRANCHES_FAKE");
				details.addBranch(new VersionBranchImpl(Branch.ALL_LOCAL_BRANCHES, getConnection()));
			}
			if (details.containsBranch("ALL_NAMED_BRANCHES_FAKE")) {
				details.removeBranch("ALL_NAMED_BRANCHES_FAKE");
				details.addBranch(new VersionBranchImpl(Branch.ALL_NAMED_BRANCHES, getConnection()));
			}
		}
		return (ReplicationConfiguration)internalAdd(details.getName(), details);
	}

	/**
	 * Dispatches on the runtime type, so item and baseline details get placeholder replacement,
	 * while request details take the generic overload.
	 */
	public DimensionsObject add(DimensionsObjectDetails details) throws DimensionsRuntimeException {
		if (details instanceof ItemReplicationConfigurationDetails) {
			return add((ItemReplicationConfigurationDetails)details);
		}
		else if (details instanceof BaselineReplicationConfigurationDetails) {
			return add((BaselineReplicationConfigurationDetails)details);
		}
		else if (details instanceof RequestReplicationConfigurationDetails) {
			return add((ReplicationConfigurationDetails)details);
		}
		else {
			throw new DimensionsRuntimeException("Error: unsupported object type.");
		}
	}

	public DimensionsObjectDetails remove(String name) throws DimensionsRuntimeException {
		if (name != null) {
			name = name.trim().toUpperCase();
		}
		// Uses the same name normalisation as get, so lookups and removals agree on case and
		// whitespace.
		return super.removeInternal(name);
	}

	public ReplicationConfigurationDetails remove(ReplicationConfiguration object) throws DimensionsRuntimeException {
		if (object == null) {
			throw new NullPointerException();
		}
		// Removes by the configuration's name, so the name goes through the same trimming and
		// upper-casing.
		return (ReplicationConfigurationDetails)remove(object.getName());
	}

	public DimensionsObjectDetails remove(DimensionsObject object) throws DimensionsRuntimeException {
		// Any other object type is refused with a DimensionsRuntimeException instead of failing on
		// the cast.
		if (object instanceof ItemReplicationConfiguration || object instanceof BaselineReplicationConfiguration || object instanceof RequestReplicationConfiguration) {
			return remove((ReplicationConfiguration)object);
		}
		throw new DimensionsRuntimeException("Error: unsupported object type");
	}
	
	public DimensionsObjectDetails remove(String name, boolean autoDelete) throws DimensionsRuntimeException {
		if (name != null) {
			name = name.trim().toUpperCase();
		}
		DimensionsObjectDetails details = null;
		// Synchronizing on this makes concurrent calls of this method take turns, so one call's
		// autoDelete value is not replaced by another's before runDeleteCommand reads it. The
		// finally block resets the flag to false even if removal throws.
		synchronized (this) {
			try {
				this.autoDelete = autoDelete;
				details = super.removeInternal(name);
			} 
			finally{
				this.autoDelete = false;
			}
		}
		return details;
	}

	public ReplicationConfigurationDetails remove(ReplicationConfiguration object, boolean autoDelete) throws DimensionsRuntimeException {
		if (object == null) {
			throw new NullPointerException();
		}
		return (ReplicationConfigurationDetails)remove(object.getName(), autoDelete);
	}

	/**
	 * Fetches by id using the collection's class code and master flag, then wraps the result in
	 * the implementation class for that code. Returns null when nothing is found, or when
	 * replClass matches none of 56, 58 and 61.
	 */
	protected DimensionsObject getImplObjectByName(String name) throws DimensionsRuntimeException {
		AdmObject admObj = null;
		try {
			admObj = AdmGetter.getReplicationConfigurationById(name, replClass, isThisSiteMaster);
		}
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		DimensionsObject ret = null;
		if (admObj != null) {
			if (56 == replClass) {
				ret = new ItemReplicationConfigurationImpl(admObj, getConnection());
			}
			else if (58 == replClass) {
				ret = new BaselineReplicationConfigurationImpl(admObj, getConnection());
			}
			else if (61 == replClass) {
				ret = new RequestReplicationConfigurationImpl(admObj, getConnection());
			}
		}
		return ret;
	}

	protected List getObjectList() throws DimensionsRuntimeException {
		List list = null;
		try {
			// The list is filtered by the same class code and master flag that the lookups use.
			list = AdmLister.getReplicationConfigurationList(replClass, isThisSiteMaster);
		} 
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} 
		return list;
	}

	protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException {
		String value = null;
		try {
			// A configuration's collection key is its object id, matching getName on the
			// implementation.
			value = admObj.getId();
		} 
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} 
		return value;
	}

	protected void runCreateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException {
		// A collection whose site is a subordinate refuses creation before any server call is
		// made.
		if (!isThisSiteMaster) {
			throw new UnsupportedOperationException("Error: replication configurations for which this site is a subordinate can only be created by the Dimensions Replicator.");
		}
		try {
			AdmCreator.createReplicationConfiguration((ReplicationConfigurationDetails)details, replClass);
		} 
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} 
	}

	/**
	 * A details snapshot is built from the object before the delete command runs, so it still
	 * holds the configuration's values afterwards, and it is returned. Any class code other than
	 * 56 or 58 is treated as a request configuration.
	 */
	protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object) throws DimensionsRuntimeException {
		ReplicationConfigurationDetails details = null;
		ReplicationConfiguration configuration = null;
		if (56 == replClass) {
			configuration = (ItemReplicationConfiguration)object;
			details = new ItemReplicationConfigurationDetails((ItemReplicationConfiguration)object);
		}
		else if (58 == replClass) {
			configuration = (BaselineReplicationConfiguration)object;
			details = new BaselineReplicationConfigurationDetails((BaselineReplicationConfiguration)object);
		}
		else {
			configuration = (RequestReplicationConfiguration)object;
			details = new RequestReplicationConfigurationDetails((RequestReplicationConfiguration)object);
		}
		try {
			AdmDeletor.deleteReplConfig((DimensionsObjectImpl)configuration, autoDelete);
		} 
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} 
		return details;
	}
}
