// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects.collections;

/** Sorts a query's result on an attribute: direction 1 ascending (the default), 2 descending. */
public class FilterOrder {
    private final String attrName;
    private final int direction;

    public FilterOrder(String attrName) {
        this(attrName, 1);
    }

    public FilterOrder(String attrName, int direction) {
        this.attrName = attrName;
        this.direction = direction;
    }

    public String getAttrName() {
        return attrName;
    }

    public int getDirection() {
        return direction;
    }

    public boolean equals(Object o) {
        return o instanceof FilterOrder && ((FilterOrder) o).attrName.equals(attrName)
                && ((FilterOrder) o).direction == direction;
    }

    public int hashCode() {
        return attrName.hashCode() + direction;
    }
}
