// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.util;

/** A table of values addressed by row and column, both from 0. */
public interface Grid {
    void set(int row, int column, Object value);

    Object get(int row, int column);
}
