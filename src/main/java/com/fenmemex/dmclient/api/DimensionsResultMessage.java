package com.fenmemex.dmclient.api;

/**
 * The <code>DimensionsResultMessage</code> returns messages from a {@link WorkItem} command.
 * <p>
 * The messages typically contain information about the objects that have been altered by the command.
 * e.g. item/1234 README was created.
 *
 */
public interface DimensionsResultMessage {

    /**
     * Gets the raw message from a {@link WorkItem} command.
     * @return a string telling what was changed by the command.
     */
    String getMessage();
}
