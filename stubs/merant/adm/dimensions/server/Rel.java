// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A stored relationship from a parent to a child. Its type is a Long (a system relationship
 * uid), a Rec (a relationship type object) or null (plain containment).
 */
public class Rel {
    public final long uid;
    public final Rec parent;
    public final Rec child;
    public final Object type;
    public final Map attrs = new LinkedHashMap();

    Rel(long uid, Rec parent, Rec child, Object type) {
        this.uid = uid;
        this.parent = parent;
        this.child = child;
        this.type = type;
    }
}
