/*
 * Exercises attribute administration through the client API: attribute definitions per type and
 * across the base database, attribute blocks and their columns, update rules, copying between
 * types, and numbered user attributes on requests. Before each test, setUp opens a fresh server,
 * connects, adds product PAY and two change-request types CR and PR, so every test starts with no
 * attributes defined. Static helpers build details objects, drain iterators into lists whose
 * toString is compared, and turn an expected runtime exception into "Class: message" text. The
 * tests depend on names being stored upper-cased and looked up without regard to case, and on
 * collections showing saved changes only after refresh.
 */
package com.fenmemex.dmclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.fenmemex.dmclient.collections.AttributeBlocks;
import com.fenmemex.dmclient.collections.AttributeDefinitions;
import com.fenmemex.dmclient.collections.BaseDatabaseAttributeDefinitions;
import com.fenmemex.dmclient.objects.AttributeBlock;
import com.fenmemex.dmclient.objects.AttributeBlockDetails;
import com.fenmemex.dmclient.objects.AttributeDataType;
import com.fenmemex.dmclient.objects.AttributeDefinition;
import com.fenmemex.dmclient.objects.AttributeDetails;
import com.fenmemex.dmclient.objects.AttributeRuleDetails;
import com.fenmemex.dmclient.objects.AttributeType;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.ProductDetails;
import com.fenmemex.dmclient.objects.RequestSuperType;
import com.fenmemex.dmclient.objects.Type;
import com.fenmemex.dmclient.objects.TypeDetails;

/** Jobs 14-17: attribute definitions of types and of the base database, attribute blocks, attribute rules. */
public class AttributeAdminTest {
    /**
     * Kept so attributeMapperMapsUserAttributes can open a second connection to the same server.
     */
    private String server;
    private DimensionsConnection conn;
    private DimensionsDatabaseAdmin admin;
    private Product product;
    private Type cr;
    private Type pr;

    @Before
    public void setUp() {
        server = StandIn.newServer();
        conn = StandIn.connect(server, "DMSYS", "dmsys");
        // Used for adding products and for listing attribute definitions across all types.
        admin = conn.getObjectFactory().getBaseDatabaseAdmin();
        product = admin.getProducts().add(product("PAY"));
        // Two types of one product, so tests can check names and numbers that are shared between
        // types.
        cr = requestType(product, "CR");
        pr = requestType(product, "PR");
    }

    /**
     * All three manager roles go to the connecting user, and the description is derived from the
     * name, e.g. "PAY" gives "PAY product".
     */
    static ProductDetails product(String name) {
        ProductDetails details = new ProductDetails();
        details.setName(name);
        details.setDescription(name + " product");
        details.setProductManager("DMSYS");
        details.setChangeManager("DMSYS");
        details.setPartsController("DMSYS");
        return details;
    }

    /**
     * The cast is needed because add on the request-type collection is not declared to return
     * Type.
     */
    static Type requestType(Product product, String name) {
        TypeDetails details = new TypeDetails(name, name + " requests");
        details.setSuperType(RequestSuperType.CHANGE_REQUEST);
        return (Type) product.getRequestTypes().add(details);
    }

    /**
     * Every attribute made here is CHAR, and its prompt is the name plus "?", e.g. "PRIORITY?".
     */
    static AttributeDefinition attr(Type type, String name, AttributeType kind) {
        return type.getAttributeDefinitions(kind).add(new AttributeDetails(name, kind, AttributeDataType.CHAR, name + "?"));
    }

    /**
     * Elements are added as they are, so the printed list depends on their toString; the
     * assertions show definitions printing as their names.
     */
    static List names(Iterator it) {
        List names = new ArrayList();
        while (it.hasNext()) {
            names.add(it.next());
        }
        return names;
    }

    /**
     * Only RuntimeException is caught, since Runnable cannot throw checked exceptions; if nothing
     * is thrown, fail raises an AssertionError, so the return of null is never reached and only
     * satisfies the compiler.
     */
    static String error(Runnable job) {
        try {
            job.run();
        } catch (RuntimeException e) {
            return e.getClass().getSimpleName() + ": " + e.getMessage();
        }
        fail("no error");
        return null;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void typeAttributeDefinitions() {
        // Read before any add; later iteration still shows the new entries, so adds go straight
        // into this collection.
        AttributeDefinitions defs = cr.getAttributeDefinitions(AttributeType.SFSV);
        AttributeDefinition priority = attr(cr, "PRIORITY", AttributeType.SFSV);
        defs.add(new AttributeDetails("SEVERITY", AttributeType.SFSV, AttributeDataType.INTEGER, "Severity"));
        attr(cr, "NOTES", AttributeType.SFMV);
        // NOTES is SFMV, so it does not appear in the SFSV list.
        assertEquals("[PRIORITY, SEVERITY]", names(defs.iterator()).toString());
        assertEquals(1, cr.getAttributeDefinitions(AttributeType.SFMV).size());
        // The lowercase key still finds SEVERITY.
        assertEquals(AttributeDataType.INTEGER, defs.get("severity").getDataType());
        assertEquals(com.fenmemex.dmclient.objects.TypeScope.REQUEST, priority.getScope());
        // split with limit 2 drops only the exception class, so "X: Error: object already exists"
        // becomes "Error: object already exists" and the colon inside the message survives.
        assertEquals("Error: object already exists",
                error(() -> defs.add(new AttributeDetails("PRIORITY", AttributeType.SFSV, AttributeDataType.CHAR, "P"))).split(": ", 2)[1]);

        priority.setUserPrompt("Priority please");
        priority.setMandatory(true);
        priority.save();
        AttributeDefinition severity = defs.get("SEVERITY");
        // The lowercase name is stored upper-cased on save, as the later IMPACT checks show.
        severity.setName("impact");
        severity.save();
        // Without refresh, defs would still hold the old prompt, flag and name.
        defs.refresh();
        assertEquals("Priority please", defs.get("PRIORITY").getUserPrompt());
        assertTrue(defs.get("PRIORITY").getMandatory());
        // IMPACT now sorts before PRIORITY.
        assertEquals("[IMPACT, PRIORITY]", names(defs.iterator()).toString());
        // The object that was saved reports the upper-cased name too.
        assertEquals("IMPACT", severity.getName());

        // remove returns the definition it removed.
        assertEquals("PRIORITY", defs.remove(defs.get("PRIORITY")).getName());
        assertEquals("[IMPACT]", names(defs.iterator()).toString());
        assertNull(defs.get("PRIORITY"));
    }

    @Test
    public void baseDatabaseAttributeDefinitions() {
        // The same name on CR and PR gives two base-database entries, each named
        // NAME:PRODUCT:TYPE.
        attr(cr, "PRIORITY", AttributeType.SFSV);
        attr(pr, "PRIORITY", AttributeType.SFSV);
        attr(pr, "NOTES", AttributeType.SFMV);
        BaseDatabaseAttributeDefinitions defs = admin.getAttributeDefinitions(Request.class, AttributeType.SFSV);
        assertEquals("[PRIORITY:PAY:CR, PRIORITY:PAY:PR]", names(defs.iterator()).toString());
        // The key is matched without regard to case; PRIORITY has number 2 because 1 belongs to
        // the request title.
        assertEquals(2, defs.get("priority:pay:pr").getNumber());
        // The base database, unlike the admin, returns a plain List of definitions.
        List multi = conn.getObjectFactory().getBaseDatabase().getAttributeDefinitions(Request.class, AttributeType.SFMV);
        assertEquals("NOTES", ((AttributeDefinition) multi.get(0)).getName());
        assertEquals(1, multi.size());
        // No item or project type has attributes, so both lists are empty.
        assertEquals(0, admin.getAttributeDefinitions(ItemRevision.class, AttributeType.SFSV).size());
        assertEquals(0, admin.getAttributeDefinitions(Project.class, AttributeType.SFSV).size());
        assertEquals(0, conn.getObjectFactory().getBaseDatabase().getAttributeDefinitions(Project.class, AttributeType.SFSV).size());
        // Part is not an accepted class, and the full exception text is checked.
        assertEquals("IllegalArgumentException: Invalid argument specified for objectClass.",
                error(() -> admin.getAttributeDefinitions(Part.class, AttributeType.SFSV)));
    }

    @Test
    public void attributeBlocks() {
        AttributeDefinition amount = attr(cr, "AMOUNT", AttributeType.SFMV);
        AttributeDefinition date = attr(cr, "PAID_ON", AttributeType.SFMV);
        AttributeBlocks blocks = cr.getAttributeBlocks();
        // The third argument comes back through getOnlyAppendable.
        AttributeBlock costs = blocks.add(new AttributeBlockDetails("costs", "Costs", false));
        blocks.add(new AttributeBlockDetails("dates", "Dates", true));
        // Block names are stored upper-cased: "costs" becomes COSTS.
        assertEquals("[COSTS, DATES]", names(blocks.iterator()).toString());
        assertTrue(blocks.get("dates").getOnlyAppendable());

        // Columns start at 1, and getBlockColumn reports the column an attribute was placed in.
        costs.addColumn(1, amount);
        costs.addColumn(2, date);
        AttributeDefinitions inBlock = costs.getBlockAttributes();
        assertEquals("[AMOUNT, PAID_ON]", names(inBlock.iterator()).toString());
        assertEquals(2, inBlock.get("PAID_ON").getBlockColumn());
        // attr creates PAYER first; the failure comes only from column 1 already holding AMOUNT.
        assertEquals("DimensionsRuntimeException: Column 1 of block COSTS holds attribute AMOUNT",
                error(() -> costs.addColumn(1, attr(cr, "PAYER", AttributeType.SFMV))));

        // A column is removed by giving both its number and its attribute; inBlock shows the
        // removal only after refresh.
        costs.deleteColumn(1, amount);
        inBlock.refresh();
        assertEquals("[PAID_ON]", names(inBlock.iterator()).toString());
        costs.setUserPrompt("Payments");
        costs.save();
        blocks.refresh();
        assertEquals("Payments", blocks.get("COSTS").getUserPrompt());
        // remove returns the removed block, leaving only COSTS.
        assertEquals("DATES", blocks.remove(blocks.get("DATES")).getName());
        assertEquals(1, blocks.size());
    }

    @Test
    public void attributeRules() {
        attr(cr, "PRIORITY", AttributeType.SFSV);
        // Three arguments are attribute, role and current status; the lowercase values are stored
        // upper-cased.
        cr.addRule(new AttributeRuleDetails("priority", "developer", "raised"));
        // Built with no status, so it applies to the role in any status.
        AttributeRuleDetails tester = new AttributeRuleDetails("PRIORITY", "TESTER");
        tester.setMandatory(true);
        cr.addRule(tester);
        // The mixed-case attribute name still finds both rules.
        List rules = cr.getAttributeRules("Priority");
        assertEquals(2, rules.size());
        AttributeRuleDetails first = (AttributeRuleDetails) rules.get(0);
        // A rule not set mandatory reads back false.
        assertEquals("DEVELOPER RAISED false", first.getUserRole() + " " + first.getCurrentStatus() + " " + first.getMandatory());
        assertTrue(((AttributeRuleDetails) rules.get(1)).getMandatory());
        // A rule is refused when the type has no attribute of that name.
        assertEquals("DimensionsRuntimeException: There is no attribute NOPE on type CR",
                error(() -> cr.addRule(new AttributeRuleDetails("NOPE", "TESTER"))));

        cr.deleteRule(tester);
        assertEquals(1, cr.getAttributeRules("PRIORITY").size());
        // The definition's own rule list agrees with the type's list after the delete.
        assertEquals(1, cr.getAttributeDefinitions(AttributeType.SFSV).get("PRIORITY").getRules().size());
    }

    @Test
    public void copyAttributesAndRules() {
        attr(cr, "PRIORITY", AttributeType.SFSV);
        attr(cr, "NOTES", AttributeType.SFMV);
        cr.addRule(new AttributeRuleDetails("PRIORITY", "TESTER"));
        attr(pr, "ORIGIN", AttributeType.SFSV);
        // Attributes are copied before rules; addRule refuses a rule whose attribute the type
        // lacks.
        pr.copyAttributes(cr);
        pr.copyRules(cr);
        AttributeDefinitions copied = pr.getAttributeDefinitions(AttributeType.SFSV);
        assertEquals("[ORIGIN]", names(copied.iterator()).toString()); // the collection read before the copy
        // The refresh is what brings the copied PRIORITY into view.
        copied.refresh();
        assertEquals("[ORIGIN, PRIORITY]", names(copied.iterator()).toString());
        // A copied attribute keeps the number it has on the source type.
        assertEquals(cr.getAttributeDefinitions(AttributeType.SFSV).get("PRIORITY").getNumber(), copied.get("PRIORITY").getNumber());
        assertEquals(1, pr.getAttributeDefinitions(AttributeType.SFMV).size());
        assertEquals("TESTER", ((AttributeRuleDetails) pr.getAttributeRules("PRIORITY").get(0)).getUserRole());
        // After the copy, PRIORITY is assigned to both CR and PR.
        assertEquals(2, copied.get("PRIORITY").getAssignedTypes().size());

        pr.copyRules(cr); // nothing new to copy
        // Copying the same rules a second time adds no duplicate.
        assertEquals(1, pr.getAttributeRules("PRIORITY").size());
        // A null source gives a NullPointerException with its own message.
        assertEquals("NullPointerException: Error: sourceType is null.", error(() -> pr.copyAttributes(null)));
    }

    @Test
    public void userAttributesOfRequestsByNumber() {
        // A separate fixture with product PAYROLL and a CR type, used because requests are created
        // here.
        RequestWorld world = new RequestWorld();
        Type type = world.product.getRequestTypes().get("CR");
        // PRIORITY gets 2 and NOTES gets 3: numbers run on across SFSV and SFMV within the request
        // class.
        assertEquals(2, attr(type, "PRIORITY", AttributeType.SFSV).getNumber());
        assertEquals(3, attr(type, "NOTES", AttributeType.SFMV).getNumber());
        DimensionsObjectFactory factory = world.as("DMSYS", "dmsys").getObjectFactory(); // its mapper knows them
        RequestDetails details = new RequestDetails();
        details.setProductName("PAYROLL");
        details.setTypeName("CR");
        details.setDescription("Slow payslips");
        // Attributes are set by number; the multi-valued one takes a Vector of values.
        details.setAttribute(2, "HIGH");
        details.setAttribute(3, new java.util.Vector(java.util.Arrays.asList(new String[] {"seen", "urgent"})));
        String made = factory.createRequest(details).getMessage();
        // The request id is the text between the first and last double quote of the creation
        // message.
        Request request = factory.findRequest(made.substring(made.indexOf('"') + 1, made.lastIndexOf('"')));
        // Each attribute is queried before getAttribute reads it.
        request.queryAttribute(2);
        request.queryAttribute(3);
        assertEquals("HIGH [seen, urgent]", request.getAttribute(2) + " " + request.getAttribute(3));
        request.setAttribute(2, "LOW");
        // setAttribute changes only the local object; updateAttribute writes it, which the fresh
        // lookup below confirms.
        request.updateAttribute(2);
        Request again = factory.findRequest(request.getName());
        again.queryAttribute(2);
        assertEquals("LOW", again.getAttribute(2));
        // Number 99 is not defined for requests, so the update is refused.
        assertEquals("DimensionsRuntimeException: The attribute specified is not valid for this object",
                error(() -> request.updateAttribute(99)));
    }

    // ------------------------------------------------------------------ rules the jobs rest on

    @Test
    public void numbersFollowTheNameWithinAClass() {
        assertEquals(2, attr(cr, "PRIORITY", AttributeType.SFSV).getNumber()); // 1 is the request title's
        assertEquals(3, attr(cr, "SEVERITY", AttributeType.SFSV).getNumber());
        // ORIGIN is a new name, so it takes the next free number, 4, although it is on PR.
        assertEquals(4, attr(pr, "ORIGIN", AttributeType.SFSV).getNumber());
        // The same name keeps its number, 2, even as SFMV on a different type.
        assertEquals(2, attr(pr, "PRIORITY", AttributeType.SFMV).getNumber());
        Type item = (Type) product.getItemTypes().add(new TypeDetails("SRC", "sources"));
        // Item types are numbered separately, starting at 1.
        assertEquals(1, attr(item, "PRIORITY", AttributeType.SFSV).getNumber());

        AttributeDetails asked = new AttributeDetails("COST", AttributeType.SFSV, AttributeDataType.NUMBER, "Cost");
        asked.setNumber(3);
        // An explicit number already held by another name is refused, and the message names the
        // holder.
        assertEquals("DimensionsRuntimeException: Attribute number 3 is taken by attribute SEVERITY of ChangeDocument",
                error(() -> pr.getAttributeDefinitions(AttributeType.SFSV).add(asked)));
        asked.setName("SEVERITY");
        asked.setNumber(7);
        // A name that already has a number cannot be given another one.
        assertEquals("DimensionsRuntimeException: Attribute SEVERITY has number 3 in ChangeDocument",
                error(() -> pr.getAttributeDefinitions(AttributeType.SFSV).add(asked)));
        asked.setName("COST");
        // A new name with a free number keeps the number asked for.
        assertEquals(7, pr.getAttributeDefinitions(AttributeType.SFSV).add(asked).getNumber());
    }

    @Test
    public void attributeMapperMapsUserAttributes() {
        attr(cr, "PRIORITY", AttributeType.SFSV);
        attr(pr, "PRIORITY", AttributeType.SFSV);
        attr(pr, "NOTES", AttributeType.SFMV);
        // Opened after the attributes exist so its mapper loads them; initialise must run before
        // getAttributeMapper.
        DimensionsConnectionImpl later = (DimensionsConnectionImpl) StandIn.connect(server, "DMSYS", "dmsys");
        later.initialise();
        AttributeMapper mapper = later.getAttributeMapper();
        // The mapper uses names in the form "-AdmAttrNames.NAME" and looks them up per object
        // class.
        assertEquals(2, mapper.getAttributeNumber("-AdmAttrNames.PRIORITY", Request.class));
        assertEquals("-AdmAttrNames.NOTES", mapper.getAttributeName(3, Request.class));
        // A name with no number for that class maps to 0.
        assertEquals(0, mapper.getAttributeNumber("-AdmAttrNames.PRIORITY", ItemRevision.class));
        // Negative numbers map to system attribute names.
        assertEquals("-AdmAttrNames.id", mapper.getAttributeName(-1101, Request.class));
    }

    @Test
    public void renameKeepsRulesAndOneNamePerNumber() {
        AttributeDefinitions defs = cr.getAttributeDefinitions(AttributeType.SFSV);
        AttributeDefinition priority = attr(cr, "PRIORITY", AttributeType.SFSV);
        attr(cr, "SEVERITY", AttributeType.SFSV);
        cr.addRule(new AttributeRuleDetails("PRIORITY", "TESTER"));
        priority.setName("URGENCY");
        // The rules move with the rename and are found under the new name.
        priority.save();
        assertEquals(1, cr.getAttributeRules("URGENCY").size());

        AttributeDefinition severity = defs.get("SEVERITY");
        severity.setName("URGENCY");
        // A rename to a name already used on the same type is refused.
        assertEquals("DimensionsRuntimeException: Attribute URGENCY already exists on type CR", error(() -> severity.save()));
        attr(pr, "URGENCY", AttributeType.SFSV);
        AttributeDefinition shared = pr.getAttributeDefinitions(AttributeType.SFSV).get("URGENCY");
        shared.setName("SPEED");
        // Because URGENCY is also defined on CR, it stands for one number in the class, and
        // renaming it on PR alone is refused.
        assertEquals("DimensionsRuntimeException: Attribute URGENCY is also defined on type CR; its name is one for ChangeDocument",
                error(() -> shared.save()));
    }

    @Test
    public void ruleFiltersMatchEveryField() {
        attr(cr, "PRIORITY", AttributeType.SFSV);
        AttributeRuleDetails any = new AttributeRuleDetails("PRIORITY", "TESTER");
        cr.addRule(any);
        // The same role with a status is a separate rule from the one without.
        cr.addRule(new AttributeRuleDetails("PRIORITY", "TESTER", "RAISED"));
        // Adding an identical rule again fails.
        assertEquals("DimensionsRuntimeException: AttributeUpdateRule \"PRIORITY:TESTER::\" already exists",
                error(() -> cr.addRule(any)));
        AttributeRuleDetails other = new AttributeRuleDetails("PRIORITY", "TESTER");
        // Only the displayable flag differs, and that is enough to stop this object matching
        // either rule.
        other.setDisplayable(false);
        cr.deleteRule(other); // no rule has these flags: nothing is deleted
        assertEquals(2, cr.getAttributeRules("PRIORITY").size());
        // The attribute name is trimmed and matched without regard to case, and the role likewise.
        cr.deleteRule(new AttributeRuleDetails(" priority ", "tester")); // no statuses
        List left = cr.getAttributeRules("PRIORITY");
        // Only the rule with status RAISED is left.
        assertEquals("RAISED", ((AttributeRuleDetails) left.get(0)).getCurrentStatus());
        assertEquals(1, left.size());
    }

    @Test
    public void usedAttributeIsRemovedOnlyWithItsUses() {
        AttributeDefinitions defs = cr.getAttributeDefinitions(AttributeType.SFSV);
        attr(cr, "PRIORITY", AttributeType.SFSV);
        cr.addRule(new AttributeRuleDetails("PRIORITY", "TESTER"));
        // Removing an attribute is refused while rules still use it.
        assertTrue(error(() -> defs.remove(defs.get("PRIORITY"))).startsWith(
                "DimensionsRuntimeException: Attribute PRIORITY is still used by 1 rule(s)"));
        assertEquals(1, defs.size());
        // The true argument also deletes the rules that use it.
        defs.remove(defs.get("PRIORITY"), true);
        assertEquals(0, defs.size());
        attr(cr, "PRIORITY", AttributeType.SFSV);
        // The re-added attribute has no rules, so the forced removal deleted them.
        assertEquals(0, cr.getAttributeRules("PRIORITY").size());
    }
}
