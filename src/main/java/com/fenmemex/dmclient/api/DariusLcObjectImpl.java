package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.impl.helpers.AdmClassNames;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.cmds.AdmHelperCmd;
import merant.adm.dimensions.cmds.AdmResult;
import merant.adm.dimensions.objects.DimActionHistory;
import merant.adm.dimensions.objects.DimRevisionHistory;
import merant.adm.dimensions.objects.LocalAttributeDefinition;
import merant.adm.dimensions.objects.RoleDefinition;
import merant.adm.dimensions.objects.collections.FilterCriterion;
import merant.adm.dimensions.objects.collections.FilterOrder;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.core.AdmSpec;
import merant.adm.dimensions.objects.core.AdmUid;
import merant.adm.dimensions.objects.core.AdmUidObject;
import merant.adm.dimensions.objects.userattrs.Attribute;
import merant.adm.dimensions.objects.userattrs.AttributeDefinition;
import merant.adm.dimensions.objects.userattrs.FilterImpl;
import merant.adm.exception.AdmException;
import merant.adm.framework.Cmd;

/**
 * Base class for the Darius objects that move along a lifecycle (requests, item revisions, design
 * parts, projects and baselines). It holds the lifecycle, role and delegation operations of
 * DimensionsLcObject that its subclasses share, and the repository operations that projects and
 * baselines share; every server call binds the connection to the thread and unsets it in a
 * finally block.
 */
abstract class DariusLcObjectImpl extends DariusObjectImpl implements DimensionsLcObject {

    //===================================================================
    //  CONSTRUCTOR(S)
    //===================================================================

    /**
     * Creates the object for the given id on the given connection.
     */
    protected DariusLcObjectImpl(AdmBaseId id_,
                                 DimensionsConnectionImpl conn_) {
        super(id_, conn_);
    }

    /**
     * Returns the action history of this object.
     *
     * @return List of ActionHistoryRec objects
     */
    public List getActionHistory() {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        List resultList = new ArrayList();
        try {
            // The class argument selects which kind of history records GetHistory returns. It is
            // cached in a static field on first use.
            Vector histObjList = queryHistory(dimActionHistoryClass == null ? (dimActionHistoryClass = classForName("merant.adm.dimensions.objects.DimActionHistory")) : dimActionHistoryClass);

            for (int i=0; i<histObjList.size(); i++) {
                DimActionHistory histRecord = (DimActionHistory)histObjList.get(i);
                ActionHistoryRec histRec = new ActionHistoryRec();
                // The casts assume the server's value types. Phase is not read, so it stays null
                // in every record.
                histRec.setActionNo((Integer)histRecord.getAttrValue("-AdmAttrNames.history_action_num"));
                histRec.setDate((String)histRecord.getAttrValue("-AdmAttrNames.history_date_time"));
                histRec.setOldStatus((String)histRecord.getAttrValue("-AdmAttrNames.action_history_old_status"));
                histRec.setNewStatus((String)histRecord.getAttrValue("-AdmAttrNames.action_history_new_status"));
                histRec.setUser((String)histRecord.getAttrValue("-AdmAttrNames.history_user_name"));
                histRec.setComment((String)histRecord.getAttrValue("-AdmAttrNames.history_comment"));
                resultList.add(histRec);
            }
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        // After an AdmException, the records built before it are returned if handleException
        // returns.
        return resultList;
    }

    /**
     * Returns the states this object can be actioned to from its current state.
     *
     * @return List of state names (String)
     */
    public List getNextLcStates() {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        List states = new ArrayList();
        try {
            // The 'true' ensures that the next states are read again, since they change with
            // every action.
            List nextStates = (List)AdmHelperCmd.getAttributeValue(getDariusObject(),
                                                                   "-AdmAttrNames.next_states", true);
            // A null value gives an empty list rather than null.
            if (nextStates != null) {
                states.addAll(nextStates);
            }
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return states;
    }

    /**
     * Returns all states of the lifecycle this object follows.
     *
     * @return List of state names (String); empty when the object has no lifecycle
     */
    public List getAllLcStates() {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        List states = new ArrayList();
        try {
            AdmObject lifecycle = getLifecycleObject();
            if (lifecycle != null) {
                // Flag 0 lists the normal and the off-normal states together.
                List admStates = AdmLister.getLifecycleStates(lifecycle, 0);
                for (int i=0; i<admStates.size(); i++) {
                    AdmObject stateObj = (AdmObject)admStates.get(i);
                    // The state's id is used as its name.
                    states.add(stateObj.getId());
                }
            }
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return states;
    }

    /**
     * Returns the role sections of this object's type.
     *
     * @return List of role section names (String)
     */
    public List getRoleSections() {
        // Role sections belong to the type, so the type's own query is used.
        return getType().getRoleSections();
    }

    /**
     * Returns the default role section of this object's type.
     *
     * @return the name of the default role section
     */
    public String getDefaultRoleSection() {
        return getType().getDefaultRoleSection();
    }

    /**
     * Returns the roles applicable to this object: every role that is authorized for a
     * transition of its lifecycle.
     *
     * @return List of Role objects
     */
    public List getRoles() {
        // Counts every transition in the lifecycle, regardless of the current status or the
        // pending flag.
        return getLifecycleRoles(false);
    }

    /**
     * Returns the roles the object is pending for in its current state: the roles marked pending
     * on the lifecycle transitions that leave the current state.
     *
     * @return List of Role objects
     */
    public List getPendingRoles() {
        return getLifecycleRoles(true);
    }

    /**
     * Actions this object to the given state.
     *
     * @param state the state to action to
     * @param capabilities the role capabilities the action is taken under; an empty array leaves
     *                     the choice to the server
     * @return DimensionsResult object
     */
    public DimensionsResult actionTo(String state, int[] capabilities) {
        // Stays null when the command throws and handleException returns.
        DimensionsResult result = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            Cmd cmd = AdmCmd.getCmd("Actionable.Action", getDariusObject());
            cmd.setAttrValue("-AdmAttrNames.status", state);
            // The capabilities are sent only when some are given.
            if ((capabilities != null) && (capabilities.length > 0)) {
                cmd.setAttrValue("-CmdArguments.capabilities", capabilities);
            }
            Object status = cmd.execute();
            // A null status throws NullPointerException here, which the AdmException catch does
            // not handle.
            result = new DimensionsResult(status.toString());
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return result;
    }

    /**
     * Delegate an action on this object to other users or groups.
     *
     * @param users      list of users or groups to delegate to
     * @param role       role name
     * @param capability capability for the delegation
     * @param replace    whether to replace existing delegations
     * @return DimensionsResult object
     */
    public DimensionsResult delegateTo(List users,
                                       String role,
                                       String capability,
                                       boolean replace) {
        // The replace flag is always sent, including when it is false.
        return assign(users, role, capability, "-CmdArguments.replace", new Boolean(replace));
    }

    /**
     * Remove the delegation of an action on this object from users or groups.
     *
     * @param users      list of users or groups to remove the delegation from
     * @param role       role name
     * @param capability capability of the delegation
     * @return DimensionsResult object
     */
    public DimensionsResult removeDelegation(List users, String role, String capability) {
        // Removal reuses the Assign command with the remove flag.
        return assign(users, role, capability, "-CmdArguments.remove", new Boolean(true));
    }

    /**
     * Returns the users that hold the given role on this object.
     *
     * @param role       role name
     * @param capability if not null or empty, only users with this capability ("P", "S" or "L")
     *                   are returned
     * @return List of UserRoleCapability objects
     */
    public List getAvailableUserRoleCapabilities(String role, String capability) {
        List capabilities = new ArrayList();
        // Each call queries the server again; the assignments are not cached.
        List assignments = getAllRoleAssignments();
        for (int i=0; i<assignments.size(); i++) {
            UserRoleCapability userRole = (UserRoleCapability)assignments.get(i);
            // The role match ignores case, but the capability match is exact. A null role throws
            // NullPointerException.
            if (role.equalsIgnoreCase(userRole.getRole())
                && ((capability == null) || (capability.length() == 0)
                    || capability.equals(userRole.getCapability()))) {
                capabilities.add(userRole);
            }
        }
        return capabilities;
    }

    /**
     * Returns the roles and capabilities the given user holds on this object.
     *
     * @param user user name
     * @return List of UserRoleCapability objects
     */
    public List getAssignedUserRoleCapabilities(String user) {
        List capabilities = new ArrayList();
        List assignments = getAllRoleAssignments();
        for (int i=0; i<assignments.size(); i++) {
            UserRoleCapability userRole = (UserRoleCapability)assignments.get(i);
            // The user name match ignores case. A null user throws NullPointerException.
            if (user.equalsIgnoreCase(userRole.getUserName())) {
                capabilities.add(userRole);
            }
        }
        return capabilities;
    }

    /**
     * Returns the roles and capabilities the current user holds on this object.
     *
     * @return List of UserRoleCapability objects
     */
    public List getAssignedUserRoleCapabilities() {
        return getAssignedUserRoleCapabilities(getConnection().getObjectFactory().getCurrentUser().getName());
    }

    /**
     * Returns the displayed user-defined attributes of the given role section, with the mandatory
     * and updatable flags that apply to the role for this object's current status and its first
     * next state.
     *
     * @param role        role name
     * @param roleSection role section name
     * @return List of AttributeDefinition objects
     */
    public List getAttributesForRoleSection(String role, String roleSection) {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        List attributes = new ArrayList();
        try {
            // A null result here drops the role and status criteria below.
            AdmObject roleDefinition =
                AdmCmd.getObject(new AdmSpec(role,
                                             roleDefinitionClass == null ?
                                             (roleDefinitionClass =
                                              classForName("merant.adm.dimensions.objects.RoleDefinition")) :
                                             roleDefinitionClass));

            merant.adm.dimensions.objects.collections.Filter filter = new FilterImpl();
            // The status and the next states change with every action, so both are read again.
            String status = (String)AdmHelperCmd.getAttributeValue(getDariusObject(),
                                                                   "-AdmAttrNames.status", true);
            List nextStates = (List)AdmHelperCmd.getAttributeValue(getDariusObject(),
                                                                   "-AdmAttrNames.next_states", true);

            // Without a role definition the role and status criteria are left out, as in
            // TypeImpl.getAttributesForRoleSection.
            if (roleDefinition != null) {
                filter.criteria().add(new FilterCriterion("-CmdArguments.roleDefinition",
                                                          roleDefinition));
                filter.criteria().add(new FilterCriterion("-AdmAttrNames.status",
                                                          status));
                // Only the first entry of next_states is used.
                if ((nextStates != null) && (nextStates.size() > 0)) {
                    filter.criteria().add(new FilterCriterion("-CmdArguments.status",
                                                              nextStates.get(0)));
                }
            }
            // With a null roleSection no section criterion is added.
            if (roleSection != null) {
                filter.criteria().add(new FilterCriterion("-CmdArguments.roleSection",
                                                          roleSection));
            }

            Cmd attrCmd = AdmCmd.getCmd("WithAttrs.Get", getDariusObject());
            attrCmd.setAttrValue("-CmdArguments.filter", filter);
            attrCmd.setAttrValue("-CmdArguments.attributeNames",
                                 "-AdmAttrNames.user_defined_attributes");

            List attrs = (List)attrCmd.execute();
            List localAttrDefs = new ArrayList();
            // The type is read once for all attributes. The cast assumes its base id is an AdmUid.
            AdmObject type = (AdmObject)AdmCmd.getAttributeValue(getDariusObject(), "-AdmAttrNames.type");

            for (int i = 0; i < attrs.size(); i++) {
                Attribute attr = (Attribute)attrs.get(i);
                AttributeDefinition admAttrDef = attr.getAttributeDefinition();

                // Attributes not marked displayed are dropped.
                if ((admAttrDef != null) && admAttrDef.isDisplayed()) {
                    // The spec is the type's numeric uid, a colon, then the attribute number, as
                    // TypeImpl builds it.
                    String typeId = String.valueOf(((AdmUid) type.getAdmBaseId()).getUid());
                    // For example, type uid 42 and attribute number 7 give the spec "42:7".
                    String attrSpec = typeId + ":" + admAttrDef.getAttrNo();
                    LocalAttributeDefinition localAttrDef =
                        new LocalAttributeDefinition(new AdmSpec(attrSpec,
                                          localAttributeDefinitionClass == null ?
                                          (localAttributeDefinitionClass =
                                              classForName("merant.adm.dimensions.objects.LocalAttributeDefinition")) :
                                          localAttributeDefinitionClass));

                    // The mandatory and updatable flags come from the role-filtered definition.
                    // The fetch below does not request these three attributes.
                    localAttrDef.setAttrValue("-AdmAttrNames.ATTRDEF_IS_MANDATORY",
                                              new Boolean(admAttrDef.isMandatory()));
                    localAttrDef.setAttrValue("-AdmAttrNames.ATTRDEF_IS_UPDATABLE",
                                              new Boolean(admAttrDef.isUpdatable()));
                    // Only displayed definitions reach this point, so display is always true.
                    localAttrDef.setAttrValue("-AdmAttrNames.attrdef_is_display",
                                              Boolean.TRUE);

                    localAttrDefs.add(localAttrDef);
                    attributes.add(new AttributeDefinitionImpl(localAttrDef, getConnection()));
                }
            }

            // The wrappers share the LocalAttributeDefinition objects that this fetch fills in.
            if (localAttrDefs.size() > 0) {
                // A single WithAttrs.Get fetches the whole list rather than one command per
                // definition.
                Cmd getObjCmd = AdmCmd.getCmd("WithAttrs.Get", localAttrDefs);
                List attrNames = new ArrayList();
                attrNames.add("-AdmAttrNames.id");
                attrNames.add("-AdmAttrNames.ATTRDEF_IS_ALLREVS");
                attrNames.add("-AdmAttrNames.ATTRDEF_IS_PREVREV");
                attrNames.add("-AdmAttrNames.ATTRDEF_KEEP_UPDATE_HISTORY");
                attrNames.add("-AdmAttrNames.ATTRDEF_IS_SENSITIVE");
                attrNames.add("-AdmAttrNames.ATTRDEF_IS_CATDISP");
                attrNames.add("-AdmAttrNames.ATTRDEF_IS_AUTOPOPULATED");
                attrNames.add("-AdmAttrNames.ATTRDEF_ATTRNO");
                attrNames.add("-AdmAttrNames.ATTRDEF_DISPLAYLENGTH");
                attrNames.add("-AdmAttrNames.ATTRDEF_DISPLAYWIDTH");
                attrNames.add("-AdmAttrNames.ATTRDEF_DISPLAYHEIGHT");
                attrNames.add("-AdmAttrNames.ATTRDEF_DISPLAYORDER");
                attrNames.add("-AdmAttrNames.ATTRDEF_ACTUALWIDTH");
                attrNames.add("-AdmAttrNames.ATTRDEF_LOVCOLUMN");
                attrNames.add("-AdmAttrNames.ATTRDEF_MCBCOLUMN");
                attrNames.add("-AdmAttrNames.ATTRDEF_ATTRTYPE");
                attrNames.add("-AdmAttrNames.ATTRDEF_DATATYPE");
                attrNames.add("-AdmAttrNames.ATTRDEF_PROMPT");
                attrNames.add("-AdmAttrNames.ATTRDEF_VALIDATION_GROUP_NAME");
                attrNames.add("-AdmAttrNames.ATTRDEF_TYPE_NAME");
                attrNames.add("-AdmAttrNames.ATTRDEF_TYPE_OBJ");
                attrNames.add("-AdmAttrNames.attrdef_type_uid");
                attrNames.add("-AdmAttrNames.ATTRDEF_VALIDSET_UID");
                attrNames.add("-AdmAttrNames.attrdef_help_message");
                attrNames.add("-AdmAttrNames.attrdef_default_value");
                attrNames.add("-AdmAttrNames.attrdef_validset_obj");
                getObjCmd.setAttrValue("-CmdArguments.attributeNames", attrNames);
                getObjCmd.execute();
            }
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        // After an AdmException, the list may hold wrappers whose definitions were never fetched.
        return attributes;
    }

    /**
     * Returns every role assignment that applies to this object.
     *
     * @return List of UserRoleCapability objects
     */
    public List getAllRoleAssignments() {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        List assignments = new ArrayList();
        try {
            assignments = queryRoleAssignments();
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return assignments;
    }

    /**
     * Returns the users expected to take some future action on this object: the users that hold
     * one of its pending roles.
     *
     * @return List of UserRoleCapability objects
     * @see #getPendingRoles()
     */
    public List getPendingUsers() {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        List users = new ArrayList();
        try {
            // Roles are matched with a case-sensitive contains, unlike the case-insensitive role
            // match in getAvailableUserRoleCapabilities.
            List pendingRoles = getTransitionRoleNames(true);
            List assignments = queryRoleAssignments();
            for (int i=0; i<assignments.size(); i++) {
                UserRoleCapability userRole = (UserRoleCapability)assignments.get(i);
                if (pendingRoles.contains(userRole.getRole())) {
                    users.add(userRole);
                }
            }
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return users;
    }

    //===================================================================
    //  SHARED BY PROJECTS AND BASELINES
    //===================================================================

    /**
     * Returns the spec of this project or baseline, "PRODUCT:NAME", which is its name.
     */
    protected String getSpecName() {
        String name = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            // The spec is read from the cached attributes and loaded into the cache when absent.
            if (getDariusObject().getAttrValue("-AdmAttrNames.object_spec") == null) {
                AdmCmd.getAttributeValue(getDariusObject(), "-AdmAttrNames.object_spec", true);
            }
            // Still null when the server has no spec, and then the name is null.
            AdmSpec objectSpec = (AdmSpec)getDariusObject().getAttrValue("-AdmAttrNames.object_spec");
            if (objectSpec != null) {
                name = objectSpec.getSpec();
            }
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return name;
    }

    /**
     * Returns the type object of this project or baseline, which its getType wraps.
     */
    protected AdmObject getTypeObject() {
        AdmObject type = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            type = (AdmObject)AdmCmd.getAttributeValue(getDariusObject(), "-AdmAttrNames.type");
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return type;
    }

    /**
     * Returns the root repository folder of this project or baseline: the folder with uid 0 in
     * its scope (see RepositoryFolderImpl.isRootFolder), bound to it.
     */
    protected RepositoryFolder getBoundRootFolder() {
        RepositoryFolder rootFolder = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            // Uid 0 under this object's base id names the root folder.
            AdmBaseId rootId = AdmCmd.newAdmBaseId(0,
                                                   dimDirectoryClass == null ? (dimDirectoryClass = classForName("merant.adm.dimensions.objects.DimDirectory")) : dimDirectoryClass,
                                                   getDariusObject().getAdmBaseId());
            // Anything that is not a Project is cast to Baseline; any other subclass would throw
            // ClassCastException.
            if (this instanceof Project) {
                rootFolder = new RepositoryFolderImpl(rootId, getConnection(), (Project)this);
            } else {
                rootFolder = new RepositoryFolderImpl(rootId, getConnection(), (Baseline)this);
            }
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return rootFolder;
    }

    /**
     * Finds the item revision with the given spec, bound to this project or baseline; null when
     * there is none.
     */
    protected ItemRevision findBoundItemRevision(String spec) {
        ItemRevision item = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            // The lookup uses the spec alone; the binding to this project or baseline is added
            // only by the wrapper.
            AdmObject itemObj = AdmCmd.getObject(AdmCmd.newAdmBaseId(spec,
                                                 itemFileClass == null ? (itemFileClass = classForName("merant.adm.dimensions.objects.ItemFile")) : itemFileClass));
            if (itemObj != null) {
                item = newBoundItemRevision(itemObj.getAdmBaseId());
            }
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return item;
    }

    /**
     * Returns the item revisions of this project or baseline whose path matches the pattern ('%'
     * matches any run of characters), or all of them for a null pattern, in path order; they are
     * bound to it.
     */
    protected List queryItemRevisions(String pathPattern) {
        List items = new ArrayList();
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            Cmd cmd = AdmCmd.getCmd("Relatable.QueryChildren", getDariusObject(),
                                    itemFileClass == null ? (itemFileClass = classForName("merant.adm.dimensions.objects.ItemFile")) : itemFileClass);
            merant.adm.dimensions.objects.collections.Filter filter = new FilterImpl();
            // Without a pattern no criterion is added, so every item revision matches.
            if (pathPattern != null) {
                filter.criteria().add(new FilterCriterion("-AdmAttrNames.full_path_name", pathPattern));
            }
            // The results are ordered by full path, which gives callers their path order.
            filter.orders().add(new FilterOrder("-AdmAttrNames.full_path_name"));
            cmd.setAttrValue("-CmdArguments.filter", filter);
            List itemIds = (List)cmd.execute();
            for (int i=0; i<itemIds.size(); i++) {
                items.add(newBoundItemRevision((AdmBaseId)itemIds.get(i)));
            }
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return items;
    }

    /**
     * Returns the revision history of this project or baseline, read as in
     * ItemRevisionImpl.getRevisionHistory; the revisions in the records are bound to it.
     *
     * @return List of ItemRevisionHistoryRec objects
     */
    protected List getBoundRevisionHistory() {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        List resultList = new ArrayList();
        try {
            Vector histObjList = queryHistory(dimRevisionHistoryClass == null ? (dimRevisionHistoryClass = classForName("merant.adm.dimensions.objects.DimRevisionHistory")) : dimRevisionHistoryClass);

            for (int i=0; i<histObjList.size(); i++) {
                DimRevisionHistory histRecord = (DimRevisionHistory)histObjList.get(i);
                ItemRevisionHistoryRec histRec = new ItemRevisionHistoryRec();
                histRec.setActionNo((Integer)histRecord.getAttrValue("-AdmAttrNames.history_action_num"));
                histRec.setDate((String)histRecord.getAttrValue("-AdmAttrNames.history_date_time"));
                histRec.setActionType((String)histRecord.getAttrValue("-AdmAttrNames.revision_history_type"));
                histRec.setNewRevision((String)histRecord.getAttrValue("-AdmAttrNames.revision_history_revision"));
                histRec.setPreviousRevision((String)histRecord.getAttrValue("-AdmAttrNames.revision_history_prev_rev"));
                histRec.setStatus((String)histRecord.getAttrValue("-AdmAttrNames.history_status"));
                histRec.setUser((String)histRecord.getAttrValue("-AdmAttrNames.history_user_name"));
                histRec.setComment((String)histRecord.getAttrValue("-AdmAttrNames.history_comment"));

                // Both uids must be non-null. A null one throws NullPointerException, which the
                // AdmException catch does not handle.
                Long newUid = (Long)histRecord.getAttrValue("-AdmAttrNames.history_uid");
                Long prevUid = (Long)histRecord.getAttrValue("-AdmAttrNames.history_prev_uid");
                AdmBaseId newBaseId = AdmCmd.newAdmBaseId(newUid.longValue(),
                                                          itemFileClass == null ? (itemFileClass = classForName("merant.adm.dimensions.objects.ItemFile")) : itemFileClass);
                AdmBaseId prevBaseId = AdmCmd.newAdmBaseId(prevUid.longValue(),
                                                           itemFileClass == null ? (itemFileClass = classForName("merant.adm.dimensions.objects.ItemFile")) : itemFileClass);
                // Both the new and the previous revision are bound to this object.
                histRec.setNewItemRevision(newBoundItemRevision(newBaseId));
                histRec.setPrevItemRevision(newBoundItemRevision(prevBaseId));
                resultList.add(histRec);
            }
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return resultList;
    }

    /**
     * Returns the uid of the given project, as the IDE information stores it (ide_dm_uid).
     */
    protected Long getProjectUid(Project project) {
        Long uid = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            // Throws ClassCastException for a Project that is not a ProjectImpl, or whose object
            // is not an AdmUidObject.
            uid = new Long(((AdmUidObject)((ProjectImpl)project).getDariusObject()).getUid());
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return uid;
    }

    /**
     * Sets the named attributes of this object to the given values and stores them with one
     * WithAttrs.Update.
     */
    protected DimensionsResult updateAttrValues(String[] names, Object[] values) {
        DimensionsResult result = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            List attrNames = new ArrayList();
            // values must have at least as many entries as names. The values are set on the object
            // before the update runs, so they stay set even if the update fails.
            for (int i=0; i<names.length; i++) {
                getDariusObject().setAttrValue(names[i], values[i]);
                attrNames.add(names[i]);
            }
            Cmd cmd = AdmCmd.getCmd("WithAttrs.Update", getDariusObject());
            // Only the listed attributes are sent in the update.
            cmd.setAttrValue("-CmdArguments.attributeNames", attrNames);
            AdmResult admResult = (AdmResult)cmd.execute();
            result = new DimensionsResult(admResult.getResultMsg());
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return result;
    }

    /**
     * Wraps the item revision with the given id, bound to this project or baseline (see the
     * ItemRevisionImpl constructors).
     */
    private ItemRevision newBoundItemRevision(AdmBaseId itemId) {
        // Anything that is not a Project is treated as a Baseline, as in getBoundRootFolder.
        if (this instanceof Project) {
            return new ItemRevisionImpl(itemId, getConnection(), (Project)this);
        }
        return new ItemRevisionImpl(itemId, getConnection(), (Baseline)this);
    }

    //===================================================================
    //  PRIVATE HELPERS
    //===================================================================

    /**
     * Returns the roles of the transitions of this object's lifecycle (see getTransitionRoleNames).
     */
    private List getLifecycleRoles(boolean pendingOnly) {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        List roles = new ArrayList();
        try {
            roles = getRoleObjects(getTransitionRoleNames(pendingOnly));
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return roles;
    }

    /**
     * Runs the Assign command that delegates (or removes the delegation of) the role on this
     * object, with the given flag argument.
     */
    private DimensionsResult assign(List users, String role, String capability, String flagName, Boolean flag) {
        DimensionsResult result = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            // Throws DimensionsRuntimeException unless exactly one definition exists. That is not
            // an AdmException, so it passes the catch below, but finally still undoes the thread
            // binding.
            RoleDefinition roleDef = getRoleDefinition(role);

            Cmd cmd = AdmCmd.getCmd("Assignable.Assign", getDariusObject());
            cmd.setAttrValue("-CmdArguments.role", roleDef);
            cmd.setAttrValue("-CmdArguments.capability", capability);
            cmd.setAttrValue("-CmdArguments.user_list_ids", users);
            // flagName decides whether the command replaces or removes; both share this one
            // command.
            cmd.setAttrValue(flagName, flag);
            Object status = cmd.execute();
            result = new DimensionsResult(status.toString());
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return result;
    }

    /**
     * Reads the history records of the given class (DimActionHistory or DimRevisionHistory) of
     * this object.
     */
    private Vector queryHistory(Class historyClass) throws AdmException {
        Cmd getHistoryCmd = AdmCmd.getCmd("Auditable.GetHistory", getDariusObject());
        getHistoryCmd.setAttrValue("-CmdArguments.AdmScopeObject", historyClass);
        return (Vector)getHistoryCmd.execute();
    }

    /**
     * Finds the lifecycle named by this object's lifecycle_id; null when it has none.
     */
    private AdmObject getLifecycleObject() throws AdmException {
        String lifecycleId = (String)AdmCmd.getAttributeValue(getDariusObject(), "-AdmAttrNames.lifecycle_id");
        // An empty id counts as no lifecycle, the same as null.
        if ((lifecycleId == null) || (lifecycleId.length() == 0)) {
            return null;
        }
        return AdmGetter.getLifecycleById(lifecycleId);
    }

    /**
     * Collects the names of the roles authorized on the transitions of this object's lifecycle,
     * each once, in the order met. With pendingOnly, only transitions leaving the current status
     * and only roles marked pending on them count.
     */
    private List getTransitionRoleNames(boolean pendingOnly) throws AdmException {
        List roleNames = new ArrayList();
        AdmObject lifecycle = getLifecycleObject();
        if (lifecycle == null) {
            return roleNames;
        }
        String status = null;
        if (pendingOnly) {
            // Read again from the server, since the status changes with every action.
            status = (String)AdmHelperCmd.getAttributeValue(getDariusObject(), "-AdmAttrNames.status", true);
        }
        List transitions = AdmLister.getLifecycleStateTransitionList(lifecycle);
        for (int i=0; i<transitions.size(); i++) {
            AdmObject transition = (AdmObject)transitions.get(i);
            // With pendingOnly and no status, every transition is skipped and the result is empty.
            if (pendingOnly
                && ((status == null)
                    || !status.equals(transition.getAttrValue("-AdmAttrNames.lcstatetrans_from_state")))) {
                continue;
            }
            List admRoles = (List)transition.getAttrValue("-AdmAttrNames.lcstatetrans_auth_roles");
            if (admRoles == null) {
                continue;
            }
            for (int j=0; j<admRoles.size(); j++) {
                AdmObject roleObj = (AdmObject)admRoles.get(j);
                // Only Boolean.TRUE counts as pending; a null or false flag skips the role.
                if (pendingOnly
                    && !Boolean.TRUE.equals(roleObj.getAttrValue("-AdmAttrNames.lcstatetrans_is_pending"))) {
                    continue;
                }
                String roleName = roleObj.getId();
                // Keeps each name once, in the order it is first met.
                if (!roleNames.contains(roleName)) {
                    roleNames.add(roleName);
                }
            }
        }
        return roleNames;
    }

    /**
     * Wraps the role definitions of the given role names; a name without a definition in the base
     * database is left out.
     */
    private List getRoleObjects(List roleNames) throws AdmException {
        List roles = new ArrayList();
        for (int i=0; i<roleNames.size(); i++) {
            // Names with no role found are skipped, so the result can be shorter than the input.
            AdmObject roleObj = AdmGetter.getRoleById((String)roleNames.get(i));
            if (roleObj != null) {
                roles.add(new RoleImpl(roleObj, getConnection()));
            }
        }
        return roles;
    }

    /**
     * Looks up the base database's role definition with the given id; exactly one must exist.
     */
    private RoleDefinition getRoleDefinition(String role) throws AdmException {
        // Role definitions are looked up as children of the current base database, filtered by
        // id.
        AdmObject baseDatabase = AdmCmd.getCurRootObj(AdmClassNames.ADM_BASEDATABASE_CLASS);

        Cmd cmd = AdmCmd.getCmd("Relatable.QueryChildren", baseDatabase);
        cmd.setAttrValue("-CmdArguments.SecAdmObjectClass",
                         roleDefinitionClass == null ? (roleDefinitionClass = classForName("merant.adm.dimensions.objects.RoleDefinition")) : roleDefinitionClass);

        merant.adm.dimensions.objects.collections.Filter filter = new FilterImpl();
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.id", role));

        cmd.setAttrValue("-CmdArguments.filter", filter);
        List roleIds = (List)cmd.execute();
        // There should only be one role definition for the role on the object's lifecycle
        if ((roleIds == null) || (roleIds.size() != 1)) {
            throw new DimensionsRuntimeException("Cannot find RoleDefinition for role on objects lifecycle");
        }
        // fetch the role definition with its id
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        // Only the id attribute is fetched together with the definition.
        return (RoleDefinition) AdmHelperCmd.getObject((AdmBaseId)roleIds.get(0), attrNames);
    }

    /**
     * Reads the role assignments related to this object, one UserRoleCapability each. The origin
     * is the design part the assignment is made on ("PRODUCT:PART.VARIANT").
     */
    private List queryRoleAssignments() throws AdmException {
        List assignments = new ArrayList();
        Cmd cmd = AdmCmd.getCmd("Relatable.QueryChildren", getDariusObject(),
                                AdmClassNames.ADM_ROLE_ASSIGNMENT_CLASS);
        List admRoleBaseIds = (List)cmd.execute();
        // No ids gives an empty list without running the batch fetch.
        if ((admRoleBaseIds == null) || (admRoleBaseIds.size() == 0)) {
            return assignments;
        }
        // One batch fetch gets all assignments, but the user lookup below costs one server call
        // per assignment.
        List admRoleAssignments = AdmCmd.getObjects(admRoleBaseIds);
        for (int i=0; i<admRoleAssignments.size(); i++) {
            AdmObject ra = (AdmObject)admRoleAssignments.get(i);
            UserRoleCapability userRole = new UserRoleCapability();
            String userName = (String)ra.getAttrValue("-AdmAttrNames.role_assign_username");
            userRole.setUserName(userName);
            AdmObject userObj = AdmCmd.getObject(AdmCmd.newAdmBaseId(userName, AdmClassNames.ADM_USER_CLASS));
            String fullName = (String)userObj.getAttrValue("-AdmAttrNames.user_full_name");
            // With a null full name, the record keeps its default.
            if (fullName != null) {
                userRole.setFullUserName(fullName);
            }
            userRole.setRole((String)ra.getAttrValue("-AdmAttrNames.role_assign_role"));
            String partSpec = (String)ra.getAttrValue("-AdmAttrNames.role_assign_part_id");
            String partVar = (String)ra.getAttrValue("-AdmAttrNames.role_assign_part_var");
            // For example, part "PROD:PART" and variant "A" give the origin "PROD:PART.A". A null
            // variant leaves the part alone.
            if (partVar != null) {
                partSpec = partSpec + '.' + partVar;
            }
            if (partSpec != null) {
                userRole.setOrigin(partSpec);
            }
            String capability = (String)ra.getAttrValue("-AdmAttrNames.role_assign_cap");
            if (capability != null) {
                userRole.setCapability(capability);
            }
            assignments.add(userRole);
        }
        return assignments;
    }

    /**
     * These Class caches are filled on first use by the lookups above and shared by all instances.
     */
    static Class roleDefinitionClass;

    static Class dimActionHistoryClass;

    static Class localAttributeDefinitionClass;

    static Class dimDirectoryClass;

    static Class dimRevisionHistoryClass;
}
