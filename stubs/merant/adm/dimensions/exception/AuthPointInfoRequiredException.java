// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.exception;

/** The command needs an authentication password. */
public class AuthPointInfoRequiredException extends DimBaseException {
    public AuthPointInfoRequiredException(String message) {
        super(message);
    }
}
