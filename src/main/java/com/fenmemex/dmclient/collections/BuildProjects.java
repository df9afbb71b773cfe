package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.BuildProject;
import com.fenmemex.dmclient.objects.BuildProjectDetails;

/**
 * Collection of Build Projects with add, remove and get by name. Iteration, refresh and size are
 * inherited from DimensionsObjectCollection, so a refresh makes the contents reload the next time
 * they are used.
 */
public interface BuildProjects extends DimensionsObjectCollection
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    BuildProject add(BuildProjectDetails bpd) throws DimensionsRuntimeException;

    /**
     * Returns the details of the build project that was removed.
     */
    BuildProjectDetails remove(BuildProject buildProject) throws DimensionsRuntimeException;

    /**
     * Looks a build project up by its name.
     */
    BuildProject get(String buildProjectName) throws DimensionsRuntimeException;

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
