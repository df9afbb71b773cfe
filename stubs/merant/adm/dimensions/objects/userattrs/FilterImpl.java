// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects.userattrs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import merant.adm.dimensions.objects.collections.Filter;

/** A filter held in two lists; equal when both lists are equal. */
public class FilterImpl implements Filter {
    private final List criteria = new ArrayList();
    private final List orders = new ArrayList();

    public Collection criteria() {
        return criteria;
    }

    public Collection orders() {
        return orders;
    }

    public boolean equals(Object o) {
        return o instanceof FilterImpl && ((FilterImpl) o).criteria.equals(criteria)
                && ((FilterImpl) o).orders.equals(orders);
    }

    public int hashCode() {
        return criteria.hashCode() * 31 + orders.hashCode();
    }
}
