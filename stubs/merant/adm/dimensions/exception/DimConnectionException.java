// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.exception;

/** The session is not connected. */
public class DimConnectionException extends DimBaseException {
    public DimConnectionException(String message) {
        super(message);
    }
}
