package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

/**
 * Represents a lifecycle state.
 */
public interface LifecycleState extends DimensionsObject {

    /**
     * Returns the Lifecycle object of which the state is a part.
     *
     * @return the lifecycle to which the state belongs.
     * @throws DimensionsRuntimeException
     */
    Lifecycle getLifecycle() throws DimensionsRuntimeException;

    /**
     * Returns the name of the state.
     *
     * @return the state's name.
     * @throws DimensionsRuntimeException
     */
    String getName() throws DimensionsRuntimeException;

    /**
     * Returns the value of the auto-build flag.
     *
     * @return true if wbuilds are automatically created for file objects in that state.
     * @throws DimensionsRuntimeException
     */
    boolean getAutoBuild() throws DimensionsRuntimeException;

    /**
     * Sets the auto-build flag for the state.
     *
     * @param autoBuild the value of the autoBuild flag.
     * @throws DimensionsRuntimeException
     */
    void setAutoBuild(final boolean autoBuild) throws DimensionsRuntimeException;

    /**
     * Returns the value of the Sensitive flag for the state.
     *
     * @return the value of the sensitive flag.
     * @throws DimensionsRuntimeException
     */
    boolean getSensitive() throws DimensionsRuntimeException;

    /**
     * Sets the value of the sensitive flag for the state.
     *
     * @param sensitive the value of the sensitive flag.
     * @throws DimensionsRuntimeException
     */
    void setSensitive(final boolean sensitive) throws DimensionsRuntimeException;

    /**
     * Returns the build stage for the state.
     *
     * @return the build stage of the state.
     * @throws DimensionsRuntimeException
     */
    BuildStage getBuildStage() throws DimensionsRuntimeException;

    /**
     * Sets the build stage of the state.
     *
     * @param buildStage the build stage.
     * @throws DimensionsRuntimeException
     */
    void setBuildStage(final BuildStage buildStage) throws DimensionsRuntimeException;

    /**
     * Saves any changes made to the state.
     *
     * @throws DimensionsRuntimeException
     */
    void save() throws DimensionsRuntimeException;

}
