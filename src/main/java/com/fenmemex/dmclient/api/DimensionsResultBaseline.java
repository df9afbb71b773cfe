package com.fenmemex.dmclient.api;

/**
 * The <code>DimensionsResultBaseline</code> extends {@link DimensionsResultMessage} to add a {@link Baseline}.
 * <p>
 *
 */
public interface DimensionsResultBaseline extends DimensionsResultMessage {

    /**
     * Gets the {@link Baseline} created.
     * @return the {@link Baseline} created.
     */
    public Baseline get();
}
