// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.exception;

/** The login was refused. */
public class DimLoginException extends DimBaseException {
    public DimLoginException(String message) {
        super(message);
    }
}
