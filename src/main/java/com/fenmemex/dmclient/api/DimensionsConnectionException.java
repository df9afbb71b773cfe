package com.fenmemex.dmclient.api;

/**
 * A connection exception (e.g., the connection is not established, or it is
 * lost).
 */
public class DimensionsConnectionException extends DimensionsRuntimeException {
    /**
     * Unchecked, like its parent class, so callers need not declare it.
     */
    public DimensionsConnectionException(String message) {
        super(message);
    }

    public DimensionsConnectionException(Throwable cause) {
        super(cause);
    }

    public DimensionsConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
