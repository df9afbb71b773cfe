// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.exception;

/** The authentication password given was wrong. */
public class AuthPointInfoFailedException extends DimBaseException {
    public AuthPointInfoFailedException(String message) {
        super(message);
    }
}
