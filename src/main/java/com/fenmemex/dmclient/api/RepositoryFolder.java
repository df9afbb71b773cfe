package com.fenmemex.dmclient.api;

import java.util.List;

/**
 * A folder in a third party repository, placed under a Project and a Baseline and forming a tree
 * through parent and child folders. Getters return null rather than throwing when there is no
 * parent or no matching child. Returned lists are detached from the folder, so changing them
 * leaves the folder unchanged. Reading item revisions walks the repository contents and may be
 * slow on large folders. Child folders are added by a path relative to this folder and cannot be
 * added to orphan folders; a path starting with a slash is rejected. Removing a child folder also
 * removes everything below it, and after a successful removal this folder object should not be
 * used further. Every method expects the object to have been created and in a valid state first.
 */
public interface RepositoryFolder extends DimensionsArObject {

    /**
     * Returns the Project under which this RepositoryFolder resides.
     *
     * @return the Project under which this RepositoryFolder resides
     * @throws DimensionsRuntimeException if this CMObject has an invalid state
     * @throws NullPointerException if this CMObject hasn't been created.
     */
    Project getProject() throws DimensionsRuntimeException;

    /**
     * Returns the Baseline under which this RepositoryFolder resides.
     *
     * @return the Baseline under which this RepositoryFolder resides
     * @throws DimensionsRuntimeException if this CMObject has an invalid state
     * @throws NullPointerException if this CMObject hasn't been created.
     */
    Baseline getBaseline() throws DimensionsRuntimeException;

    /**
     * Returns the parent RepositoryFolder of this RepositoryFolder, or null if
     * this RepositoryFolder has no parent.
     *
     * @return the parent RepositoryFolder of this RepositoryFolder, or null if
     *         this RepositoryFolder has no parent.
     * @throws DimensionsRuntimeException if this CMObject has an invalid state
     * @throws NullPointerException if this CMObject hasn't been created.
     */
    RepositoryFolder getParentFolder() throws DimensionsRuntimeException;

    /**
     * Returns the child RepositoryFolder of this RepositoryFolder with the
     * specified name, or null if this RepositoryFolder has no such child.
     *
     * @param name the name of the desired child folder
     * @return the child RepositoryFolder of this RepositoryFolder with the
     *         specified name, or null if this RepositoryFolder has no such
     *         child.
     * @throws NullPointerException if name is null
     * @throws DimensionsRuntimeException if this CMObject has an invalid state
     * @throws NullPointerException if this CMObject hasn't been created.
     */
    RepositoryFolder getChildFolder(String name)
            throws DimensionsRuntimeException;

    /**
     * Returns immediate child RepositoryFolders of this RepositoryFolder.
     * Changing elements of the List returned by this method
     * has no effect on this RepositoryFolder.
     *
     * @return immediate child RepositoryFolders of this RepositoryFolder.
     * @throws DimensionsRuntimeException if this CMObject has an invalid state
     * @throws NullPointerException if this CMObject hasn't been created.
     */
    List getImmediateChildFolders() throws DimensionsRuntimeException;

    /**
     * Returns all child RepositoryFolders of this RepositoryFolder, whether
     * immediate(directly nested) children or nested more deeply. Changing
     * elements of the List returned by this method has no effect on this
     * RepositoryFolder.
     *
     * @return all child RepositoryFolders of this RepositoryFolder
     * @throws DimensionsRuntimeException if this CMObject has an invalid state
     * @throws NullPointerException if this CMObject hasn't been created.
     */
    List getAllChildFolders() throws DimensionsRuntimeException;

    /**
     * Returns the ItemRevisions contained within the third party repository
     * location corresponding to this RepositoryFolder. This operation requires
     * reading through the folder contents on the repository, so it should be
     * used with care.
     * Changing elements of the List returned by this method
     * has no effect on this RepositoryFolder.
     *
     * @return the ItemRevisions contained within this RepositoryFolder
     * @throws DimensionsRuntimeException if this CMObject has an invalid state
     * @throws NullPointerException if this CMObject hasn't been created.
     */
    List getLatestItemRevisions() throws DimensionsRuntimeException;

    /**
     * Returns the ItemRevisions that match the specified filter.
     *
     * This operation requires
     * reading through the folder contents on the repository, so it should be
     * used with care.
     *
     * Changing elements of the List returned by this method
     * has no effect on this RepositoryFolder.
     *
     * @param filter the filter to apply or null for no filter
     * @return the ItemRevisions contained within this RepositoryFolder
     * @throws DimensionsRuntimeException if this CMObject has an invalid state
     * @throws NullPointerException if this CMObject hasn't been created.
     */
    List getLatestItemRevisions(Filter filter) throws DimensionsRuntimeException;

    /**
     * Adds a RepositoryFolder with the specified path to this RepositoryFolder.
     * The path must be relative -- relative to this folder.
     *
     * Note: new child folders cannot be added to Orphan Repository Folders.
     *
     * @param path the relative path of the folder to add
     * @return the newly created RepositoryFolder
     * @throws NullPointerException if the specified path is null
     * @throws IllegalArgumentException if the specified path starts with
     *   a slash character ("/"), or if this is an Orphan Repository Folder
     * @throws DimensionsRuntimeException if this CMObject has an invalid state
     * @throws NullPointerException if this CMObject hasn't been created.
     */
    RepositoryFolder addChildFolder(String path)
            throws DimensionsRuntimeException;

    /**
     * Removes the specified child RepositoryFolder from this RepositoryFolder.
     * Note that this removes the child folder and all its children.
     *
     *
     * Note: if the operation was successful, this RepositoryFolder should not
     * be used anymore.
     *
     * @param folder the desired RepositoryFolder to remove
     * @throws NullPointerException if folder is null
     * @throws DimensionsRuntimeException if this CMObject has an invalid state
     * @throws NullPointerException if this CMObject hasn't been created.
     */
    DimensionsResult removeChildFolder(RepositoryFolder folder)
        throws DimensionsRuntimeException;

    /**
     * Sets the path of this RepositoryFolder to the specified path.
     *
     * @param newPath the path to change to
     * @throws NullPointerException if newPath is null
     * @throws DimensionsRuntimeException if this CMObject has an invalid state
     * @throws NullPointerException if this CMObject hasn't been created.
     */
    DimensionsResult setPath(String newPath)
        throws DimensionsRuntimeException;

    /**
     * Returns true if this RepositoryFolder is a Root folder, or false if it
     * is not.
     *
     * @return true if this RepositoryFolder is a Root folder, or false if not
     * @throws DimensionsRuntimeException if this CMObject has an invalid state
     * @throws NullPointerException if this CMObject hasn't been created.
     */
    boolean isRootFolder() throws DimensionsRuntimeException;
}
