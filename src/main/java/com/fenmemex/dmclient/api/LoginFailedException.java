package com.fenmemex.dmclient.api;

/**
 * <P>
 * <code>LoginFailedException</code> is a RuntimeException subclass
 * used to flag a connection request that the server refused at login,
 * for example because the user is unknown or the password is wrong.
 * <p>
 */
public class LoginFailedException extends DimensionsRuntimeException {
    /**
     * Package-private constructors: only this package creates this exception.
     */
    LoginFailedException() {
        super();
    }

    /**
     * Passes the message up unchanged, so the superclass decides how it is stored and reported to
     * callers.
     */
    LoginFailedException(String message) {
        super(message);
    }
}
