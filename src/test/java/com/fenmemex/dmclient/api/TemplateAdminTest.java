/*
 * Exercises baseline templates, their type rules and the baselines made from them, and release
 * templates with their part rules, on the $GENERIC product of a fresh store per test. Objects are
 * made through the product's collections and checked again through the same collections, a second
 * session, or a second connection to the same server, showing that saves, copies and removals
 * reached the store. Lookups by name are expected to trim and ignore case. Refusals are checked by
 * exception type, cause and exact message.
 */
package com.fenmemex.dmclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.fenmemex.dmclient.collections.BaselineTemplateRules;
import com.fenmemex.dmclient.collections.BaselineTemplates;
import com.fenmemex.dmclient.collections.Baselines;
import com.fenmemex.dmclient.collections.ReleaseTemplateRules;
import com.fenmemex.dmclient.collections.ReleaseTemplates;
import com.fenmemex.dmclient.objects.BaselineTemplate;
import com.fenmemex.dmclient.objects.BaselineTemplateDetails;
import com.fenmemex.dmclient.objects.BaselineTemplateRule;
import com.fenmemex.dmclient.objects.BaselineTemplateRuleDetails;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.ReleaseTemplate;
import com.fenmemex.dmclient.objects.ReleaseTemplateDetails;
import com.fenmemex.dmclient.objects.ReleaseTemplateRule;
import com.fenmemex.dmclient.objects.ReleaseTemplateRuleDetails;
import com.fenmemex.dmclient.objects.RuleStateSelector;
import com.fenmemex.dmclient.objects.TypeDetails;
import com.fenmemex.dmclient.objects.TypeScope;

import merant.adm.dimensions.exception.DimBaseException;
import merant.adm.dimensions.exception.DimNotExistsException;

/** Jobs 32 and 33: baseline templates and their rules; release templates, their rules and releases. */
public class TemplateAdminTest {

    /**
     * Every test works on $GENERIC, which none of these tests creates, so each fresh store already
     * holds it.
     */
    private static Product generic(DimensionsConnection conn) {
        return conn.getObjectFactory().getBaseDatabaseAdmin().getProducts().get("$GENERIC");
    }

    /**
     * Collects what the rules iterator yields; its toString is compared with bracketed type names.
     */
    private static List names(BaselineTemplateRules rules) {
        List names = new ArrayList();
        for (java.util.Iterator it = rules.iterator(); it.hasNext();) {
            names.add(it.next());
        }
        return names;
    }

    /**
     * Rule details for an item type and lifecycle status; a null selector is allowed and reads
     * back as null.
     */
    private static BaselineTemplateRuleDetails rule(String type, String status, RuleStateSelector selector) {
        BaselineTemplateRuleDetails details = new BaselineTemplateRuleDetails(type, status);
        details.setStateSelector(selector);
        return details;
    }

    @Test
    public void baselineTemplatesOfBothScopesAreAddedFoundAndRemoved() {
        // Item and request templates are separate collections of one product, but, as the refusal
        // below shows, they share one set of names.
        Product product = generic(StandIn.fresh());
        BaselineTemplates items = product.getItemBaselineTemplates();
        BaselineTemplate bt1 = items.add(new BaselineTemplateDetails("BT1"));
        items.add(new BaselineTemplateDetails("BT2"));
        product.getRequestBaselineTemplates().add(new BaselineTemplateDetails("RT1"));

        assertEquals(2, items.size());
        assertEquals("DMSYS", bt1.getCreatedBy());
        // The lookup trims and ignores case, and the scope tells item templates from request ones;
        // BT1 is not found among request templates.
        assertEquals(TypeScope.ITEM, items.get(" bt2 ").getScope());
        assertEquals(TypeScope.REQUEST, product.getRequestBaselineTemplates().get("RT1").getScope());
        assertNull(product.getRequestBaselineTemplates().get("BT1"));
        // remove takes the template object and returns it.
        assertEquals("BT2", items.remove(items.get("BT2")).getName());
        assertEquals(1, items.size());
        // The name BT1 is taken by the item template, so the server refuses it for a request one.
        try {
            product.getRequestBaselineTemplates().add(new BaselineTemplateDetails("BT1"));
            fail("a second template BT1 was made");
        } catch (DimensionsRuntimeException expected) {
            // The wrapper's cause carries the server's refusal message.
            assertTrue(expected.getCause() instanceof DimBaseException);
            assertEquals("Template \"BT1\" already exists", expected.getCause().getMessage());
        }
        assertEquals(1, product.getRequestBaselineTemplates().size());
    }

    @Test
    public void baselineTemplateRulesAreAddedChangedAndRemoved() {
        DimensionsConnection conn = StandIn.fresh();
        BaselineTemplate bt1 = generic(conn).getItemBaselineTemplates().add(new BaselineTemplateDetails("BT1"));
        BaselineTemplateRules rules = bt1.getRules();
        // SRC gets selector SMP and doc gets none; doc is stored as DOC, as the removal below
        // shows.
        BaselineTemplateRule src = rules.add(rule("SRC", "APPROVED", RuleStateSelector.SMP));
        rules.add(rule("doc", "RELEASED", null));

        assertEquals(2, rules.size());
        assertEquals("APPROVED", src.getLifecycleStatus());
        assertEquals(RuleStateSelector.SMP, src.getStateSelector());
        assertNull(rules.get("doc").getStateSelector());
        src.setLifecycleStatus("TESTED");
        src.setStateSelector(RuleStateSelector.LFS);
        src.save();
        // A second session reads what the first one saved.
        BaselineTemplateRule again = generic(StandIn.connect(serverOf(conn), "ALICE", "alice-pw"))
                .getItemBaselineTemplates().get("BT1").getRules().get("SRC");
        // getItemLifecycleStatus returns the value setLifecycleStatus stored.
        assertEquals("TESTED", again.getItemLifecycleStatus());
        assertEquals(RuleStateSelector.LFS, again.getStateSelector());
        // Rules are found by type name ignoring case.
        assertEquals("DOC", rules.remove(rules.get("DOC")).getTypeName());
        assertEquals(1, rules.size());
        // A rule needs a lifecycle status; the default details have none.
        try {
            rules.add(new BaselineTemplateRuleDetails());
            fail("a rule without a status was made");
        } catch (NullPointerException expected) {
            assertEquals("Error: baseline template rule item lifecycle status must be specifed.", expected.getMessage());
        }
        // A refused add leaves the count at 1.
        assertEquals(1, rules.size());
    }

    @Test
    public void copyRulesAddsTheRulesTheTargetLacks() {
        BaselineTemplates templates = generic(StandIn.fresh()).getItemBaselineTemplates();
        BaselineTemplate bt1 = templates.add(new BaselineTemplateDetails("BT1"));
        BaselineTemplate bt2 = templates.add(new BaselineTemplateDetails("BT2"));
        bt1.getRules().add(rule("SRC", "APPROVED", RuleStateSelector.SMP));
        bt1.getRules().add(rule("DOC", "RELEASED", null));
        bt2.getRules().add(rule("DOC", "DRAFT", null));

        // copyRules(bt1) adds SRC, which bt2 lacked, but leaves bt2's own DOC rule at DRAFT rather
        // than bt1's RELEASED; bt1 keeps its two rules.
        bt2.copyRules(bt1);
        // Refreshed before reading, so the listing covers the copied rule.
        bt2.getRules().refresh();
        assertEquals("[DOC, SRC]", names(bt2.getRules()).toString());
        assertEquals("DRAFT", bt2.getRules().get("DOC").getLifecycleStatus());
        assertEquals(RuleStateSelector.SMP, bt2.getRules().get("SRC").getStateSelector());
        assertEquals(2, bt1.getRules().size());
        try {
            // A null source must raise NullPointerException with exactly this message.
            bt2.copyRules(null);
            fail("rules were copied from nothing");
        } catch (NullPointerException expected) {
            assertEquals("Error: sourceTemplate is null.", expected.getMessage());
        }
    }

    @Test
    public void baselinesMadeFromATemplateAreItsBaselines() {
        DimensionsConnection conn = StandIn.fresh();
        Product product = generic(conn);
        BaselineTemplate bt1 = product.getItemBaselineTemplates().add(new BaselineTemplateDetails("BT1"));
        product.getItemBaselineTemplates().add(new BaselineTemplateDetails("BT2"));
        // A project type and a baseline type are defined, and WS1 and the baselines are created
        // with them.
        product.getProjectTypes().add(new TypeDetails("PRJ", "projects"));
        product.getBaselineTypes().add(new TypeDetails("BLT", "baselines"));
        ProjectDetails project = new ProjectDetails("$GENERIC", "WS1", "work");
        project.setTypeName("PRJ");
        conn.getObjectFactory().createProject(project);
        // Two baselines come from BT1 and one from BT2.
        baseline(conn, "BL1", "BT1");
        baseline(conn, "BL2", "BT1");
        baseline(conn, "BL3", "BT2");

        // getBaselines lists only those made from this template, so BL3, made from BT2, gives
        // null.
        Baselines baselines = bt1.getBaselines();
        assertEquals(2, baselines.size());
        // The lookup trims and ignores case.
        assertEquals("BL1", baselines.get(" bl1").getName());
        assertEquals("DMSYS", baselines.get("BL2").getCreatedBy());
        // Each baseline reports the product it was made in.
        assertEquals("$GENERIC", baselines.get("BL2").getProduct().getName());
        assertNull(baselines.get("BL3"));
    }

    /**
     * Makes a baseline of type BLT in $GENERIC from the named template, based on project WS1.
     */
    private static void baseline(DimensionsConnection conn, String name, String template) {
        BaselineDetails details = new BaselineDetails("$GENERIC", name);
        details.setTypeName("BLT");
        details.setTemplateName(template);
        details.setBasedOnProject("$GENERIC:WS1");
        conn.getObjectFactory().createBaseline(details, 3);
    }

    @Test
    public void releaseTemplatesAreAddedFoundAndRemoved() {
        ReleaseTemplates templates = generic(StandIn.fresh()).getReleaseTemplates();
        ReleaseTemplate rel1 = templates.add(new ReleaseTemplateDetails("REL1"));
        templates.add(new ReleaseTemplateDetails("REL2"));

        assertEquals(2, templates.size());
        assertEquals("DMSYS", rel1.getCreatedBy());
        // Lookup trims and ignores case; a new template has no releases.
        assertEquals("REL2", templates.get("rel2 ").getName());
        assertTrue(rel1.getReleases().isEmpty());
        assertEquals("REL2", templates.remove(templates.get("REL2")).getName());
        assertEquals(1, templates.size());
        try {
            // Unlike baseline templates, the duplicate refusal's own message is checked here, not
            // its cause.
            templates.add(new ReleaseTemplateDetails("REL1"));
            fail("a second REL1 was made");
        } catch (DimensionsRuntimeException expected) {
            assertEquals("Error: object already exists", expected.getMessage());
        }
    }

    @Test
    public void releaseTemplateRulesAreAddedChangedCopiedAndRemoved() {
        DimensionsConnection conn = StandIn.fresh();
        ReleaseTemplates templates = generic(conn).getReleaseTemplates();
        ReleaseTemplate rel1 = templates.add(new ReleaseTemplateDetails("REL1"));
        ReleaseTemplate rel2 = templates.add(new ReleaseTemplateDetails("REL2"));
        // A release rule is keyed by product, variant and a third part; useItemType is set true
        // here and false for the LEDGER rule, and each reads back as set, as does subdirectory
        // bin.
        ReleaseTemplateRuleDetails byType = new ReleaseTemplateRuleDetails("PAYROLL", "AA", "SRC");
        byType.setUseItemType(true);
        byType.setReleaseSubdirectory("bin");
        ReleaseTemplateRules rules = rel1.getRules();
        ReleaseTemplateRule payroll = rules.add(byType);
        ReleaseTemplateRuleDetails byGroup = new ReleaseTemplateRuleDetails("LEDGER", "AA", "DOCS");
        byGroup.setUseItemType(false);
        rules.add(byGroup);

        assertEquals(2, rules.size());
        assertTrue(payroll.getUseItemType());
        assertEquals("bin", payroll.getReleaseSubdirectory());
        // All three key parts match ignoring case, and the third part reads back as the item type
        // group.
        ReleaseTemplateRule ledger = rules.get("ledger", "aa", "docs");
        assertEquals("DOCS", ledger.getItemTypeGroup());
        assertFalse(ledger.getUseItemType());
        // Saved before copying, so the copy in REL2 must show lib, not bin.
        payroll.setReleaseSubdirectory("lib");
        payroll.save();
        rel2.copyRules(rel1);
        ReleaseTemplateRules copies = rel2.getRules();
        assertEquals(2, copies.size());
        assertEquals("lib", copies.get("PAYROLL", "AA", "SRC").getReleaseSubdirectory());
        // Removal by the three parts returns the removed rule; REL2's copies are separate, so it
        // still has two.
        assertEquals("LEDGER", rules.remove("LEDGER", "AA", "DOCS").getPartId());
        assertEquals(1, rules.size());
        assertEquals(2, copies.size());
        try {
            // A null variant in a lookup must raise NullPointerException with this message.
            rules.get("PAYROLL", null, "SRC");
            fail("a rule was looked up without a variant");
        } catch (NullPointerException expected) {
            assertEquals("Error: variant is null", expected.getMessage());
        }
    }

    @Test
    public void rulesBelongToTheirTemplate() {
        // Two connections to one server act as two sessions on the same store.
        String server = StandIn.newServer();
        DimensionsConnection one = StandIn.connect(server, "DMSYS", "dmsys");
        DimensionsConnection two = StandIn.connect(server, "DMSYS", "dmsys");
        BaselineTemplates templates = generic(one).getItemBaselineTemplates();
        BaselineTemplate bt1 = templates.add(new BaselineTemplateDetails("BT1"));
        bt1.getRules().add(rule("SRC", "APPROVED", null));
        ReleaseTemplate rel1 = generic(one).getReleaseTemplates().add(new ReleaseTemplateDetails("REL1"));

        // A template removed in another session takes its rules with it; a rule for it is refused.
        BaselineTemplates elsewhere = generic(two).getItemBaselineTemplates();
        elsewhere.remove(elsewhere.get("BT1"));
        ReleaseTemplates releases = generic(two).getReleaseTemplates();
        releases.remove(releases.get("REL1"));
        try {
            // bt1 was read in the first session; adding a rule to it after its removal must fail
            // with a DimNotExistsException cause naming the template.
            bt1.getRules().add(rule("DOC", "RELEASED", null));
            fail("a rule was added to a removed template");
        } catch (DimensionsRuntimeException expected) {
            assertTrue(expected.getCause() instanceof DimNotExistsException);
            assertEquals("Template \"BT1\" does not exist", expected.getCause().getMessage());
        }
        try {
            // The same holds for the removed release template.
            rel1.getRules().add(new ReleaseTemplateRuleDetails("PAYROLL", "AA", "SRC"));
            fail("a rule was added to a removed release template");
        } catch (DimensionsRuntimeException expected) {
            assertTrue(expected.getCause() instanceof DimNotExistsException);
        }
        // Re-creating BT1 gives a template with no rules, so the old SRC rule went with the
        // removed template.
        elsewhere.add(new BaselineTemplateDetails("BT1"));
        assertEquals(0, elsewhere.get("BT1").getRules().size());
    }

    /**
     * The server name of a connection, so another user can connect to the same store.
     */
    private static String serverOf(DimensionsConnection conn) {
        return conn.getConnectionDetails().getServer();
    }
}
