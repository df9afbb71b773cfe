/*
 * Creates, looks up and configures server objects for a single connection: requests, projects,
 * baselines, item revisions and request lists, plus upload-rule queries and raw commands. Most
 * public methods first validate their arguments, then bind the connection to the current thread
 * with DimensionsConnectionManager.setThreadConnection. They build an AdmCmd command, fill it with
 * named arguments and execute it, and unbind the previous connection in a finally block. An
 * AdmException is passed to ExceptionHandler.handleException; if that returns, the method returns
 * whatever result it had built so far, often null or false. Private *Internal helpers do the
 * server work and expect the caller to have already bound the thread. Class objects used to scope
 * commands and attribute mapping are loaded lazily into static fields through loadClass.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.impl.helpers.AdmClassNames;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.DimensionsObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.cmds.AdmHelperCmd;
import merant.adm.dimensions.cmds.AdmResult;
import merant.adm.dimensions.cmds.RPCCopyRulesCmd;
import merant.adm.dimensions.cmds.RPCDuRulesCmd2;
import merant.adm.dimensions.cmds.server.RunCmd;
import merant.adm.dimensions.objects.WorkSet;
import merant.adm.dimensions.objects.collections.FilterCriterion;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.core.AdmSpec;
import merant.adm.dimensions.objects.core.AdmUidObject;
import merant.adm.dimensions.objects.userattrs.Attribute;
import merant.adm.dimensions.objects.userattrs.FilterImpl;
import merant.adm.dimensions.util.ArrayGrid;
import merant.adm.dimensions.util.Grid;
import merant.adm.exception.AdmException;
import merant.adm.exception.AdmObjectException;
import merant.adm.framework.AttrDef;
import merant.adm.framework.Cmd;

/**
 * Package-private implementation of DimensionsObjectFactory. It is constructed with a
 * DimensionsConnectionImpl, and every command it issues is tied to that connection.
 */
class DimensionsObjectFactoryImpl implements DimensionsObjectFactory {

	/**
	 * Messages for the NullPointerException and IllegalArgumentException thrown by argument checks
	 * below. Some are shared: INVALID_PROJECT_SPEC_MSG is thrown for malformed project specs and
	 * also for malformed based-on baseline specs.
	 */
	private static final String SET_PROJECT_FAILED_MESSAGE = "Failed to set the current project to ";
	private static final String NULL_PROJECT_NAME_MSG = "projectName must not be null.";
	private static final String INVALID_PROJECT_SPEC_MSG = "projectName must be of the form PRODUCT_NAME:PROJECT_NAME";
	private static final String INVALID_PROJECT_MSG = "Based on projectworkset must be a valid project";
	private static final String INVALID_BASELINE_MSG = "Based on baseline must be a valid baseline";
	private static final String NULL_PROJECT_DETAILS_MSG = "Project details must not be null";
	private static final String INVALID_OWNING_PART_MSG = "Owning part specification must be a valid design part";
	private static final String NULL_BASELINE_DETAILS_MSG = "Baseline details must not be null";
	private static final String NULL_ITEM_DETAILS_MSG = "Item revision details musvt not be null";
	private static final String NULL_PRODUCT_MSG = "Product name must not be null";
	private static final String NULL_TYPE_MSG = "Type name must not be null";
	private static final String NULL_VARIANT_MSG = "Variant must not be null";
	private static final String NULL_PART_MSG = "Owning design part must not be null";
	private static final String NULL_REVISION_MSG = "Revision must not be null";
	private static final String NULL_PROJECTFILENAME_MSG = "Project filename must not be null";
	private static final String NULL_BASELINE_TYPE_MSG = "Type name must not be null when specifying attributes to update.";
	private static final String NULL_DURULESID_MSG = "DuRules RuleId name must not be null.";
	private static final String NULL_DURULESPROJ_MSG = "DuRules ProjectId name must not be null.";
	private static final String DURULESPROJCLASS_MSG = "DuRules ProjectId must be either a String or a Project.";
	private static final String NULL_DURULESPROJECTID_MSG = "DuRules Project Id must not be null.";
	private static final String NULL_DURULESPROJECTROOT_MSG = "DuRules Project Root must not be null.";
	private static final String NULL_DURULESFILES_MSG = "DuRules Filenames must not be null.";
	private static final String NULL_RUNCOMMAND_MSG = "Command for runCommand must not be null.";
	private static final String REV_BASELINE_UPDATE_MSG = "For revised baselines you have to specify BasedOnBaseline "
			+ "and at least one change document to update or remove.";
	private static final String BASELINE_PROJECT_MSG = "For project baselines you cannot specify a BasedOnBaseline.";
	private static final String BASELINE_PROJECT_MSG1 = "For project baselines you have to specify a BasedOnProject.";
	private static final String BASELINE_DP_MSG = "For design part baselines you have to specify a OwningDesignPartSpecifictaion.";
	private static final String REV_BASELINE_UPDATE_MSG2 = "For non revised baselines you cannot specify change documents to "
			+ "update or remove or a BasedOnBaseline.";
	private static final String REV_BASELINE_TEMPL_MSG = "For revised baselines you cannot specify a baseline template.";
	private static final String ATTR_NO_TYPE_MSG = "If attributes are passed in for the creation of an object, "
			+ "the type has to be set on the details object.";
	private static final String INVALID_PART_MSG = "Owning PartSpecification is invalid. Must at "
			+ "least have the form ProductId:PartId.";
	private static final String NOT_UNIQUE_PART_MSG = "The given design part specification is not uniquely identifying a design part.";

	/**
	 * The connection bound to the calling thread around every server call, and handed to each
	 * wrapper object this factory creates.
	 */
	private DimensionsConnectionImpl connection = null;
	private DimensionsDatabase baseDatabase = null;
	private DimensionsDatabaseAdmin baseDatabaseAdmin = null;
	private DimensionsObject netSysDatabase = null;
	/**
	 * Holds the user built by the latest getCurrentUser call. Each call replaces it; if building
	 * fails and the handler returns, the previously stored user is returned.
	 */
	private User user = null;

	/**
	 * Both database wrappers are built at construction time and share this factory's connection,
	 * so their getters need no thread binding.
	 */
	DimensionsObjectFactoryImpl(DimensionsConnectionImpl connection) {
		this.connection = connection;
		this.baseDatabase = new DimensionsDatabaseImpl(connection);
		this.baseDatabaseAdmin = new DimensionsDatabaseAdminImpl(connection);
	}

	public DimensionsDatabaseAdmin getBaseDatabaseAdmin() {
		return baseDatabaseAdmin;
	}

	public DimensionsDatabase getBaseDatabase() {
		return baseDatabase;
	}

	public DimensionsObject getNetSysDatabase() {
		return netSysDatabase;
	}

	/**
	 * Returns a UserImpl wrapping the base id of the current root user object.
	 */
	public User getCurrentUser() {
		DimensionsConnection dc = DimensionsConnectionManager
				.setThreadConnection(connection);
		// The root user lookup happens only after the connection has been bound to this thread,
		// the same order every method here follows before touching root objects.
		AdmObject userInternal = AdmCmd
				.getCurRootObj(AdmClassNames.ADM_USER_CLASS);
		try {
			user = new UserImpl(userInternal.getAdmBaseId(), connection);
		} catch (AdmException admException) {
			ExceptionHandler.handleException(admException);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return user;
	}

	/**
	 * Makes no thread binding and does no server call; the list and connection go straight into a
	 * new BulkOperatorImpl.
	 */
	public BulkOperator getBulkOperator(List objects) {
		return new BulkOperatorImpl(connection, objects);
	}

	/**
	 * Returns a RequestImpl for the first request whose id matches, or null when nothing matches
	 * or the lookup failed and the handler returned.
	 */
	public Request findRequest(String id) {
		DimensionsConnection dc = DimensionsConnectionManager
				.setThreadConnection(connection);
		Request changeDocument = null;
		try {
			// The lookup result stays null when no request has this id, so changeDocument is left
			// null rather than wrapping a missing object.
			AdmObject changeDocInternal = getRequestByNameInternal(id);
			if (changeDocInternal != null) {
				changeDocument = new RequestImpl(
						changeDocInternal.getAdmBaseId(), connection);
			}
		} catch (AdmException admException) {
			ExceptionHandler.handleException(admException);

		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return changeDocument;
	}

	/**
	 * Queries the children of the base database that belong to the request class, filtered on the
	 * id attribute. Only the first match is returned, and null when there is none. The caller must
	 * have bound the connection to the thread.
	 */
	private AdmObject getRequestByNameInternal(String changeDocumentId)
			throws AdmException {
		AdmObject changeDoc = null;
		AdmObject baseDatabaseInternal = AdmCmd
				.getCurRootObj(AdmClassNames.ADM_BASEDATABASE_CLASS);

		Cmd cmd = AdmCmd.getCmd("Relatable.QueryChildren",
				baseDatabaseInternal);
		cmd.setAttrValue("-CmdArguments.SecAdmObjectClass",
				AdmClassNames.ADM_REQUEST_CLASS);

		FilterImpl filter = new FilterImpl();
		filter.criteria().add(
				new FilterCriterion("-AdmAttrNames.id", changeDocumentId));

		cmd.setAttrValue("-CmdArguments.filter", filter);
		// The query returns ids; AdmHelperCmd.getObjects turns them into objects, and the
		// null-or-empty check below covers both an empty and a missing result.
		List changeDocIds = (List) cmd.execute();
		List changeDocObjs = AdmHelperCmd.getObjects(changeDocIds);

		if (changeDocObjs != null && changeDocObjs.size() > 0) {
			changeDoc = (AdmObject) changeDocObjs.get(0);
		}

		return changeDoc;
	}

	/**
	 * Creates a request through a Creatable.Create command on the ChangeDocument class. Related
	 * baselines, parts, project, based-on request, hold flag, descriptions, attachments and user
	 * attributes are passed as command arguments. The result message of the create is returned, or
	 * null if it failed and the handler returned.
	 */
	public DimensionsResult createRequest(RequestDetails details) {
		DimensionsConnection dc = DimensionsConnectionManager
				.setThreadConnection(connection);
		List partObjects = new ArrayList();

		List attrNames = new ArrayList();
		Grid grid = null;

		String productName = details.getProductName();
		String typeName = details.getTypeName();

		DimensionsResult result = null;
		List parts = details.getRelatedParts();
		List baselines = details.getRelatedBaselines();
		String project = details.getRelatedProject();

		String baselineString = "";
		try {
			// Baseline names are joined with a trailing comma after each one: baselines named A
			// and B give "A,B,", and an empty list leaves "".
			for (int i = 0; i < baselines.size(); i++) {
				Baseline baseline = (Baseline) baselines.get(i);
				baselineString = baselineString
						+ baseline.getName()
						+ ",";
			}

			// The product is resolved first because the request type lookup below is scoped to
			// that product.
			AdmObject productObject = AdmGetter.getProductById(productName);
			AdmObject typeObject = AdmGetter
					.getTypeById(typeName, AdmClassNames.ADM_REQUEST_CLASS,
							productObject);

			for (int i = 0; i < parts.size(); i++) {
				Part part = (Part) parts.get(i);
				// Each related Part must be a DariusLcObjectImpl so its underlying object can be
				// passed. Any other Part implementation throws ClassCastException, which is not
				// caught here but the finally block still unbinds the connection.
				partObjects.add(((DariusLcObjectImpl) part).getDariusObject());
			}
			String relationshipName = details.getBasedOnRelationship();

			// The ChangeDocument class is loaded on first use and cached in the static
			// changeDocumentClass field; later calls reuse it.
			Cmd cmd = AdmCmd
					.getCmd("Creatable.Create",
							changeDocumentClass == null ? (changeDocumentClass = DimensionsObjectFactoryImpl
									.loadClass("merant.adm.dimensions.objects.ChangeDocument"))
									: changeDocumentClass);
			cmd.setAttrValue("-AdmAttrNames.product_name", details
					.getProductName());
			cmd.setAttrValue("-AdmAttrNames.type_name", details.getTypeName());
			cmd.setAttrValue("-CmdArguments.relatedBaselines", baselineString);
			cmd.setAttrValue("-CmdArguments.PrimeBasedOnChangeDocument",
					details.getBasedOnRequest());
			cmd.setAttrValue("-CmdArguments.AdmRelType", relationshipName);
			cmd.setAttrValue("-CmdArguments.affectedParts", partObjects);
			cmd.setAttrValue("-CmdArguments.Workset", project);

			// The hold argument is set only when the request is held; otherwise it is left off the
			// command entirely.
			if (details.getHeld())
				cmd.setAttrValue("-CmdArguments.hold", new Boolean(true));

			cmd.setAttrValue("-AdmAttrNames.description", details
					.getDescription());

			// Inline detailed description text takes precedence over a description file name. When
			// both are empty strings, neither argument is set; both getters must return non-null
			// strings.
			if (details.getDetailedDescription().length() > 0) {
				cmd.setAttrValue("-CmdArguments.detailedDesc", details
						.getDetailedDescription());
			} else if (details.getDetailedDescriptionFileName().length() > 0) {
				cmd.setAttrValue("-CmdArguments.userFilename", details
						.getDetailedDescriptionFileName());
			}

			// Attachments fill a grid where the first index 0, 1 and 2 holds name, file name and
			// description, and the second index is the attachment's position. The grid is only
			// created for a non-empty array, so no attachments means no attachmentsGrid argument.
			RequestAttachmentDetails[] attachments = details.getAttachments();
			for (int i = 0; i < attachments.length; i++) {
				RequestAttachmentDetails attDetails = attachments[i];
				if (grid == null)
					grid = new ArrayGrid();
				grid.set(0, i, attDetails.getName());
				grid.set(1, i, attDetails.getFileName());
				grid.set(2, i, attDetails.getDescription());
			}

			if (grid != null)
				cmd.setAttrValue("-CmdArguments.attachmentsGrid", grid);

			Map attributeMap = details.getAttributeMap();

			Set set = attributeMap.entrySet();
			Iterator it = set.iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				Integer key = (Integer) entry.getKey();

				// Only positive attribute numbers are mapped to names. The DESCRIPTION key is
				// skipped because the description was already set as a named attribute above, and
				// key 1 is skipped too.
				if (key.intValue() > 0 && key.intValue() != SystemAttributes.DESCRIPTION
						&& key.intValue() != 1) {
					// Attribute numbers are translated to names in the scope of the Request API
					// class, loaded and cached on first use like the other class fields.
					String attributeName = connection.getAttributeMapper()
							.getAttributeName(
									key.intValue(),
									requestClass == null ? (requestClass = DimensionsObjectFactoryImpl
											.loadClass("com.fenmemex.dmclient.api.Request"))
											: requestClass);
					attrNames.add(attributeName);
				}
			}

			// WithAttrs.Get on the request type returns Attribute objects for the collected names.
			// Each gets its value from the map by attribute number: a Vector sets multiple values,
			// and anything else is cast to String.
			Cmd cmd2 = AdmCmd.getCmd("WithAttrs.Get", typeObject);
			cmd2.setAttrValue("-CmdArguments.attributeNames", attrNames);
			List attrs = (List) cmd2.execute();
			for (int i = 0; i < attrs.size(); i++) {
				Attribute attr = (Attribute) attrs.get(i);
				Object value = attributeMap.get(new Integer(attr.getAttrNo()));
				if (value instanceof Vector)
					attr.setAttrValues((Vector) value);
				else
					attr.setAttrValue((String) value);
			}

			// Runs after the value-setting loop, so each attribute definition and value is copied
			// from typeObject onto the create command in the state that loop left it.
			for (int i = 0; i < attrNames.size(); i++) {
				String attributeName = (String) attrNames.get(i);
				AttrDef attrDef = typeObject.getAttrDef(attributeName);
				cmd.setAttrDef(attributeName, attrDef);
				cmd.setAttrValue(attributeName, typeObject
						.getAttrValue(attributeName));
			}
			AdmResult admResult = (AdmResult) cmd.execute();
			result = new DimensionsResult(admResult.getResultMsg());
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return result;
	}

	/**
	 * Retrieves all the projects that match the supplied query filter.
	 * 
	 * @param filter
	 *            an object representing a filter on the object attributes.
	 * @return a List of project objects.
	 */
	public List getProjects(Filter filter) {
		// A null filter sends no criteria, so every project is returned. Failures that the handler
		// lets through yield the projects collected so far, possibly an empty list, never null.
		DimensionsConnection dc = DimensionsConnectionManager
				.setThreadConnection(connection);
		List worksets = new ArrayList();
		try {
			merant.adm.dimensions.objects.collections.Filter dariusFilter = null;
			if (filter != null) {
				// The API filter is translated in the scope of the Project class, so its attribute
				// numbers resolve to project attribute names.
				dariusFilter = filter.getDariusFilter(connection,
						projectClass == null ? (projectClass = DimensionsObjectFactoryImpl
								.loadClass("com.fenmemex.dmclient.api.Project"))
								: projectClass);
			}
			List worksetsInternal = getProjectsInternal(dariusFilter);
			if (worksetsInternal != null) {
				for (int i = 0; i < worksetsInternal.size(); i++) {
					AdmObject worksetInternal = (AdmObject) worksetsInternal
							.get(i);
					Project workset = new ProjectImpl(worksetInternal
							.getAdmBaseId(), connection);
					worksets.add(workset);
				}
			}
		} catch (AdmException admException) {
			ExceptionHandler.handleException(admException);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return worksets;
	}

	/**
	 * Lists WorkSet children of the base database that match the filter, fetching only the id
	 * attribute of each. A null filter is passed through unchanged.
	 */
	private List getProjectsInternal(
			merant.adm.dimensions.objects.collections.Filter filter)
			throws AdmException {
		List attrList = new ArrayList();
		attrList.add("-AdmAttrNames.id");
		List wsetObjs = null;
		wsetObjs = AdmLister.queryChildren(AdmCmd
				.getCurRootObj(AdmClassNames.ADM_BASEDATABASE_CLASS),
				worksetClass == null ? (worksetClass = DimensionsObjectFactoryImpl
						.loadClass("merant.adm.dimensions.objects.WorkSet"))
						: worksetClass, filter, attrList);
		return wsetObjs;
	}

	/**
	 * Retrieves all the baseline objects that match the supplied query filter.
	 * 
	 * @param filter
	 *            an object representing a filter On the object attributes.
	 * @return a List of baseline objects.
	 */
	public List getBaselines(Filter filter) {
		// Same flow as getProjects but for baselines: translate the filter in Baseline scope,
		// query, then wrap each result in a BaselineImpl. Returns an empty list rather than null
		// when nothing matches.
		DimensionsConnection dc = DimensionsConnectionManager
				.setThreadConnection(connection);
		List baselinse = new ArrayList();
		try {
			merant.adm.dimensions.objects.collections.Filter dariusFilter = null;
			if (filter != null) {
				dariusFilter = filter.getDariusFilter(connection,
						baselineClass == null ? (baselineClass = DimensionsObjectFactoryImpl
								.loadClass("com.fenmemex.dmclient.api.Baseline"))
								: baselineClass);
			}
			List baselinesInternal = getBaselinesInternal(dariusFilter);
			if (baselinesInternal != null) {
				for (int i = 0; i < baselinesInternal.size(); i++) {
					AdmObject baselineInternal = (AdmObject) baselinesInternal
							.get(i);
					Baseline baseline = new BaselineImpl(baselineInternal
							.getAdmBaseId(), connection);
					baselinse.add(baseline);
				}
			}
		} catch (AdmException admException) {
			ExceptionHandler.handleException(admException);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return baselinse;
	}

	/**
	 * Lists baseline children of the base database with only the id attribute fetched. It is also
	 * used by createProjectInternal and createBaselineInternal with a product-and-id FilterImpl to
	 * resolve a based-on baseline.
	 */
	private List getBaselinesInternal(
			merant.adm.dimensions.objects.collections.Filter filter)
			throws AdmException {
		List attrList = new ArrayList();
		attrList.add("-AdmAttrNames.id");
		List blObjs = null;
		blObjs = AdmLister.queryChildren(AdmCmd
				.getCurRootObj(AdmClassNames.ADM_BASEDATABASE_CLASS),
				AdmClassNames.ADM_BASELINE_CLASS, filter, attrList);
		return blObjs;
	}

	/**
	 * Sets the current project using the supplied information.
	 * 
	 * @param projectName
	 *            a String specifying the name of a project in format
	 *            "Product:Project".
	 * @param isDefault
	 *            a boolean value indicating whether the supplied project
	 *            information should be used as the default setting.
	 * @param directory
	 *            a String specifying the path of a directory where all files
	 *            for the supplied project reside.
	 * @param defaultRequest
	 *            as String specifying the default request.
	 * @param defaultBranch
	 *            a String specify the default branch.
	 * @param reset
	 *            a boolean value indicating whether the supplied project should
	 *            be reset.
	 */
	public synchronized void setCurrentProject(String projectName,
			boolean isDefault, String directory, String defaultRequest,
			String defaultBranch, boolean reset) {
		if (projectName == null) {
			throw new NullPointerException(NULL_PROJECT_NAME_MSG);
		}

		SetProjectDetails details = new SetProjectDetails(projectName);
		details.setDefaultBranch(defaultBranch);
		details.setDefaultRequest(defaultRequest);
		details.setDirectory(directory);
		details.setIsDefault(isDefault);
		details.setReset(reset);

		setCurrentProject(details);
	}

	/**
	 * Makes the named project current for the current user by relating the project object to the
	 * root user object with Relatable.Relate. The default flag and reset flag are always sent;
	 * directory, default request, branch and library cache area are sent only when non-null.
	 */
	public void setCurrentProject(SetProjectDetails details) {
		String projectName = details.getProjectName();
		String directory = details.getDirectory();
		String defaultRequest = details.getDefaultRequest();
		String defaultBranch = details.getDefaultBranch();
		String libraryCacheArea = details.getLibraryCacheArea();
		if (projectName == null) {
			throw new NullPointerException(NULL_PROJECT_NAME_MSG);
		}

		String productName = null;
		String worksetName = null;

		// The spec must split into exactly two tokens on ':'. "PROD:PROJ" gives product PROD and
		// project PROJ, while "PROD" or "A:B:C" throw. Because StringTokenizer skips empty tokens,
		// "A::B" is accepted as A and B, and "PROD:" is rejected.
		StringTokenizer tokenizer = new StringTokenizer(projectName, ":");
		if (tokenizer.countTokens() != 2) {
			throw new IllegalArgumentException(INVALID_PROJECT_SPEC_MSG);
		}

		productName = tokenizer.nextToken();
		worksetName = tokenizer.nextToken();
		DimensionsConnection dc = DimensionsConnectionManager
				.setThreadConnection(connection);
		try {
			AdmObject worksetInternal = getProjectByNameInternal(productName,
					worksetName);
			Cmd cmd = AdmCmd.getCmd("Relatable.Relate", worksetInternal);
			cmd.setAttrValue("-AdmAttrNames.rel_is_default", new Boolean(
					details.getIsDefault()));
			cmd.setAttrValue("-CmdArguments.reset", new Boolean(details
					.getReset()));
			// For directory, default request, branch and library cache area, null leaves the
			// argument unset and an empty string is sent as ".". Any other value is passed as
			// given.
			if (directory != null) {
				if (directory.length() == 0)
					cmd.setAttrValue("-AdmAttrNames.wset_user_dir", ".");
				else
					cmd.setAttrValue("-AdmAttrNames.wset_user_dir", directory);
			}
			if (defaultRequest != null) {
				if (defaultRequest.length() == 0)
					cmd.setAttrValue("-CmdArguments.default_chdoc", ".");
				else
					cmd.setAttrValue("-CmdArguments.default_chdoc",
							defaultRequest);
			}
			if (defaultBranch != null) {
				if (defaultBranch.length() == 0)
					cmd.setAttrValue("-CmdArguments.Branch", ".");
				else
					cmd.setAttrValue("-CmdArguments.Branch", defaultBranch);
			}
			if (libraryCacheArea != null) {
				if (libraryCacheArea.length() == 0)
					cmd.setAttrValue("-CmdArguments.library_cache_area", ".");
				else
					cmd.setAttrValue("-CmdArguments.library_cache_area",
							libraryCacheArea);
			}

			// The parent object is the current root user, so the relation created is between this
			// user and the project.
			cmd.setAttrValue("-CmdArguments.AdmParentObject", AdmCmd
					.getCurRootObj(AdmClassNames.ADM_USER_CLASS));
			cmd.execute();
		} catch (AdmException admException) {
			ExceptionHandler.handleException(admException);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}

	}

	/**
	 * Finds a project by product name and project id under the base database. It returns the first
	 * match or null, and the caller must have bound the thread.
	 */
	private AdmObject getProjectByNameInternal(String productName,
			String worksetName) throws AdmException {
		AdmObject workset = null;
		AdmObject baseDatabaseInternal = AdmCmd
				.getCurRootObj(AdmClassNames.ADM_BASEDATABASE_CLASS);

		Cmd cmd = AdmCmd.getCmd("Relatable.QueryChildren",
				baseDatabaseInternal);
		cmd.setAttrValue("-CmdArguments.SecAdmObjectClass",
				(worksetClass == null ? (worksetClass = DimensionsObjectFactoryImpl
						.loadClass("merant.adm.dimensions.objects.WorkSet"))
						: worksetClass));

		FilterImpl filter = new FilterImpl();
		filter.criteria()
				.add(new FilterCriterion("-AdmAttrNames.product_name",
						productName));
		filter.criteria().add(
				new FilterCriterion("-AdmAttrNames.id", worksetName));

		cmd.setAttrValue("-CmdArguments.filter", filter);
		List wsetIds = (List) cmd.execute();
		List wsetObjs = AdmHelperCmd.getObjects(wsetIds);

		if (wsetObjs != null && wsetObjs.size() > 0) {
			workset = (AdmObject) wsetObjs.get(0);
		}

		return workset;
	}

	/**
	 * Creates a request list owned by the current user. When requests are supplied, it reads the
	 * new list back by name and adds them. The creation status text and the add result are joined
	 * with a newline into the returned result.
	 */
	public DimensionsResult createRequestList(RequestListDetails detail) {
		DimensionsConnection dc = DimensionsConnectionManager
				.setThreadConnection(connection);
		AdmObject userInternal = AdmCmd
				.getCurRootObj(AdmClassNames.ADM_USER_CLASS);
		DimensionsResult result = null;
		try {
			Cmd cmd = AdmCmd
					.getCmd("Creatable.Create",
							userListClass == null ? (userListClass = DimensionsObjectFactoryImpl
									.loadClass("merant.adm.dimensions.objects.UserList"))
									: userListClass);
			cmd.setAttrValue("-AdmAttrNames.user_name", userInternal.getId());
			cmd.setAttrValue("-AdmAttrNames.id", detail.getName());

			// The create result is kept as text through toString; an add result is appended to it
			// below.
			Object status = cmd.execute();
			String message = status.toString();
			if (detail.getRequestList() != null
					&& detail.getRequestList().size() > 0) {
				List changeDocuments = detail.getRequestList();
				Filter filter = new Filter();
				Filter.Criterion criterion = new Filter.Criterion();
				criterion.setAttribute(SystemAttributes.OBJECT_ID);
				criterion.setValue(detail.getName());
				filter.criteria().add(criterion);
				// The new list is fetched by name through the connection's factory and the current
				// user. If that lookup returns null, the requests are not added and the message
				// holds only the creation text.
				RequestList customList = connection.getObjectFactory()
						.getCurrentUser().getRequestList(detail.getName());
				if (customList != null) {
					DimensionsResult result2 = customList
							.addRequests(changeDocuments);
					message = message + "\n" + result2.getMessage();
				}
			}
			result = new DimensionsResult(message);
		} catch (AdmException admException) {
			ExceptionHandler.handleException(admException);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return result;
	}
	
	/**
	 * Parses a "PRODUCT:PROJECT" spec with the same two-token rule as setCurrentProject. Returns a
	 * ProjectImpl, or null when no project matches.
	 */
	public Project getProject(String worksetSpec) {
		if (worksetSpec == null) {
			throw new NullPointerException(NULL_PROJECT_NAME_MSG);
		}

		String productName = null;
		String worksetName = null;

		StringTokenizer tokenizer = new StringTokenizer(worksetSpec, ":");
		if (tokenizer.countTokens() != 2) {
			throw new IllegalArgumentException(INVALID_PROJECT_SPEC_MSG);
		}

		productName = tokenizer.nextToken();
		worksetName = tokenizer.nextToken();
		Project workset = null;

		DimensionsConnection dc = DimensionsConnectionManager
				.setThreadConnection(connection);
		try {
			AdmObject worksetInternal = getProjectByNameInternal(productName,
					worksetName);
			// Returning from inside the try still runs the finally block, so the thread binding is
			// undone on the not-found path too.
			if (worksetInternal == null)
				return null;
			workset = new ProjectImpl(worksetInternal.getAdmBaseId(),
					connection);
		} catch (AdmException admException) {
			ExceptionHandler.handleException(admException);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}

		return workset;
	}

	/**
	 * Attributes are resolved against the project type, so a non-empty attribute map requires a
	 * non-empty type name. This is checked before any server call.
	 */
	public DimensionsResult createProject(ProjectDetails details) {
		if (details == null) {
			throw new NullPointerException(NULL_PROJECT_DETAILS_MSG);
		}

		if (details.getAttributeMap().size() > 0
				&& (details.getTypeName() == null || details.getTypeName()
						.length() == 0)) {
			throw new IllegalArgumentException(ATTR_NO_TYPE_MSG);
		}

		DimensionsConnection dc = DimensionsConnectionManager
				.setThreadConnection(connection);
		DimensionsResult result = null;
		try {
			AdmResult admResult = createProjectInternal(details);
			result = new DimensionsResult(admResult.getResultMsg());
		} catch (AdmException admException) {
			ExceptionHandler.handleException(admException);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return result;

	}

	/**
	 * Builds a Creatable.Create command for the project class from the details, resolves an
	 * optional based-on project and based-on baseline, applies user attributes scoped to the
	 * project type, and executes the command.
	 */
	private AdmResult createProjectInternal(ProjectDetails details)
			throws AdmException {
		Cmd createCmd = AdmCmd.getCmd("Creatable.Create",
				AdmClassNames.ADM_PROJECT_CLASS);

		createCmd
				.setAttrValue("-AdmAttrNames.product_name", details
						.getProductName());
		createCmd.setAttrValue("-AdmAttrNames.id", details.getName());
		createCmd
				.setAttrValue("-CmdArguments.description", details
						.getDescription());
		createCmd.setAttrValue("-AdmAttrNames.type_name", details
				.getTypeName());

		// Branch list and default branch are optional and only set when non-null. The three
		// boolean flags are always sent.
		if (details.getBranchList() != null) {
			createCmd.setAttrValue("-CmdArguments.branches", details
					.getBranchList());
		}

		if (details.getDefaultBranch() != null) {
			createCmd.setAttrValue("-CmdArguments.Branch", details
					.getDefaultBranch());
		}

		createCmd.setAttrValue("-AdmAttrNames.wset_is_branch", new Boolean(
				details.getBranchFlag()));

		createCmd.setAttrValue("-AdmAttrNames.wset_is_enforced_rev",
				new Boolean(details.getNewRevisionForcedFlag()));

		createCmd.setAttrValue("-AdmAttrNames.locked", new Boolean(details
				.getLockedFlag()));

		// A based-on project must be given as "PRODUCT:PROJECT" and must exist. Either failure
		// throws IllegalArgumentException, which is not an AdmException, so it leaves
		// createProject directly after the finally block unbinds.
		String basedOnWorkset = details.getBasedOnProject();
		if (basedOnWorkset != null) {
			String basedOnWSProdName = null;
			String basedOnWSName = null;
			StringTokenizer tokenizer = new StringTokenizer(basedOnWorkset, ":");
			if (tokenizer.countTokens() != 2) {
				throw new IllegalArgumentException(INVALID_PROJECT_SPEC_MSG);
			}

			basedOnWSProdName = tokenizer.nextToken();
			basedOnWSName = tokenizer.nextToken();
			WorkSet ws = (WorkSet) getProjectByNameInternal(basedOnWSProdName,
					basedOnWSName);
			if (ws == null) {
				throw new IllegalArgumentException(INVALID_PROJECT_MSG);
			}

			createCmd.setAttrValue("-CmdArguments.Workset", ws);

		}

		// A based-on baseline uses the same "PRODUCT:NAME" two-token form and is looked up by
		// product and id. The first match is used; no match throws IllegalArgumentException.
		String basedOnBaseline = details.getBasedOnBaseline();
		if (basedOnBaseline != null) {
			String basedOnBLProdName = null;
			String basedOnBLName = null;
			StringTokenizer tokenizer = new StringTokenizer(basedOnBaseline,
					":");
			if (tokenizer.countTokens() != 2) {
				throw new IllegalArgumentException(INVALID_PROJECT_SPEC_MSG);
			}

			basedOnBLProdName = tokenizer.nextToken();
			basedOnBLName = tokenizer.nextToken();
			FilterImpl filter = new FilterImpl();
			filter.criteria().add(
					new FilterCriterion("-AdmAttrNames.product_name",
							basedOnBLProdName));
			filter.criteria().add(
					new FilterCriterion("-AdmAttrNames.id", basedOnBLName));

			List blines = getBaselinesInternal(filter);

			if (blines == null || blines.size() < 1) {
				throw new IllegalArgumentException(INVALID_BASELINE_MSG);
			}

			merant.adm.dimensions.objects.Baseline bl = (merant.adm.dimensions.objects.Baseline) blines
					.get(0);
			createCmd.setAttrValue("-CmdArguments.Baseline", bl);

		}

		// User attributes are mapped in Project scope and validated against this product-scoped
		// project type in setAttrsOnCommandInternal before the create runs.
		AdmObject productObject = AdmGetter.getProductById(details
				.getProductName());
		AdmObject typeObject = AdmGetter.getTypeById(details.getTypeName(),
				AdmClassNames.ADM_PROJECT_CLASS, productObject);
		setAttrsOnCommandInternal(createCmd, details.getAttributeMap(),
				typeObject, (projectClass == null ? (projectClass = DimensionsObjectFactoryImpl
						.loadClass("com.fenmemex.dmclient.api.Project"))
						: projectClass));

		AdmResult admResult = (AdmResult) createCmd.execute();
		return admResult;
	}

	/**
	 * Validation for baselineFlag 1 requires a based-on baseline and at least one of the update or
	 * remove request lists, and forbids a template. Every other flag value forbids all three of
	 * those fields. Flag 3 additionally needs a based-on project, and flag 2 needs an owning part
	 * specification. Any other flag value only meets the second rule.
	 */
	public DimensionsResult createBaseline(BaselineDetails details, int baselineFlag) {
		if (details == null) {
			throw new NullPointerException(NULL_BASELINE_DETAILS_MSG);
		}

		// baselineFlag =1 for revised baseline
		// baselineFlag =2 for design part baseline
		// baselineFlag =3 for project baseline

		if (baselineFlag == 1) {
			if (details.getBasedOnBaseline() == null
					|| (details.getUpdateRequests() == null && details
							.getRemoveRequests() == null)) {
				throw new IllegalArgumentException(REV_BASELINE_UPDATE_MSG);
			}

			if (details.getTemplateName() != null) {
				throw new IllegalArgumentException(REV_BASELINE_TEMPL_MSG);
			}
		}

		if (baselineFlag != 1
				&& (details.getUpdateRequests() != null
						|| details.getRemoveRequests() != null || details
						.getBasedOnBaseline() != null)) {
			throw new IllegalArgumentException(REV_BASELINE_UPDATE_MSG2);
		}

		if (baselineFlag == 3) {
			if (details.getBasedOnBaseline() != null) {
				throw new IllegalArgumentException(BASELINE_PROJECT_MSG);
			}

			if (details.getBasedOnProject() == null) {
				throw new IllegalArgumentException(BASELINE_PROJECT_MSG1);
			}
		}

		if (baselineFlag == 2) {
			if (details.getOwningPartSpecification() == null) {
				throw new IllegalArgumentException(BASELINE_DP_MSG);
			}
		}

		DimensionsConnection dc = DimensionsConnectionManager
				.setThreadConnection(connection);
		DimensionsResult result = null;
		try {
			AdmResult admResult = createBaselineInternal(details, baselineFlag);
			result = new DimensionsResult(admResult.getResultMsg());
		} catch (AdmException admException) {
			ExceptionHandler.handleException(admException);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}

		return result;
	}

	/**
	 * Builds a Creatable.Create command for the baseline class. Type and template are optional,
	 * and it attaches related requests, owning design part, based-on project and based-on
	 * baseline. For a based-on baseline it also attaches requests to update or remove, then
	 * applies user attributes and executes.
	 */
	private AdmResult createBaselineInternal(BaselineDetails details, int baselineFlag)
			throws AdmException {
		Cmd createCmd = AdmCmd.getCmd("Creatable.Create",
				AdmClassNames.ADM_BASELINE_CLASS);

		createCmd
				.setAttrValue("-AdmAttrNames.product_name", details
						.getProductName());

		if (details.getTypeName() != null)
			createCmd.setAttrValue("-AdmAttrNames.type_name", details
					.getTypeName());
		createCmd.setAttrValue("-AdmAttrNames.id", details.getName());

		if (details.getTemplateName() != null)
			createCmd.setAttrValue("-CmdArguments.template", details
					.getTemplateName());

		// Related request ids are joined with a trailing comma: ["R1", "R2"] becomes "R1,R2,". A
		// null list leaves the argument unset.
		if (details.getRelatedRequests() != null) {
			List chdocs = details.getRelatedRequests();
			String relatedChdocs = "";
			for (int i = 0; i < chdocs.size(); i++) {
				relatedChdocs = relatedChdocs + (String) chdocs.get(i)
						+ ",";
			}
			createCmd.setAttrValue("-CmdArguments.relatedChdocs", relatedChdocs);
		}

		// The owning part is looked up by its full object_spec with Relatable.QueryChild, which
		// yields a single base id or null. It is then fetched with only id, variant and product
		// name attributes before being attached.
		String owningPartSpec = details.getOwningPartSpecification();
		if (owningPartSpec != null) {
			merant.adm.dimensions.objects.collections.Filter filter = new FilterImpl();
			filter.criteria().add(
					new FilterCriterion("-AdmAttrNames.object_spec",
							owningPartSpec));

			List attrNames = new java.util.ArrayList();
			attrNames.add("-AdmAttrNames.id");
			attrNames.add("-AdmAttrNames.variant");
			attrNames.add("-AdmAttrNames.product_name");

			Cmd getPartCmd = AdmCmd.getCmd("Relatable.QueryChild",
					AdmCmd.getCurRootObj(AdmClassNames.ADM_BASEDATABASE_CLASS),
					AdmClassNames.ADM_DESIGN_PART_CLASS);
			getPartCmd.setAttrValue("-CmdArguments.filter", filter);
			AdmBaseId partId = (AdmBaseId) getPartCmd
					.execute();

			if (partId == null) {
				throw new IllegalArgumentException(INVALID_OWNING_PART_MSG);
			}
			AdmObject admPartObj = AdmCmd
					.getObject(partId, attrNames);
			createCmd.setAttrValue("-CmdArguments.part", admPartObj);
		}

		// Based-on project handling matches createProjectInternal: two tokens on ':', the project
		// must exist, otherwise IllegalArgumentException.
		String basedOnWorkset = details.getBasedOnProject();
		if (basedOnWorkset != null) {
			String basedOnWSProdName = null;
			String basedOnWSName = null;
			StringTokenizer tokenizer = new StringTokenizer(basedOnWorkset, ":");
			if (tokenizer.countTokens() != 2) {
				throw new IllegalArgumentException(INVALID_PROJECT_SPEC_MSG);
			}

			basedOnWSProdName = tokenizer.nextToken();
			basedOnWSName = tokenizer.nextToken();
			WorkSet ws = (WorkSet) getProjectByNameInternal(basedOnWSProdName,
					basedOnWSName);
			if (ws == null) {
				throw new IllegalArgumentException(INVALID_PROJECT_MSG);
			}

			createCmd.setAttrValue("-CmdArguments.Workset", ws);

		}

		String basedOnBaseline = details.getBasedOnBaseline();
		if (basedOnBaseline != null) {
			String basedOnBLProdName = null;
			String basedOnBLName = null;
			StringTokenizer tokenizer = new StringTokenizer(basedOnBaseline,
					":");
			if (tokenizer.countTokens() != 2) {
				throw new IllegalArgumentException(INVALID_PROJECT_SPEC_MSG);
			}

			basedOnBLProdName = tokenizer.nextToken();
			basedOnBLName = tokenizer.nextToken();
			FilterImpl filter = new FilterImpl();
			filter.criteria().add(
					new FilterCriterion("-AdmAttrNames.product_name",
							basedOnBLProdName));
			filter.criteria().add(
					new FilterCriterion("-AdmAttrNames.id", basedOnBLName));

			List blines = getBaselinesInternal(filter);

			if (blines == null || blines.size() < 1) {
				throw new IllegalArgumentException(INVALID_BASELINE_MSG);
			}

			AdmObject bl = (AdmObject) blines
					.get(0);

			createCmd.setAttrValue("-CmdArguments.Baseline", bl);

			// Update and remove request lists are only read when a based-on baseline is given.
			// Each name becomes an AdmSpec of the ChangeDocument class and is resolved in one
			// getObjects call.
			if (details.getUpdateRequests() != null) {
				List updateChdocNames = details.getUpdateRequests();
				List admSpec = new ArrayList(updateChdocNames.size());
				for (int i = 0; i < updateChdocNames.size(); i++) {
					admSpec
							.add(new AdmSpec(
									(String) updateChdocNames.get(i),
									changeDocumentClass == null ? (changeDocumentClass = DimensionsObjectFactoryImpl
											.loadClass("merant.adm.dimensions.objects.ChangeDocument"))
											: changeDocumentClass));
				}
				List updateChdocs = null;
				// A lookup failure is handed to the handler inside this block; if the handler
				// returns, the baseline is still created but without the updateChdocs argument.
				try {
					updateChdocs = AdmHelperCmd.getObjects(admSpec);
					createCmd.setAttrValue("-CmdArguments.updateChdocs",
							updateChdocs);
				} catch (AdmException ae) {
					ExceptionHandler.handleException(ae);
				}
			}

			if (details.getRemoveRequests() != null) {
				List removeChdocNames = details.getRemoveRequests();

				List admSpec = new ArrayList(removeChdocNames.size());
				for (int i = 0; i < removeChdocNames.size(); i++) {
					admSpec
							.add(new AdmSpec(
									(String) removeChdocNames.get(i),
									changeDocumentClass == null ? (changeDocumentClass = DimensionsObjectFactoryImpl
											.loadClass("merant.adm.dimensions.objects.ChangeDocument"))
											: changeDocumentClass));
				}
				List removeChdocs = null;
				// As with update requests, a failure here is handled locally, and the create
				// proceeds without removeChdocs if the handler returns.
				try {
					removeChdocs = AdmHelperCmd.getObjects(admSpec);
					createCmd.setAttrValue("-CmdArguments.removeChdocs",
							removeChdocs);
				} catch (AdmException ae) {
					ExceptionHandler.handleException(ae);
				}
			}
		}

		Map attributeMap = details.getAttributeMap();

		// Product and type are required here even with an empty attribute map. This check runs
		// after the part, project and baseline lookups above, so those server queries have already
		// happened when it throws.
		if (details.getProductName() == null
				|| (details.getTypeName() == null || details.getTypeName()
						.length() == 0)) {
			throw new IllegalArgumentException(NULL_BASELINE_TYPE_MSG);
		}

		AdmObject productObject = AdmGetter.getProductById(details
				.getProductName());
		AdmObject typeObject = AdmGetter.getTypeById(details.getTypeName(),
				AdmClassNames.ADM_BASELINE_CLASS, productObject);
		setAttrsOnCommandInternal(createCmd, attributeMap, typeObject,
				(baselineClass == null ? (baselineClass = DimensionsObjectFactoryImpl
						.loadClass("com.fenmemex.dmclient.api.Baseline"))
						: baselineClass));

		AdmResult admResult = (AdmResult) createCmd.execute();
		return admResult;
	}

	/**
	 * Passes a null content encoding, so the content_encoding argument is never set on this path.
	 */
	public DimensionsResult createItem(ItemRevisionDetails details,
			Project workset, boolean keepCopy) {
		return createItem(details, workset, keepCopy, null);
	}

	/**
	 * Product, type, variant, owning part and project file name are required before any server
	 * call. The project may be null, in which case no Workset argument is sent.
	 */
	public DimensionsResult createItem(ItemRevisionDetails details,
			Project workset, boolean keepCopy, String contentEncoding) {
		if (details == null) {
			throw new NullPointerException(NULL_ITEM_DETAILS_MSG);
		}

		if (details.getProductName() == null) {
			throw new NullPointerException(NULL_PRODUCT_MSG);
		}
		
		if (details.getTypeName() == null) {
			throw new NullPointerException(NULL_TYPE_MSG);
		}
		
		if (details.getVariant() == null) {
			throw new NullPointerException(NULL_VARIANT_MSG);
		}
		
		if (details.getOwningPartSpecification() == null) {
			throw new NullPointerException(NULL_PART_MSG);
		}
		
		if (details.getProjectFileName() == null) {
			throw new NullPointerException(NULL_PROJECTFILENAME_MSG);
		}

		DimensionsConnection dc = DimensionsConnectionManager
				.setThreadConnection(connection);
		DimensionsResult result = null;

		try {
			AdmResult admResult = createItemRevisionInternal(details, workset,
					keepCopy, contentEncoding);
			result = new DimensionsResult(admResult.getResultMsg());

		} catch (AdmException admException) {
			ExceptionHandler.handleException(admException);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}

		return result;
	}

	/**
	 * Builds the item create command. The owning part spec is parsed into a design part filter,
	 * which must match exactly one part. Revision is assembled from branch and revision, optional
	 * fields are set only when present, and user attributes are applied before executing.
	 */
	private AdmResult createItemRevisionInternal(ItemRevisionDetails details,
			Project workset, boolean keepCopy, String contentEncoding) throws AdmException {
		Cmd createCmd = AdmCmd.getCmd("Creatable.Create",
				AdmClassNames.ADM_ITEM_CLASS);

		String owningPartSpec = details.getOwningPartSpecification();

		if (owningPartSpec != null) {
			String product = "";
			String part = "";
			String variant = "";
			String pcs = "";

			merant.adm.dimensions.objects.collections.Filter filter = new FilterImpl();

			// The spec is split at the first ':' into product and the rest, then at the first '.'
			// into part and the rest, then at the first ';' into variant and the final segment.
			// "P:PART.VAR;1" is rebuilt and matched on object_spec. "P:PART.VAR" filters on
			// product, id and variant, and "P:PART" filters on product and id. "P:A.B.C;1" gives
			// part A and variant "B.C".
			if (owningPartSpec.indexOf(":") == -1) {
				throw new IllegalArgumentException(INVALID_PART_MSG);
			}

			int index = owningPartSpec.indexOf(":");
			product = owningPartSpec.substring(0, index);
			owningPartSpec = owningPartSpec.substring(index + 1, owningPartSpec
					.length());
			if (owningPartSpec.indexOf(".") != -1) {
				index = owningPartSpec.indexOf(".");
				part = owningPartSpec.substring(0, index);
				owningPartSpec = owningPartSpec.substring(index + 1,
						owningPartSpec.length());
				index = owningPartSpec.indexOf(";");
				if (index != -1) {
					variant = owningPartSpec.substring(0, index);
					pcs = owningPartSpec.substring(index + 1, owningPartSpec
							.length());
					owningPartSpec = product + ":" + part + "." + variant + ";"
							+ pcs;
					filter.criteria().add(
							new FilterCriterion("-AdmAttrNames.object_spec",
									owningPartSpec));
				} else {
					variant = owningPartSpec;
					filter.criteria().add(
							new FilterCriterion("-AdmAttrNames.product_name",
									product));
					filter.criteria().add(
							new FilterCriterion("-AdmAttrNames.id", part));
					filter.criteria().add(
							new FilterCriterion("-AdmAttrNames.variant",
									variant));
				}
			} else {
				part = owningPartSpec;
				filter.criteria().add(
						new FilterCriterion("-AdmAttrNames.product_name",
								product));
				filter.criteria().add(
						new FilterCriterion("-AdmAttrNames.id", part));
			}

			// When the spec has no ';' segment, or that segment is empty, only design parts with
			// status OPEN are matched.
			if (pcs.length() == 0)
				filter.criteria().add(
						new FilterCriterion("-AdmAttrNames.status", "OPEN"));

			List attrNames = new java.util.ArrayList();
			attrNames.add("-AdmAttrNames.id");
			attrNames.add("-AdmAttrNames.variant");
			attrNames.add("-AdmAttrNames.product_name");

			Cmd getPartCmd = AdmCmd.getCmd("Relatable.QueryChildren",
					AdmCmd.getCurRootObj(AdmClassNames.ADM_BASEDATABASE_CLASS),
					AdmClassNames.ADM_DESIGN_PART_CLASS);
			getPartCmd.setAttrValue("-CmdArguments.filter", filter);
			List result = (List) getPartCmd.execute();
			// Several matching parts throw NOT_UNIQUE_PART_MSG and none throws
			// INVALID_OWNING_PART_MSG. The single match is fetched with id, variant and product
			// name before being attached to the command.
			if (result.size() > 1) {
				throw new IllegalArgumentException(NOT_UNIQUE_PART_MSG);
			}
			AdmBaseId partId = result.isEmpty() ? null : (AdmBaseId) result
					.get(0);
			if (partId == null) {
				throw new IllegalArgumentException(INVALID_OWNING_PART_MSG);
			}
			AdmObject admPartObj = AdmCmd
					.getObject(partId, attrNames);
			createCmd.setAttrValue("-CmdArguments.part", admPartObj);
		}

		// Related requests become a comma-terminated list such as "R1,R2,". A null list leaves
		// chdocString null so the argument is omitted, while an empty list sends "".
		String chdocString = null;
		if (details.getRelatedRequests() != null) {
			chdocString = "";
			for (int i = 0; i < details.getRelatedRequests().size(); i++) {
				chdocString = chdocString
						+ ((String) details.getRelatedRequests().get(i))
						+ ",";
			}
		}

		// Revision is built as branch + "#" + revision. Branch "main" and revision "3" give
		// "main#3", revision only gives "#3", branch only gives "main#", and neither gives "#",
		// which is reduced to an empty string.
		String revision = "";
		if (details.getBranch() != null) {
			revision = details.getBranch();
		}

		revision = revision + "#";

		if (details.getRevision() != null) {
			revision = revision + details.getRevision();
		}

		if (revision.equals("#")) {
			revision = "";
		}
		if (contentEncoding != null && contentEncoding.length() > 0) {
			createCmd.setAttrValue("-CmdArguments.content_encoding", contentEncoding);			
		}

		createCmd.setAttrValue("-AdmAttrNames.product_name", details
				.getProductName());
		createCmd.setAttrValue("-AdmAttrNames.type_name", details
				.getTypeName());
		createCmd.setAttrValue("-AdmAttrNames.variant", details.getVariant());
		createCmd.setAttrValue("-AdmAttrNames.revision", revision);
		createCmd.setAttrValue("-CmdArguments.wsFilename", details
				.getProjectFileName());
		createCmd.setAttrValue("-CmdArguments.keep", new Boolean(keepCopy));

		if (details.getItemId() != null) {
			createCmd.setAttrValue("-AdmAttrNames.id", details.getItemId());
		}
		if (details.getFormat() != null) {
			createCmd.setAttrValue("-AdmAttrNames.format", details.getFormat());
		}
		if (details.getDescription() != null) {
			createCmd.setAttrValue("-AdmAttrNames.description", details
					.getDescription());
		}
		if (details.getLibraryFileName() != null) {
			createCmd.setAttrValue("-AdmAttrNames.item_lib_file_name", details
					.getLibraryFileName());
		}
		// A non-null project must be a ProjectImpl, since its underlying object is what the
		// command receives.
		if (workset != null) {
			createCmd.setAttrValue("-CmdArguments.Workset",
					((ProjectImpl) workset).getDariusObject());
		}
		if (chdocString != null) {
			createCmd.setAttrValue("-CmdArguments.relatedChdocs", chdocString);
		}
		if (details.getComment() != null) {
			createCmd.setAttrValue("-CmdArguments.comment", details
					.getComment());
		}

		if (details.getUserFileName() != null) {
			createCmd.setAttrValue("-CmdArguments.userFilename", details
					.getUserFileName());
		}

		// Attributes are checked against the item type of the given product and mapped in
		// ItemRevision scope.
		AdmObject productObject = AdmGetter.getProductById(details
				.getProductName());
		AdmObject typeObject = AdmGetter.getTypeById(details.getTypeName(),
				AdmClassNames.ADM_ITEM_CLASS, productObject);
		Map attributeMap = details.getAttributeMap();

		setAttrsOnCommandInternal(createCmd, attributeMap, typeObject,
				(itemRevisionClass == null ? (itemRevisionClass = DimensionsObjectFactoryImpl
						.loadClass("com.fenmemex.dmclient.api.ItemRevision"))
						: itemRevisionClass));

		AdmResult admResult = (AdmResult) createCmd.execute();
		return admResult;
	}

	/**
	 * Turns a map of attribute numbers to values into named attributes on cmd. Non-positive keys
	 * are ignored and the rest are mapped to names in objectScope. The named attributes are
	 * fetched from typeObject, the values are set on them, and each definition and value is then
	 * copied onto the command.
	 */
	private void setAttrsOnCommandInternal(Cmd cmd, Map attributeMap,
			AdmObject typeObject, Class objectScope) throws AdmException {
		Set set = attributeMap.entrySet();
		Iterator it = set.iterator();
		List attrNames = new ArrayList();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			Integer key = (Integer) entry.getKey();
			if (key.intValue() > 0) {
				String attributeName = connection.getAttributeMapper()
						.getAttributeName(key.intValue(), objectScope);
				attrNames.add(attributeName);
			}
		}

		Cmd cmd2 = AdmCmd.getCmd("WithAttrs.Get", typeObject);
		cmd2.setAttrValue("-CmdArguments.attributeNames", attrNames);
		List attrs = (List) cmd2.execute();
		for (int i = 0; i < attrs.size(); i++) {
			Attribute attr = (Attribute) attrs.get(i);
			// A null Attribute at position i is reported with the name at the same position in
			// attrNames, so the message relies on the result list following the order of the
			// requested names.
			if (attr == null) {
				String message = "Attribute " + (String) attrNames.get(i)
						+ " does not exist on object type "
						+ typeObject.getId();
				throw new IllegalArgumentException(message);
			}
			Object value = attributeMap.get(new Integer(attr.getAttrNo()));
			// A Vector sets multiple values on the attribute. Any other non-null value must be a
			// String or a ClassCastException follows, and a missing map entry is passed as null.
			if (value instanceof Vector) {
				attr.setAttrValues((Vector) value);
			} else {
				attr.setAttrValue((String) value);
			}
		}

		// Runs after values have been set on the Attribute objects, copying each definition and
		// the value typeObject then reports onto the command under the same name.
		for (int i = 0; i < attrNames.size(); i++) {
			String attributeName = (String) attrNames.get(i);
			AttrDef attrDef = typeObject.getAttrDef(attributeName);
			cmd.setAttrDef(attributeName, attrDef);
			cmd.setAttrValue(attributeName, typeObject
					.getAttrValue(attributeName));
		}
	}

	/**
	 * Copies upload rules using RPCCopyRulesCmd and returns true only when the server reply starts
	 * with "SUCCESS: ". A null or foreign-typed project id is rejected before the connection is
	 * bound.
	 */
	public boolean copyDurules(String ruleid, Object projectId,
			String partId) {
		boolean retval = false;
		if (ruleid == null)
			throw new NullPointerException(NULL_DURULESID_MSG);
		if (projectId == null) 
			throw new NullPointerException(NULL_DURULESPROJ_MSG);
		if ((!(projectId instanceof String)) &&
			(!(projectId instanceof Project)) &&
			(!(projectId instanceof ItemRevision)))
			throw new IllegalArgumentException(DURULESPROJCLASS_MSG);
		
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(connection);
        try {
            Cmd cmd = new RPCCopyRulesCmd();
            // The part id is optional and is sent only when it is non-empty.
            if ((partId != null) && (partId.length() != 0)) {
                cmd.setAttrValue("partId", partId);
            }
            cmd.setAttrValue("ruleid", ruleid);
            String projectIdToUse = null;
            // A Project is sent as the decimal string of its underlying object's uid, and an
            // ItemRevisionImpl as its spec_uid attribute value. A String is passed through
            // unchanged.
            if (projectId instanceof Project) {
            	ProjectImpl wi = (ProjectImpl)projectId;
                AdmUidObject ao = (AdmUidObject)wi.getDariusObject();
                long uid = -1;
                uid = ao.getUid();
                projectIdToUse = Long.toString(uid);

            } else if (projectId instanceof ItemRevisionImpl) {
            	ItemRevisionImpl wi = (ItemRevisionImpl)projectId;
                Object Suid = null;
                try {
                    AdmObject dariusItem = wi.getDariusObject();
                    Suid = AdmCmd.getAttributeValue(dariusItem, "-AdmAttrNames.spec_uid", true);
                } catch (AdmException admException) {
                    ExceptionHandler.handleException(admException);
                }
                // The spec_uid value is read as a Long and sent in decimal form, e.g. 4711L
                // becomes "4711".
                projectIdToUse = Long.toString(((Long)Suid).longValue());
            } else {
            	projectIdToUse = (String)projectId;
            }
            cmd.setAttrValue("ideProject", projectIdToUse);
            String return_s = (String)cmd.execute();
            // Any reply not starting with "SUCCESS: " leaves the result false, as does a failure
            // that reaches the handler.
            if ( return_s.startsWith("SUCCESS: ")){
            	retval = true;
            }
        } catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return retval;		
	}

    /**
     * Queries upload rules for a set of file names and converts each returned map into
     * ItemRevisionDetails. Rule, project, project id, project root and file names are required;
     * product and context root are sent only when non-empty. A null reply returns null, and a null
     * map at a position stays null in the array.
     */
    public ItemRevisionDetails[] queryDurules(String ruleid, String projectId, String productId,
    										  String worksetId, String worksetRoot, String contextRoot,
    										  String[] filenames) {
    	ItemRevisionDetails retval[] = null;
		if (ruleid == null)
			throw new NullPointerException(NULL_DURULESID_MSG);
		if (projectId == null) 
			throw new NullPointerException(NULL_DURULESPROJ_MSG);
    	if (worksetId == null)
			throw new NullPointerException(NULL_DURULESPROJECTID_MSG);
    	if (worksetRoot == null)
			throw new NullPointerException(NULL_DURULESPROJECTROOT_MSG);
    	if (filenames == null)
			throw new NullPointerException(NULL_DURULESFILES_MSG);
		
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(connection);
        try {
            Cmd cmd = new RPCDuRulesCmd2();
            if ((productId != null) && (productId.length() != 0)) {
                cmd.setAttrValue("product", productId);
            }
            if ((contextRoot != null) && (contextRoot.length() != 0)) {
                cmd.setAttrValue("contextRoot", contextRoot);
            }
            cmd.setAttrValue("ruleid", ruleid);
            cmd.setAttrValue("project", projectId);
            cmd.setAttrValue("workset", worksetId);
            cmd.setAttrValue("worksetRoot", worksetRoot);
            cmd.setAttrValue("filenames", filenames);
            Map[] cmdret = (Map[])cmd.execute();
            if (cmdret != null) {
            	retval = new ItemRevisionDetails[cmdret.length];
            	for (int m = 0; m < cmdret.length; m++) {
            		if (cmdret[m] != null) {
            			ItemRevisionDetails det = new ItemRevisionDetails();
                    	det.setComment((String)cmdret[m].get("$COMMENT"));
                    	det.setDescription((String)cmdret[m].get("$DESCRIPTION"));
                    	det.setProductName((String)cmdret[m].get("$PRODUCT_ID"));
                    	det.setItemId((String)cmdret[m].get("$ITEM_ID"));
                    	det.setVariant((String)cmdret[m].get("$VARIANT"));
                    	det.setTypeName((String)cmdret[m].get("$TYPE"));
                    	det.setFormat((String)cmdret[m].get("$FORMAT"));
                    	det.setLibraryFileName((String)cmdret[m].get("$LIB_FILENAME"));
                    	det.setProjectFileName((String)cmdret[m].get("$WSPATH"));
                    	
                    	// The owning part spec is built as PRODUCT:PART.VARIANT from three map
                    	// entries; product P, part PART and variant VAR give "P:PART.VAR".
                    	StringBuffer sb = new StringBuffer((String)cmdret[m].get("$PRODUCT_ID"));
                    	sb.append(":");
                    	sb.append((String)cmdret[m].get("$OWNING_PART_ID"));
                    	sb.append(".");
                    	sb.append((String)cmdret[m].get("$OWNING_PART_VARIANT"));
                    		
                    	det.setOwningPartSpecification(sb.toString());
            			retval[m] = det;
            		} else {
            			retval[m] = null;
            		}
            	}
            }
        } catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return retval;    	
    } // queryDurules

    
    /**
     * Extended form of queryDurules. The extended flag is always true, and each position gets an
     * UploadItemDetails saying whether that file can be uploaded. A usable entry carries the
     * converted details, and a failing entry carries an error code.
     */
    public UploadItemDetails[] queryDurulesEx(String ruleid, String projectId, String productId,
    										  String worksetId, String worksetRoot, String contextRoot,
    										  String[] filenames) {
    	UploadItemDetails retval[] = null;
		if (ruleid == null)
			throw new NullPointerException(NULL_DURULESID_MSG);
		if (projectId == null) 
			throw new NullPointerException(NULL_DURULESPROJ_MSG);
    	if (worksetId == null)
			throw new NullPointerException(NULL_DURULESPROJECTID_MSG);
    	if (worksetRoot == null)
			throw new NullPointerException(NULL_DURULESPROJECTROOT_MSG);
    	if (filenames == null)
			throw new NullPointerException(NULL_DURULESFILES_MSG);
		
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(connection);
        try {
            Cmd cmd = new RPCDuRulesCmd2();
            if ((productId != null) && (productId.length() != 0)) {
                cmd.setAttrValue("product", productId);
            }
            if ((contextRoot != null) && (contextRoot.length() != 0)) {
                cmd.setAttrValue("contextRoot", contextRoot);
            }
            cmd.setAttrValue("ruleid", ruleid);
            cmd.setAttrValue("project", projectId);
            cmd.setAttrValue("workset", worksetId);
            cmd.setAttrValue("worksetRoot", worksetRoot);
            cmd.setAttrValue("filenames", filenames);
            cmd.setAttrValue("extended", Boolean.TRUE);
            Map[] cmdret = (Map[])cmd.execute();
            if (cmdret != null) {
            	retval = new UploadItemDetails[cmdret.length];
            	for (int m = 0; m < cmdret.length; m++) {
            		retval[m] = new UploadItemDetails();
            		// An entry without $UPLOAD_ERROR is treated as uploadable and converted as in
            		// queryDurules. With the code present, the entry is marked not uploadable and
            		// the code is recorded.
            		if (cmdret[m] != null) {
            			// error code 
            			String errcode = (String)cmdret[m].get("$UPLOAD_ERROR");
            			if (errcode == null) {
            				// Ok
	            			ItemRevisionDetails det = new ItemRevisionDetails();
	                    	det.setComment((String)cmdret[m].get("$COMMENT"));
	                    	det.setDescription((String)cmdret[m].get("$DESCRIPTION"));
	                    	det.setProductName((String)cmdret[m].get("$PRODUCT_ID"));
	                    	det.setItemId((String)cmdret[m].get("$ITEM_ID"));
	                    	det.setVariant((String)cmdret[m].get("$VARIANT"));
	                    	det.setTypeName((String)cmdret[m].get("$TYPE"));
	                    	det.setFormat((String)cmdret[m].get("$FORMAT"));
	                    	det.setLibraryFileName((String)cmdret[m].get("$LIB_FILENAME"));
	                    	det.setProjectFileName((String)cmdret[m].get("$WSPATH"));
	                    	
	                    	StringBuffer sb = new StringBuffer((String)cmdret[m].get("$PRODUCT_ID"));
	                    	sb.append(":");
	                    	sb.append((String)cmdret[m].get("$OWNING_PART_ID"));
	                    	sb.append(".");
	                    	sb.append((String)cmdret[m].get("$OWNING_PART_VARIANT"));
	                    		
	                    	det.setOwningPartSpecification(sb.toString());
	            			retval[m].setDetails(det);
	            			retval[m].setAbleToUpload(true);
            			} else {
            				int errVal = UploadItemDetails.UPLOAD_RULE_UNSPECIFIED_ERROR;
            				try {
            					// The error code text is parsed as an int: "12" gives 12, while
            					// non-numeric text keeps UPLOAD_RULE_UNSPECIFIED_ERROR.
            					errVal = Integer.parseInt(errcode);
            				} catch (NumberFormatException nfe) {
            				}
            				retval[m].setAbleToUpload(false);
            				retval[m].setUploadErrorCode(errVal);
            			}
            		} else {
            			// A null map at a position still yields an entry, marked not uploadable
            			// with the unspecified error code.
            			retval[m].setAbleToUpload(false);
            			retval[m].setUploadErrorCode(UploadItemDetails.UPLOAD_RULE_UNSPECIFIED_ERROR);            			
            		}
            	}
            }
        } catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return retval;    	
    } // queryDurulesEx

    
    /**
     * Class objects loaded on first use by the ternary expressions through loadClass and shared by
     * every instance. Concurrent first uses may both call loadClass; Class.forName returns the
     * same Class for the same name and loader.
     */
    private static Class changeDocumentClass = null;
    private static Class requestClass = null;
    private static Class projectClass = null;
    private static Class worksetClass = null;
    private static Class baselineClass = null;
    private static Class userListClass = null;
    private static Class itemRevisionClass = null;

    /**
     * Same conversion as queryDurules, but the caller chooses the extended flag. No $UPLOAD_ERROR
     * handling is done, so each non-null map becomes ItemRevisionDetails and null maps stay null.
     */
    public ItemRevisionDetails[] queryDurulesImp(String ruleid, String projectId,
												 String productId, String worksetId, String worksetRoot,
												 String contextRoot,
												 String[] filenames, boolean extended) {
    	ItemRevisionDetails retval[] = null;
        if (ruleid == null)
            throw new NullPointerException(NULL_DURULESID_MSG);
        if (projectId == null)
            throw new NullPointerException(NULL_DURULESPROJ_MSG);
        if (worksetId == null)
            throw new NullPointerException(NULL_DURULESPROJECTID_MSG);
        if (worksetRoot == null)
            throw new NullPointerException(NULL_DURULESPROJECTROOT_MSG);
        if (filenames == null)
            throw new NullPointerException(NULL_DURULESFILES_MSG);

        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(connection);
        try {
            Cmd cmd = new RPCDuRulesCmd2();
            if ((productId != null) && (productId.length() != 0)) {
                cmd.setAttrValue("product", productId);
            }
            if ((contextRoot != null) && (contextRoot.length() != 0)) {
                cmd.setAttrValue("contextRoot", contextRoot);
            }
            cmd.setAttrValue("ruleid", ruleid);
            cmd.setAttrValue("project", projectId);
            cmd.setAttrValue("workset", worksetId);
            cmd.setAttrValue("worksetRoot", worksetRoot);
            cmd.setAttrValue("filenames", filenames);
            cmd.setAttrValue("extended", extended);
            Map[] cmdret = (Map[])cmd.execute();
            if (cmdret != null) {
                retval = new ItemRevisionDetails[cmdret.length];
                for (int m = 0; m < cmdret.length; m++) {
                    if (cmdret[m] != null) {
                        ItemRevisionDetails det = new ItemRevisionDetails();
                        det.setComment((String)cmdret[m].get("$COMMENT"));
                        det.setDescription((String)cmdret[m].get("$DESCRIPTION"));
                        det.setProductName((String)cmdret[m].get("$PRODUCT_ID"));
                        det.setItemId((String)cmdret[m].get("$ITEM_ID"));
                        det.setVariant((String)cmdret[m].get("$VARIANT"));
                        det.setTypeName((String)cmdret[m].get("$TYPE"));
                        det.setFormat((String)cmdret[m].get("$FORMAT"));
                        det.setLibraryFileName((String)cmdret[m].get("$LIB_FILENAME"));
                        det.setProjectFileName((String)cmdret[m].get("$WSPATH"));

                        StringBuffer sb = new StringBuffer((String)cmdret[m].get("$PRODUCT_ID"));
                        sb.append(":");
                        sb.append((String)cmdret[m].get("$OWNING_PART_ID"));
                        sb.append(".");
                        sb.append((String)cmdret[m].get("$OWNING_PART_VARIANT"));

                        det.setOwningPartSpecification(sb.toString());
                        retval[m] = det;
                    } else {
                        retval[m] = null;
                    }
                }
            }
        } catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return retval;
    } // queryDurulesImp

    /**
     * Sends the command text through RunCmd and wraps the textual reply. A null reply, or a
     * failure the handler lets through, returns null.
     */
    public DimensionsResult runCommand(String command) {
    	DimensionsResult retval = null;
    	
        if (command == null)
            throw new NullPointerException(NULL_RUNCOMMAND_MSG);
        	
        DimensionsConnection dc = DimensionsConnectionManager
				.setThreadConnection(connection);

        try {
        	Cmd cmd = new RunCmd();
        	cmd.setAttrValue("-CmdArguments.command", command);
            String cmdret = (String)cmd.execute();
            if (cmdret != null) {
            	retval = new DimensionsResult(cmdret);
            }
        } catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return retval;        	
	}

    /**
     * Builds a project for the spec "$GENERIC:$GLOBAL" of the WorkSet class and wraps its base id
     * in a ProjectImpl. Only AdmObjectException is caught here.
     */
    public Project getGlobalProject() {
        Project globWorkset = null;
        AdmSpec spec = new AdmSpec("$GENERIC:$GLOBAL",
        						   worksetClass == null ? (worksetClass = DimensionsObjectFactoryImpl
        																	.loadClass("merant.adm.dimensions.objects.WorkSet"))
        								   							: worksetClass);
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(connection);
		try {
			AdmUidObject workset = new WorkSet(spec);
			globWorkset = new ProjectImpl(workset.getAdmBaseId(), connection);
					
		} catch (AdmObjectException e) {
			ExceptionHandler.handleException(e);			
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
        return globWorkset;
    }

    
	/**
	 * Wraps Class.forName so the lazy class fields can be filled inside expressions. A missing
	 * class becomes a NoClassDefFoundError carrying the original message instead of a checked
	 * exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
