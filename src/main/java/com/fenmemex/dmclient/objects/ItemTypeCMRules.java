package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

/**
 * Defines what additional actions must occur when File objects of that type are transitioned.
 */
public interface ItemTypeCMRules extends DimensionsObject
{

    /**
     * Returns the state of the enabled flag.
     *
     * @return true if the CMRules are enabled.
     * @throws DimensionsRuntimeException
     */
    boolean getEnabled() throws DimensionsRuntimeException;

    /**
     * Returns the state of the request required flag.
     *
     * @return true if a request is required.
     * @throws DimensionsRuntimeException
     */
    boolean getRequestRequired() throws DimensionsRuntimeException;

    /**
     * Returns the state of the chdoc required flag.
     *
     * @return true if a change document is required.
     * @throws DimensionsRuntimeException
     */
    boolean getChdocRequired() throws DimensionsRuntimeException;

    /**
     * Returns the extract state.
     *
     * @return the extract state.
     * @throws DimensionsRuntimeException
     */
    String getExtractState() throws DimensionsRuntimeException;

    /**
     * Returns the action state.
     *
     * @return the action state.
     * @throws DimensionsRuntimeException
     */
    String getActionState() throws DimensionsRuntimeException;

    /**
     * Returns the close state.
     *
     * @return the close state.
     * @throws DimensionsRuntimeException
     */
    String getCloseState() throws DimensionsRuntimeException;

    /**
     * Sets the state of the enabled flag.
     *
     * @param enabled true if CM Rules are enabled.
     * @throws DimensionsRuntimeException
     */
    void setEnabled(final boolean enabled) throws DimensionsRuntimeException;

    /**
     * Sets the state of the request required flag.
     *
     * @param requestRequired the required flag state.
     * @throws DimensionsRuntimeException
     */
    void setRequestRequired(final boolean requestRequired) throws DimensionsRuntimeException;

    /**
     * Sets the state of the chdoc required flag.
     *
     * @param chdocRequired the required flag state.
     * @throws DimensionsRuntimeException
     */
    void setChdocRequired(final boolean chdocRequired) throws DimensionsRuntimeException;

    /**
     * Sets the extract state.
     *
     * @param extractState the extract state.
     * @throws DimensionsRuntimeException
     */
    void setExtractState(final String extractState) throws DimensionsRuntimeException;

    /**
     * Sets the action to perform when a file is placed into workspace.
     *
     * @param actionState the action state.
     * @throws DimensionsRuntimeException
     */
    void setActionState(final String actionState) throws DimensionsRuntimeException;

    /**
     * Sets the action to perform when a file is placed into the library.
     *
     * @param closeState the close action state.
     * @throws DimensionsRuntimeException
     */
    void setCloseState(final String closeState) throws DimensionsRuntimeException;

    /**
     * Saves changes made to the CM rules.
     *
     * @throws DimensionsRuntimeException
     */
    void save() throws DimensionsRuntimeException;
}
