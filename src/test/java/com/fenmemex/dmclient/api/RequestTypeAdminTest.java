/*
 * Tests request type administration against a new server for each test. start builds a product
 * named PRD through an administrator connection, and each test then adds request types under a
 * super type and changes their CM rules, attribute rules, browse templates, lifecycle assignments,
 * priming relationships and valid relationships. Many results are checked through reread, which
 * opens a second connection on the same server, so those values must have been stored by the
 * server and not just kept on the first connection's objects. The last group of tests passes
 * failing calls to refused, which checks the class of the exception's wrapped cause.
 */
package com.fenmemex.dmclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenmemex.dmclient.collections.TemplateRevisions;
import com.fenmemex.dmclient.objects.AttributeDataType;
import com.fenmemex.dmclient.objects.AttributeDefinition;
import com.fenmemex.dmclient.objects.AttributeDetails;
import com.fenmemex.dmclient.objects.AttributeMappingDetails;
import com.fenmemex.dmclient.objects.AttributeRuleDetails;
import com.fenmemex.dmclient.objects.AttributeType;
import com.fenmemex.dmclient.objects.CMPhasePermissions;
import com.fenmemex.dmclient.objects.ItemType;
import com.fenmemex.dmclient.objects.Lifecycle;
import com.fenmemex.dmclient.objects.LifecycleAndTemplateAssignment;
import com.fenmemex.dmclient.objects.LifecycleAndTemplateAssignmentDetails;
import com.fenmemex.dmclient.objects.LifecycleDetails;
import com.fenmemex.dmclient.objects.PrimingRelationship;
import com.fenmemex.dmclient.objects.PrimingRelationshipDetails;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.ProductDetails;
import com.fenmemex.dmclient.objects.RequestSuperType;
import com.fenmemex.dmclient.objects.RequestType;
import com.fenmemex.dmclient.objects.RequestTypeCMRules;
import com.fenmemex.dmclient.objects.RoleDetails;
import com.fenmemex.dmclient.objects.TemplateRevision;
import com.fenmemex.dmclient.objects.TemplateRevisionDetails;
import com.fenmemex.dmclient.objects.TypeDetails;
import com.fenmemex.dmclient.objects.TypeScope;
import com.fenmemex.dmclient.objects.ValidRelationshipType;
import com.fenmemex.dmclient.objects.ValidRelationshipTypeDetails;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Request type settings (jobs 16 role sections, 22-25, 27 valid relationships), run from the start. */
public class RequestTypeAdminTest {
    /**
     * Handle from StandIn.newServer; reread and some tests connect to it again to see the stored
     * state.
     */
    private String server;
    /**
     * Administrator for the DMSYS connection opened in start; roles and lifecycles are added
     * through it.
     */
    private DimensionsDatabaseAdmin admin;
    /**
     * Product made fresh in start; every request type, item type and template in a test hangs off
     * it.
     */
    private Product product;

    @Before
    public void start() {
        // A new server for every test, so names such as CR or FORM never collide with an earlier
        // test's objects.
        server = StandIn.newServer();
        admin = StandIn.connect(server, "DMSYS", "dmsys").getObjectFactory().getBaseDatabaseAdmin();
        // The "AAAA" argument passed here is what later forms the part spec "PRD.AAAA" in the
        // assignment tests.
        product = admin.getProducts().add(new ProductDetails("PRD", "AAAA", "1", "Requests", "DMSYS"));
    }

    @After
    public void releaseThread() {
        // Clears a connection registered for this thread, if any, so it does not carry into the
        // next test; the null check skips unregistering when none was registered.
        if (DimensionsConnectionManager.getThreadConnection() != null) {
            DimensionsConnectionManager.unregisterThreadConnection();
        }
    }

    private RequestType requestType(String name, RequestSuperType superType) {
        // Description is the name plus " requests", for example "CR requests".
        TypeDetails details = new TypeDetails(name, name + " requests");
        // A super type must be set before add; superTypes shows add without one throws
        // IllegalArgumentException.
        details.setSuperType(superType);
        // The cast relies on the request type collection returning RequestType objects.
        return (RequestType) product.getRequestTypes().add(details);
    }

    private AttributeDefinition attribute(RequestType type, String name, boolean mandatory) {
        // Every attribute made here is SFSV with CHAR data, and its name doubles as its prompt
        // text.
        AttributeDetails details = new AttributeDetails(name, AttributeType.SFSV, AttributeDataType.CHAR, name);
        details.setMandatory(mandatory);
        // Added through the SFSV definitions of the given type, so the attribute belongs to that
        // type only.
        return type.getAttributeDefinitions(AttributeType.SFSV).add(details);
    }

    private static AttributeRuleDetails rule(String attr, String role, boolean displayable, boolean mandatory,
            boolean updatable) {
        // A rule links one attribute to one role; the three flags then override the attribute's
        // own settings for that role section.
        AttributeRuleDetails rule = new AttributeRuleDetails(attr, role);
        rule.setDisplayable(displayable);
        rule.setMandatory(mandatory);
        rule.setUpdatable(updatable);
        return rule;
    }

    private static File file(String text) throws Exception {
        // Temporary files are removed when the JVM exits, so tests leave no clean-up work behind.
        File file = File.createTempFile("rqadmin", ".txt");
        file.deleteOnExit();
        // Written as UTF-8, the same charset exported uses to read, so text put in and read back
        // compares equal.
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    private static String exported(TemplateRevision template) throws Exception {
        File out = File.createTempFile("rqadmin", ".out");
        out.deleteOnExit();
        // Export writes the revision's stored content into the temp file; reading it back shows
        // what the server holds.
        template.exportFile(out.getPath());
        return new String(Files.readAllBytes(out.toPath()), "UTF-8");
    }

    /** The same request type read through a second connection, so from the server. */
    private RequestType reread(String name) {
        // A separate connection with the same credentials, so nothing cached on the test's own
        // objects can answer.
        DimensionsDatabaseAdmin other = StandIn.connect(server, "DMSYS", "dmsys").getObjectFactory().getBaseDatabaseAdmin();
        // Looks up product PRD again and then the type by name; a missing name would make the cast
        // act on whatever get returns.
        return (RequestType) other.getProducts().get("PRD").getRequestTypes().get(name);
    }

    /**
     * Collects any iterator into a raw list in iteration order; validRequestRelationships uses it
     * to take the first key of a collection.
     */
    private static List names(Iterator it) {
        List names = new ArrayList();
        while (it.hasNext()) {
            names.add(it.next());
        }
        return names;
    }

    // ---------------------------------------------------------------- one test per job

    @Test
    public void cmRulesPhaseStatesAndPermissions() {
        // CR and BUG are made side by side so the test can show that rules saved on one type do
        // not leak into the other.
        RequestTypeCMRules cr = requestType("CR", RequestSuperType.CHANGE_REQUEST).getCmRules();
        RequestTypeCMRules bug = requestType("BUG", RequestSuperType.BUG_REPORT).getCmRules();
        cr.setEnabled(true);
        cr.setAnalysisPhaseState("ANALYSED");
        cr.setWorkPhaseState("IN WORK");
        cr.setFrozenPhaseState("FROZEN");
        cr.setClosurePhaseState("CLOSED");
        // Only held and work are set here; later asserts show the other three flags stay false
        // after the round trip.
        CMPhasePermissions held = new CMPhasePermissions();
        held.setHeld(true);
        held.setWork(true);
        cr.setRelateDesignParts(held);
        // save writes the changed rules; without it reread would not see them.
        cr.save();
        // BUG changes only its work state, leaving enabled and the design part permissions at
        // their defaults.
        bug.setWorkPhaseState("FIXING");
        bug.save();

        RequestType crAgain = reread("CR");
        assertTrue(crAgain.getCmRules().getEnabled());
        assertEquals("ANALYSED", crAgain.getCmRules().getAnalysisPhaseState());
        assertEquals("IN WORK", crAgain.getCmRules().getWorkPhaseState());
        assertEquals("FROZEN", crAgain.getCmRules().getFrozenPhaseState());
        assertEquals("CLOSED", crAgain.getCmRules().getClosurePhaseState());
        CMPhasePermissions parts = crAgain.getCmRules().getRelateDesignParts();
        assertTrue(parts.getHeld() && parts.getWork());
        assertFalse(parts.getCreate() || parts.getFrozen() || parts.getOffNormal());
        RequestType bugAgain = reread("BUG");
        // BUG was never enabled, so the default false comes back.
        assertFalse(bugAgain.getCmRules().getEnabled());
        assertEquals("FIXING", bugAgain.getCmRules().getWorkPhaseState());
        assertFalse(bugAgain.getCmRules().getRelateDesignParts().getHeld());
        try {
            // Setting a null closure state is refused at once with a NullPointerException, before
            // any save.
            bug.setClosurePhaseState(null);
            fail("a null closure state was accepted");
        } catch (NullPointerException expected) {
            // The message is pinned exactly, so any change to its text breaks this test.
            assertEquals("Error: minimumState is null", expected.getMessage());
        }
    }

    @Test
    public void superTypes() {
        requestType("CR", RequestSuperType.CHANGE_REQUEST);
        requestType("BUG", RequestSuperType.BUG_REPORT);
        requestType("WP", RequestSuperType.WORK_PACKAGE);
        // assertSame shows the super type read back is the very same constant, not just an equal
        // one.
        assertSame(RequestSuperType.CHANGE_REQUEST, reread("CR").getSuperType());
        assertSame(RequestSuperType.BUG_REPORT, reread("BUG").getSuperType());
        assertSame(RequestSuperType.WORK_PACKAGE, reread("WP").getSuperType());
        try {
            // TypeDetails with no super type set, the case requestType always avoids.
            product.getRequestTypes().add(new TypeDetails("NOSUPER", "no super type"));
            fail("a request type without a super type was made");
        } catch (IllegalArgumentException expected) {
            assertEquals("Error: change document super type must be specified.", expected.getMessage());
        }
        // The refused add leaves no partial type behind.
        assertNull(product.getRequestTypes().get("NOSUPER"));
    }

    @Test
    public void titleAndDescriptionFromRules() {
        RequestType cr = requestType("CR", RequestSuperType.CHANGE_REQUEST);
        // The role must exist before a rule naming it is added.
        admin.getRoles().add(new RoleDetails("AUTHOR", "writes requests"));
        // TITLE is made non-mandatory and DESCRIPTION mandatory, so the flags seen below show
        // which source wins.
        attribute(cr, "TITLE", false);
        attribute(cr, "DESCRIPTION", true);
        // AUTHOR rule on TITLE: mandatory true, updatable false, which overrides the attribute's
        // own mandatory false.
        cr.addRule(rule("TITLE", "AUTHOR", true, true, false));
        RequestType bug = requestType("BUG", RequestSuperType.BUG_REPORT);

        // The list holds title first and description second.
        List crFlags = cr.getTitleAndDescription();
        assertEquals("TITLE", ((AttributeDefinition) crFlags.get(0)).getName());
        // Updatable false and mandatory true come from the AUTHOR rule, not from the attribute.
        assertFalse(((AttributeDefinition) crFlags.get(0)).getUpdatable());
        assertTrue(((AttributeDefinition) crFlags.get(0)).getMandatory());
        assertEquals("DESCRIPTION", ((AttributeDefinition) crFlags.get(1)).getName());
        // DESCRIPTION has no rule, so it keeps updatable true and its own mandatory true.
        assertTrue(((AttributeDefinition) crFlags.get(1)).getUpdatable());
        assertTrue(((AttributeDefinition) crFlags.get(1)).getMandatory());
        // BUG has no attributes or rules, yet still yields two entries, both with default flags.
        List bugFlags = bug.getTitleAndDescription();
        assertEquals(2, bugFlags.size());
        assertTrue(((AttributeDefinition) bugFlags.get(0)).getUpdatable());
        assertFalse(((AttributeDefinition) bugFlags.get(0)).getMandatory());
        assertFalse(((AttributeDefinition) bugFlags.get(1)).getMandatory());
    }

    @Test
    public void roleSections() {
        RequestType cr = requestType("CR", RequestSuperType.CHANGE_REQUEST);
        admin.getRoles().add(new RoleDetails("AUTHOR", "writes requests"));
        admin.getRoles().add(new RoleDetails("REVIEWER", "reviews requests"));
        attribute(cr, "SEVERITY", false);
        attribute(cr, "VERDICT", false);
        // SEVERITY gets rules for both roles with different flags; VERDICT only for REVIEWER.
        cr.addRule(rule("SEVERITY", "AUTHOR", true, true, true));
        cr.addRule(rule("SEVERITY", "REVIEWER", true, false, false));
        cr.addRule(rule("VERDICT", "REVIEWER", true, true, true));

        // One section per role that has at least one rule, so two here.
        assertEquals(2, cr.getRoleSections().size());
        assertEquals("AUTHOR", cr.getRoleSections().get(0));
        assertEquals("REVIEWER", cr.getRoleSections().get(1));
        // AUTHOR is the default here; roleSectionsFollowTheRules shows the default moves when
        // AUTHOR loses its rules.
        assertEquals("AUTHOR", cr.getDefaultRoleSection());
        List author = cr.getAttributesForRoleSection("AUTHOR");
        // AUTHOR's section holds only SEVERITY, since VERDICT has no AUTHOR rule.
        assertEquals(1, author.size());
        assertEquals("SEVERITY", ((AttributeDefinition) author.get(0)).getName());
        // Mandatory is true because of the AUTHOR rule, though the attribute was made
        // non-mandatory.
        assertTrue(((AttributeDefinition) author.get(0)).getMandatory());
        List reviewer = cr.getAttributesForRoleSection("REVIEWER");
        assertEquals(2, reviewer.size());
        // In REVIEWER's section SEVERITY comes first and is not updatable, as its REVIEWER rule
        // says.
        assertFalse(((AttributeDefinition) reviewer.get(0)).getUpdatable());
        assertEquals("VERDICT", ((AttributeDefinition) reviewer.get(1)).getName());
        try {
            // NOBODY was never added as a role, so the call throws instead of returning an empty
            // list.
            cr.getAttributesForRoleSection("NOBODY");
            fail("a section of a role that does not exist was given");
        } catch (DimensionsRuntimeException expected) {
        }
    }

    @Test
    public void browseTemplates() throws Exception {
        // Templates are kept per scope; request and item templates are counted apart.
        TemplateRevisions templates = product.getBrowseTemplates(TypeScope.REQUEST);
        // Added as lowercase "form" but read back below as "FORM", so template ids are stored
        // upper-cased.
        TemplateRevision form1 = templates.add(new TemplateRevisionDetails("form", "1", file("form one").getPath()));
        TemplateRevision form2 = templates.add(new TemplateRevisionDetails("FORM", "2", file("form two").getPath()));
        templates.add(new TemplateRevisionDetails("LIST", "1", file("list one").getPath()));
        TemplateRevision itemForm = product.getBrowseTemplates(TypeScope.ITEM)
                .add(new TemplateRevisionDetails("ITEMFORM", "1", file("item").getPath()));
        // Three request templates: FORM 1, FORM 2 and LIST 1; the ITEMFORM added under item scope
        // is not counted.
        assertEquals(3, templates.size());
        assertEquals("FORM", form1.getTemplateId());
        // The creator is the user who connected in start.
        assertEquals("DMSYS", form2.getCreatedBy());
        // Lookup with lowercase "form" still finds FORM revision 2, showing ids match regardless
        // of case.
        assertEquals("form two", exported(templates.get("form", "2")));
        // importFile replaces the content of an existing revision; the export that follows proves
        // the new text is stored.
        form1.importFile(file("form one, second cut").getPath());
        assertEquals("form one, second cut", exported(form1));
        assertEquals(1, product.getBrowseTemplates(TypeScope.ITEM).size());

        RequestType cr = requestType("CR", RequestSuperType.CHANGE_REQUEST);
        // A new request type has no default template until one is set.
        assertNull(cr.getDefaultTemplate());
        cr.setDefaultTemplate(form1);
        assertEquals("1", cr.getDefaultTemplate().getRevision());
        cr.setDefaultTemplate(form2);
        // Switching to revision 2 is stored without a save call, as the reread shows.
        assertEquals("2", reread("CR").getDefaultTemplate().getRevision());
        // Passing null clears the default, and the reread confirms it.
        cr.setDefaultTemplate(null);
        assertNull(reread("CR").getDefaultTemplate());
        ItemType src = (ItemType) product.getItemTypes().add(new TypeDetails("SRC", "sources"));
        // Item types take a default template from the item scope list in the same way.
        src.setDefaultTemplate(itemForm);
        assertEquals("ITEMFORM", src.getDefaultTemplate().getTemplateId());

        // remove returns the removed revision, here LIST 1.
        assertEquals("LIST", templates.remove("LIST", "1").getTemplateId());
        assertEquals(2, templates.size());
        try {
            // FORM 2 exists already, so this add is refused with the exact message below and the
            // count stays two.
            templates.add(new TemplateRevisionDetails("FORM", "2", file("again").getPath()));
            fail("a second FORM revision 2 was added");
        } catch (DimensionsRuntimeException expected) {
            assertEquals("Error: object already exists", expected.getMessage());
        }
    }

    @Test
    public void lifecycleAndTemplateAssignments() throws Exception {
        Lifecycle fast = admin.getLifecycles().add(new LifecycleDetails("FAST", "short lifecycle"));
        Lifecycle slow = admin.getLifecycles().add(new LifecycleDetails("SLOW", "long lifecycle"));
        TemplateRevision form = product.getBrowseTemplates(TypeScope.REQUEST)
                .add(new TemplateRevisionDetails("FORM", "1", file("form").getPath()));
        RequestType cr = requestType("CR", RequestSuperType.CHANGE_REQUEST);
        RequestType bug = requestType("BUG", RequestSuperType.BUG_REPORT);

        // The assignment joins a part spec, a lifecycle and a template on this request type.
        LifecycleAndTemplateAssignment onCr = cr.createAssignment(new LifecycleAndTemplateAssignmentDetails("PRD.AAAA", fast, form));
        // BUG uses lowercase "prd.aaaa"; the lookup by CR's key below finds it, so the spec is
        // matched regardless of case.
        bug.createAssignment(new LifecycleAndTemplateAssignmentDetails("prd.aaaa", slow, form));
        assertEquals("PRD.AAAA", onCr.getPartSpec());
        assertEquals(1, cr.getAssignments().size());
        // Assignments are keyed by part spec; the iterator yields that key as a String.
        String part = (String) cr.getAssignments().iterator().next();
        assertEquals("FAST", cr.getAssignments().get(part).getLifecycle().getName());
        assertEquals("SLOW", bug.getAssignments().get(part).getLifecycle().getName());
        assertEquals("FORM", bug.getAssignments().get(part).getTemplate().getTemplateId());

        // deleteAssignment returns the details of what it removed.
        LifecycleAndTemplateAssignmentDetails removed = cr.deleteAssignment(onCr);
        assertEquals("FAST", removed.getLifecycle().getName());
        // Removing CR's assignment leaves BUG's untouched, as the two rereads show.
        assertEquals(0, reread("CR").getAssignments().size());
        assertEquals(1, reread("BUG").getAssignments().size());
        try {
            // "PRD" alone has no dot and no second part, so it is refused before reaching the
            // server.
            cr.createAssignment(new LifecycleAndTemplateAssignmentDetails("PRD", fast, form));
            fail("a part spec without a variant was taken");
        } catch (IllegalArgumentException expected) {
            assertEquals("Error: invalid design part specification.", expected.getMessage());
        }
    }

    @Test
    public void primingRelationships() {
        RequestType cr = requestType("CR", RequestSuperType.CHANGE_REQUEST);
        RequestType bug = requestType("BUG", RequestSuperType.BUG_REPORT);
        RequestType wp = requestType("WP", RequestSuperType.WORK_PACKAGE);
        attribute(cr, "SEVERITY", false);
        attribute(cr, "AREA", false);
        attribute(bug, "IMPACT", false);
        attribute(bug, "COMPONENT", false);
        attribute(wp, "EFFORT", false);

        // The source and target types are given on the details, and mappings may be added before
        // the relationship is created.
        PrimingRelationshipDetails details = new PrimingRelationshipDetails(cr, bug);
        details.addMapping("SEVERITY", "IMPACT");
        PrimingRelationship crToBug = cr.createPrimingRelationship(details);
        PrimingRelationship crToWp = cr.createPrimingRelationship(new PrimingRelationshipDetails(cr, wp));
        // A mapping added after creation joins the one given in the details, giving two on
        // crToBug.
        crToBug.addMapping("AREA", "COMPONENT");
        crToWp.addMapping("SEVERITY", "EFFORT");
        assertEquals(2, cr.getPrimingRelationships().size());
        // Priming relationships are listed only on the type they start from; BUG is the target
        // here, so it has none.
        assertEquals(0, bug.getPrimingRelationships().size());
        assertEquals("BUG", crToBug.getPrimeableType().getName());

        List mappings = crToBug.getAttributeMappings();
        assertEquals(2, mappings.size());
        // Mappings come back in the order added: SEVERITY to IMPACT, then AREA to COMPONENT.
        assertEquals("SEVERITY", ((AttributeMappingDetails) mappings.get(0)).getFromAttributeName());
        assertEquals("COMPONENT", ((AttributeMappingDetails) mappings.get(1)).getToAttributeName());
        // A mapping is named by its from and to attribute names.
        crToBug.deleteMapping("SEVERITY", "IMPACT");
        assertEquals(1, crToBug.getAttributeMappings().size());
        try {
            // NO_SUCH is not an attribute of BUG, so the add is refused with a message naming the
            // product and target type.
            crToBug.addMapping("SEVERITY", "NO_SUCH");
            fail("a mapping to a missing attribute was added");
        } catch (DimensionsRuntimeException expected) {
            assertEquals("Error: attribute name NO_SUCH is invalid for change document type PRD:BUG", expected.getMessage());
        }

        // deletePrimingRelationship returns the removed relationship, so its target WP can still
        // be read.
        assertEquals("WP", cr.deletePrimingRelationship(crToWp).getPrimeableType().getName());
        assertEquals(1, reread("CR").getPrimingRelationships().size());
    }

    @Test
    public void validRequestRelationships() {
        RequestType cr = requestType("CR", RequestSuperType.CHANGE_REQUEST);
        RequestType bug = requestType("BUG", RequestSuperType.BUG_REPORT);
        // An item type is added so one valid relationship points at a non-request type.
        ItemType src = (ItemType) product.getItemTypes().add(new TypeDetails("SRC", "sources"));
        AttributeDefinition low = attribute(cr, "LOWEST", false);
        AttributeDefinition high = attribute(cr, "HIGHEST", false);

        ValidRelationshipTypeDetails toBug = new ValidRelationshipTypeDetails(cr, bug);
        // Only the minimum status attribute is set; the maximum stays null until later.
        toBug.setMinimumStatusAttribute(low);
        ValidRelationshipType crBug = cr.createRelationship(toBug);
        cr.createRelationship(new ValidRelationshipTypeDetails(cr, src));
        assertEquals(2, cr.getValidRelationshipTypes().size());
        assertEquals("LOWEST", crBug.getMinimumStatusAttribute().getName());
        assertNull(crBug.getMaximumStatusAttribute());

        // Two names, one per relationship, in the order they were created here.
        List names = cr.getValidRelationshipNames(false);
        assertEquals(2, names.size());
        RequestType.ValidRelationshipName first = (RequestType.ValidRelationshipName) names.get(0);
        RequestType.ValidRelationshipName second = (RequestType.ValidRelationshipName) names.get(1);
        // Each name carries parent and child product and type plus the child's scope, request for
        // BUG.
        assertEquals("PRD/CR -> PRD/BUG " + TypeScope.REQUEST, first.getParentProductName() + "/" + first.getParentTypeName()
                + " -> " + first.getChildProductName() + "/" + first.getChildTypeName() + " " + first.getTypeScope());
        // The second relationship points at item type SRC, so its scope is the item scope.
        assertEquals("SRC " + TypeScope.ITEM, second.getChildTypeName() + " " + second.getTypeScope());

        crBug.setMinimumStatusAttribute(null);
        crBug.setMaximumStatusAttribute(high);
        // The min and max changes above are written only when save is called, as the reread
        // checks.
        crBug.save();
        // Only the relationship to BUG remains stored with these edits, so the first key is looked
        // up on a fresh reread.
        String key = (String) names(reread("CR").getValidRelationshipTypes().iterator()).get(0);
        ValidRelationshipType again = reread("CR").getValidRelationshipTypes().get(key);
        assertNull(again.getMinimumStatusAttribute());
        assertEquals("HIGHEST", again.getMaximumStatusAttribute().getName());
        assertEquals("BUG", again.getRelatedType().getName());

        // deleteRelationship returns the removed relationship, whose related type is still
        // readable.
        assertEquals("BUG", cr.deleteRelationship(crBug).getRelatedType().getName());
        // With the BUG link gone only the SRC link remains.
        assertEquals(1, cr.getValidRelationshipNames(true).size());
        try {
            // A second relationship from CR to SRC is refused.
            cr.createRelationship(new ValidRelationshipTypeDetails(cr, src));
            fail("the relationship to SRC was made twice");
        } catch (DimensionsRuntimeException expected) {
        }
    }

    // ---------------------------------------------------------------- rules and error paths

    private static void refused(Runnable job, Class cause) {
        try {
            // If the job returns normally, fail reports that nothing was refused.
            job.run();
            fail("not refused");
        } catch (DimensionsRuntimeException expected) {
            // The cause's toString is the failure message, so a wrong cause class shows what was
            // thrown.
            assertTrue(expected.getCause().toString(), cause.isInstance(expected.getCause()));
        }
    }

    @Test
    public void theServerRefusesWhatAlreadyExists() throws Exception {
        final RequestType cr = requestType("CR", RequestSuperType.CHANGE_REQUEST);
        final RequestType bug = requestType("BUG", RequestSuperType.BUG_REPORT);
        attribute(cr, "SEVERITY", false);
        attribute(bug, "IMPACT", false);
        final Lifecycle fast = admin.getLifecycles().add(new LifecycleDetails("FAST", "short lifecycle"));
        final TemplateRevision form = product.getBrowseTemplates(TypeScope.REQUEST)
                .add(new TemplateRevisionDetails("FORM", "1", file("form").getPath()));
        // The same assignment, priming relationship and mapping are made once here so each refused
        // call below repeats one.
        cr.createAssignment(new LifecycleAndTemplateAssignmentDetails("PRD.AAAA", fast, form));
        final PrimingRelationship crToBug = cr.createPrimingRelationship(new PrimingRelationshipDetails(cr, bug));
        crToBug.addMapping("SEVERITY", "IMPACT");

        // Cause class expected when the server refuses a duplicate.
        Class exists = merant.adm.dimensions.exception.DimBaseException.class;
        refused(new Runnable() {
            public void run() {
                cr.createAssignment(new LifecycleAndTemplateAssignmentDetails("PRD.AAAA", fast, form));
            }
        }, exists);
        refused(new Runnable() {
            public void run() {
                cr.createPrimingRelationship(new PrimingRelationshipDetails(cr, bug));
            }
        }, exists);
        refused(new Runnable() {
            public void run() {
                crToBug.addMapping("SEVERITY", "IMPACT");
            }
        }, exists);
        // The refused duplicate mapping did not add a second entry.
        assertEquals(1, crToBug.getAttributeMappings().size());
    }

    @Test
    public void missingObjectsAreNotFound() throws Exception {
        final RequestType cr = requestType("CR", RequestSuperType.CHANGE_REQUEST);
        final RequestType bug = requestType("BUG", RequestSuperType.BUG_REPORT);
        attribute(cr, "SEVERITY", false);
        attribute(bug, "IMPACT", false);
        final Lifecycle fast = admin.getLifecycles().add(new LifecycleDetails("FAST", "short lifecycle"));
        final TemplateRevision form = product.getBrowseTemplates(TypeScope.REQUEST)
                .add(new TemplateRevisionDetails("FORM", "1", file("form").getPath()));
        // crToBug is made without mappings, so deleting SEVERITY to IMPACT below finds nothing to
        // delete.
        final PrimingRelationship crToBug = cr.createPrimingRelationship(new PrimingRelationshipDetails(cr, bug));

        Class notExists = merant.adm.dimensions.exception.DimNotExistsException.class;
        refused(new Runnable() {
            public void run() {
                // PRD.ZZZZ does not match the part made with the product, so the server reports it
                // as not found.
                cr.createAssignment(new LifecycleAndTemplateAssignmentDetails("PRD.ZZZZ", fast, form));
            }
        }, notExists);
        refused(new Runnable() {
            public void run() {
                crToBug.deleteMapping("SEVERITY", "IMPACT");
            }
        }, notExists);
        // The template is removed through a second connection, so form still exists on this side
        // but no longer on the server.
        StandIn.connect(server, "DMSYS", "dmsys").getObjectFactory().getBaseDatabaseAdmin().getProducts().get("PRD")
                .getBrowseTemplates(TypeScope.REQUEST).remove("FORM", "1");
        refused(new Runnable() {
            public void run() {
                // Export goes to the server, which no longer has FORM 1, so the not-found cause
                // comes back.
                form.exportFile(new File(System.getProperty("java.io.tmpdir"), "rqadmin-gone.txt").getPath());
            }
        }, notExists);
    }

    @Test
    public void roleSectionsFollowTheRules() {
        RequestType cr = requestType("CR", RequestSuperType.CHANGE_REQUEST);
        admin.getRoles().add(new RoleDetails("AUTHOR", "writes requests"));
        admin.getRoles().add(new RoleDetails("REVIEWER", "reviews requests"));
        attribute(cr, "SEVERITY", false);
        cr.addRule(rule("SEVERITY", "AUTHOR", true, true, true));
        cr.addRule(rule("SEVERITY", "REVIEWER", true, false, false));
        // With both roles holding rules, AUTHOR is the default, as in roleSections.
        assertEquals("AUTHOR", reread("CR").getDefaultRoleSection());

        // deleteRule is given a rule with the same attribute, role and flags as the one added for
        // AUTHOR.
        cr.deleteRule(rule("SEVERITY", "AUTHOR", true, true, true));
        RequestType again = reread("CR");
        // AUTHOR's last rule is gone, so its section drops out and only REVIEWER is left.
        assertEquals("[REVIEWER]", again.getRoleSections().toString());
        // The default moves to the one remaining section.
        assertEquals("REVIEWER", again.getDefaultRoleSection());
    }

    @Test
    public void aTypeWithoutRulesHasNoDefaultRoleSection() {
        // With no rules there are no sections, and the default comes back as an empty string, not
        // null.
        assertEquals("", requestType("CR", RequestSuperType.CHANGE_REQUEST).getDefaultRoleSection());
    }
}
