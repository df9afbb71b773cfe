// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import merant.adm.dimensions.objects.core.AdmSpec;
import merant.adm.dimensions.objects.core.AdmUid;

/**
 * Reads attributes of stored objects. Most are the stored values; a derived attribute is
 * computed from the store each time it is read.
 */
public class Attrs {
    /** Computes one attribute of a stored object. */
    public interface Derived {
        Object value(Store store, Rec rec);
    }

    /** Computes attributes whose names are not known in advance, such as user-defined ones; null if not its own. */
    public interface Named {
        Object value(Store store, Rec rec, String name);
    }

    private static final Map DERIVED = new HashMap();
    private static final List NAMED = new ArrayList();

    static {
        derive(null, "-AdmAttrNames.object_spec", new Derived() {
            public Object value(Store store, Rec rec) {
                return new AdmSpec(Specs.of(store, rec), rec.cls);
            }
        });
        derive(null, "-AdmAttrNames.object_uid", new Derived() {
            public Object value(Store store, Rec rec) {
                return new AdmUid(rec.uid, rec.cls);
            }
        });
    }

    /** Registers a derived attribute for objects of the class (for every class if null). */
    public static void derive(Class cls, String name, Derived derived) {
        DERIVED.put(key(cls, name), derived);
    }

    /** Registers a reader for attributes that are neither derived nor stored as plain values. */
    public static void deriveNamed(Named named) {
        NAMED.add(named);
    }

    private static String key(Class cls, String name) {
        return (cls == null ? "*" : cls.getName()) + " " + name;
    }

    /** The attribute's value as the client gets it; null when unset. */
    public static Object read(Store store, Rec rec, String name) {
        Derived derived = (Derived) DERIVED.get(key(rec.cls, name));
        if (derived == null) {
            derived = (Derived) DERIVED.get(key(null, name));
        }
        if (derived != null) {
            return derived.value(store, rec);
        }
        Object stored = rec.attrs.get(name);
        for (Iterator it = NAMED.iterator(); (stored == null || stored instanceof Vector) && it.hasNext();) {
            Object value = ((Named) it.next()).value(store, rec, name);
            if (value != null) {
                return value;
            }
        }
        return Server.out(store, stored);
    }
}
