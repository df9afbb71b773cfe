package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.Type;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.DimRevisionHistory;
import merant.adm.dimensions.objects.collections.FilterCriterion;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.core.AdmSpec;
import merant.adm.dimensions.objects.userattrs.FilterImpl;
import merant.adm.exception.AdmException;
import merant.adm.framework.Cmd;

/**
 * A project (workset) backed by an AdmObject on the connection's server. Its name is the project
 * spec "PRODUCT:NAME", which is what the callers pass on as the project argument of commands.
 */
class ProjectImpl extends DariusLcObjectImpl implements Project {

    //===================================================================
    //  CONSTRUCTOR(S)
    //===================================================================

    /**
     * Creates a new instance of ProjectImpl
     */
    protected ProjectImpl(AdmBaseId id_,
                          DimensionsConnectionImpl conn_) {
        super(id_, conn_);
    }

    /**
     * Returns the project spec, "PRODUCT:NAME".
     *
     * @return String
     */
    public String getName() {
        String name = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            // The spec is read from the cached attributes and loaded into the cache when absent.
            if (getDariusObject().getAttrValue("-AdmAttrNames.object_spec") == null) {
                AdmCmd.getAttributeValue(getDariusObject(), "-AdmAttrNames.object_spec", true);
            }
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
     * Returns the API interface this object represents.
     */
    protected Class getObjectScope() {
        return projectClass == null ? (projectClass = classForName("com.fenmemex.dmclient.api.Project")) : projectClass;
    }

    /**
     * Gets the Type associated with this Project.
     *
     * @return Type object
     */
    public Type getType() {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        Type projectType = null;
        try {
            AdmObject type = (AdmObject)AdmCmd.getAttributeValue(getDariusObject(), "-AdmAttrNames.type");
            projectType = new ProjectTypeImpl(type, getConnection());
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return projectType;
    }

    /**
     * Returns the root repository folder of this project: the folder with uid 0 in the project's
     * scope (see RepositoryFolderImpl.isRootFolder).
     *
     * @return RepositoryFolder object
     */
    public RepositoryFolder getRootFolder() {
        RepositoryFolder rootFolder = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            AdmBaseId rootId = AdmCmd.newAdmBaseId(0,
                                                   dimDirectoryClass == null ? (dimDirectoryClass = classForName("merant.adm.dimensions.objects.DimDirectory")) : dimDirectoryClass,
                                                   getDariusObject().getAdmBaseId());
            rootFolder = new RepositoryFolderImpl(rootId, getConnection(), this);
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return rootFolder;
    }

    /**
     * Finds the folder at the given path, walking down from the root folder one "/"-separated
     * name at a time; an empty path gives the root folder.
     *
     * @param path the folder path, e.g. "src/main"
     * @return RepositoryFolder object, or null when a folder on the path does not exist
     */
    public RepositoryFolder findRepositoryFolderByPath(String path) {
        RepositoryFolder folder = getRootFolder();
        StringTokenizer tokenizer = new StringTokenizer(path, "/");
        while ((folder != null) && tokenizer.hasMoreTokens()) {
            folder = folder.getChildFolder(tokenizer.nextToken());
        }
        return folder;
    }

    /**
     * Finds the item revision of this project at the given repository path.
     *
     * @param spec the path of the item in the project, e.g. "src/Hello.java"
     * @return ItemRevision object, or null when no item of this project has that path
     */
    public ItemRevision findItemRevisionByPath(String spec) {
        ItemRevision item = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            Cmd cmd = AdmCmd.getCmd("Relatable.QueryChildren", getDariusObject(),
                                    itemFileClass == null ? (itemFileClass = classForName("merant.adm.dimensions.objects.ItemFile")) : itemFileClass);
            merant.adm.dimensions.objects.collections.Filter filter = new FilterImpl();
            filter.criteria().add(new FilterCriterion("-AdmAttrNames.full_path_name", spec));
            cmd.setAttrValue("-CmdArguments.filter", filter);
            List itemIds = (List)cmd.execute();
            // Only the first match is used.
            if ((itemIds != null) && (itemIds.size() > 0)) {
                item = new ItemRevisionImpl((AdmBaseId)itemIds.get(0), getConnection(), this);
            }
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return item;
    }

    /**
     * Finds the item revision with the given spec; it is bound to this project.
     *
     * @param spec the item revision spec
     * @return ItemRevision object
     */
    public ItemRevision findItemRevisionFromSpec(String spec) {
        ItemRevision item = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            AdmObject itemObj = AdmCmd.getObject(AdmCmd.newAdmBaseId(spec,
                                                 itemFileClass == null ? (itemFileClass = classForName("merant.adm.dimensions.objects.ItemFile")) : itemFileClass));
            if (itemObj != null) {
                item = new ItemRevisionImpl(itemObj.getAdmBaseId(), getConnection(), this);
            }
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return item;
    }

    /**
     * Returns a list of the branch names.
     */
    public List getBranchNames() {
        throw new UnsupportedOperationException("ProjectImpl.getBranchNames is not implemented yet");
    }

    /**
     * Imports one or more items into the repository.
     */
    public DimensionsResult importItems(List items) {
        throw new UnsupportedOperationException("ProjectImpl.importItems is not implemented yet");
    }

    /**
     * Adds a child baseline under this project.
     */
    public DimensionsResult addChildBaseline(SystemRelationship childType, Baseline newParent, String branch, String tag) {
        throw new UnsupportedOperationException("ProjectImpl.addChildBaseline is not implemented yet");
    }

    /**
     * Adds a child project under this project.
     */
    public DimensionsResult addChildProject(SystemRelationship childType, Project newParent, String branch, String tag) {
        throw new UnsupportedOperationException("ProjectImpl.addChildProject is not implemented yet");
    }

    /**
     * Sets the IDE information for the project.
     */
    public DimensionsResult setIdeInfo(String nmcls, String type, Long value, boolean isBinary) {
        throw new UnsupportedOperationException("ProjectImpl.setIdeInfo is not implemented yet");
    }

    /**
     * Sets the IDE information for the project, associated with a child project.
     */
    public DimensionsResult setIdeInfo(String nmcls, String type, Project childProject, boolean isBinary) {
        throw new UnsupportedOperationException("ProjectImpl.setIdeInfo is not implemented yet");
    }

    /**
     * Deletes the IDE information for the project.
     */
    public DimensionsResult deleteIdeInfo() {
        throw new UnsupportedOperationException("ProjectImpl.deleteIdeInfo is not implemented yet");
    }

    /**
     * Uploads items to the repository and adds them to this project.
     */
    public List upload(List pathPairs, boolean recursive, boolean overwrite, String oldBranchName, String baseObject,
            boolean uploadType, String vcsFlag, String VCS_Flag, String name, Part disciplinedUploadPart,
            String filter, String xmlSchema, String logicalNamePart) {
        throw new UnsupportedOperationException("ProjectImpl.upload is not implemented yet");
    }

    /**
     * Uploads items to the repository and adds them to this project.
     */
    public List upload(List pathPairs, String comment, boolean recursive, boolean overwrite, String preserveAll,
            String tryToLock, boolean disciplinedUploadPart, String promoteLevel,
            String disciplinedUploadPartSubPart, String folderName, Part part, String uploadMode, String jobTitle,
            String recreateFolders, boolean noSubfolders) {
        throw new UnsupportedOperationException("ProjectImpl.upload is not implemented yet");
    }

    /**
     * Uploads items to the repository and adds them to this project.
     */
    public List upload(List pathPairs, String comment, boolean recursive, boolean overwrite, boolean updateOnlyNewer,
            String updateOnlyNewerIn, String areaName, boolean status, String updateStatusParams,
            String retainParams, String failAction, Part defaultNewItemPart, String dateTimeStamp,
            String updateTimestampAction, String workflowErrorsAction, boolean reuseRevisions) {
        throw new UnsupportedOperationException("ProjectImpl.upload is not implemented yet");
    }

    /**
     * Downloads an item to a local destination.
     */
    public List download(String itemSpec, String localDestination, String repositoryBasePath, String sourceLabel,
            boolean force, boolean expand, boolean keepTimeFlag, boolean setFileAttribs, boolean lockFlag) {
        throw new UnsupportedOperationException("ProjectImpl.download is not implemented yet");
    }

    /**
     * Downloads a list of items to the local file system.
     */
    public List download(List items, String localDestination, String repositoryBasePath, String sourceLabel,
            boolean force, boolean expand, boolean keepTimeFlag, boolean setFileAttribs) {
        throw new UnsupportedOperationException("ProjectImpl.download is not implemented yet");
    }

    /**
     * Downloads the specified repository item and only returns the status of the operation.
     */
    public DimensionsResult downloadExec(String itemSpec, String localDestination, String repositoryBasePath,
            String sourceLabel, boolean force, boolean expand, boolean keepTimeFlag, boolean setFileAttribs,
            boolean asyncFlag) {
        throw new UnsupportedOperationException("ProjectImpl.downloadExec is not implemented yet");
    }

    /**
     * Downloads a list of items and only returns the status of the operation.
     */
    public DimensionsResult downloadExec(List items, String localDestination, String repositoryBasePath,
            String sourceLabel, boolean force, boolean keepTimeFlag, boolean setFileAttribs, boolean asyncFlag) {
        throw new UnsupportedOperationException("ProjectImpl.downloadExec is not implemented yet");
    }

    /**
     * Downloads a list of items and only returns the status of the operation.
     */
    public DimensionsResult downloadExec(List items, String localDestination, String repositoryBasePath,
            String sourceLabel, String targetDir, boolean force, boolean keepTimeFlag, boolean setFileAttribs,
            boolean asyncFlag) {
        throw new UnsupportedOperationException("ProjectImpl.downloadExec is not implemented yet");
    }

    /**
     * Returns the revision history of the project, read as in ItemRevisionImpl.getRevisionHistory;
     * the revisions in the records are bound to this project.
     *
     * @return List of ItemRevisionHistoryRec objects
     */
    public List getRevisionHistory() {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        Vector histObjList = null;
        List resultList = new ArrayList();
        AdmObject obj = getDariusObject();
        try {
            Cmd getHistoryCmd = AdmCmd.getCmd("Auditable.GetHistory", obj);
            getHistoryCmd.setAttrValue("-CmdArguments.AdmScopeObject",
                                       dimRevisionHistoryClass == null ? (dimRevisionHistoryClass = classForName("merant.adm.dimensions.objects.DimRevisionHistory")) : dimRevisionHistoryClass);
            histObjList = (Vector)getHistoryCmd.execute();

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

                Long newUid = (Long)histRecord.getAttrValue("-AdmAttrNames.history_uid");
                Long prevUid = (Long)histRecord.getAttrValue("-AdmAttrNames.history_prev_uid");
                AdmBaseId newBaseId = AdmCmd.newAdmBaseId(newUid.longValue(),
                                                          itemFileClass == null ? (itemFileClass = classForName("merant.adm.dimensions.objects.ItemFile")) : itemFileClass);
                AdmBaseId prevBaseId = AdmCmd.newAdmBaseId(prevUid.longValue(),
                                                           itemFileClass == null ? (itemFileClass = classForName("merant.adm.dimensions.objects.ItemFile")) : itemFileClass);
                histRec.setNewItemRevision(new ItemRevisionImpl(newBaseId, getConnection(), this));
                histRec.setPrevItemRevision(new ItemRevisionImpl(prevBaseId, getConnection(), this));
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
     * Expands the list of item revisions.
     */
    public List ExpandItemRevisions(List fileVersions) {
        throw new UnsupportedOperationException("ProjectImpl.ExpandItemRevisions is not implemented yet");
    }

    /**
     * Returns the preservation policy for the specified stage.
     */
    public PreservationPolicy getStagePolicy(String stageId) throws DimensionsRuntimeException {
        throw new UnsupportedOperationException("ProjectImpl.getStagePolicy is not implemented yet");
    }

    /**
     * Returns a list of the related preservation policies.
     */
    public List getRelatedPolicies() {
        throw new UnsupportedOperationException("ProjectImpl.getRelatedPolicies is not implemented yet");
    }

    /**
     * Preserves the Builder targets for the specified request data.
     */
    public String[][] preserveBuilderTargets(String sourcePath, String TargetPath, String preservationPolicyId,
            String projectName, String baselineName, String componentName, String itemTypeGroupId, String hostLabel,
            List filterExpressions, List areaName, String backupType, List areaArray, boolean backupSubProducts,
            String backupNotes, int driveIndex) throws DimensionsRuntimeException {
        throw new UnsupportedOperationException("ProjectImpl.preserveBuilderTargets is not implemented yet");
    }

    /**
     * Returns the file areas of this project.
     *
     * @return List of FileArea objects
     */
    public List getFileAreas() throws DimensionsRuntimeException {
        List areas = new ArrayList();
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            List admAreas = AdmLister.getBuildAreaList(getDariusObject());
            for (int i=0; i<admAreas.size(); i++) {
                AdmObject admArea = (AdmObject)admAreas.get(i);
                areas.add(new FileAreaImpl(admArea.getAdmBaseId(), getConnection()));
            }
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return areas;
    }

    /**
     * Gets the file area of this project with the given name.
     *
     * @param name the area name (case-insensitive)
     * @return FileArea object, or null when the project has no such area
     */
    public FileArea getFileArea(String name) throws DimensionsRuntimeException {
        FileArea area = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            AdmObject admArea = AdmGetter.getBuildAreaById(name, getDariusObject());
            if (admArea != null) {
                area = new FileAreaImpl(admArea.getAdmBaseId(), getConnection());
            }
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return area;
    }

    static Class projectClass;

    static Class dimDirectoryClass;

    static Class itemFileClass;

    static Class dimRevisionHistoryClass;
}
