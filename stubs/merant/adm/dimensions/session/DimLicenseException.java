// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.session;

import merant.adm.dimensions.exception.DimBaseException;

/** The server refused a licence. */
public class DimLicenseException extends DimBaseException {
    public DimLicenseException(String message) {
        super(message);
    }
}
