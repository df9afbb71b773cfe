package com.fenmemex.dmfile.metadb;

/**
 * Thrown when a metadata record cannot be written.
 */
public class MetadataException extends Exception {

    /**
     * Creates the exception.
     * @param message what failed
     * @param cause the underlying error
     */
    public MetadataException(String message, Throwable cause) {
        // The cause is kept so the underlying IOException stays reachable through getCause.
        super(message, cause);
    }
}
