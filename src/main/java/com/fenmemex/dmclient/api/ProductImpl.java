/*
 * Wraps a product repository object and exposes its attributes, role assignments, lazily built
 * collections of types and templates, and queries for the product's parts, baselines and projects.
 * Attribute getters call checkState() and then read straight from admObj. Each collection getter
 * builds its collection on first use and caches it in a field. Commands and queries first bind
 * this object's connection to the current thread and release it in a finally block. Queries
 * convert an API Filter into a Darius filter and then narrow it to this product with a
 * product_name criterion.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.BaselineTemplates;
import com.fenmemex.dmclient.collections.ItemTypeGroups;
import com.fenmemex.dmclient.collections.PreservationPolicies;
import com.fenmemex.dmclient.collections.ReleaseTemplates;
import com.fenmemex.dmclient.collections.RequestRelationshipTypes;
import com.fenmemex.dmclient.collections.TemplateRevisions;
import com.fenmemex.dmclient.collections.Types;
import com.fenmemex.dmclient.collections.ValidSets;
import com.fenmemex.dmclient.impl.helpers.AdmClassNames;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.RelationshipClass;
import com.fenmemex.dmclient.objects.RoleAssignmentDetails;
import com.fenmemex.dmclient.objects.RoleCapability;
import com.fenmemex.dmclient.objects.TypeScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.collections.FilterCriterion;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.userattrs.FilterImpl;
import merant.adm.dimensions.util.Debug;
import merant.adm.exception.AdmException;
import merant.adm.exception.AdmObjectException;
import merant.adm.framework.Cmd;

/**
 * Product implementation over the base class's admObj and connection; most state here is caches of
 * collections and of reflectively loaded classes.
 */
class ProductImpl extends DimensionsObjectImpl implements Product {

	/**
	 * This field and the ones below cache collections built on first request by their getters;
	 * this class never clears them, so one instance is reused for the life of the product object.
	 */
	private Types baselineTypes;

	private BaselineTemplates requestBlnTemplates;

	private TemplateRevisions requestTemplates;

	private Types requestTypes;

	private BaselineTemplates itemBlnTemplates;

	private TemplateRevisions itemTemplates;

	private ItemTypeGroups itemTypeGroups;

	private Types itemTypes;

	private Types partTypes;

	private ReleaseTemplates releaseTemplates;

	/**
	 * Holds the collection for every relationship class other than INFO, because
	 * getRequestRelationshipTypes falls through to this field for any non-INFO value.
	 */
	private RequestRelationshipTypes relTypesDep;

	private RequestRelationshipTypes relTypesInfo;

	private Types userTypes;

	private ValidSets validSets;

	private Types projectTypes;

	private PreservationPolicies preservationPolicies;

	public ProductImpl(AdmObject admObj, DimensionsConnection conn) {
		super(admObj, conn);
	}

	/**
	 * Builds one Assignable.Assign command on the design part, naming a user, a role, a real flag,
	 * an optional capability and an optional project. Part ids are prefixed with this product's
	 * name: product "PRD" and part spec "P1.A" resolve "PRD:P1.A".
	 */
	public void assignRole(RoleAssignmentDetails roleAssignment)
			throws DimensionsRuntimeException {
		checkState();
		if (roleAssignment == null) {
			throw new NullPointerException("Error: roleAssignment is null");
		}
		// Binding the connection to the thread lets the static AdmCmd lookups below resolve
		// against this product's connection; the returned value is passed to unsetThreadConnection
		// in finally, so the binding is released even when a lookup fails.
		DimensionsConnection dc = DimensionsConnectionManager
				.setThreadConnection(getConnection());
		try {
			AdmObject partObj = AdmCmd.getObject(AdmCmd.newAdmBaseId(
					getName() + ":" + roleAssignment.getPartSpec(),
					AdmClassNames.ADM_DESIGN_PART_CLASS));
			AdmObject userObj = AdmCmd.getObject(AdmCmd.newAdmBaseId(
					roleAssignment.getUserName(), AdmClassNames.ADM_USER_CLASS));
			AdmObject roleObj = AdmCmd.getObject(AdmCmd.newAdmBaseId(
					roleAssignment.getRoleName(), AdmClassNames.ADM_ROLE_CLASS));
			Cmd cmd = AdmCmd.getCmd("Assignable.Assign", partObj);
			cmd.setAttrValue("-CmdArguments.user", userObj);
			cmd.setAttrValue("-CmdArguments.role", roleObj);
			// The primitive flag is passed as a Boolean wrapper because command attributes take
			// objects.
			cmd.setAttrValue("-CmdArguments.real", (roleAssignment.getReal() ? Boolean.TRUE
					: Boolean.FALSE));
			// Capability is sent only when the caller set one; otherwise the command is built
			// without it.
			if (roleAssignment.getCapability() != null) {
				cmd.setAttrValue("-CmdArguments.capability", roleAssignment
						.getCapability().toString());
			}
			String worksetName = roleAssignment.getProjectName();
			if (worksetName != null) {
				worksetName = worksetName.trim().toUpperCase();
				// The trimmed, upper-cased name is used both to test for blank input and to build
				// the project id, so " p1 " becomes "<product>:P1".
				if (worksetName.length() > 0) {
					AdmBaseId baseId = AdmCmd.newAdmBaseId(getName() + ":"
							+ worksetName,
							AdmClassNames.ADM_PROJECT_CLASS);
					AdmObject worksetObj = AdmCmd.getObject(baseId);
					cmd.setAttrValue("-CmdArguments.Workset", worksetObj);
				}
			}
			// The command result is cast to String and written to debug output; nothing is
			// returned to the caller.
			Debug.println((String) executeCommand(cmd));
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
	}

	/**
	 * Baseline templates default to the item-scoped ones and share that cached instance.
	 */
	public BaselineTemplates getBaselineTemplates()
			throws DimensionsRuntimeException {
		return getItemBaselineTemplates();
	}

	public Types getBaselineTypes() throws DimensionsRuntimeException {
		if (baselineTypes == null) {
			baselineTypes = new TypesCollection(this,
					AdmClassNames.ADM_BASELINE_CLASS, getConnection());
		}
		return baselineTypes;
	}

	/**
	 * Only ITEM and REQUEST scopes have browse templates; any other scope, including null, raises
	 * IllegalArgumentException.
	 */
	public TemplateRevisions getBrowseTemplates(TypeScope scope)
			throws DimensionsRuntimeException {
		if (scope == TypeScope.ITEM) {
			return getItemTemplateRevisions();
		}
		if (scope == TypeScope.REQUEST) {
			return getRequestTemplateRevisions();
		}
		throw new IllegalArgumentException(
				"Error: invalid value of scope:" + scope);
	}

	public Types getRequestTypes() throws DimensionsRuntimeException {
		if (requestTypes == null) {
			requestTypes = new TypesCollection(this,
					AdmClassNames.ADM_REQUEST_CLASS, getConnection());
		}
		return requestTypes;
	}

	/**
	 * Same as {@link #getRequestTypes()}.
	 */
	public Types getChangeDocumentTypes() throws DimensionsRuntimeException {
		return getRequestTypes();
	}

	public BaselineTemplates getRequestBaselineTemplates()
			throws DimensionsRuntimeException {
		if (requestBlnTemplates == null) {
			requestBlnTemplates = new BaselineTemplatesCollection(this,
					AdmClassNames.ADM_REQUEST_CLASS, getConnection());
		}
		return requestBlnTemplates;
	}
	
	/**
	 * Same as {@link #getRequestBaselineTemplates()}.
	 */
	public BaselineTemplates getChdocBaselineTemplates() throws DimensionsRuntimeException {
	    return getRequestBaselineTemplates();
	}

	/**
	 * A null class is rejected up front. INFO gets its own cached collection, and every other
	 * value shares the DEPENDENT collection.
	 */
	public RequestRelationshipTypes getRequestRelationshipTypes(
			RelationshipClass relClass) throws DimensionsRuntimeException {
		if (relClass == null) {
			throw new NullPointerException("Error: relClass is null.");
		}
		if (relClass == RelationshipClass.INFO) {
			if (relTypesInfo == null) {
				relTypesInfo = new RequestRelationshipTypesCollection(this,
						getConnection(), RelationshipClass.INFO);
			}
			return relTypesInfo;
		}
		if (relTypesDep == null) {
			relTypesDep = new RequestRelationshipTypesCollection(this,
					getConnection(), RelationshipClass.DEPENDENT);
		}
		return relTypesDep;
	}
	
	/**
	 * Same as {@link #getRequestRelationshipTypes(RelationshipClass)}.
	 */
	public RequestRelationshipTypes getChdocRelationshipTypes(RelationshipClass relClass) throws DimensionsRuntimeException {
	    return getRequestRelationshipTypes(relClass);
	}

	/**
	 * Private because callers reach it through getBrowseTemplates(TypeScope.REQUEST).
	 */
	private TemplateRevisions getRequestTemplateRevisions() {
		if (requestTemplates == null) {
			requestTemplates = new TemplateRevisionsCollection(this,
					AdmClassNames.ADM_REQUEST_CLASS, getConnection());
		}
		return requestTemplates;
	}

	/**
	 * Reads the description attribute already held by admObj. If ExceptionHandler returns instead
	 * of throwing, the result is null.
	 */
	public String getDescription() throws DimensionsRuntimeException {
		checkState();
		String value = null;
		try {
			value = (String) admObj
					.getAttrValue("-AdmAttrNames.description");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return value;
	}

	public Types getDesignPartTypes() throws DimensionsRuntimeException {
		if (partTypes == null) {
			partTypes = new TypesCollection(this,
					AdmClassNames.ADM_DESIGN_PART_CLASS, getConnection());
		}
		return partTypes;
	}

	public BaselineTemplates getItemBaselineTemplates()
			throws DimensionsRuntimeException {
		if (itemBlnTemplates == null) {
			itemBlnTemplates = new BaselineTemplatesCollection(this,
					AdmClassNames.ADM_ITEM_CLASS, getConnection());
		}
		return itemBlnTemplates;
	}

	private TemplateRevisions getItemTemplateRevisions() {
		if (itemTemplates == null) {
			itemTemplates = new TemplateRevisionsCollection(this,
					AdmClassNames.ADM_ITEM_CLASS, getConnection());
		}
		return itemTemplates;
	}

	public ItemTypeGroups getItemTypeGroups() throws DimensionsRuntimeException {
		if (itemTypeGroups == null) {
			itemTypeGroups = new ItemTypeGroupsCollection(this, getConnection());
		}
		return itemTypeGroups;
	}

	public Types getItemTypes() throws DimensionsRuntimeException {
		if (itemTypes == null) {
			itemTypes = new TypesCollection(this,
					AdmClassNames.ADM_ITEM_CLASS, getConnection());
		}
		return itemTypes;
	}

	/**
	 * The id attribute is the product name. assignRole and revokeRole prefix part and project ids
	 * with it, and getUserTypes compares it to "$GENERIC".
	 */
	public String getName() throws DimensionsRuntimeException {
		checkState();
		String value = null;
		try {
			value = (String) admObj.getAttrValue("-AdmAttrNames.id");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return value;
	}

	/**
	 * Reads the revision attribute of the product object.
	 */
	public String getPcs() throws DimensionsRuntimeException {
		checkState();
		String value = null;
		try {
			value = (String) admObj
					.getAttrValue("-AdmAttrNames.revision");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return value;
	}

	public ReleaseTemplates getReleaseTemplates()
			throws DimensionsRuntimeException {
		if (releaseTemplates == null) {
			releaseTemplates = new ReleaseTemplatesCollection(this,
					getConnection());
		}
		return releaseTemplates;
	}

	/**
	 * Queries the role-assignment children of this product, fetches the full objects, and copies
	 * their attributes into RoleAssignmentDetails.
	 */
	public List getRoleAssignments() throws DimensionsRuntimeException {
		checkState();
		List roleAssignments = null;
		DimensionsConnection dc = DimensionsConnectionManager
				.setThreadConnection(getConnection());
		try {
			Cmd cmd = AdmCmd.getCmd("Relatable.QueryChildren", admObj,
					AdmClassNames.ADM_ROLE_ASSIGNMENT_CLASS);

			List admRoleBaseIds = (List) cmd.execute();
			// With no children, an empty read-only list is returned. The finally block still
			// releases the thread connection on this early return.
			if (admRoleBaseIds == null || admRoleBaseIds.size() == 0) {
				return Collections.unmodifiableList(new ArrayList());
			}
			List admRoleAssignments = AdmCmd.getObjects(admRoleBaseIds);
			if (admRoleAssignments == null || admRoleAssignments.size() == 0) {
				return Collections.unmodifiableList(new ArrayList());
			}
			for (int i = 0; i < admRoleAssignments.size(); i++) {
				AdmObject ra = (AdmObject) admRoleAssignments.get(i);
				RoleAssignmentDetails rad = new RoleAssignmentDetails();
				rad.setUserName((String) ra
						.getAttrValue("-AdmAttrNames.role_assign_username"));
				rad.setRoleName((String) ra
						.getAttrValue("-AdmAttrNames.role_assign_role"));
				rad.setProjectName((String) ra
						.getAttrValue("-AdmAttrNames.role_assign_workset"));
				String partSpec = (String) ra
						.getAttrValue("-AdmAttrNames.role_assign_part_id");
				String partVar = (String) ra
						.getAttrValue("-AdmAttrNames.role_assign_part_var");
				// Part id and variant are joined with a dot, e.g. "P1" and "A" give "P1.A". This
				// is the form assignRole and revokeRole prefix with the product name.
				if (partVar != null) {
					partSpec = partSpec + '.' + partVar;
				}
				rad.setPartSpec(partSpec);
				String capability = (String) ra
						.getAttrValue("-AdmAttrNames.role_assign_cap");
				// The capability string is matched against the three RoleCapability values. A null
				// or unmatched string leaves the capability unset.
				if (RoleCapability.LEADER.toString().equals(capability)) {
					rad.setCapability(RoleCapability.LEADER);
				} else if (RoleCapability.PRIMARY.toString().equals(capability)) {
					rad.setCapability(RoleCapability.PRIMARY);
				} else if (RoleCapability.SECONDARY.toString().equals(
						capability)) {
					rad.setCapability(RoleCapability.SECONDARY);
				}
				String real = (String) ra
						.getAttrValue("-AdmAttrNames.role_assign_type");
				// Only the type "R" marks a real assignment; any other value, including null,
				// gives false.
				rad.setReal("R".equals(real));
				if (roleAssignments == null) {
					roleAssignments = new ArrayList();
				}
				roleAssignments.add(rad);
			}
			if (roleAssignments == null || roleAssignments.size() == 0) {
				return null;
			}
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return Collections.unmodifiableList(roleAssignments);
	}

	/**
	 * Dispatches each of six scopes to its cached collection getter; anything else, including
	 * null, raises IllegalArgumentException.
	 */
	public Types getTypes(TypeScope scope) throws DimensionsRuntimeException {
		if (scope == TypeScope.ITEM) {
			return getItemTypes();
		}
		if (scope == TypeScope.REQUEST) {
			return getRequestTypes();
		}
		if (scope == TypeScope.BASELINE) {
			return getBaselineTypes();
		}
		if (scope == TypeScope.DESIGN_PART) {
			return getDesignPartTypes();
		}
		if (scope == TypeScope.USER) {
			return getUserTypes();
		}
		if (scope == TypeScope.PROJECT) {
			return getProjectTypes();
		}
		throw new IllegalArgumentException("Error: type scope " + scope
				+ " in not supported.");
	}

	/**
	 * The name check runs before the cache, so it applies to every call. Any product other than
	 * $GENERIC is reported through ExceptionHandler.
	 */
	public Types getUserTypes() throws DimensionsRuntimeException {
		if (!"$GENERIC".equals(getName())) {
			ExceptionHandler
					.handleException(new AdmObjectException(
							"Error: user types exist only in the $GENERIC product."));
		}
		if (userTypes == null) {
			userTypes = new TypesCollection(this,
					AdmClassNames.ADM_USER_CLASS, getConnection());
		}
		return userTypes;
	}

	public ValidSets getValidSets() throws DimensionsRuntimeException {
		if (validSets == null) {
			validSets = new ValidSetsCollection(this, getConnection());
		}
		return validSets;
	}

	public String getVariant() throws DimensionsRuntimeException {
		checkState();
		String value = null;
		try {
			value = (String) admObj
					.getAttrValue("-AdmAttrNames.variant");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return value;
	}

	public Types getProjectTypes() {
		if (projectTypes == null) {
			projectTypes = new TypesCollection(this,
					AdmClassNames.ADM_PROJECT_CLASS, getConnection());
		}
		return projectTypes;
	}

	/**
	 * Mirrors assignRole field for field and sends the same Assignable.Assign command. It differs
	 * only in the remove flag set just before execution.
	 */
	public void revokeRole(RoleAssignmentDetails roleAssignment)
			throws DimensionsRuntimeException {
		checkState();
		if (roleAssignment == null) {
			throw new NullPointerException("Error: roleAssignment is null");
		}
		DimensionsConnection dc = DimensionsConnectionManager
				.setThreadConnection(getConnection());
		try {
			AdmObject partObj = AdmCmd.getObject(AdmCmd.newAdmBaseId(
					getName() + ":" + roleAssignment.getPartSpec(),
					AdmClassNames.ADM_DESIGN_PART_CLASS));
			AdmObject userObj = AdmCmd.getObject(AdmCmd.newAdmBaseId(
					roleAssignment.getUserName(), AdmClassNames.ADM_USER_CLASS));
			AdmObject roleObj = AdmCmd.getObject(AdmCmd.newAdmBaseId(
					roleAssignment.getRoleName(), AdmClassNames.ADM_ROLE_CLASS));
			Cmd cmd = AdmCmd.getCmd("Assignable.Assign", partObj);
			cmd.setAttrValue("-CmdArguments.user", userObj);
			cmd.setAttrValue("-CmdArguments.role", roleObj);
			cmd.setAttrValue("-CmdArguments.real", (roleAssignment.getReal() ? Boolean.TRUE
					: Boolean.FALSE));
			if (roleAssignment.getCapability() != null) {
				cmd.setAttrValue("-CmdArguments.capability", roleAssignment
						.getCapability().toString());
			}
			String worksetName = roleAssignment.getProjectName();
			if (worksetName != null) {
				worksetName = worksetName.trim().toUpperCase();
				if (worksetName.length() > 0) {
					AdmBaseId baseId = AdmCmd.newAdmBaseId(getName() + ":"
							+ worksetName,
							AdmClassNames.ADM_PROJECT_CLASS);
					AdmObject worksetObj = AdmCmd.getObject(baseId);
					cmd.setAttrValue("-CmdArguments.Workset", worksetObj);
				}
			}
			// This flag turns the assign command into a revocation of the matching assignment.
			cmd.setAttrValue("-CmdArguments.remove", Boolean.TRUE);
			Debug.println((String) executeCommand(cmd));
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
	}

	/**
	 * The attribute name is recorded in getAttrNames() before the value is set on admObj. The
	 * tracked names then include description together with its new value.
	 */
	public void setDescription(String description)
			throws DimensionsRuntimeException {
		checkState();
		try {
			getAttrNames().add("-AdmAttrNames.description");
			admObj.setAttrValue("-AdmAttrNames.description",
					description);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
	}

	/**
	 * Static cache of the Part class, loaded on first getParts call with a filter and shared by
	 * all instances. Two threads racing here both load the class, and Class.forName returns the
	 * same Class both times.
	 */
	static Class partClass;

	/**
	 * @see com.fenmemex.dmclient.api.Product#getParts(com.fenmemex.dmclient.api.Filter)
	 */
	public List getParts(Filter filter) {
		// Converts the filter, queries matching part base ids, and wraps each id in a PartImpl on
		// this connection. An AdmException is rethrown as DimensionsRuntimeException, not routed
		// through ExceptionHandler.
		List parts = new ArrayList();
		DimensionsConnection dc = DimensionsConnectionManager
				.setThreadConnection(getConnection());
		try {
			// If no filter is specified, an empty Darius filter is used.
			merant.adm.dimensions.objects.collections.Filter dariusFilter = null;
			if (filter != null) {
				dariusFilter = filter.getDariusFilter(this.getConnection(),
						(partClass == null ? partClass = loadClass("com.fenmemex.dmclient.api.Part")
								: partClass));
			}
			List partsInternal = getPartsInternal(dariusFilter);
			for (int i = 0; i < partsInternal.size(); i++) {
				AdmBaseId partId = (AdmBaseId) partsInternal.get(i);
				Part part = new PartImpl(partId, getConnection());
				parts.add(part);
			}
		} catch (AdmException admException) {
			throw new DimensionsRuntimeException(admException);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return parts;
	}

	/**
	 * Obtains a list of base IDs of all the parts in the repository that match
	 * the specified filter.
	 * 
	 * @param filter
	 *            A {@link FilterImpl} object.
	 * @return a list of {@link AdmBaseId} objects
	 * @throws AdmException
	 */
	private List getPartsInternal(
			merant.adm.dimensions.objects.collections.Filter filter)
			throws AdmException {
		// Queries design-part children of the base database, not of the product. The product_name
		// criterion appended below is what limits results to this product.
		Cmd cmd = AdmCmd.getCmd("Relatable.QueryChildren", AdmGetter
				.getBaseDatabase(), AdmClassNames.ADM_DESIGN_PART_CLASS);
		if (filter == null)
			filter = new FilterImpl();
		// The criterion is added to the filter object passed in, or to a fresh empty FilterImpl
		// when none was given.
		filter.criteria().add(
				new FilterCriterion("-AdmAttrNames.product_name",
						admObj.getId()));
		cmd.setAttrValue("-CmdArguments.filter", filter);
		return (List) cmd.execute();
	}

	/**
	 * Finds the part whose object id equals this product's id. A part is returned only when
	 * exactly one matches; zero or two matches give null.
	 */
	public Part getRootPart() {
		Part part = null;
		try {
			Filter filter = new Filter();
			filter.criteria().add(
					new Filter.Criterion(SystemAttributes.OBJECT_ID,
							getAdmObject().getId(), Filter.Criterion.EQUALS));
			List parts = getParts(filter);
			if (parts.size() == 1) {
				part = (Part) parts.get(0);
			}
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return part;
	}

	/**
	 * Static cache of the Baseline class, filled on first use the same way as partClass.
	 */
	static Class baselineClass;

	/**
	 * @see com.fenmemex.dmclient.api.Product#getBaselines(com.fenmemex.dmclient.api.Filter)
	 */
	public List getBaselines(Filter filter) {
		// Same flow as getParts, with baseline base ids wrapped in BaselineImpl objects.
		List baselines = new ArrayList();
		DimensionsConnection dc = DimensionsConnectionManager
				.setThreadConnection(getConnection());
		try {
			// If no filter is specified, an empty Darius filter is used.
			merant.adm.dimensions.objects.collections.Filter dariusFilter = null;
			if (filter != null) {
				dariusFilter = filter.getDariusFilter(this.getConnection(),
						(baselineClass == null ? baselineClass = loadClass("com.fenmemex.dmclient.api.Baseline")
								: baselineClass));
			}
			List baselineIds = getBaselinesInternal(dariusFilter);
			for (int i = 0; i < baselineIds.size(); i++) {
				AdmBaseId baselineId = (AdmBaseId) baselineIds.get(i);
				Baseline baseline = new BaselineImpl(baselineId,
						getConnection());
				baselines.add(baseline);
			}
		} catch (AdmException admException) {
			throw new DimensionsRuntimeException(admException);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return baselines;
	}

	/**
	 * Obtains a list of base IDs of all the baselines in the repository that
	 * match the specified query.
	 * 
	 * @param filter
	 *            A {@link FilterImpl} object.
	 * @return a list of {@link AdmBaseId} objects
	 * @throws AdmException
	 */
	private List getBaselinesInternal(
			merant.adm.dimensions.objects.collections.Filter filter)
			throws AdmException {
		// Queries baselines under the base database, narrowed to this product by the product_name
		// criterion added to the filter.
		Cmd cmd = AdmCmd.getCmd("Relatable.QueryChildren", AdmGetter
				.getBaseDatabase(), AdmClassNames.ADM_BASELINE_CLASS);
		if (filter == null)
			filter = new FilterImpl();
		filter.criteria().add(
				new FilterCriterion("-AdmAttrNames.product_name",
						admObj.getId()));
		cmd.setAttrValue("-CmdArguments.filter", filter);
		return (List) cmd.execute();
	}

	static Class projectClass;

	/**
	 * @see com.fenmemex.dmclient.api.Product#getProjects(com.fenmemex.dmclient.api.Filter)
	 */
	public List getProjects(Filter filter) {
		// Unlike parts and baselines, the internal query returns full objects, so each project is
		// built from the object's base id.
		List worksets = new ArrayList();
		DimensionsConnection dc = DimensionsConnectionManager
				.setThreadConnection(getConnection());
		try {
			// If no filter is specified, an empty Darius filter is used.
			merant.adm.dimensions.objects.collections.Filter dariusFilter = null;
			if (filter != null) {
				dariusFilter = filter
						.getDariusFilter(getConnection(),
								(projectClass == null ? projectClass = loadClass("com.fenmemex.dmclient.api.Project")
										: projectClass));
			}
			List worksetsInternal = getProjectsInternal(dariusFilter);
			if (worksetsInternal != null) {
				for (int i = 0; i < worksetsInternal.size(); i++) {
					AdmObject worksetInternal = (AdmObject) worksetsInternal
							.get(i);
					Project workset = new ProjectImpl(worksetInternal
							.getAdmBaseId(), getConnection());
					worksets.add(workset);
				}
			}
		} catch (AdmException admException) {
			throw new DimensionsRuntimeException(admException);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return worksets;
	}

	/**
	 * Static cache of the repository's WorkSet class, which AdmLister needs as the child class to
	 * query.
	 */
	static Class workSetClass;

	/**
	 * Lists workset children of the current base database matching the filter plus this product's
	 * name. Only the id attribute is requested, since the results are used only for their base
	 * ids.
	 */
	private List getProjectsInternal(
			merant.adm.dimensions.objects.collections.Filter filter)
			throws AdmException {
		List attrList = new ArrayList();
		attrList.add("-AdmAttrNames.id");

		List wsetObjs = new ArrayList();
		if (filter == null)
			filter = new FilterImpl();
		filter.criteria().add(
				new FilterCriterion("-AdmAttrNames.product_name",
						this.getAdmObject().getId()));
		// A null result from AdmLister is skipped, so the returned list is never null, only
		// possibly empty.
		List list = AdmLister.queryChildren(AdmCmd.getCurRootObj(AdmClassNames.ADM_BASEDATABASE_CLASS),
				workSetClass == null ? workSetClass = loadClass("merant.adm.dimensions.objects.WorkSet") : workSetClass,
				filter, attrList);
		if (list != null) {
			wsetObjs.addAll(list);
		}
		return wsetObjs;
	}

	public PreservationPolicies getPreservationPolicies() throws DimensionsRuntimeException {
		if (preservationPolicies == null) {
			preservationPolicies = new PreservationPolicyCollection(this, getConnection());
		}
		return preservationPolicies;
	}
	
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the inline class
     * caches need no throws clause. The original message is kept.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
