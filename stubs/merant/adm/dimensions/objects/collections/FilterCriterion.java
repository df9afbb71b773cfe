// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects.collections;

/**
 * One condition of a query: an attribute, a value and flags. The flags pick the comparison
 * (0x08 equal, the default; 0x10 less; 0x20 greater), 0x40 negates it and 0x04 ignores case.
 * A String value holding '%' matches as a pattern.
 */
public class FilterCriterion {
    public static final FilterCriterion START_AND = new FilterCriterion("(AND", null);
    public static final FilterCriterion END_AND = new FilterCriterion("AND)", null);
    public static final FilterCriterion START_OR = new FilterCriterion("(OR", null);
    public static final FilterCriterion END_OR = new FilterCriterion("OR)", null);

    private final String attrName;
    private final Object value;
    private final int flags;

    public FilterCriterion(String attrName, Object value) {
        this(attrName, value, 0);
    }

    public FilterCriterion(String attrName, Object value, int flags) {
        this.attrName = attrName;
        this.value = value;
        this.flags = flags;
    }

    public String getAttrName() {
        return attrName;
    }

    public Object getValue() {
        return value;
    }

    public int getFlags() {
        return flags;
    }

    public boolean equals(Object o) {
        if (!(o instanceof FilterCriterion)) {
            return false;
        }
        FilterCriterion that = (FilterCriterion) o;
        return flags == that.flags && attrName.equals(that.attrName)
                && (value == null ? that.value == null : value.equals(that.value));
    }

    public int hashCode() {
        return attrName.hashCode() * 31 + flags;
    }
}
