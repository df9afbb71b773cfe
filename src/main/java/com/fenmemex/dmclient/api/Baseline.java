/*
 * Declares the operations a baseline offers beyond the lifecycle-object contract: browsing its
 * folder tree and item revisions, querying stages and revision history, downloading item files to
 * a local directory, and recording or clearing IDE information.
 */
package com.fenmemex.dmclient.api;

import java.util.List;

/**
 * Interface for Baseline objects.
 */

public interface Baseline extends DimensionsLcObject {

    public RepositoryFolder getRootFolder();

    public ItemRevision findItemRevisionFromSpec(String itemSpec);

    public List getAllStages();

    public List getNextStages(String stageName);

    public List getRevisionHistory();

    /**
     * Each downloadExec overload returns a single DimensionsResult, while the matching download
     * overloads return a List. Only the spec-string forms take followMoves.
     */
    public DimensionsResult downloadExec(String spec, String targetDir,
            String stageName, String groupName, boolean overwriteReadonly,
            boolean includeSubfolders, boolean reconstructFolders,
            boolean ignoreHeaderMismatch, boolean followMoves);

    public DimensionsResult downloadExec(List items, String targetDir,
            String stageName, String groupName, boolean overwriteReadonly,
            boolean includeSubfolders, boolean reconstructFolders,
            boolean ignoreHeaderMismatch);

    /**
     * Same as the list overload above, with an extra ternaryExpression argument placed before
     * groupName.
     */
    public DimensionsResult downloadExec(List items, String targetDir,
            String stageName, String ternaryExpression, String groupName,
            boolean overwriteReadonly, boolean includeSubfolders,
            boolean reconstructFolders, boolean ignoreHeaderMismatch);

    public List download(String spec, String targetDir, String stageName,
            String groupName, boolean overwriteReadonly,
            boolean includeSubfolders, boolean reconstructFolders,
            boolean ignoreHeaderMismatch, boolean followMoves);

    public List download(List items, String targetDir, String stageName,
            String groupName, boolean overwriteReadonly,
            boolean includeSubfolders, boolean reconstructFolders,
            boolean ignoreHeaderMismatch);

    /**
     * Overload of setIdeInfo that takes a Long wsrv where the other takes a Project.
     */
    public DimensionsResult setIdeInfo(String ideIdentifier, String comment,
            Long wsrv);

    /**
     * Set workset IDE information.
     * 
     * @param ideId
     *            - IDE identifier
     * @param comment
     *            - Optional comment
     * @param project
     *            - The project associated with the workset
     */
    public DimensionsResult setIdeInfo(String ideId, String comment,
            Project project);

    /**
     * Counterpart to the two setIdeInfo overloads; it takes no arguments.
     */
    public DimensionsResult deleteIdeInfo();

}
