// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.exception;

/** A fault in an object's identity or attributes. */
public class AdmObjectException extends AdmException {
    public AdmObjectException(String message) {
        super(message);
    }
}
