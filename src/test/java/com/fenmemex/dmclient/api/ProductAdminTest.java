/*
 * Tests the product, role and role-assignment jobs, and the store rules those jobs depend on:
 * filter matching and order, duplicate and missing ids seen from two connections, and what
 * deleting one object does to objects that refer to it. Each test makes its own store with
 * StandIn.fresh or StandIn.newServer. releaseThread clears any connection left on the thread.
 * names() is also used by LifecycleAdminTest and turns an iterator into a list whose toString the
 * asserts compare.
 */
package com.fenmemex.dmclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenmemex.dmclient.collections.Products;
import com.fenmemex.dmclient.collections.Roles;
import com.fenmemex.dmclient.objects.FileFormatDetails;
import com.fenmemex.dmclient.objects.FileFormatType;
import com.fenmemex.dmclient.objects.ItemType;
import com.fenmemex.dmclient.objects.Lifecycle;
import com.fenmemex.dmclient.objects.LifecycleDetails;
import com.fenmemex.dmclient.objects.LifecycleTransition;
import com.fenmemex.dmclient.objects.LifecycleTransitionDetails;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.ProductDetails;
import com.fenmemex.dmclient.objects.Role;
import com.fenmemex.dmclient.objects.RoleAssignmentDetails;
import com.fenmemex.dmclient.objects.RoleCapability;
import com.fenmemex.dmclient.objects.RoleDetails;
import com.fenmemex.dmclient.objects.TypeDetails;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** Products, role definitions and role assignments (jobs 6-8), run from the start. */
public class ProductAdminTest {

    @After
    public void releaseThread() {
        if (DimensionsConnectionManager.getThreadConnection() != null) {
            // Unregisters only when a connection is registered on the thread.
            DimensionsConnectionManager.unregisterThreadConnection();
        }
    }

    /**
     * Collects the elements unchanged; the asserts rely on each element printing as its name.
     */
    static List names(Iterator it) {
        List names = new ArrayList();
        while (it.hasNext()) {
            names.add(it.next());
        }
        return names;
    }

    @Test
    public void products() {
        DimensionsConnection connection = StandIn.fresh();
        Products products = connection.getObjectFactory().getBaseDatabaseAdmin().getProducts();
        // A fresh store already holds the $GENERIC product.
        assertEquals("[$GENERIC]", names(products.iterator()).toString());

        // Name and variant given in lower case come back upper-cased, as the next asserts show.
        Product qlarius = products.add(new ProductDetails("qlarius", "a", "1", "Qlarius product", "DMSYS"));
        products.add(new ProductDetails("PAYROLL", "B", "2", "Payroll", "ALICE"));
        assertEquals("QLARIUS", qlarius.getName());
        assertEquals("A", qlarius.getVariant());
        assertEquals("1", qlarius.getPcs());
        // Listed sorted by name.
        assertEquals("[$GENERIC, PAYROLL, QLARIUS]", names(products.iterator()).toString());

        qlarius.setDescription("Qlarius, renamed description");
        qlarius.save();
        products.refresh();
        // Lookup trims the name and ignores case, so " qlarius " finds QLARIUS.
        assertEquals("Qlarius, renamed description", products.get(" qlarius ").getDescription());
        // Three products, with $GENERIC counted.
        assertEquals(3, connection.getObjectFactory().getBaseDatabase().getProducts().size());

        // mistakes the code checks: a name already taken, a name that is not there
        try {
            // Same name as PAYROLL but a different variant, and still refused, so the name alone
            // must be free.
            products.add(new ProductDetails("PAYROLL", "A", "1", "again", "DMSYS"));
            fail("a taken product name was accepted");
        } catch (DimensionsRuntimeException expected) {
            assertEquals("Error: object already exists", expected.getMessage());
        }
        assertNull(products.get("NO-SUCH"));

        // Remove hands back the removed product's details.
        ProductDetails removed = products.remove(products.get("PAYROLL"));
        assertEquals("Payroll", removed.getDescription());
        // The iterator already leaves PAYROLL out before the refresh.
        assertEquals("[$GENERIC, QLARIUS]", names(products.iterator()).toString());
        products.refresh();
        assertEquals(2, products.size());
    }

    @Test
    public void roles() {
        DimensionsDatabaseAdmin admin = StandIn.fresh().getObjectFactory().getBaseDatabaseAdmin();
        Roles roles = admin.getRoles();
        roles.add(new RoleDetails("developer", "Writes code"));
        Role reviewer = roles.add(new RoleDetails("REVIEWER", "Reviews code"));
        assertEquals("[DEVELOPER, REVIEWER]", names(roles.iterator()).toString());
        // Lookup ignores case: "Developer" finds DEVELOPER.
        assertEquals("Writes code", roles.get("Developer").getDescription());

        reviewer.setDescription("Reviews all changes");
        reviewer.save();
        roles.refresh();
        assertEquals("Reviews all changes", roles.get("REVIEWER").getDescription());

        try {
            roles.add(new RoleDetails("developer", "twice"));
            fail("a taken role name was accepted");
        } catch (DimensionsRuntimeException expected) {
        }
        assertNull(roles.get("TESTER"));
        // Unlike products, roles are removed by name; the result is cast to RoleDetails to read
        // its description.
        assertEquals("Writes code", ((RoleDetails) roles.remove("developer")).getDescription());
        roles.refresh();
        assertEquals("[REVIEWER]", names(roles.iterator()).toString());
    }

    @Test
    public void roleAssignments() {
        DimensionsDatabaseAdmin admin = StandIn.fresh().getObjectFactory().getBaseDatabaseAdmin();
        admin.getRoles().add(new RoleDetails("DEVELOPER", "Writes code"));
        admin.getRoles().add(new RoleDetails("REVIEWER", "Reviews code"));
        Product product = admin.getProducts().add(new ProductDetails("QLARIUS", "A", "1", "Qlarius", "DMSYS"));
        assertTrue(product.getRoleAssignments().isEmpty());

        // User, role and part spec are given in lower case and stored upper-cased. This
        // three-argument form reads back with capability S and real true.
        product.assignRole(new RoleAssignmentDetails("developer", "alice", "qlarius.a"));
        // The six-argument form sets real false and LEADER, which reads back as "L", with no
        // project.
        product.assignRole(new RoleAssignmentDetails("REVIEWER", "BOB", "QLARIUS.A", false, RoleCapability.LEADER, null));
        List assignments = product.getRoleAssignments();
        assertEquals(2, assignments.size());
        RoleAssignmentDetails alice = (RoleAssignmentDetails) assignments.get(0);
        RoleAssignmentDetails bob = (RoleAssignmentDetails) assignments.get(1);
        assertEquals("ALICE DEVELOPER QLARIUS.A S true", alice.getUserName() + " " + alice.getRoleName() + " "
                + alice.getPartSpec() + " " + alice.getCapability() + " " + alice.getReal());
        assertEquals("BOB REVIEWER L false", bob.getUserName() + " " + bob.getRoleName() + " " + bob.getCapability()
                + " " + bob.getReal());

        // Revokes using the details read back from the product.
        product.revokeRole(alice);
        assertEquals(1, product.getRoleAssignments().size());
        assertEquals("BOB", ((RoleAssignmentDetails) product.getRoleAssignments().get(0)).getUserName());

        // mistakes the code checks: revoking a role the user does not hold, a part that is not there
        try {
            // The same assignment is gone now, so the second revoke is refused with a message
            // naming the role.
            product.revokeRole(alice);
            fail("revoking a role that is not held was accepted");
        } catch (DimensionsRuntimeException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().indexOf("does not hold role DEVELOPER") >= 0);
        }
        try {
            product.assignRole(new RoleAssignmentDetails("DEVELOPER", "ALICE", "NOPART.A"));
            fail("a part that does not exist was accepted");
        } catch (DimensionsRuntimeException expected) {
        }
        // BOB's assignment is still listed after the failed calls.
        assertFalse(product.getRoleAssignments().isEmpty());

        // a role in a project: the project name is trimmed and upper-cased
        DimensionsObjectFactory payroll = ProjectTest.payroll();
        payroll.createProject(ProjectTest.project("MAIN"));
        payroll.getBaseDatabaseAdmin().getRoles().add(new RoleDetails("REVIEWER", "Reviews code"));
        Product pay = payroll.getBaseDatabaseAdmin().getProducts().get("PAYROLL");
        // Primary capability with project " main ", which the next line expects back as MAIN.
        pay.assignRole(new RoleAssignmentDetails("REVIEWER", "DMSYS", "PAYROLL.AA", true, RoleCapability.PRIMARY, " main "));
        assertEquals("MAIN", ((RoleAssignmentDetails) pay.getRoleAssignments().get(0)).getProjectName());
    }

    // ---------------------------------------------------------------- store rules the jobs rest on

    private static String users(DimensionsDatabase database, Filter filter) {
        // Lists user names in the order the filter's sort gives.
        List names = new ArrayList();
        for (Iterator it = database.getUsers(filter).iterator(); it.hasNext();) {
            names.add(((User) it.next()).getName());
        }
        return names.toString();
    }

    /**
     * One criterion on the object id with the given flags, ordered by object id.
     */
    private static Filter filter(int flags, String value, int order) {
        Filter filter = new Filter();
        filter.criteria().add(new Filter.Criterion(SystemAttributes.OBJECT_ID, value, flags));
        filter.orders().add(new Filter.Order(SystemAttributes.OBJECT_ID, order));
        return filter;
    }

    @Test
    public void filterCriteriaAndOrder() {
        DimensionsDatabase database = StandIn.fresh().getObjectFactory().getBaseDatabase();
        int up = Filter.ORDER_ASCENDING;
        // The fresh store's users are ALICE, BOB and DMSYS. EQUALS is case-sensitive, so "alice"
        // matches only when IGNORE_CASE is added.
        assertEquals("[ALICE]", users(database, filter(Filter.Criterion.EQUALS, "ALICE", up)));
        assertEquals("[]", users(database, filter(Filter.Criterion.EQUALS, "alice", up)));
        assertEquals("[ALICE]", users(database, filter(Filter.Criterion.EQUALS | Filter.Criterion.IGNORE_CASE, "alice", up)));
        // LESS and GREATER compare the ids as strings: ALICE < BOB < DMSYS.
        assertEquals("[ALICE]", users(database, filter(Filter.Criterion.LESS, "BOB", up)));
        assertEquals("[DMSYS]", users(database, filter(Filter.Criterion.GREATER, "BOB", up)));
        // NOT inverts the match.
        assertEquals("[BOB, DMSYS]", users(database, filter(Filter.Criterion.EQUALS | Filter.Criterion.NOT, "ALICE", up)));
        // LESS_EQUAL BOB matches ALICE and BOB; descending order prints BOB first.
        assertEquals("[BOB, ALICE]", users(database, filter(Filter.Criterion.LESS_EQUAL, "BOB", Filter.ORDER_DESCENDING)));
        // "%" acts as a wildcard under EQUALS, and only BOB contains an O.
        assertEquals("[BOB]", users(database, filter(Filter.Criterion.EQUALS, "%O%", up)));

        // Everything outside the OR group must hold too. NOT EQUALS NOBODY keeps all three users,
        // the group keeps ALICE or DMSYS, and descending order gives DMSYS, ALICE.
        Filter either = filter(Filter.Criterion.NOT | Filter.Criterion.EQUALS, "NOBODY", Filter.ORDER_DESCENDING);
        either.criteria().add(Filter.Criterion.START_OR);
        either.criteria().add(new Filter.Criterion(SystemAttributes.OBJECT_ID, "ALICE", Filter.Criterion.EQUALS));
        either.criteria().add(new Filter.Criterion(SystemAttributes.OBJECT_ID, "DMSYS", Filter.Criterion.EQUALS));
        either.criteria().add(Filter.Criterion.END_OR);
        assertEquals("[DMSYS, ALICE]", users(database, either));
    }

    @Test
    public void duplicateAndMissingIds() {
        // Both connections go to the same server, so each sees the other's changes.
        String server = StandIn.newServer();
        Products mine = StandIn.connect(server, "DMSYS", "dmsys").getObjectFactory().getBaseDatabaseAdmin().getProducts();
        Products theirs = StandIn.connect(server, "ALICE", "alice-pw").getObjectFactory().getBaseDatabaseAdmin().getProducts();
        mine.add(new ProductDetails("KEEP", "A", "1", "kept", "DMSYS"));
        // $GENERIC plus KEEP, which was added through the other connection.
        assertEquals(2, theirs.size());
        theirs.add(new ProductDetails("TWICE", "A", "1", "first", "ALICE"));
        try {
            mine.add(new ProductDetails("TWICE", "A", "1", "second", "DMSYS"));
            fail("the server took an id that is there");
        } catch (DimensionsRuntimeException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().indexOf("\"TWICE\" already exists") >= 0);
        }
        // Fetched before the other connection removes it, so this object refers to a product that
        // is gone.
        Product kept = theirs.get("KEEP");
        mine.remove(mine.get("KEEP"));
        try {
            theirs.remove(kept);
            fail("the server deleted an object that is not there");
        } catch (DimensionsRuntimeException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().indexOf("does not exist") >= 0);
        }
    }

    @Test
    public void deletingRemovesRelationships() {
        DimensionsDatabaseAdmin admin = StandIn.fresh().getObjectFactory().getBaseDatabaseAdmin();
        admin.getRoles().add(new RoleDetails("DEVELOPER", "Writes code"));
        admin.getRoles().add(new RoleDetails("QA", "Tests code"));
        Lifecycle lifecycle = admin.getLifecycles().add(new LifecycleDetails("LC", "Items"));
        LifecycleTransitionDetails details = new LifecycleTransitionDetails("DRAFT", "FROZEN");
        details.addRole("DEVELOPER", false, true);
        details.addRole("QA", false, true);
        lifecycle.getTransitions().add(details);
        Product product = admin.getProducts().add(new ProductDetails("QLARIUS", "A", "1", "Qlarius", "DMSYS"));
        ItemType src = (ItemType) product.getItemTypes().add(new TypeDetails("SRC", "Sources", lifecycle));
        src.assignFormat(admin.getFileFormats().add(new FileFormatDetails("JAVA", FileFormatType.ASCII, "text/plain", "Java")));
        product.assignRole(new RoleAssignmentDetails("QA", "BOB", "QLARIUS.A"));

        // Removing QA drops it from the transition, which goes from two roles to one.
        admin.getRoles().remove("QA");
        // Removing the format also clears its assignment to SRC, leaving zero.
        admin.getFileFormats().remove("JAVA");
        lifecycle.getTransitions().refresh();
        LifecycleTransition transition = lifecycle.getTransitions().get("DRAFT", "FROZEN");
        assertEquals(1, transition.getTransitionRoles().size());
        assertEquals(0, src.getAssignedFormats().size());
        // Removing the lifecycle leaves SRC in place with no lifecycle.
        admin.getLifecycles().remove(lifecycle);
        product.getItemTypes().refresh();
        assertNull(product.getItemTypes().get("SRC").getLifecycle());
        // BOB's QA assignment is still counted after QA was removed; removing the product clears
        // it, as the remade product below starts with none.
        assertEquals(1, product.getRoleAssignments().size());
        admin.getProducts().remove(product);
        // The name is free again once the product is removed.
        Product remade = admin.getProducts().add(new ProductDetails("QLARIUS", "A", "1", "Qlarius again", "DMSYS"));
        assertTrue(remade.getRoleAssignments().isEmpty());
    }
}
