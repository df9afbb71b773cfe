package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.Type;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.cmds.AdmResult;
import merant.adm.dimensions.objects.DimRevisionHistory;
import merant.adm.dimensions.objects.collections.FilterCriterion;
import merant.adm.dimensions.objects.collections.FilterOrder;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.core.AdmSpec;
import merant.adm.dimensions.objects.core.AdmUidObject;
import merant.adm.dimensions.objects.userattrs.FilterImpl;
import merant.adm.dimensions.server.dbio.DBIO;
import merant.adm.exception.AdmException;
import merant.adm.framework.Cmd;

/**
 * A baseline backed by an AdmObject on the connection's server. Its name is the baseline spec
 * "PRODUCT:NAME".
 */
class BaselineImpl extends DariusLcObjectImpl implements Baseline {

    //===================================================================
    //  CONSTRUCTOR(S)
    //===================================================================

    /**
     * Creates a new instance of BaselineImpl
     */
    protected BaselineImpl(AdmBaseId id_,
                           DimensionsConnectionImpl conn_) {
        super(id_, conn_);
    }

    /**
     * Returns the baseline spec, "PRODUCT:NAME".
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
        return baselineClass == null ? (baselineClass = classForName("com.fenmemex.dmclient.api.Baseline")) : baselineClass;
    }

    /**
     * Gets the Type associated with this Baseline.
     *
     * @return Type object
     */
    public Type getType() {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        Type baselineType = null;
        try {
            AdmObject type = (AdmObject)AdmCmd.getAttributeValue(getDariusObject(), "-AdmAttrNames.type");
            baselineType = new BaselineTypeImpl(type, getConnection());
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return baselineType;
    }

    /**
     * Returns the root repository folder of this baseline: the folder with uid 0 in the
     * baseline's scope (see RepositoryFolderImpl.isRootFolder).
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
     * Finds the item revision with the given spec; it is bound to this baseline.
     *
     * @param itemSpec the item revision spec
     * @return ItemRevision object
     */
    public ItemRevision findItemRevisionFromSpec(String itemSpec) {
        ItemRevision item = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            AdmObject itemObj = AdmCmd.getObject(AdmCmd.newAdmBaseId(itemSpec,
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
     * Get a list of all of the stage names
     *
     * @return List
     */
    public List getAllStages() {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        List results = new ArrayList();
        try {
            DBIO dbio = new DBIO(1701);
            dbio.readStart();
            // Reads column 1 of every row as a String.
            results = dbio.readResultList(1, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
        } catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return results;
    }

    /**
     * Get the list of valid next stages for the given stage.
     *
     * @param stageName String
     * @return List
     */
    public List getNextStages(String stageName) {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        List results = new ArrayList();
        try {
            DBIO dbio = new DBIO(1702);
            // Inputs are bound in order: the stage category first, then the given stage.
            dbio.bindInput("LC_DM_STAGE");
            dbio.bindInput(stageName);
            dbio.readStart();
            // The next stage names are read from column 2 of the result rows.
            results = dbio.readResultList(2, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
        } catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return results;
    }

    /**
     * Returns the revision history of the baseline, read as in
     * ItemRevisionImpl.getRevisionHistory; the revisions in the records are bound to this
     * baseline.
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
     * Downloads the item revision or folder the spec names and only returns the status of the
     * operation (see download).
     */
    public DimensionsResult downloadExec(String spec, String targetDir,
            String stageName, String groupName, boolean overwriteReadonly,
            boolean includeSubfolders, boolean reconstructFolders,
            boolean ignoreHeaderMismatch, boolean followMoves) {
        return ProjectImpl.joined(download(spec, targetDir, stageName, groupName, overwriteReadonly,
                                           includeSubfolders, reconstructFolders, ignoreHeaderMismatch, followMoves));
    }

    /**
     * Downloads a list of items and only returns the status of the operation (see download).
     */
    public DimensionsResult downloadExec(List items, String targetDir,
            String stageName, String groupName, boolean overwriteReadonly,
            boolean includeSubfolders, boolean reconstructFolders,
            boolean ignoreHeaderMismatch) {
        return ProjectImpl.joined(download(items, targetDir, stageName, groupName, overwriteReadonly,
                                           includeSubfolders, reconstructFolders, ignoreHeaderMismatch));
    }

    /**
     * Downloads a list of items and only returns the status of the operation (see download);
     * ternaryExpression is not used.
     */
    public DimensionsResult downloadExec(List items, String targetDir,
            String stageName, String ternaryExpression, String groupName,
            boolean overwriteReadonly, boolean includeSubfolders,
            boolean reconstructFolders, boolean ignoreHeaderMismatch) {
        return ProjectImpl.joined(download(items, targetDir, stageName, groupName, overwriteReadonly,
                                           includeSubfolders, reconstructFolders, ignoreHeaderMismatch));
    }

    /**
     * Downloads the item revision or folder the spec names (see the list download).
     *
     * @return List of String messages, one per item revision
     */
    public List download(String spec, String targetDir, String stageName,
            String groupName, boolean overwriteReadonly,
            boolean includeSubfolders, boolean reconstructFolders,
            boolean ignoreHeaderMismatch, boolean followMoves) {
        List items = new ArrayList();
        items.add(spec);
        return download(items, targetDir, stageName, groupName, overwriteReadonly, includeSubfolders,
                        reconstructFolders, ignoreHeaderMismatch);
    }

    /**
     * Downloads a list of items of this baseline into targetDir. An entry is an ItemRevision, the
     * spec of an item revision ("PRODUCT:ITEM.VARIANT;REVISION"), or the path of a folder of the
     * baseline ("" for the root folder), which gives the item revisions in it, and in its
     * subfolders with includeSubfolders; a null list is the root folder. With stageName only the
     * revisions at that stage are downloaded. Each goes to targetDir plus its path below the
     * folder (reconstructFolders) or its file name, and gets its work-area metadata;
     * overwriteReadonly replaces writable local files too. groupName, ignoreHeaderMismatch and
     * followMoves are not used.
     *
     * @return List of String messages, one per item revision
     */
    public List download(List items, String targetDir, String stageName,
            String groupName, boolean overwriteReadonly,
            boolean includeSubfolders, boolean reconstructFolders,
            boolean ignoreHeaderMismatch) {
        if (items == null) {
            items = new ArrayList();
            items.add("");
        }
        List messages = new ArrayList();
        for (int i=0; i<items.size(); i++) {
            Object entry = items.get(i);
            String folder = null;
            List revisions = new ArrayList();
            if (entry instanceof ItemRevision) {
                revisions.add(entry);
            } else if (((String)entry).indexOf(';') >= 0) {
                revisions.add(findItemRevisionFromSpec((String)entry));
            } else {
                folder = (String)entry;
                if ((folder.length() > 0) && !folder.endsWith("/")) {
                    folder = folder + "/";
                }
                revisions.addAll(queryItemRevisions(folder + "%"));
            }
            for (int j=0; j<revisions.size(); j++) {
                ItemRevision item = (ItemRevision)revisions.get(j);
                String path = (String)item.getAttribute(SystemAttributes.FULL_PATH_NAME);
                String below = folder == null ? path : path.substring(folder.length());
                if ((!includeSubfolders && (folder != null) && (below.indexOf('/') >= 0))
                    || ((stageName != null) && !stageName.equalsIgnoreCase((String)item.getAttribute(SystemAttributes.STAGE)))) {
                    continue;
                }
                File local = new File(targetDir, reconstructFolders ? below : below.substring(below.lastIndexOf('/') + 1));
                DimensionsResult result = item.getCopyNoMetadata(local.getPath(), false, overwriteReadonly, true);
                ProjectImpl.writeMetadata(local.getPath(), item, false, false);
                messages.add(result.getMessage());
            }
        }
        return messages;
    }

    /**
     * Returns the item revisions of this baseline whose path matches the pattern ('%' matches any
     * run of characters), in path order.
     */
    private List queryItemRevisions(String pathPattern) {
        List items = new ArrayList();
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            Cmd cmd = AdmCmd.getCmd("Relatable.QueryChildren", getDariusObject(),
                                    itemFileClass == null ? (itemFileClass = classForName("merant.adm.dimensions.objects.ItemFile")) : itemFileClass);
            merant.adm.dimensions.objects.collections.Filter filter = new FilterImpl();
            filter.criteria().add(new FilterCriterion("-AdmAttrNames.full_path_name", pathPattern));
            filter.orders().add(new FilterOrder("-AdmAttrNames.full_path_name"));
            cmd.setAttrValue("-CmdArguments.filter", filter);
            List itemIds = (List)cmd.execute();
            for (int i=0; i<itemIds.size(); i++) {
                items.add(new ItemRevisionImpl((AdmBaseId)itemIds.get(i), getConnection(), this));
            }
        } catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return items;
    }

    /**
     * Sets the IDE information, identifying the workset by a Long value: ide_project_name,
     * ide_tag and ide_dm_uid.
     *
     * @param ideIdentifier IDE identifier (ide_project_name)
     * @param comment optional comment (ide_tag)
     * @param wsrv the uid of the workset (ide_dm_uid)
     * @return DimensionsResult
     */
    public DimensionsResult setIdeInfo(String ideIdentifier, String comment,
            Long wsrv) {
        return updateIdeInfo(new Object[] {ideIdentifier, comment, wsrv});
    }

    /**
     * Sets the IDE information for the given project: its uid is the workset (ide_dm_uid).
     *
     * @param ideId IDE identifier (ide_project_name)
     * @param comment optional comment (ide_tag)
     * @param project the project associated with the workset
     * @return DimensionsResult
     */
    public DimensionsResult setIdeInfo(String ideId, String comment,
            Project project) {
        Long wsrv = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            wsrv = new Long(((AdmUidObject)((ProjectImpl)project).getDariusObject()).getUid());
        } catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return updateIdeInfo(new Object[] {ideId, comment, wsrv});
    }

    /**
     * Deletes the IDE information.
     *
     * @return DimensionsResult
     */
    public DimensionsResult deleteIdeInfo() {
        return updateIdeInfo(new Object[] {null, null, null});
    }

    /**
     * Stores ide_project_name, ide_tag and ide_dm_uid with the given values.
     */
    private DimensionsResult updateIdeInfo(Object[] values) {
        String[] names = {"-AdmAttrNames.ide_project_name", "-AdmAttrNames.ide_tag", "-AdmAttrNames.ide_dm_uid"};
        DimensionsResult result = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            List attrNames = new ArrayList();
            for (int i=0; i<names.length; i++) {
                getDariusObject().setAttrValue(names[i], values[i]);
                attrNames.add(names[i]);
            }
            Cmd cmd = AdmCmd.getCmd("WithAttrs.Update", getDariusObject());
            cmd.setAttrValue("-CmdArguments.attributeNames", attrNames);
            AdmResult admResult = (AdmResult)cmd.execute();
            result = new DimensionsResult(admResult.getResultMsg());
        } catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return result;
    }

    static Class baselineClass;

    static Class dimDirectoryClass;

    static Class itemFileClass;

    static Class dimRevisionHistoryClass;

    static Class stringClass;
}
