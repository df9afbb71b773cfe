package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.VersionBranch;
import com.fenmemex.dmclient.objects.VersionBranchDetails;

/**
 * Collection of version branches. Removing by VersionBranch returns VersionBranchDetails, while
 * removing by name returns only DimensionsObjectDetails, so callers that need branch-specific
 * details should remove by object. get retrieves a branch by name. Iteration, refresh and size are
 * inherited from DimensionsObjectCollection, whose iterator is fail-fast and whose refresh reloads
 * lazily.
 */
public interface VersionBranches extends DimensionsObjectCollection
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    /**
     * This method adds a version branch
     * @param versionBranchDetails specifies the details for the new version branch
     * @return the newly created version branch
     * @throws DimensionsRuntimeException on error
     */
    VersionBranch add(VersionBranchDetails versionBranchDetails) throws DimensionsRuntimeException;

    /**
     * This method removes a version branch.
     * @param versionBranch specifies the version branch to remove.
     * @return the details for the version branch that was removed.
     * @throws DimensionsRuntimeException on error
     */
    VersionBranchDetails remove(VersionBranch versionBranch) throws DimensionsRuntimeException;

    /**
     * This method removes a version branch.
     * @param versionBranchName specifies the name of the version branch to remove.
     * @return the details for the version branch that was removed.
     * @throws DimensionsRuntimeException on error
     */
    DimensionsObjectDetails remove(String versionBranchName) throws DimensionsRuntimeException;

    /**
     * This method retrieves a version branch
     * @param versionBranchName the name of the version branch to retrieve
     * @return the version branch
     * @throws DimensionsRuntimeException on error
     */
    VersionBranch get(String versionBranchName) throws DimensionsRuntimeException;

    /* ************************ */
    /* iterator
     * the iterator method returns an iterator that will
     * iterate over the contained objects.  The navigated
     * to object is set to the contained object for the item
     * the iterator is pointing at.  The iterator is fail-fast. */
    /* refresh
     * the refresh method "refreshes" this collection
     * by marking it as dirty.  This will force it to
     * refresh its contents the next time it is used. */
    /* size
     * the size method returns the number of objects
     * contained in the collection. */
    /* ************************ */
}
