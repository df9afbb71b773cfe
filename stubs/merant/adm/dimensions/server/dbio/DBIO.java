// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.server.dbio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import merant.adm.framework.Cmd;

/**
 * A numbered database query: bind its inputs, start it, then read a column of its rows.
 * It runs on the server as the command "DBIO", whose answer is a List of Object[] rows.
 */
public class DBIO {
    private final int queryNo;
    private final List binds = new ArrayList();
    private List rows;

    public DBIO(int queryNo) {
        this.queryNo = queryNo;
    }

    public void bindInput(String value) {
        binds.add(value);
    }

    public void readStart() {
        Cmd cmd = new Cmd("DBIO", null, null);
        cmd.setAttrValue("query", new Integer(queryNo));
        cmd.setAttrValue("binds", binds);
        rows = (List) cmd.execute();
    }

    /** The values of one column (from 1) of the rows read. */
    public List readResultList(int column, Class type) {
        List values = new ArrayList();
        for (Iterator it = rows.iterator(); it.hasNext();) {
            values.add(type.cast(((Object[]) it.next())[column - 1]));
        }
        return values;
    }
}
