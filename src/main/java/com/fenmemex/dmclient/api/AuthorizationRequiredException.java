package com.fenmemex.dmclient.api;

/**
 * <P>
 * <code>AuthorizationRequiredException</code> is a RuntimeException subclass
 * used to flag operations for which a user has not been granted the appropriate
 * permissions. This exception indicates that the connection has failed because
 * the username/password supplied in a connection request were not well formed
 * (correct username/password did not allow database record to be retrieved).
 * <p>
 */
public final class AuthorizationRequiredException extends
        DimensionsRuntimeException {
    /**
     * Package-private constructors: only this package raises this exception, and the class is
     * final.
     */
    AuthorizationRequiredException() {
        super();
    }

    AuthorizationRequiredException(String message) {
        super(message);
    }
}
