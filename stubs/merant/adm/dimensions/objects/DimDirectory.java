// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects;

import merant.adm.dimensions.objects.core.AdmUidObject;

/** A repository folder of a project or baseline. */
public class DimDirectory extends AdmUidObject {
}
