// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.util;

import java.util.ArrayList;
import java.util.List;

/** A grid held as a list of rows; it grows to the cells that are set. */
public class ArrayGrid implements Grid {
    private final List rows = new ArrayList();

    public void set(int row, int column, Object value) {
        while (rows.size() <= row) {
            rows.add(new ArrayList());
        }
        List cells = (List) rows.get(row);
        while (cells.size() <= column) {
            cells.add(null);
        }
        cells.set(column, value);
    }

    public Object get(int row, int column) {
        if (row >= rows.size()) {
            return null;
        }
        List cells = (List) rows.get(row);
        return column < cells.size() ? cells.get(column) : null;
    }
}
