// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The spec of each stored object, the string that names it within its class (and scope):
 * its id unless a rule for its class says otherwise.
 */
public class Specs {
    /** How a class's spec is made from the stored object. */
    public interface Rule {
        String spec(Store store, Rec rec);
    }

    /** The rule of the classes whose objects are named "PRODUCT:ID". */
    public static final Rule PRODUCT_AND_ID = new Rule() {
        public String spec(Store store, Rec rec) {
            return rec.str("product_name") + ":" + rec.id();
        }
    };

    private static final Map RULES = new HashMap();
    private static final Set BY_SPEC = new HashSet();

    public static void rule(Class cls, Rule rule) {
        RULES.put(cls, rule);
    }

    /** Makes the server name objects of the class by their spec (AdmSpec ids) rather than by uid. */
    public static void idBySpec(Class cls) {
        BY_SPEC.add(cls);
    }

    public static boolean bySpec(Class cls) {
        return BY_SPEC.contains(cls);
    }

    public static String of(Store store, Rec rec) {
        Rule rule = (Rule) RULES.get(rec.cls);
        return rule != null ? rule.spec(store, rec) : rec.id();
    }

    /** True when spec names the object, ignoring case. */
    public static boolean matches(Store store, Rec rec, String spec) {
        String own = of(store, rec);
        return own != null && own.equalsIgnoreCase(spec);
    }
}
