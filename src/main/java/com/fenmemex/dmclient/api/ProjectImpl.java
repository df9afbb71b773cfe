package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.impl.helpers.AdmClassNames;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.Type;

import com.fenmemex.dmfile.ItemMetadata;
import com.fenmemex.dmfile.metadata.MetadataRecord;
import com.fenmemex.dmfile.metadb.MetadataException;
import com.fenmemex.dmfile.metadb.MetadataProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.RelationshipType;
import merant.adm.dimensions.objects.collections.FilterCriterion;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.core.AdmUid;
import merant.adm.dimensions.objects.userattrs.FilterImpl;
import merant.adm.exception.AdmException;
import merant.adm.framework.Cmd;

/**
 * A project (workset) backed by an AdmObject on the connection's server. Its name is the project
 * spec "PRODUCT:NAME", which is what the callers pass on as the project argument of commands.
 */
class ProjectImpl extends DariusLcObjectImpl implements Project {

    /**
     * The IDE information attributes, in the order setIdeInfo gives their values.
     */
    private static final String[] IDE_INFO_NAMES = {"-AdmAttrNames.ide_project_name", "-AdmAttrNames.ide_tag",
                                                    "-AdmAttrNames.ide_dm_uid", "-AdmAttrNames.ide_initial"};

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
        return getSpecName();
    }

    /**
     * Returns the API interface this object represents.
     */
    protected Class getObjectScope() {
        // The Class is looked up once and kept in the shared field. Two threads racing here only
        // repeat the lookup of the same name.
        return projectClass == null ? (projectClass = classForName("com.fenmemex.dmclient.api.Project")) : projectClass;
    }

    /**
     * Gets the Type associated with this Project.
     *
     * @return Type object
     */
    public Type getType() {
        return new ProjectTypeImpl(getTypeObject(), getConnection());
    }

    /**
     * Returns the root repository folder of this project: the folder with uid 0 in the project's
     * scope (see RepositoryFolderImpl.isRootFolder).
     *
     * @return RepositoryFolder object
     */
    public RepositoryFolder getRootFolder() {
        return getBoundRootFolder();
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
        // StringTokenizer skips empty tokens, so "a//b" and "/a/b/" resolve like "a/b". A null
        // path throws NullPointerException here.
        StringTokenizer tokenizer = new StringTokenizer(path, "/");
        // The walk stops at the first missing folder, so getChildFolder is never called on null.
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
        // The previous thread binding is handed back in finally. This restores it even when the
        // command throws, and keeps nested calls from losing the outer binding.
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            Cmd cmd = AdmCmd.getCmd("Relatable.QueryChildren", getDariusObject(),
                                    itemFileClass == null ? (itemFileClass = classForName("merant.adm.dimensions.objects.ItemFile")) : itemFileClass);
            merant.adm.dimensions.objects.collections.Filter filter = new FilterImpl();
            // This is an exact match on the stored full path, so the spec must use "/" as the
            // server stores it.
            filter.criteria().add(new FilterCriterion("-AdmAttrNames.full_path_name", spec));
            cmd.setAttrValue("-CmdArguments.filter", filter);
            List itemIds = (List)cmd.execute();
            // Only the first match is used.
            if ((itemIds != null) && (itemIds.size() > 0)) {
                item = new ItemRevisionImpl((AdmBaseId)itemIds.get(0), getConnection(), this);
            }
        }   catch (AdmException admException) {
            // If handleException returns instead of throwing, null is returned, the same as for no
            // match.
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
        return findBoundItemRevision(spec);
    }

    /**
     * Returns a list of the branch names: the project's branches (wset_def_branch, its default
     * branch, first when it is not among them).
     *
     * @return List of String objects
     */
    public List getBranchNames() {
        List names = new ArrayList();
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            List branches = (List)AdmCmd.getAttributeValue(getDariusObject(), "-AdmAttrNames.branches", true);
            String defaultBranch = (String)AdmCmd.getAttributeValue(getDariusObject(), "-AdmAttrNames.wset_def_branch", true);
            // The default branch is added first only when the branches list lacks it, so it never
            // appears twice. For example, branches [a, b] with default c gives [c, a, b]; with
            // default a it gives [a, b].
            if ((defaultBranch != null) && ((branches == null) || !branches.contains(defaultBranch))) {
                names.add(defaultBranch);
            }
            if (branches != null) {
                names.addAll(branches);
            }
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return names;
    }

    /**
     * Imports one or more items into the repository: each ItemRevisionDetails in the list is
     * created as a new item revision in this project, from its user file (the local copy is kept).
     *
     * @param items List of ItemRevisionDetails objects
     * @return DimensionsResult with the result of each creation, one per line
     */
    public DimensionsResult importItems(List items) {
        StringBuffer messages = new StringBuffer();
        for (int i=0; i<items.size(); i++) {
            // Items are created one at a time. If createItem throws, the loop ends and the items
            // created before it stay in the project.
            DimensionsResult result = getConnection().getObjectFactory().createItem((ItemRevisionDetails)items.get(i), this, true);
            // A newline goes only between messages. An empty list gives a result with an empty
            // message.
            if (messages.length() > 0) {
                messages.append("\n");
            }
            messages.append(result.getMessage());
        }
        return new DimensionsResult(messages.toString());
    }

    /**
     * Adds a child baseline under this project.
     *
     * @param childType the relationship
     * @param newParent the baseline that becomes a child of this project
     * @param branch the branch of this project the baseline is used on, or null
     * @param tag the tag of the relationship, or null
     * @return DimensionsResult
     */
    public DimensionsResult addChildBaseline(SystemRelationship childType, Baseline newParent, String branch, String tag) {
        // Only this package's implementation is accepted; any other Baseline throws
        // ClassCastException.
        return relateChild(childType, ((BaselineImpl)newParent).getDariusObject(), branch, tag);
    }

    /**
     * Adds a child project under this project.
     *
     * @param childType the relationship
     * @param newParent the project that becomes a child of this project
     * @param branch the branch of this project the child is used on, or null
     * @param tag the tag of the relationship, or null
     * @return DimensionsResult
     */
    public DimensionsResult addChildProject(SystemRelationship childType, Project newParent, String branch, String tag) {
        // Only this package's implementation is accepted; any other Project throws
        // ClassCastException.
        return relateChild(childType, ((ProjectImpl)newParent).getDariusObject(), branch, tag);
    }

    /**
     * Relates a child to this project as addChild does, keeping the branch (as wset_def_branch)
     * and the tag (as ide_tag) on the relationship.
     */
    private DimensionsResult relateChild(SystemRelationship childType, AdmObject child, String branch, String tag) {
        DimensionsResult result = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            // The relationship type is rebuilt from its uid alone, so childType must be a
            // relationship that exists on this server.
            AdmObject relAdmObject = new RelationshipType(new AdmUid(childType.getUid(),
                                                          relationshipTypeClass == null ? (relationshipTypeClass = classForName("merant.adm.dimensions.objects.RelationshipType")) : relationshipTypeClass));
            Cmd cmd = AdmCmd.getCmd("Relatable.Relate");
            cmd.setAttrValue("-CmdArguments.AdmParentObject", getDariusObject());
            cmd.setAttrValue("-CmdArguments.AdmObject", child);
            cmd.setAttrValue("-CmdArguments.AdmRelType", relAdmObject);
            // FALSE makes the command relate the two objects, not remove an existing relation.
            cmd.setAttrValue("-CmdArguments.remove", Boolean.FALSE);
            // A null branch or tag leaves that attribute unset, not cleared.
            if (branch != null) {
                cmd.setAttrValue("-AdmAttrNames.wset_def_branch", branch);
            }
            if (tag != null) {
                cmd.setAttrValue("-AdmAttrNames.ide_tag", tag);
            }
            Object status = cmd.execute();
            result = new DimensionsResult(status.toString());
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        // This is null when handleException returns instead of throwing.
        return result;
    }

    /**
     * Sets the IDE information for the project: ide_project_name, ide_tag, ide_dm_uid and
     * ide_initial.
     *
     * @param nmcls the class name (ide_project_name)
     * @param type the type of IDE information (ide_tag)
     * @param value the IDE information value (ide_dm_uid)
     * @param isBinary whether the value is binary (ide_initial)
     * @return DimensionsResult
     */
    public DimensionsResult setIdeInfo(String nmcls, String type, Long value, boolean isBinary) {
        // The values must stay in the order of IDE_INFO_NAMES, because they are paired by index.
        return updateAttrValues(IDE_INFO_NAMES, new Object[] {nmcls, type, value, new Boolean(isBinary)});
    }

    /**
     * Sets the IDE information for the project, associated with a child project: its uid is the
     * value (ide_dm_uid).
     *
     * @param nmcls the class name (ide_project_name)
     * @param type the type of IDE information (ide_tag)
     * @param childProject the child project
     * @param isBinary whether the value is binary (ide_initial)
     * @return DimensionsResult
     */
    public DimensionsResult setIdeInfo(String nmcls, String type, Project childProject, boolean isBinary) {
        return setIdeInfo(nmcls, type, getProjectUid(childProject), isBinary);
    }

    /**
     * Deletes the IDE information for the project.
     *
     * @return DimensionsResult
     */
    public DimensionsResult deleteIdeInfo() {
        // Nulls in all four positions clear every IDE attribute in one update.
        return updateAttrValues(IDE_INFO_NAMES, new Object[] {null, null, null, null});
    }

    /**
     * Uploads items to the repository and adds them to this project (see the third upload).
     * disciplinedUploadPart owns the new items; the other settings are not used.
     *
     * @return List of FileToUpload objects
     */
    public List upload(List pathPairs, boolean recursive, boolean overwrite, String oldBranchName, String baseObject,
            boolean uploadType, String vcsFlag, String VCS_Flag, String name, Part disciplinedUploadPart,
            String filter, String xmlSchema, String logicalNamePart) {
        return uploadInternal(pathPairs, null, recursive, overwrite, disciplinedUploadPart, false);
    }

    /**
     * Uploads items to the repository and adds them to this project (see the third upload).
     * part owns the new items; with noSubfolders no subfolder is scanned; the other settings are
     * not used.
     *
     * @return List of FileToUpload objects
     */
    public List upload(List pathPairs, String comment, boolean recursive, boolean overwrite, String preserveAll,
            String tryToLock, boolean disciplinedUploadPart, String promoteLevel,
            String disciplinedUploadPartSubPart, String folderName, Part part, String uploadMode, String jobTitle,
            String recreateFolders, boolean noSubfolders) {
        // noSubfolders overrides recursive. Only the top level of each local folder is scanned.
        return uploadInternal(pathPairs, comment, recursive && !noSubfolders, overwrite, part, false);
    }

    /**
     * Uploads items to the repository and adds them to this project. Each path pair is a String[]
     * {local folder or file, project folder ("" for the root folder)}; the local files are found
     * with FileToUpload (in subfolders too when recursive). A changed file (MODIFICATION) becomes
     * the next revision of the item revision its metadata names (with reuseRevisions, that
     * revision itself is updated); a file whose metadata names no item revision (ADDITION, or
     * only marked as work-area content) becomes a new item at its path, of the
     * type, variant and format of this project's item revision with the same file extension,
     * owned by defaultNewItemPart (else by that revision's design part). With overwrite, a file
     * that is the same as its revision is stored too. Each uploaded file gets its metadata anew.
     * The other settings are not used.
     *
     * @return List of FileToUpload objects: every file found, with its project path, status
     *         (RESOLVED when uploaded, IGNORED when unchanged or deleted, ERROR with the message
     *         when the upload failed) and the spec of the item revision it now holds
     */
    public List upload(List pathPairs, String comment, boolean recursive, boolean overwrite, boolean updateOnlyNewer,
            String updateOnlyNewerIn, String areaName, boolean status, String updateStatusParams,
            String retainParams, String failAction, Part defaultNewItemPart, String dateTimeStamp,
            String updateTimestampAction, String workflowErrorsAction, boolean reuseRevisions) {
        return uploadInternal(pathPairs, comment, recursive, overwrite, defaultNewItemPart, reuseRevisions);
    }

    private List uploadInternal(List pathPairs, String comment, boolean recursive, boolean overwrite, Part newItemPart,
            boolean reuseRevisions) {
        List files = new ArrayList();
        for (int i=0; i<pathPairs.size(); i++) {
            String[] pair = (String[])pathPairs.get(i);
            // The path is made absolute so localRoot has the same form as the scanned file names
            // it is cut from below.
            File local = new File(pair[0]).getAbsoluteFile();
            // For a single file the root is its parent, so the project path is just the file name.
            // For example, pair {"/w/src", "lib"} with file /w/src/a/B.java gives "lib/a/B.java".
            String localRoot = local.isDirectory() ? local.getPath() : local.getParent();
            // A trailing "/" is added so folder and relative path join cleanly. "" stays as the
            // root folder.
            String folder = (pair[1].length() == 0 || pair[1].endsWith("/")) ? pair[1] : pair[1] + "/";
            List scanned = new ArrayList();
            if (local.isDirectory()) {
                scanned.addAll(FileToUpload.scanDirectory(local.getPath(), recursive));
            } else {
                scanned.add(FileToUpload.scanSingleFile(local.getPath()));
            }
            for (int j=0; j<scanned.size(); j++) {
                FileToUpload file = (FileToUpload)scanned.get(j);
                String localName = file.getFileName();
                // A deletion is reported by its metadata file name, so it is mapped back to the
                // local name before its path is built.
                if (file.getDiffType() == FileToUpload.DELETION) {
                    localName = MetadataRecord.makeLocalFilenameFromMetadataFilename(localName);
                }
                // The +1 drops the separator after localRoot. Local separators become "/", as the
                // repository paths use.
                file.setProjectPath(folder + localName.substring(localRoot.length() + 1).replace(File.separatorChar, '/'));
                uploadFile(file, comment, overwrite, newItemPart, reuseRevisions);
                files.add(file);
            }
        }
        return files;
    }

    /**
     * Uploads one file found by FileToUpload and records the outcome on it.
     */
    private void uploadFile(FileToUpload file, String comment, boolean overwrite, Part newItemPart, boolean reuseRevisions) {
        // An item spec counts as known only when it is non-empty. Such a file updates that
        // revision; otherwise the file becomes a new item.
        boolean known = (file.getItemSpec() != null) && (file.getItemSpec().length() > 0);
        // Deletions are never uploaded. A known unchanged file is skipped unless overwrite is set.
        // An unchanged file with no spec is still created as a new item.
        if ((file.getDiffType() == FileToUpload.DELETION) || ((file.getDiffType() == FileToUpload.UNCHANGED) && known && !overwrite)) {
            file.setStatus(FileToUpload.STATUS_IGNORED);
            return;
        }
        try {
            String message;
            String path = file.getProjectPath();
            if (known) {
                ItemRevisionImpl revision = (ItemRevisionImpl)findItemRevisionFromSpec(file.getItemSpec());
                // The path comes from the server's revision, not the local name. This way the
                // lookup below finds the item even if its local path differs.
                path = (String)revision.getAttribute(SystemAttributes.FULL_PATH_NAME);
                message = updateRevision(revision, file.getFileName(), comment, overwrite, reuseRevisions);
            } else {
                message = getConnection().getObjectFactory().createItem(newItemDetails(file, comment, newItemPart), this, true).getMessage();
            }
            // The item is looked up again by path to get the revision the update or creation
            // produced.
            ItemRevision uploaded = findItemRevisionByPath(path);
            // The file is recorded as not extracted and without header substitution.
            writeMetadata(file.getFileName(), uploaded, false, false);
            file.setItemSpec((String)uploaded.getAttribute(SystemAttributes.OBJECT_SPEC));
            file.setStatus(FileToUpload.STATUS_RESOLVED);
            file.setMessage(message);
        } catch (DimensionsRuntimeException e) {
            file.setStatus(FileToUpload.STATUS_ERROR);
            file.setMessage(e.getMessage());
        }
    }

    /**
     * Stores the file as the next revision of the item revision in this project, or as the
     * revision itself when reuseRevision is set.
     */
    private String updateRevision(ItemRevisionImpl revision, String fileName, String comment, boolean forceUpdate,
            boolean reuseRevision) {
        String result = null;
        // With reuseRevision no revision is named, so the command updates the given revision
        // itself.
        String[] next = reuseRevision ? null : revision.getNextRevision(null);
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            Cmd cmd = AdmCmd.getCmd("WithBody.Update",
                                    itemFileClass == null ? (itemFileClass = classForName("merant.adm.dimensions.objects.ItemFile")) : itemFileClass);
            cmd.setAttrValue("-CmdArguments.AdmObject", revision.getDariusObject());
            cmd.setAttrValue("-CmdArguments.userFilename", fileName);
            if (comment != null) {
                cmd.setAttrValue("-CmdArguments.comment", comment);
            }
            cmd.setAttrValue("-CmdArguments.keep", Boolean.TRUE);
            // overwrite is passed as forceUpdate, so a file identical to its revision is stored
            // too.
            cmd.setAttrValue("-CmdArguments.forceUpdate", new Boolean(forceUpdate));
            if (next != null) {
                // For example, {"", "2"} gives "2" and {"x", "2"} gives "x#2".
                cmd.setAttrValue("-CmdArguments.revision", next[0].length() == 0 ? next[1] : next[0] + "#" + next[1]);
            }
            // The workset makes the new revision belong to this project.
            cmd.setAttrValue("-CmdArguments.Workset", getDariusObject());
            result = cmd.execute().toString();
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return result;
    }

    /**
     * The details of a new item for an uploaded file: at its project path, from the file, of the
     * type, variant and format of this project's item revision with the same file extension.
     */
    private ItemRevisionDetails newItemDetails(FileToUpload file, String comment, Part newItemPart) {
        String path = file.getProjectPath();
        // The file name is taken after the last "/", so dots in folder names are ignored. The
        // extension keeps its dot: "src/B.java" gives ".java", "Makefile" gives "", and
        // ".cvsignore" gives the whole name.
        String extension = path.substring(path.lastIndexOf('/') + 1);
        extension = extension.lastIndexOf('.') < 0 ? "" : extension.substring(extension.lastIndexOf('.'));
        // With no extension there is no model, so the exception below is always thrown.
        List likeIt = extension.length() == 0 ? new ArrayList() : queryItemRevisions("%" + extension);
        if (likeIt.isEmpty()) {
            throw new DimensionsRuntimeException("Project " + getName() + " has no item with the extension \""
                                                 + extension + "\" to take the type of " + path + " from");
        }
        // The first match serves as the model. Which one it is depends on the query's order.
        ItemRevision model = (ItemRevision)likeIt.get(0);
        ItemRevisionDetails details = new ItemRevisionDetails();
        details.setProductName((String)getAttribute(SystemAttributes.PRODUCT_NAME));
        details.setTypeName(model.getType().getName());
        details.setVariant((String)model.getAttribute(SystemAttributes.VARIANT));
        details.setFormat((String)model.getAttribute(SystemAttributes.ITEM_FORMAT));
        if (newItemPart != null) {
            details.setOwningPartSpecification(newItemPart.getName());
        } else {
            // Without newItemPart, the owner is the model's first parent part.
            details.setOwningPartSpecification(((Part)((DimensionsRelatedObject)model.getParentParts(null).get(0)).getObject()).getName());
        }
        details.setProjectFileName(path);
        details.setUserFileName(file.getFileName());
        details.setComment(comment);
        return details;
    }

    /**
     * Writes the work-area metadata of a local file that holds the item revision: the item's uid,
     * the revision's spec, status and file version, and the file's time, size and checksum.
     */
    static void writeMetadata(String fileName, ItemRevision item, boolean extracted, boolean headerSubst) {
        ItemMetadata metadata = new ItemMetadata();
        metadata.setVersion("10.2");
        metadata.setItemSpec((String)item.getAttribute(SystemAttributes.OBJECT_SPEC));
        metadata.setItemStatus((String)item.getAttribute(SystemAttributes.STATUS));
        // File version is optional and is left unset when the server gives none.
        Integer fileVersion = (Integer)item.getAttribute(SystemAttributes.FILE_VERSION);
        if (fileVersion != null) {
            metadata.setFileVersion(fileVersion.intValue());
        }
        metadata.setExtracted(extracted);
        metadata.setHeaderSubst(headerSubst);
        ItemRevisionImpl itemImpl = (ItemRevisionImpl)item;
        // This method is static, so it binds the item's own connection rather than a project's.
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(itemImpl.getConnection());
        try {
            Long itemUid = (Long)AdmCmd.getAttributeValue(itemImpl.getDariusObject(), "-AdmAttrNames.spec_uid", true);
            if (itemUid != null) {
                metadata.setItemUid(itemUid.longValue());
            }
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        // The provider is closed in finally even when the write fails. A MetadataException is
        // rethrown with the file name.
        MetadataProvider metadataProvider = MetadataProvider.providerFor(fileName, true);
        try {
            metadataProvider.write(fileName, metadata);
        } catch (MetadataException ex) {
            throw new DimensionsRuntimeException("Failed to write metadata for file: " + fileName, ex);
        } finally {
            metadataProvider.close();
        }
    }

    /**
     * Downloads an item revision of this project to a local destination (see the list download).
     *
     * @param itemSpec the spec of the item revision
     * @return List of String messages, one per file
     */
    public List download(String itemSpec, String localDestination, String repositoryBasePath, String sourceLabel,
            boolean force, boolean expand, boolean keepTimeFlag, boolean setFileAttribs, boolean lockFlag) {
        List items = new ArrayList();
        items.add(findItemRevisionFromSpec(itemSpec));
        return downloadInternal(items, localDestination, repositoryBasePath, force, expand, keepTimeFlag, setFileAttribs, lockFlag);
    }

    /**
     * Downloads a list of items to the local file system. The entries are as for
     * ExpandItemRevisions (ItemRevision objects or paths; "" is the whole project); a null list
     * is the whole project. Each item revision goes to localDestination plus its path below
     * repositoryBasePath ("" or null for the root folder; a revision outside it is skipped), and
     * gets its work-area metadata. force replaces writable local files; keepTimeFlag keeps the
     * revision's time on the file; setFileAttribs makes the copies read-only. sourceLabel is not
     * used.
     *
     * @return List of String messages, one per item revision
     */
    public List download(List items, String localDestination, String repositoryBasePath, String sourceLabel,
            boolean force, boolean expand, boolean keepTimeFlag, boolean setFileAttribs) {
        // A null list means every item revision in the project.
        return downloadInternal(items == null ? queryItemRevisions(null) : ExpandItemRevisions(items), localDestination,
                                repositoryBasePath, force, expand, keepTimeFlag, setFileAttribs, false);
    }

    /**
     * Downloads the specified repository item and only returns the status of the operation. The
     * download is done before the method returns, whatever asyncFlag says.
     */
    public DimensionsResult downloadExec(String itemSpec, String localDestination, String repositoryBasePath,
            String sourceLabel, boolean force, boolean expand, boolean keepTimeFlag, boolean setFileAttribs,
            boolean asyncFlag) {
        // asyncFlag is ignored, and lockFlag is always false here.
        return joined(download(itemSpec, localDestination, repositoryBasePath, sourceLabel, force, expand, keepTimeFlag,
                               setFileAttribs, false));
    }

    /**
     * Downloads a list of items and only returns the status of the operation. The download is
     * done before the method returns, whatever asyncFlag says.
     */
    public DimensionsResult downloadExec(List items, String localDestination, String repositoryBasePath,
            String sourceLabel, boolean force, boolean keepTimeFlag, boolean setFileAttribs, boolean asyncFlag) {
        return joined(download(items, localDestination, repositoryBasePath, sourceLabel, force, false, keepTimeFlag,
                               setFileAttribs));
    }

    /**
     * Downloads a list of items into the folder targetDir of localDestination and only returns
     * the status of the operation. The download is done before the method returns, whatever
     * asyncFlag says.
     */
    public DimensionsResult downloadExec(List items, String localDestination, String repositoryBasePath,
            String sourceLabel, String targetDir, boolean force, boolean keepTimeFlag, boolean setFileAttribs,
            boolean asyncFlag) {
        // A null targetDir leaves the destination unchanged.
        String destination = targetDir == null ? localDestination : new File(localDestination, targetDir).getPath();
        return joined(download(items, destination, repositoryBasePath, sourceLabel, force, false, keepTimeFlag,
                               setFileAttribs));
    }

    /**
     * The messages as one result, a line each.
     */
    static DimensionsResult joined(List messages) {
        StringBuffer text = new StringBuffer();
        for (int i=0; i<messages.size(); i++) {
            // The separator goes only between entries, so there is no leading or trailing newline.
            text.append(i == 0 ? "" : "\n").append(messages.get(i));
        }
        return new DimensionsResult(text.toString());
    }

    private List downloadInternal(List items, String localDestination, String repositoryBasePath, boolean force,
            boolean expand, boolean keepTimeFlag, boolean setFileAttribs, boolean lockFlag) {
        // The base gets a trailing "/" so "src" cannot match "srcx". For example, base "src" and
        // path "src/a/B.java" give localDestination/a/B.java, while "srcx/C" is skipped.
        String base = repositoryBasePath == null ? "" : repositoryBasePath;
        if ((base.length() > 0) && !base.endsWith("/")) {
            base = base + "/";
        }
        List messages = new ArrayList();
        for (int i=0; i<items.size(); i++) {
            ItemRevision item = (ItemRevision)items.get(i);
            String path = (String)item.getAttribute(SystemAttributes.FULL_PATH_NAME);
            if (!path.startsWith(base)) {
                messages.add("Skipped " + path + ", which is not in " + base);
                continue;
            }
            File local = new File(localDestination, path.substring(base.length()));
            DimensionsResult result;
            if (lockFlag) {
                // A lock means a checkout. The callee's time flag has the opposite sense, so
                // keepTimeFlag is negated.
                result = item.checkOut(local.getPath(), force, !keepTimeFlag, null, null);
            } else {
                result = item.getCopyNoMetadata(local.getPath(), expand, force, !keepTimeFlag);
            }
            // Metadata is written whatever the download result says. extracted follows lockFlag
            // and header substitution follows expand.
            writeMetadata(local.getPath(), item, lockFlag, expand);
            // A checked-out file is left writable even when setFileAttribs is set.
            if (setFileAttribs && !lockFlag) {
                local.setReadOnly();
            }
            messages.add(result.getMessage());
        }
        return messages;
    }

    /**
     * Returns the revision history of the project, read as in ItemRevisionImpl.getRevisionHistory;
     * the revisions in the records are bound to this project.
     *
     * @return List of ItemRevisionHistoryRec objects
     */
    public List getRevisionHistory() {
        return getBoundRevisionHistory();
    }

    /**
     * Expands the list of item revisions: an ItemRevision stays as it is; a String is a path in
     * this project, a folder path (ending in "/", "" for the whole project) giving every item
     * revision below that folder, any other path the item revision at that path.
     *
     * @param fileVersions List of ItemRevision or String objects
     * @return List of ItemRevision objects, bound to this project
     */
    public List ExpandItemRevisions(List fileVersions) {
        List expanded = new ArrayList();
        for (int i=0; i<fileVersions.size(); i++) {
            Object entry = fileVersions.get(i);
            if (entry instanceof ItemRevision) {
                expanded.add(entry);
            } else if (((String)entry).length() == 0 || ((String)entry).endsWith("/")) {
                expanded.addAll(queryItemRevisions((String)entry + "%"));
            } else {
                ItemRevision item = findItemRevisionByPath((String)entry);
                // A path with no item is dropped silently, so the result can be shorter than the
                // input.
                if (item != null) {
                    expanded.add(item);
                }
            }
        }
        return expanded;
    }

    /**
     * Returns the preservation policy for the specified stage: the first related policy (see
     * getRelatedPolicies) that has a preservation rule for that stage.
     *
     * @param stageId the stage
     * @return PreservationPolicy object, or null when no related policy has a rule for the stage
     */
    public PreservationPolicy getStagePolicy(String stageId) throws DimensionsRuntimeException {
        List policies = getRelatedPolicies();
        for (int i=0; i<policies.size(); i++) {
            PreservationPolicy policy = (PreservationPolicy)policies.get(i);
            // Rule keys are upper-case, so the stage id is matched case-insensitively. A null
            // stageId throws NullPointerException.
            if (policy.getPreservationRules().get(stageId.toUpperCase()) != null) {
                return policy;
            }
        }
        return null;
    }

    /**
     * Returns a list of the related preservation policies: those of the project's product and
     * those related to the project.
     *
     * @return List of PreservationPolicy objects
     */
    public List getRelatedPolicies() {
        List policies = new ArrayList();
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            List attrNames = new ArrayList();
            attrNames.add("-AdmAttrNames.id");
            attrNames.add("-AdmAttrNames.product_name");
            // Only id and product_name are fetched with each policy.
            List admPolicies = AdmLister.queryChildren(getDariusObject(), AdmClassNames.ADM_PRESERVATION_POLICY_CLASS, attrNames);
            for (int i=0; i<admPolicies.size(); i++) {
                policies.add(new PreservationPolicyImpl((AdmObject)admPolicies.get(i), getConnection()));
            }
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return policies;
    }

    /**
     * Preserves the Builder targets for the specified request data: the server copies the files
     * below sourcePath whose names match one of the filter expressions ('*' any run of
     * characters, '?' one character; all files when there is none) to the same place below
     * TargetPath, under the preservation policy of this project's product with the given id. The
     * other settings are not used.
     *
     * @return String[][] with a row {source path below sourcePath, target file} per preserved file
     */
    public String[][] preserveBuilderTargets(String sourcePath, String TargetPath, String preservationPolicyId,
            String projectName, String baselineName, String componentName, String itemTypeGroupId, String hostLabel,
            List filterExpressions, List areaName, String backupType, List areaArray, boolean backupSubProducts,
            String backupNotes, int driveIndex) throws DimensionsRuntimeException {
        // This is null when handleException returns instead of throwing.
        String[][] preserved = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            Cmd cmd = AdmCmd.getCmd("Actionable.PreserveBuilderTargets", getDariusObject());
            cmd.setAttrValue("-CmdArguments.source_path", sourcePath);
            cmd.setAttrValue("-CmdArguments.target_path", TargetPath);
            cmd.setAttrValue("-CmdArguments.preservation_policy", preservationPolicyId);
            cmd.setAttrValue("-CmdArguments.filter_expressions", filterExpressions);
            preserved = (String[][])cmd.execute();
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return preserved;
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

}
