// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import merant.adm.dimensions.objects.collections.Filter;
import merant.adm.dimensions.objects.collections.FilterCriterion;
import merant.adm.dimensions.objects.collections.FilterOrder;
import merant.adm.dimensions.objects.core.AdmObject;

/**
 * Applies a Filter to stored objects. Criteria are ANDed, but for those bracketed by
 * START_OR/END_OR, which are ORed; groups nest. Each criterion compares the object's attribute
 * with the value: 0x08 (or no comparison bit) equal, 0x10 less, 0x20 greater, 0x40 negates,
 * 0x04 ignores case; a String with '%' matches as a pattern (any run of characters). A list
 * attribute matches when any of its values does. -CmdArguments.filterItemLatest keeps, of the
 * item revisions that pass, the newest of each item.
 */
public class Match {
    private static final int IGNORE_CASE = 0x04;
    private static final int LESS = 0x10;
    private static final int GREATER = 0x20;
    private static final int NOT = 0x40;
    private static final String LATEST = "-CmdArguments.filterItemLatest";

    /** The objects that pass the filter, in its order (a null filter passes all, unordered). */
    public static List filter(Store store, List recs, Filter filter) {
        if (filter == null) {
            return recs;
        }
        List passed = new ArrayList();
        List criteria = new ArrayList(filter.criteria());
        for (Iterator it = recs.iterator(); it.hasNext();) {
            Rec rec = (Rec) it.next();
            if (group(store, rec, criteria, new int[] {0}, true)) {
                passed.add(rec);
            }
        }
        for (Iterator it = criteria.iterator(); it.hasNext();) {
            if (LATEST.equals(((FilterCriterion) it.next()).getAttrName())) {
                passed = newest(passed);
                break;
            }
        }
        sort(store, passed, filter.orders());
        return passed;
    }

    private static boolean group(Store store, Rec rec, List criteria, int[] pos, boolean and) {
        boolean result = and;
        while (pos[0] < criteria.size()) {
            FilterCriterion c = (FilterCriterion) criteria.get(pos[0]++);
            boolean value;
            if (c == FilterCriterion.END_AND || c == FilterCriterion.END_OR) {
                break;
            } else if (c == FilterCriterion.START_AND) {
                value = group(store, rec, criteria, pos, true);
            } else if (c == FilterCriterion.START_OR) {
                value = group(store, rec, criteria, pos, false);
            } else {
                value = test(store, rec, c);
            }
            result = and ? result && value : result || value;
        }
        return result;
    }

    private static boolean test(Store store, Rec rec, FilterCriterion c) {
        if (LATEST.equals(c.getAttrName())) {
            return true;
        }
        boolean result = compare(store, Attrs.read(store, rec, c.getAttrName()), c.getValue(), c.getFlags());
        return (c.getFlags() & NOT) != 0 ? !result : result;
    }

    /** Of the item revisions, the newest of each item (the revision's scope). */
    private static List newest(List recs) {
        List kept = new ArrayList();
        for (Iterator it = recs.iterator(); it.hasNext();) {
            Rec rec = (Rec) it.next();
            boolean newest = true;
            for (Iterator others = recs.iterator(); newest && others.hasNext();) {
                Rec other = (Rec) others.next();
                newest = other.scope != rec.scope || other.uid <= rec.uid;
            }
            if (newest) {
                kept.add(rec);
            }
        }
        return kept;
    }

    private static boolean compare(Store store, Object actual, Object wanted, int flags) {
        if (actual instanceof Collection) {
            for (Iterator it = ((Collection) actual).iterator(); it.hasNext();) {
                if (compare(store, it.next(), wanted, flags)) {
                    return true;
                }
            }
            return false;
        }
        if (actual == null || wanted == null) {
            return actual == wanted && (flags & (LESS | GREATER)) == 0;
        }
        if (actual instanceof AdmObject || wanted instanceof AdmObject) {
            Rec a = actual instanceof AdmObject ? store.find((AdmObject) actual) : null;
            Rec w = wanted instanceof AdmObject ? store.find((AdmObject) wanted) : null;
            return a != null && a == w;
        }
        int order = order(actual, wanted, flags);
        if ((flags & LESS) != 0) {
            return order < 0;
        }
        if ((flags & GREATER) != 0) {
            return order > 0;
        }
        if (wanted instanceof String && ((String) wanted).indexOf('%') >= 0) {
            return like(actual.toString(), (String) wanted, (flags & IGNORE_CASE) != 0);
        }
        return order == 0;
    }

    private static int order(Object actual, Object wanted, int flags) {
        if (actual instanceof Number && wanted instanceof Number) {
            return Double.compare(((Number) actual).doubleValue(), ((Number) wanted).doubleValue());
        }
        if (actual instanceof Comparable && actual.getClass() == wanted.getClass()
                && !(actual instanceof String)) {
            return ((Comparable) actual).compareTo(wanted);
        }
        if (actual instanceof Class || wanted instanceof Class) {
            // a class may be named by its class name
            String a = actual instanceof Class ? ((Class) actual).getName() : actual.toString();
            return a.equals(wanted instanceof Class ? ((Class) wanted).getName() : wanted.toString()) ? 0 : 1;
        }
        String a = actual.toString();
        String w = wanted.toString();
        return (flags & IGNORE_CASE) != 0 ? a.compareToIgnoreCase(w) : a.compareTo(w);
    }

    private static boolean like(String text, String pattern, boolean ignoreCase) {
        StringBuffer regex = new StringBuffer(ignoreCase ? "(?is)" : "(?s)");
        String[] parts = pattern.split("%", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                regex.append(".*");
            }
            if (parts[i].length() > 0) {
                regex.append(java.util.regex.Pattern.quote(parts[i]));
            }
        }
        return text.matches(regex.toString());
    }

    private static void sort(final Store store, List recs, Collection orders) {
        final List list = new ArrayList(orders);
        if (list.isEmpty()) {
            return;
        }
        Collections.sort(recs, new Comparator() {
            public int compare(Object o1, Object o2) {
                for (Iterator it = list.iterator(); it.hasNext();) {
                    FilterOrder o = (FilterOrder) it.next();
                    Object v1 = Attrs.read(store, (Rec) o1, o.getAttrName());
                    Object v2 = Attrs.read(store, (Rec) o2, o.getAttrName());
                    int c = v1 == null ? (v2 == null ? 0 : -1) : v2 == null ? 1 : order(v1, v2, 0);
                    if (c != 0) {
                        return o.getDirection() == 2 ? -c : c;
                    }
                }
                return 0;
            }
        });
    }
}
