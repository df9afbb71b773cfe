// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.framework;

import merant.adm.exception.AdmException;

/** A fault in a command argument or attribute. */
public class AttrException extends AdmException {
    public AttrException(String message) {
        super(message);
    }
}
