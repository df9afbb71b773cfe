// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.server;

import java.util.LinkedHashMap;
import java.util.Map;

/** One stored object: its uid, class, attribute values by full name, and the object it lives in. */
public class Rec {
    public final long uid;
    public final Class cls;
    public final Map attrs = new LinkedHashMap();
    public Rec scope;

    Rec(long uid, Class cls) {
        this.uid = uid;
        this.cls = cls;
    }

    /** The value stored under "-AdmAttrNames." + name. */
    public Object get(String name) {
        return attrs.get("-AdmAttrNames." + name);
    }

    public void put(String name, Object value) {
        attrs.put("-AdmAttrNames." + name, value);
    }

    public String str(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public String id() {
        return str("id");
    }

    public String toString() {
        return cls.getSimpleName() + "#" + uid + "(" + id() + ")";
    }
}
