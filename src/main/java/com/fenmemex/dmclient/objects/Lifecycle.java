package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.collections.LifecycleImageRevisions;
import com.fenmemex.dmclient.collections.LifecycleStates;
import com.fenmemex.dmclient.collections.LifecycleTransitions;

import java.util.List;

/**
 * Represents a local Dimensions lifecycle.
 */
public interface Lifecycle extends DimensionsObject {

    /**
     * Returns the Lifecycle name.
     *
     * @return the lifecycle name.
     * @throws DimensionsRuntimeException
     */
    String getName() throws DimensionsRuntimeException;

    /**
     * Returns the Lifecycle description.
     *
     * @return the lifecycle description.
     * @throws DimensionsRuntimeException
     */
    String getDescription() throws DimensionsRuntimeException;

    /**
     * Sets the description for the Lifecycle object.
     *
     * @param description the new description.
     * @throws DimensionsRuntimeException
     */
    void setDescription(final String description) throws DimensionsRuntimeException;

    /**
     * Returns a list of LifecycleTransition objects that represent the
     * transisiontions in the Lifecycle.
     *
     * @return the list of transitions.
     * @throws DimensionsRuntimeException
     */
    LifecycleTransitions getTransitions() throws DimensionsRuntimeException;

    /**
     * Removes the normal state specified by the stateName
     *
     * @param stateName the normal state to be removed.
     * @throws DimensionsRuntimeException
     */
    void deleteNormalState(final String stateName) throws DimensionsRuntimeException;

    /**
     * Renames the state specified by oldStateName to the name specified by newSateName.
     *
     * @param oldStateName the name of the state to rename.
     * @param newStateName the new name for the state.
     * @throws DimensionsRuntimeException
     */
    void renameState(final String oldStateName, final String newStateName) throws DimensionsRuntimeException;

    /**
     * Returns the model item types assigned to the lifecycle.
     *
     * @return a list of strings that represent the model item types.
     * @throws DimensionsRuntimeException
     */
    List getAssignedTypes() throws DimensionsRuntimeException;

    /**
     * Returns the image revisions for the lifecycle.
     *
     * @return a LifecycleImageRevisions collection defining the available revisions.
     * @throws DimensionsRuntimeException
     */
    LifecycleImageRevisions getImageRevisions() throws DimensionsRuntimeException;

    /**
     * Returns the default image revision for the lifecycle.
     *
     * @return the default image revision for the lifecycle.
     * @throws DimensionsRuntimeException
     */
    LifecycleImageRevision getDefaultImageRevision() throws DimensionsRuntimeException;

    /**
     * Sets the default image revision for the lifecycle.
     *
     * @param lifeycleImageRevision the default revision.
     * @throws DimensionsRuntimeException
     */
    void setDefaultImageRevision(final LifecycleImageRevision lifeycleImageRevision) throws DimensionsRuntimeException;

    /**
     * Returns the names of the normal states in the lifecycle.
     *
     * @return a list of the normal state names.
     * @throws DimensionsRuntimeException
     */
    List getNormalStates() throws DimensionsRuntimeException;

    /**
     * Returns the names of the off-normal states in the lifecycle.
     *
     * @return a list of the off-normal state names.
     * @throws DimensionsRuntimeException
     */
    List getOffNormalStates() throws DimensionsRuntimeException;

    /**
     * Returns a collection of lifecycle state definitions.
     *
     * @return a collection of lifecycle state definitions.
     * @throws DimensionsRuntimeException
     */
    LifecycleStates getStates() throws DimensionsRuntimeException;

    /**
     * Saves changes to the Lifecycle definition.
     *
     * @throws DimensionsRuntimeException
     */
    void save() throws DimensionsRuntimeException;

}
