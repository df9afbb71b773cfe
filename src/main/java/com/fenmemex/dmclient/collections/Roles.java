package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.Role;
import com.fenmemex.dmclient.objects.RoleDetails;

/**
 * Collection of roles. Removing by Role returns RoleDetails, while removing by name returns only
 * DimensionsObjectDetails. The added role is returned after being updated with the given details.
 * Iteration, refresh and size come from DimensionsObjectCollection, whose iterator is fail-fast.
 */
public interface Roles extends DimensionsObjectCollection
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    /**
     * This method adds a role.
     * @param role specifies the role to create.
     * @return the role that was created after updating it with the details for accuracy.
     */
    Role add(RoleDetails role) throws DimensionsRuntimeException;
    
    /**
     * This method removes the role.
     * @param role specifies the role to remove.
     * @return the details for the role that was removed.
     */
    RoleDetails remove(Role role) throws DimensionsRuntimeException;

    /**
     * This method removes the role.
     * @param roleName specifies the name of the role to remove from the database.
     * @return the details for the role that was removed.
     */
    DimensionsObjectDetails remove(String roleName) throws DimensionsRuntimeException;
    
    /**
     * This method retrieves the role
     * @param roleName name of the role to retrieve
     * @return the Role object
     */
    Role get(String roleName) throws DimensionsRuntimeException;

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
