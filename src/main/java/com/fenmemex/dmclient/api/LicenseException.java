package com.fenmemex.dmclient.api;

/**
 * <P>
 * <code>LicenseException</code> is a RuntimeException subclass
 * used to flag an operation that the server refused because no
 * valid licence is available for it.
 * <p>
 */
public class LicenseException extends DimensionsRuntimeException {
    /**
     * Package-private constructors: only this package creates this exception.
     */
    LicenseException() {
        super();
    }

    /**
     * Passes the message up unchanged, so the superclass decides how it is stored and reported.
     */
    LicenseException(String message) {
        super(message);
    }
}
