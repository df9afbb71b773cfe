// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects;

import merant.adm.dimensions.objects.core.AdmUidObject;

/** A lifecycle and browse template assigned to a request type for a part. */
public class LCBTDPLAssignment extends AdmUidObject {
}
