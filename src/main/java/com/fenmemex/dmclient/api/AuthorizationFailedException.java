package com.fenmemex.dmclient.api;

/**
 * <P>
 * <code>AuthorizationFailedException</code> is a RuntimeException subclass
 * used to flag operations for which a user has not been granted the appropriate
 * permissions. This exception indicates that the connection has failed despite
 * the username/password supplied in a connection request being well formed
 * (correct username/password did not allow database record to be retrieved).
 * <p>
 */
public class AuthorizationFailedException extends DimensionsRuntimeException {
    /**
     * Package-private constructors: only this package creates this exception.
     */
    AuthorizationFailedException() {
        super();
    }

    AuthorizationFailedException(String message) {
        super(message);
    }
}
