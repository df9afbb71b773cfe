/*
 * Tests the lifecycle admin jobs on a new store for each test: start() adds the roles DEVELOPER
 * and QA, and every test then builds its lifecycle through requestLifecycle. Each test reads
 * results back through the collection getters, often after refresh(), so the checks show stored
 * values rather than the local object. Names given in lower case are expected back in upper case,
 * and lookups by name ignore case. releaseThread removes any connection left registered on the
 * thread, including the one callsGiveTheThreadItsConnectionBack registers on purpose at its end.
 */
package com.fenmemex.dmclient.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenmemex.dmclient.collections.BuildStages;
import com.fenmemex.dmclient.collections.LifecycleImageRevisions;
import com.fenmemex.dmclient.collections.LifecycleTransitions;
import com.fenmemex.dmclient.collections.Lifecycles;
import com.fenmemex.dmclient.objects.Lifecycle;
import com.fenmemex.dmclient.objects.LifecycleDetails;
import com.fenmemex.dmclient.objects.LifecycleImageRevision;
import com.fenmemex.dmclient.objects.LifecycleImageRevisionDetails;
import com.fenmemex.dmclient.objects.LifecycleState;
import com.fenmemex.dmclient.objects.LifecycleTransition;
import com.fenmemex.dmclient.objects.LifecycleTransitionDetails;
import com.fenmemex.dmclient.objects.RoleDetails;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Lifecycles, their states, transitions and images (jobs 9-12), run from the start. */
public class LifecycleAdminTest {
    /**
     * Kept so tests can reach the object factory and base database, and so the thread test can
     * register it.
     */
    private DimensionsConnection connection;
    /**
     * The admin's lifecycle collection; requestLifecycle adds through it.
     */
    private Lifecycles lifecycles;

    @Before
    public void start() {
        // A new connection per test keeps names from clashing, which the duplicate-name checks
        // depend on.
        connection = StandIn.fresh();
        DimensionsDatabaseAdmin admin = connection.getObjectFactory().getBaseDatabaseAdmin();
        // These are the roles that the transitions in requestLifecycle and the role changes in
        // transitions() refer to.
        admin.getRoles().add(new RoleDetails("DEVELOPER", "Writes code"));
        admin.getRoles().add(new RoleDetails("QA", "Tests code"));
        lifecycles = admin.getLifecycles();
    }

    @After
    public void releaseThread() {
        // Unregisters only when a connection is registered, since most tests leave none.
        if (DimensionsConnectionManager.getThreadConnection() != null) {
            DimensionsConnectionManager.unregisterThreadConnection();
        }
    }

    /** RAISED -> APPROVED -> CLOSED (normal), RAISED -> REJECTED (off-normal). */
    private Lifecycle requestLifecycle(String name) {
        Lifecycle lifecycle = lifecycles.add(new LifecycleDetails(name, name + " lifecycle"));
        // The lower-case names are deliberate: the tests expect RAISED and APPROVED back. The
        // first normal transition starts the normal sequence, the second extends it to CLOSED, and
        // the off-normal one puts REJECTED outside it.
        add(lifecycle, "raised", "approved", true, "DEVELOPER");
        add(lifecycle, "APPROVED", "CLOSED", true, "QA");
        add(lifecycle, "RAISED", "REJECTED", false, "DEVELOPER");
        return lifecycle;
    }

    /**
     * Builds one transition with one role; the flags are optional then pending, so (false, true)
     * reads back as "DEVELOPER/pending" through roles().
     */
    private static LifecycleTransition add(Lifecycle lifecycle, String from, String to, boolean normal, String role) {
        LifecycleTransitionDetails details = new LifecycleTransitionDetails(from, to);
        details.setNormal(normal);
        details.addRole(role, false, true);
        return lifecycle.getTransitions().add(details);
    }

    /**
     * Prints each role as NAME with "/optional" and "/pending" added when those flags are set. The
     * list is sorted so that the result does not depend on the order the store returns roles in.
     */
    private static List roles(LifecycleTransition transition) {
        List names = new ArrayList();
        for (Iterator it = transition.getTransitionRoles().iterator(); it.hasNext();) {
            TransitionRoleDetails role = (TransitionRoleDetails) it.next();
            names.add(role.getRoleName() + (role.getOptional() ? "/optional" : "") + (role.getPending() ? "/pending" : ""));
        }
        java.util.Collections.sort(names);
        return names;
    }

    @Test
    public void lifecycles() {
        Lifecycle request = requestLifecycle("LC_REQUEST");
        lifecycles.add(new LifecycleDetails("lc_item", "Items"));
        // Made from the request lifecycle; the next asserts expect it to carry the same normal
        // states RAISED, APPROVED, CLOSED.
        lifecycles.add(new LifecycleDetails("LC_COPY", "Copied", request));
        // Sorted by name, with "lc_item" stored as LC_ITEM.
        assertEquals("[LC_COPY, LC_ITEM, LC_REQUEST]", ProductAdminTest.names(lifecycles.iterator()).toString());
        assertEquals("[RAISED, APPROVED, CLOSED]", lifecycles.get("lc_copy").getNormalStates().toString());
        assertEquals("[REJECTED]", request.getOffNormalStates().toString());

        request.setDescription("Requests");
        // Only after save does the separate database view below show the new description.
        request.save();
        DimensionsDatabase database = connection.getObjectFactory().getBaseDatabase();
        assertEquals("Requests", database.getLifecycle("lc_request").getDescription());
        assertEquals(3, database.getLifecycles().size());

        try {
            lifecycles.add(new LifecycleDetails("LC_ITEM", "again"));
            fail("a taken lifecycle name was accepted");
        } catch (DimensionsRuntimeException expected) {
        }
        // The admin collection gives null for an unknown name, while the database getter throws;
        // the test pins both behaviours.
        assertNull(lifecycles.get("LC_NONE"));
        try {
            database.getLifecycle("LC_NONE");
            fail("a lifecycle that is not there was found");
        } catch (NullPointerException expected) {
            // what the code gives for a name that is not there
        }
        // remove hands back the removed lifecycle's details, so its description can still be read.
        assertEquals("Items", lifecycles.remove(lifecycles.get("LC_ITEM")).getDescription());
        lifecycles.refresh();
        assertEquals(2, lifecycles.size());
        assertEquals(2, database.getLifecycles().size());
    }

    @Test
    public void states() {
        Lifecycle lifecycle = requestLifecycle("LC");
        // getStates lists all four states sorted by name, including off-normal REJECTED, whereas
        // getNormalStates keeps sequence order.
        assertEquals("[APPROVED, CLOSED, RAISED, REJECTED]", ProductAdminTest.names(lifecycle.getStates().iterator()).toString());
        LifecycleState approved = lifecycle.getStates().get("approved");
        assertFalse(approved.getSensitive());
        approved.setSensitive(true);
        approved.setAutoBuild(true);
        // The flags are saved and then read back from a refreshed collection, so the asserts check
        // what was stored.
        approved.save();
        lifecycle.getStates().refresh();
        assertTrue(lifecycle.getStates().get("APPROVED").getSensitive());
        assertTrue(lifecycle.getStates().get("APPROVED").getAutoBuild());
        assertEquals("LC", approved.getLifecycle().getName());

        // Renaming carries through to transitions: RAISED -> APPROVED becomes RAISED -> REVIEWED.
        lifecycle.renameState("approved", "reviewed");
        assertEquals("[RAISED, REVIEWED, CLOSED]", lifecycle.getNormalStates().toString());
        assertEquals("REVIEWED", lifecycle.getTransitions().get("RAISED", "REVIEWED").getToState());

        // Deleting a normal state joins its neighbours: RAISED -> REVIEWED and REVIEWED -> CLOSED
        // become RAISED -> CLOSED. Each transition prints as "FROM,TO".
        lifecycle.deleteNormalState("reviewed");
        assertEquals("[RAISED, CLOSED]", lifecycle.getNormalStates().toString());
        assertEquals("[RAISED,CLOSED, RAISED,REJECTED]", ProductAdminTest.names(lifecycle.getTransitions().iterator()).toString());

        try {
            // Renaming an unknown state is refused rather than ignored.
            lifecycle.renameState("NO_STATE", "OTHER");
            fail("a state that is not there was renamed");
        } catch (DimensionsRuntimeException expected) {
        }
        assertNull(lifecycle.getStates().get("NO_STATE"));
    }

    @Test
    public void aStateHasTheBuildStageSetOnIt() {
        // LC_DM_STAGE is made before the build stages are read. A stage named APPROVED, one of
        // that lifecycle's state names, is then expected among them.
        requestLifecycle("LC_DM_STAGE");
        BuildStages stages = connection.getObjectFactory().getBaseDatabaseAdmin().getBuildStages();
        Lifecycle lifecycle = requestLifecycle("LC");
        // There is no save between set and get; the next line expects the stage to be in effect
        // already.
        lifecycle.getStates().get("RAISED").setBuildStage(stages.get("APPROVED"));
        assertEquals("APPROVED", lifecycle.getStates().get("RAISED").getBuildStage().getName());
    }

    @Test
    public void transitions() {
        Lifecycle lifecycle = requestLifecycle("LC");
        LifecycleTransitions transitions = lifecycle.getTransitions();
        assertEquals(3, transitions.size());
        LifecycleTransition approve = transitions.get("raised", "approved");
        assertTrue(approve.getNormal());
        // requestLifecycle gave this transition DEVELOPER with pending set and optional clear.
        assertEquals("[DEVELOPER/pending]", roles(approve).toString());

        approve.addRole("QA", true, true);
        approve.save();
        transitions.refresh();
        // roles are changed on a fetched transition whose roles were not read first
        LifecycleTransition again = transitions.get("RAISED", "APPROVED");
        // Works on a freshly fetched copy, not on approve, so the two objects track their changes
        // separately.
        again.removeRole("DEVELOPER");
        again.updateRole("QA", true, false);
        again.save();
        transitions.refresh();
        // DEVELOPER is gone and QA remains with only its pending flag set.
        assertEquals("[QA/pending]", roles(transitions.get("RAISED", "APPROVED")).toString());
        // a second save on the first object sends only the changes made since its first save
        approve.addRole("DEVELOPER", false, false);
        approve.save();
        transitions.refresh();
        // QA keeps the state the other copy saved, which shows this save did not resend approve's
        // earlier QA addition.
        assertEquals("[DEVELOPER, QA/pending]", roles(transitions.get("RAISED", "APPROVED")).toString());
        approve.removeRole("DEVELOPER");
        approve.save();

        // a new normal state after RAISED goes between RAISED and its normal successor
        add(lifecycle, "RAISED", "ASSESSED", true, "QA");
        // The new normal state splits RAISED -> APPROVED into RAISED -> ASSESSED and ASSESSED ->
        // APPROVED, so the count goes from 3 to 4 and the old pair is no longer found.
        assertEquals("[RAISED, ASSESSED, APPROVED, CLOSED]", lifecycle.getNormalStates().toString());
        assertEquals(4, transitions.size());
        assertNull(transitions.get("RAISED", "APPROVED"));

        try {
            // Same from and to as the existing off-normal transition, so it is refused even with
            // another role.
            add(lifecycle, "RAISED", "REJECTED", false, "QA");
            fail("a transition that is there was added again");
        } catch (DimensionsRuntimeException expected) {
        }
        try {
            // The transition made by the split is expected not to hold DEVELOPER.
            transitions.get("ASSESSED", "APPROVED").removeRole("DEVELOPER");
            fail("a role the transition does not have was removed");
        } catch (DimensionsRuntimeException expected) {
        }
        // The lower-case pair still matches; the transition count goes back from 4 to 3.
        assertEquals("REJECTED", transitions.remove("raised", "rejected").getToState());
        assertEquals(3, transitions.size());
        // REJECTED stays an off-normal state even though no transition leads to it now.
        assertEquals("[REJECTED]", lifecycle.getOffNormalStates().toString());
    }

    @Test
    public void callsGiveTheThreadItsConnectionBack() {
        Lifecycle lifecycle = requestLifecycle("LC");
        LifecycleTransition approve = lifecycle.getTransitions().get("RAISED", "APPROVED");
        // Reads twice, saves, and clears a build stage; after all of these the thread is expected
        // to hold no connection.
        approve.getTransitionRoles();
        approve.getTransitionRoles();
        approve.save();
        lifecycle.getStates().get("RAISED").setBuildStage(null);
        assertNull(DimensionsConnectionManager.getThreadConnection());
        // Left registered on purpose; releaseThread removes it after the test.
        DimensionsConnectionManager.registerThreadConnection(connection);
    }

    @Test
    public void images() throws Exception {
        Lifecycle lifecycle = requestLifecycle("LC");
        // The temp folder and its files are not deleted by the test.
        File dir = Files.createTempDirectory("lc-images").toFile();
        File first = new File(dir, "first.png");
        File second = new File(dir, "second.png");
        File out = new File(dir, "out.png");
        Files.write(first.toPath(), new byte[] {1, 2, 3});
        Files.write(second.toPath(), new byte[] {9, 8, 7, 6});

        LifecycleImageRevisions images = lifecycle.getImageRevisions();
        LifecycleImageRevision one = images.add(new LifecycleImageRevisionDetails("1", first.getPath()));
        images.add(new LifecycleImageRevisionDetails("2", second.getPath()));
        assertEquals("[1, 2]", ProductAdminTest.names(images.iterator()).toString());
        // The creator is the user of the fresh connection.
        assertEquals("DMSYS", one.getCreatedBy());
        one.exportFile(out.getPath());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(out.toPath()));
        // Import replaces the content of an existing revision, so the next export gives the second
        // file's four bytes.
        one.importFile(second.getPath());
        one.exportFile(out.getPath());
        assertArrayEquals(new byte[] {9, 8, 7, 6}, Files.readAllBytes(out.toPath()));

        // A lifecycle has no default image until one is set.
        assertNull(lifecycle.getDefaultImageRevision());
        lifecycle.setDefaultImageRevision(images.get("2"));
        assertEquals("2", lifecycle.getDefaultImageRevision().getRevision());

        try {
            // Revision "1" is taken, so a second one is refused.
            images.add(new LifecycleImageRevisionDetails("1", first.getPath()));
            fail("a taken image revision was accepted");
        } catch (DimensionsRuntimeException expected) {
        }
        assertNull(images.get("3"));
        // Removes by object; after refresh only revision "2" remains.
        images.remove(one);
        images.refresh();
        assertEquals(1, images.size());
    }
}
