// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects;

import merant.adm.dimensions.objects.core.AdmUidObject;

/** One action in a request's history. */
public class ChangeDocumentHistory extends AdmUidObject {
}
