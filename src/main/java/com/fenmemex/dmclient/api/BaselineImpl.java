package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.Type;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.server.dbio.DBIO;
import merant.adm.exception.AdmException;

/**
 * A baseline backed by an AdmObject on the connection's server. Its name is the baseline spec
 * "PRODUCT:NAME".
 */
class BaselineImpl extends DariusLcObjectImpl implements Baseline {

    /**
     * The IDE information attributes, in the order setIdeInfo gives their values.
     */
    private static final String[] IDE_INFO_NAMES = {"-AdmAttrNames.ide_project_name", "-AdmAttrNames.ide_tag",
                                                    "-AdmAttrNames.ide_dm_uid"};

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
        return getSpecName();
    }

    /**
     * Returns the API interface this object represents.
     */
    protected Class getObjectScope() {
        // Looks up the Baseline class on the first call and caches it in baselineClass. Threads
        // that race here each store the same Class.
        return baselineClass == null ? (baselineClass = classForName("com.fenmemex.dmclient.api.Baseline")) : baselineClass;
    }

    /**
     * Gets the Type associated with this Baseline.
     *
     * @return Type object
     */
    public Type getType() {
        // Each call creates a new wrapper over the type object it reads.
        return new BaselineTypeImpl(getTypeObject(), getConnection());
    }

    /**
     * Returns the root repository folder of this baseline: the folder with uid 0 in the
     * baseline's scope (see RepositoryFolderImpl.isRootFolder).
     *
     * @return RepositoryFolder object
     */
    public RepositoryFolder getRootFolder() {
        return getBoundRootFolder();
    }

    /**
     * Finds the item revision with the given spec; it is bound to this baseline.
     *
     * @param itemSpec the item revision spec
     * @return ItemRevision object
     */
    public ItemRevision findItemRevisionFromSpec(String itemSpec) {
        return findBoundItemRevision(itemSpec);
    }

    /**
     * Get a list of all of the stage names
     *
     * @return List
     */
    public List getAllStages() {
        // The value returned here is handed back to unsetThreadConnection in finally, so the
        // binding is undone even when the query throws.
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
        // If handleException returns after an AdmException, this is the empty list.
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
            // The order of the bindInput calls is the order of the query's inputs.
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
        return getBoundRevisionHistory();
    }

    /**
     * Downloads the item revision or folder the spec names and only returns the status of the
     * operation (see download).
     */
    public DimensionsResult downloadExec(String spec, String targetDir,
            String stageName, String groupName, boolean overwriteReadonly,
            boolean includeSubfolders, boolean reconstructFolders,
            boolean ignoreHeaderMismatch, boolean followMoves) {
        // followMoves is accepted here, but the list download this calls does not take it.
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
        // A single spec follows the list rules: with a ';' it is a revision spec, otherwise a
        // folder path.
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
        // A null list means the whole baseline. The root folder "" becomes the pattern "%".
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
                // The trailing '/' makes the pattern match only entries inside the folder, and
                // makes the prefix cut below drop the separator. For example, "src" becomes "src/"
                // and the pattern "src/%". The root stays "", so its pattern is "%".
                if ((folder.length() > 0) && !folder.endsWith("/")) {
                    folder = folder + "/";
                }
                revisions.addAll(queryItemRevisions(folder + "%"));
            }
            for (int j=0; j<revisions.size(); j++) {
                ItemRevision item = (ItemRevision)revisions.get(j);
                String path = (String)item.getAttribute(SystemAttributes.FULL_PATH_NAME);
                // Entries given as an ItemRevision or a spec have no folder and keep their full
                // path. For example, folder "src/" and path "src/a/B.java" give "a/B.java".
                String below = folder == null ? path : path.substring(folder.length());
                // Without includeSubfolders, a '/' left in the relative path marks a subfolder
                // revision, which is skipped; entries given directly never meet this rule. The
                // stage test is case-insensitive and applies to every entry.
                if ((!includeSubfolders && (folder != null) && (below.indexOf('/') >= 0))
                    || ((stageName != null) && !stageName.equalsIgnoreCase((String)item.getAttribute(SystemAttributes.STAGE)))) {
                    continue;
                }
                // Without reconstructFolders only the file name is kept, so "a/B.java" becomes
                // "B.java". Same-named files from different subfolders then get the same local
                // path.
                File local = new File(targetDir, reconstructFolders ? below : below.substring(below.lastIndexOf('/') + 1));
                DimensionsResult result = item.getCopyNoMetadata(local.getPath(), false, overwriteReadonly, true);
                // Metadata is written for the same local path after the copy.
                ProjectImpl.writeMetadata(local.getPath(), item, false, false);
                messages.add(result.getMessage());
            }
        }
        return messages;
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
        // The values must follow the order of IDE_INFO_NAMES, and all three are stored in one
        // update.
        return updateAttrValues(IDE_INFO_NAMES, new Object[] {ideIdentifier, comment, wsrv});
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
        // A null project throws NullPointerException in getProjectUid, and a Project that is not a
        // ProjectImpl throws ClassCastException.
        return setIdeInfo(ideId, comment, getProjectUid(project));
    }

    /**
     * Deletes the IDE information.
     *
     * @return DimensionsResult
     */
    public DimensionsResult deleteIdeInfo() {
        // Clearing sets all three attributes to null in the same single update.
        return updateAttrValues(IDE_INFO_NAMES, new Object[] {null, null, null});
    }

    /**
     * Caches the String class for the DBIO reads; it is filled on first use.
     */
    static Class stringClass;
}
