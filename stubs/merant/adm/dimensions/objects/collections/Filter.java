// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects.collections;

import java.util.Collection;

/** The criteria and the order of a query. */
public interface Filter {
    /** FilterCriterion entries; START_AND/END_AND and START_OR/END_OR bracket groups. */
    Collection criteria();

    /** FilterOrder entries, the first one sorting first. */
    Collection orders();
}
