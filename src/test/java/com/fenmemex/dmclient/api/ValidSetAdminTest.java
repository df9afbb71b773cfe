/*
 * Tests valid sets of a product: adding, reading, changing and removing them, editing their rows
 * through the List from getValues, assigning them to attribute definitions, and basing one set on
 * another. setUp starts a new server for each test, connects as DMSYS, and adds a PAY product and
 * a CR request type through AttributeAdminTest helpers. row, rows and attrNames build rows and
 * flatten rows and attributes into strings, so results are compared as whole lists. error turns
 * what a failing call throws into one string that is compared whole.
 */
package com.fenmemex.dmclient.api;

import static com.fenmemex.dmclient.api.AttributeAdminTest.attr;
import static com.fenmemex.dmclient.api.AttributeAdminTest.error;
import static com.fenmemex.dmclient.api.AttributeAdminTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.fenmemex.dmclient.collections.ValidSetRows;
import com.fenmemex.dmclient.collections.ValidSets;
import com.fenmemex.dmclient.objects.AttributeDefinition;
import com.fenmemex.dmclient.objects.AttributeType;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.Type;
import com.fenmemex.dmclient.objects.ValidSet;
import com.fenmemex.dmclient.objects.ValidSetDetails;
import com.fenmemex.dmclient.objects.ValidSetRowDetails;

/** Job 18: valid sets of a product, their rows, and the attributes they are assigned to. */
public class ValidSetAdminTest {
    /**
     * Kept so validSetRows can open a second connection to the same server.
     */
    private String server;
    private Product product;
    private Type cr;

    @Before
    public void setUp() {
        server = StandIn.newServer();
        DimensionsConnection conn = StandIn.connect(server, "DMSYS", "dmsys");
        product = conn.getObjectFactory().getBaseDatabaseAdmin().getProducts().add(AttributeAdminTest.product("PAY"));
        cr = AttributeAdminTest.requestType(product, "CR");
    }

    /**
     * Builds a two-column row; columns are numbered from 0.
     */
    static ValidSetRowDetails row(String first, String second) {
        ValidSetRowDetails row = new ValidSetRowDetails();
        row.setColumnValue(0, first);
        row.setColumnValue(1, second);
        return row;
    }

    /**
     * Gives "first=second" for each row in list order; an element that is not a ValidSetRowDetails
     * throws ClassCastException.
     */
    static List rows(List values) {
        List rows = new ArrayList();
        for (Iterator it = values.iterator(); it.hasNext();) {
            ValidSetRowDetails row = (ValidSetRowDetails) it.next();
            rows.add(row.getColumnValue(0) + "=" + row.getColumnValue(1));
        }
        return rows;
    }

    static List attrNames(List attrs) {
        List names = new ArrayList();
        for (Iterator it = attrs.iterator(); it.hasNext();) {
            names.add(((AttributeDefinition) it.next()).getName());
        }
        return names;
    }

    @Test
    public void validSets() {
        ValidSets sets = product.getValidSets();
        // Made with 2 columns, a description and an error message; the name is stored as LEVELS.
        ValidSet levels = sets.add(new ValidSetDetails("levels", 2, "Levels", "Not a level"));
        sets.add(new ValidSetDetails("colours", 1, "Colours", null));
        assertEquals("[COLOURS, LEVELS]", names(sets.iterator()).toString());
        // Found by mixed-case name.
        assertEquals(2, sets.get("Levels").getColumnCount());
        assertEquals("Not a level", levels.getErrorMessage());
        assertNull(sets.get("SIZES"));
        // LEVELS is already taken whatever the case, so the add fails with this message.
        assertEquals("DimensionsRuntimeException: Error: object already exists",
                error(() -> sets.add(new ValidSetDetails("LEVELS", 1, "again", null))));

        levels.setDescription("Priority levels");
        levels.save();
        sets.refresh();
        assertEquals("Priority levels", sets.get("LEVELS").getDescription());
        // Removing by name returns the details of the removed set.
        assertEquals("COLOURS", ((ValidSetDetails) sets.remove("colours")).getName());
        assertEquals(1, sets.size());
    }

    @Test
    public void validSetRows() {
        ValidSet levels = product.getValidSets().add(new ValidSetDetails("LEVELS", 2, "Levels", null));
        List values = levels.getValues();
        // The list writes through: add appends, add at 1 inserts before LOW, set returns the row
        // it replaced, and remove(2) drops LOW.
        values.add(row("HIGH", "1"));
        values.add(row("LOW", "3"));
        values.add(1, row("MID", "2"));
        assertEquals("[HIGH=1, MID=2, LOW=3]", rows(values).toString());
        assertEquals("HIGH", ((ValidSetRowDetails) values.set(0, row("TOP", "0"))).getColumnValue(0));
        values.remove(2);
        // Index 5 with 2 rows gives IndexOutOfBoundsException whose message states both numbers.
        assertEquals("IndexOutOfBoundsException: Error: valid set row index is out of bounds (index: 5, number of rows: 2)",
                error(() -> values.set(5, row("NONE", "9"))));

        // A second connection reads the rows from the server, proving the list edits reached it
        // with no save.
        DimensionsConnection later = StandIn.connect(server, "DMSYS", "dmsys");
        ValidSet again = later.getObjectFactory().getBaseDatabaseAdmin().getProducts().get("PAY").getValidSets().get("LEVELS");
        assertEquals("[TOP=0, MID=2]", rows(again.getValues()).toString());
        ((ValidSetRows) values).refresh();
        assertEquals(2, values.size());
    }

    @Test
    public void assignValidSet() {
        ValidSet levels = product.getValidSets().add(new ValidSetDetails("LEVELS", 2, "Levels", null));
        AttributeDefinition priority = attr(cr, "PRIORITY", AttributeType.SFSV);
        AttributeDefinition impact = attr(cr, "IMPACT", AttributeType.SFSV);
        // Assigned with group GRP, column 2 and auto-population on, while impact uses the plain
        // setter.
        priority.assignValidSet(levels, "GRP", 2, true);
        impact.setValidSet(levels);
        assertEquals("LEVELS", priority.getValidSet().getName());
        assertEquals("GRP 2 true", priority.getValidationGroup() + " " + priority.getValidSetColumn() + " "
                + priority.getAutoPopulated());
        // Attributes come back in assignment order.
        assertEquals("[PRIORITY, IMPACT]", attrNames(levels.getAssignedAttributes()).toString());
        assertEquals("DimensionsRuntimeException: Column 3 is not one of the 2 column(s) of valid set LEVELS",
                error(() -> impact.assignValidSet(levels, "GRP", 3, false)));

        // Unassigning shows at once in the set's attribute list, but priority keeps its cached set
        // until flush.
        priority.setValidSet(null);
        assertEquals("[IMPACT]", attrNames(levels.getAssignedAttributes()).toString());
        assertEquals("LEVELS", priority.getValidSet().getName()); // the valid set read before is kept
        priority.flush();
        assertNull(priority.getValidSet());
    }

    // ------------------------------------------------------------------ rules the jobs rest on

    @Test
    public void validSetBasedOnAnotherCopiesItsRows() {
        ValidSets sets = product.getValidSets();
        ValidSet levels = sets.add(new ValidSetDetails("LEVELS", 2, "Levels", null));
        levels.getValues().add(row("HIGH", "1"));
        levels.getValues().add(row("LOW", "2"));
        // Based on LEVELS: it takes its column count and a copy of its rows.
        ValidSet copy = sets.add(new ValidSetDetails("GRADES", levels, "Grades", null));
        assertEquals(2, copy.getColumnCount());
        assertEquals("[HIGH=1, LOW=2]", rows(copy.getValues()).toString());
        // Removing a row from the copy leaves LEVELS with both rows, so the rows are copied, not
        // shared.
        copy.getValues().remove(0);
        ((ValidSetRows) levels.getValues()).refresh();
        assertEquals(2, levels.getValues().size());
    }

    @Test
    public void anAttributeHasOneValidSet() {
        ValidSets sets = product.getValidSets();
        ValidSet levels = sets.add(new ValidSetDetails("LEVELS", 2, "Levels", null));
        ValidSet colours = sets.add(new ValidSetDetails("COLOURS", 1, "Colours", null));
        AttributeDefinition priority = attr(cr, "PRIORITY", AttributeType.SFSV);
        priority.setValidSet(levels);
        // Setting a second set replaces the first, so LEVELS ends with no assigned attributes.
        priority.setValidSet(colours);
        assertTrue(levels.getAssignedAttributes().isEmpty());
        assertEquals("[PRIORITY]", attrNames(colours.getAssignedAttributes()).toString());
        // Removing COLOURS clears it from PRIORITY, as a fresh read after the flush shows.
        sets.remove(colours);
        priority.flush();
        assertNull(cr.getAttributeDefinitions(AttributeType.SFSV).get("PRIORITY").getValidSet());
    }
}
