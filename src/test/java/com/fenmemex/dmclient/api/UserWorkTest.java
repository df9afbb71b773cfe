/*
 * Tests what the current User reports: name and full name, UI profiles from the server's settings,
 * and whether others' privileges may be seen in a product. It also covers requests and item
 * revisions pending for the user, and the user's request lists. RequestWorld and ItemWorld set up
 * products, roles and data. world.as and StandIn.connect open sessions as ALICE or BOB so their
 * views can be compared with DMSYS. Several asserts show that a User keeps what it has read until
 * it is flushed or a new User is asked for.
 */
package com.fenmemex.dmclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.RoleAssignmentDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Jobs 44, 45 and 55: who am I, my inbox of requests and item revisions, and my request lists. */
public class UserWorkTest {
    /**
     * Used only by the tests that build an ItemWorld.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void currentUserAndWhoMaySeePrivileges() {
        RequestWorld world = new RequestWorld();
        // The world's own factory is signed in as DMSYS.
        User dmsys = world.factory.getCurrentUser();
        assertEquals("DMSYS", dmsys.getName());
        assertEquals("Dimensions System Administrator", dmsys.getFullUserName());
        // The server's settings give DMSYS no UI profile, and the library makes none.
        assertTrue(dmsys.getUIProfiles().isEmpty());
        User alice = world.as("ALICE", "alice-pw").getObjectFactory().getCurrentUser();
        assertEquals("Alice Archer", alice.getFullUserName());
        // ALICE holds a role on PAYROLL only; DMSYS holds none.
        assertTrue(alice.canSeeOtherUsersPrivileges("PAYROLL"));
        assertFalse(alice.canSeeOtherUsersPrivileges("$GENERIC"));
        assertFalse(dmsys.canSeeOtherUsersPrivileges("PAYROLL"));
        // A product that does not exist gives false, not an exception.
        assertFalse(alice.canSeeOtherUsersPrivileges("NO_SUCH_PRODUCT"));
    }

    @Test
    public void uiProfilesOfTheServersSettings() {
        // A new server, so the profiles come from its settings and not from another test.
        String server = StandIn.newServer();
        // stubs/dmserver-profiles.properties gives ALICE the profile DEVELOPER and BOB none.
        List profiles = StandIn.connect(server, "ALICE", "alice-pw").getObjectFactory().getCurrentUser().getUIProfiles();
        assertEquals(1, profiles.size());
        UIProfile developer = (UIProfile) profiles.get(0);
        assertEquals("DEVELOPER", developer.getName());
        // DEVELOPER shows the current project view and the get operation but hides the item view
        // and item deletion.
        assertTrue(developer.isViewVisible(UIProfile.VIEW_PROJECT_CURR_PROJ));
        assertFalse(developer.isViewVisible(UIProfile.VIEW_ITEM));
        assertTrue(developer.isOperationVisible(UIProfile.OPER_ITEM_GET));
        assertFalse(developer.isOperationVisible(UIProfile.OPER_ITEM_DELETE));
        // BOB has no profile in the settings, so his list is empty rather than null.
        assertTrue(StandIn.connect(server, "BOB", "bob-pw").getObjectFactory().getCurrentUser().getUIProfiles().isEmpty());
    }

    @Test
    public void pendingRequestsFollowTheRolesPendingInEachState() {
        RequestWorld world = new RequestWorld();
        // Requests get ids PAYROLL_CR_1 to _3 in creation order; only the second moves to UNDER
        // WORK.
        Request first = world.request("First");
        Request second = world.request("Second");
        world.request("Third");
        second.actionTo("UNDER WORK");
        User alice = world.as("ALICE", "alice-pw").getObjectFactory().getCurrentUser();
        User bob = world.as("BOB", "bob-pw").getObjectFactory().getCurrentUser();
        // DEVELOPER is pending in RAISED, REVIEWER in UNDER WORK.
        assertEquals("PAYROLL_CR_1 PAYROLL_CR_3", RequestWorld.names(alice.getPendingRequests()));
        assertEquals("PAYROLL_CR_2", RequestWorld.names(bob.getPendingRequests()));
        first.actionTo("UNDER WORK");
        // The inbox is read once and kept until it is flushed.
        assertEquals("PAYROLL_CR_1 PAYROLL_CR_3", RequestWorld.names(alice.getPendingRequests()));
        // After the flush the inbox is read again, and PAYROLL_CR_1, now in UNDER WORK, drops out
        // of ALICE's list.
        alice.flushRelatedObjects(Request.class, true);
        assertEquals("PAYROLL_CR_3", RequestWorld.names(alice.getPendingRequests()));
        // BOB, pending in UNDER WORK, would see CR_1 and CR_2; the filter on the object id narrows
        // his list to CR_1.
        Filter filter = new Filter();
        filter.criteria().add(new Filter.Criterion(SystemAttributes.OBJECT_ID, "PAYROLL_CR_1", Filter.Criterion.EQUALS));
        assertEquals("PAYROLL_CR_1", RequestWorld.names(bob.getPendingRequests(filter)));
        // DMSYS holds no role, so nothing waits for it.
        assertTrue(world.factory.getCurrentUser().getPendingRequests().isEmpty());
    }

    @Test
    public void pendingItemsOfTheCurrentProjectOnly() throws Exception {
        ItemWorld world = new ItemWorld(temp.getRoot());
        ((Product) world.factory.getBaseDatabaseAdmin().getProducts().get("QLARIUS"))
                .assignRole(new RoleAssignmentDetails("DEVELOPER", "DMSYS", "QLARIUS.A"));
        // MAIN becomes the current project; pending items are given only for it.
        world.factory.setCurrentProject("QLARIUS:MAIN", false, temp.getRoot().getPath(), null, null, false);
        world.create(world.main, "SRC", "src/hello.c", "int main() {}\n");
        world.create(world.main, "DOC", "doc/readme.txt", "Read me\n");
        User me = world.factory.getCurrentUser();
        // The source file waits in DRAFT for its DEVELOPER; the document has no lifecycle.
        List pending = me.getPendingItems(world.main);
        assertEquals(1, pending.size());
        // The spec names product, item id, variant and revision of the single pending revision.
        assertEquals("QLARIUS:HELLO.C.A;1", ItemWorld.spec((ItemRevision) pending.get(0)));
        try {
            // hotfix is not the current project, so the call throws.
            me.getPendingItems(world.hotfix);
            fail("pending items of another project were given");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void pendingItemsLeaveOutThoseOfOtherProjects() throws Exception {
        ItemWorld world = new ItemWorld(temp.getRoot());
        ((Product) world.factory.getBaseDatabaseAdmin().getProducts().get("QLARIUS"))
                .assignRole(new RoleAssignmentDetails("DEVELOPER", "DMSYS", "QLARIUS.A"));
        world.factory.setCurrentProject("QLARIUS:MAIN", false, temp.getRoot().getPath(), null, null, false);
        // The file is made in hotfix, so the main project's list stays empty even though DMSYS
        // holds the role.
        world.create(world.hotfix, "SRC", "src/fix.c", "int fix;\n");
        assertTrue(world.factory.getCurrentUser().getPendingItems(world.main).isEmpty());
    }

    @Test
    public void requestListsOfTheCurrentUser() {
        RequestWorld world = new RequestWorld();
        Request first = world.request("First");
        Request second = world.request("Second");
        Request third = world.request("Third");
        // One call both creates the list and adds two requests; the message reports each step and
        // the name stored as DMSYS:MINE.
        DimensionsResult made = world.factory.createRequestList(
                new RequestListDetails("mine", new ArrayList(Arrays.asList(new Request[] {first, second}))));
        assertEquals("Created UserList \"DMSYS:MINE\"\nAdded [PAYROLL_CR_1, PAYROLL_CR_2] to request list MINE", made.getMessage());
        world.factory.createRequestList(new RequestListDetails("Later"));
        User me = world.factory.getCurrentUser();
        // Lists come back in creation order, names uppercased.
        assertEquals("MINE LATER", RequestWorld.names(me.getRequestLists(null)));
        // Found by lower-case name.
        RequestList mine = me.getRequestList("mine");
        assertEquals("PAYROLL_CR_1 PAYROLL_CR_2", RequestWorld.names(mine.getRequests()));
        mine.addRequest(third);
        // Removing two requests gives one result that names both.
        assertEquals("Removed [PAYROLL_CR_1, PAYROLL_CR_2] from request list MINE",
                mine.removeRequests(Arrays.asList(new Request[] {first, second})).getMessage());
        assertEquals("PAYROLL_CR_3", RequestWorld.names(mine.getRequests()));
        // PAYROLL_CR_1 was already removed, so removing it again is refused with this message.
        RequestWorld.refused(() -> mine.removeRequest(first), "Request PAYROLL_CR_1 is not in list MINE");
        // Another user's lists are the user's own.
        assertTrue(world.as("BOB", "bob-pw").getObjectFactory().getCurrentUser().getRequestLists(null).isEmpty());
        assertEquals("Deleted UserList \"DMSYS:MINE\"", mine.deleteCustomList().getMessage());
        // A User keeps the lists it read (no flush covers them), so a new one is asked.
        me = world.factory.getCurrentUser();
        // The new User sees that MINE is gone, while LATER is still found by lower-case name.
        assertNull(me.getRequestList("MINE"));
        assertEquals("LATER", me.getRequestList("later").getName());
    }
}
