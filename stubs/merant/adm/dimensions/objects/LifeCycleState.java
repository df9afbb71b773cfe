// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects;

import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmSpec;
import merant.adm.dimensions.objects.core.AdmUidObject;

/** A state of a lifecycle. */
public class LifeCycleState extends AdmUidObject {
    public LifeCycleState() {
    }

    /** The state with this id in the lifecycle that lifecycleId names. */
    public LifeCycleState(String id, AdmBaseId lifecycleId) {
        super(new AdmSpec(id, LifeCycleState.class, lifecycleId));
        setAttrValue("-AdmAttrNames.id", id);
    }
}
