/*
 * Declares the operations on a single item revision: locating its project, baseline and folder,
 * copying or checking it out to a path, checking in, updating, undoing checkout, merging,
 * deploying, and reading history and stages. Most operations report through a DimensionsResult.
 * Several come in pairs where one overload takes an extra host name. List-returning methods use
 * raw List types, so this interface does not fix their element types.
 */
package com.fenmemex.dmclient.api;

import java.util.List;

public interface ItemRevision extends DimensionsLcObject
{

    /**
     * The three flag values are distinct powers of two, so they combine with bitwise OR:
     * IS_EXTRACTED | IS_RECURSIVE is 5, and (flags & IS_LATEST) != 0 tests one bit.
     */
    public static final int IS_EXTRACTED = 1;
    public static final int IS_LATEST = 2;
    public static final int IS_RECURSIVE = 4;

    public abstract Project getProject();

    public abstract Baseline getBaseline();

    public abstract RepositoryFolder getParentFolder();

    public abstract DimensionsResult getCopy(String targetPath, boolean includeMetadata, boolean overwrite, boolean modifiableCopy);

    public abstract DimensionsResult getCopyNoMetadata(String targetPath, boolean overwrite, boolean modifiableCopy, boolean createFolder);

    public abstract DimensionsResult getCopyToFolder(String targetPath, boolean includeMetadata, boolean overwrite, boolean createFolder);

    public abstract DimensionsResult exportToProject(Project project);

    public abstract DimensionsResult checkOut(String targetPath, boolean recurse, boolean overwrite, String additionFlags[], ItemRevisionDetails itemDetails);

    /**
     * Returns an array of strings rather than a DimensionsResult, unlike the neighbouring
     * operations.
     */
    public abstract String[] getNextRevision(String targetPath);

    public abstract DimensionsResult update(String revision, String targetPath, boolean recurseAttr, boolean obsoleteMissing, String additionFlags, String filters[], ItemRevisionDetails itemDetails);

    /**
     * Differs from the previous overload by the trailing host name, and its two booleans are
     * recurse and updateProjFile.
     */
    public abstract DimensionsResult update(String revision, String targetPath, boolean recurse, boolean updateProjFile, String additionFlags, String filters[], ItemRevisionDetails itemDetails, String hostName);

    public abstract DimensionsResult checkIn(String revision, String targetPath, boolean recurse, boolean updateProjFile, String additionFlags, int flags[], String hostName);

    public abstract DimensionsResult checkIn(String revision, String targetPath, boolean recurse, boolean updateProjFile, String additionFlags, int flags[]);

    public abstract DimensionsResult undoCheckout();

    public abstract DimensionsResult undoCheckout(boolean notMirror, String targetPath);

    public abstract DimensionsResult removeFromProject(Project project, boolean recurse);

    public abstract DimensionsResult setRepositoryPath(String targetPath);

    public abstract List getRevisionHistory(boolean historyRecord);

    public abstract DimensionsResult deploy(String targetPath, String deliveryName);

    public abstract List getAllStages();

    public abstract List getNextStages(String targetPath);

    /**
     * Takes the other revisions to merge as a raw List plus options; the shorter overload below
     * omits only the host name.
     */
    public abstract DimensionsResult mergeItemRevisions(List itemRevList, String conflictStatus, String sceFilename, String defectFolder, List otherOpts, boolean optimizeUpdate, String hostname);

    public abstract DimensionsResult mergeItemRevisions(List itemRevList, String conflictStatus, String sceFilename, String defectFolder, List otherOpts, boolean optimizeUpdate);

    public abstract DimensionsResult updateExtractedRevision(String targetPath, String extractFlags);

}
