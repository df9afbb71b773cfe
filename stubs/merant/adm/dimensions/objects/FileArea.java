// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects;

import merant.adm.dimensions.objects.core.AdmUidObject;

/** A file area (work area, deployment area or library cache area), named by its id. */
public class FileArea extends AdmUidObject {
    public static final String TYPE_WORK_AREA = "WORK";
    public static final String TYPE_DEPLOYMENT_AREA = "DEPLOYMENT";
    public static final String TYPE_LIBRARY_CACHE_AREA = "LIBRARY_CACHE";
}
