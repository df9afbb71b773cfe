// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.exception;

/** Root of the lower layer's exceptions. */
public class AdmException extends RuntimeException {
    public AdmException() {
    }

    public AdmException(String message) {
        super(message);
    }

    public AdmException(Throwable cause) {
        super(cause);
    }

    public AdmException(String message, Throwable cause) {
        super(message, cause);
    }
}
