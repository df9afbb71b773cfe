package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

import java.util.List;

/**
 * Represents a LifecycleTransition.
 */
public interface LifecycleTransition extends DimensionsObject {

    /**
     * Returns the from state of the transition.
     *
     * @return the from state.
     * @throws DimensionsRuntimeException
     */
    String getFromState() throws DimensionsRuntimeException;

    /**
     * Returns the tostate of the transition
     *
     * @return the to state.
     * @throws DimensionsRuntimeException
     */
    String getToState() throws DimensionsRuntimeException;

    /**
     * Returns the normal state indicator for the transition.
     *
     * @return true if the transition is normal, false if off-normal.
     * @throws DimensionsRuntimeException
     */
    boolean getNormal() throws DimensionsRuntimeException;

    /**
     * Returns a list of role names for the transition.
     *
     * @return a list of the roles.
     * @throws DimensionsRuntimeException
     */
    List getTransitionRoles() throws DimensionsRuntimeException;

    /**
     * Adds the specified role to the transition.
     *
     * @param roleName the role name to add.
     * @param pending  the value for the pending-only flag
     * @param optional the value for the optional flag.
     * @throws DimensionsRuntimeException
     */
    void addRole(final String roleName, final boolean optional, final boolean pending) throws DimensionsRuntimeException;

    /**
     * Removes the specified role from the transition.
     *
     * @param roleName the role name to remove.
     * @throws DimensionsRuntimeException
     */
    void removeRole(final String roleName) throws DimensionsRuntimeException;

    /**
     * Updates the specified role for the transition.
     *
     * @param roleName the role's name.
     * @param pending  the value of the pending role flag.
     * @param optional the value of the optional flag.
     * @throws DimensionsRuntimeException
     */
    void updateRole(final String roleName, final boolean pending, final boolean optional) throws DimensionsRuntimeException;

    /**
     * Saves any changes that have been made to the transition.
     *
     * @throws DimensionsRuntimeException
     */
    void save() throws DimensionsRuntimeException;
}
