// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.exception;

import merant.adm.exception.AdmException;

/** A fault reported by the server. */
public class DimBaseException extends AdmException {
    public DimBaseException(String message) {
        super(message);
    }

    public DimBaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
