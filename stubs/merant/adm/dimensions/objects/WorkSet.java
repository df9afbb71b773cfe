// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects;

import merant.adm.dimensions.objects.core.AdmSpec;
import merant.adm.dimensions.objects.core.AdmUidObject;

/** A project (work set), specified as "PRODUCT:ID". */
public class WorkSet extends AdmUidObject {
    public WorkSet() {
    }

    public WorkSet(AdmSpec spec) {
        super(spec);
    }
}
