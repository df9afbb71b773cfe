// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.exception;

/** The object that a command names does not exist. */
public class DimNotExistsException extends DimBaseException {
    public DimNotExistsException(String message) {
        super(message);
    }
}
