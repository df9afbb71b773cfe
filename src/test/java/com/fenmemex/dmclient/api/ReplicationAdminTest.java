/*
 * Tests the replication configurations of the logged-in site for items, baselines and requests,
 * along with their remote subordinates, which are other sites, and their local subordinates, which
 * are projects. The admin(server) helper builds the branches, types and projects that every test
 * relies on, and most tests start a new server so that they never see each other's configurations.
 * Names and ids are stored in upper case and looked up without regard to case, and changes made
 * through setters reach the server on save(). Refusals by the server arrive as
 * DimensionsRuntimeException with the server's exception as the cause. Some refusals are instead
 * thrown directly as NullPointerException, IllegalArgumentException or
 * UnsupportedOperationException.
 */
package com.fenmemex.dmclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import com.fenmemex.dmclient.collections.LocalSubordinates;
import com.fenmemex.dmclient.collections.RemoteSubordinates;
import com.fenmemex.dmclient.collections.ReplicationConfigurations;
import com.fenmemex.dmclient.objects.BaselineReplicationConfiguration;
import com.fenmemex.dmclient.objects.BaselineReplicationConfigurationDetails;
import com.fenmemex.dmclient.objects.ItemRemoteSubordinate;
import com.fenmemex.dmclient.objects.ItemRemoteSubordinateDetails;
import com.fenmemex.dmclient.objects.ItemReplicationConfiguration;
import com.fenmemex.dmclient.objects.ItemReplicationConfigurationDetails;
import com.fenmemex.dmclient.objects.ItemType;
import com.fenmemex.dmclient.objects.LocalSubordinate;
import com.fenmemex.dmclient.objects.LocalSubordinateDetails;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.RemoteSubordinateDetails;
import com.fenmemex.dmclient.objects.Replication;
import com.fenmemex.dmclient.objects.ReplicationConfiguration;
import com.fenmemex.dmclient.objects.RequestRemoteSubordinate;
import com.fenmemex.dmclient.objects.RequestRemoteSubordinateDetails;
import com.fenmemex.dmclient.objects.RequestReplicationConfiguration;
import com.fenmemex.dmclient.objects.RequestReplicationConfigurationDetails;
import com.fenmemex.dmclient.objects.RequestSuperType;
import com.fenmemex.dmclient.objects.RequestType;
import com.fenmemex.dmclient.objects.TypeDetails;
import com.fenmemex.dmclient.objects.TypeScope;
import com.fenmemex.dmclient.objects.VersionBranch;
import com.fenmemex.dmclient.objects.VersionBranchDetails;

import merant.adm.dimensions.exception.DimBaseException;
import merant.adm.dimensions.exception.DimNotExistsException;

/** Jobs 34 and 35: replication configurations of this site and their remote and local subordinates. */
public class ReplicationAdminTest {
    /** The logged-in base database as a site: StandIn logs in to cm_typical on dim10. */
    private static final String THIS_SITE = "CM_TYPICAL@DIM10";

    /** A store with branches main and dev, item type SRC, request type CR and projects WS1, WS2. */
    private static DimensionsDatabaseAdmin admin(String server) {
        // The helper logs in as DMSYS and builds the branches main and dev, the types SRC, CR and
        // PRJ, and the projects WS1 and WS2 on the given server.
        DimensionsConnection conn = StandIn.connect(server, "DMSYS", "dmsys");
        DimensionsDatabaseAdmin admin = conn.getObjectFactory().getBaseDatabaseAdmin();
        admin.getBranches().add(new VersionBranchDetails("main", "main line"));
        admin.getBranches().add(new VersionBranchDetails("dev", "development"));
        Product generic = admin.getProducts().get("$GENERIC");
        generic.getItemTypes().add(new TypeDetails("SRC", "sources"));
        TypeDetails cr = new TypeDetails("CR", "change requests");
        // The super type is set on the details before the add, so CR is made with that super type.
        cr.setSuperType(RequestSuperType.CHANGE_REQUEST);
        generic.getRequestTypes().add(cr);
        // The project type PRJ must exist before the loop below gives it to the projects WS1 and
        // WS2 as their type name.
        generic.getProjectTypes().add(new TypeDetails("PRJ", "projects"));
        for (int i = 1; i <= 2; i++) {
            ProjectDetails project = new ProjectDetails("$GENERIC", "WS" + i, "work");
            project.setTypeName("PRJ");
            conn.getObjectFactory().createProject(project);
        }
        return admin;
    }

    private static DimensionsDatabaseAdmin admin() {
        // A new server on each call keeps one test's configurations out of the others.
        return admin(StandIn.newServer());
    }

    /**
     * Collects whatever the iterator yields, in order, so its toString can be compared with a
     * string such as "[CFG1, CFG2]".
     */
    private static List names(Iterator it) {
        List names = new ArrayList();
        while (it.hasNext()) {
            names.add(it.next());
        }
        return names;
    }

    /**
     * Branch names keep the case they were made with ("main"), unlike configuration names, which
     * are stored in upper case.
     */
    private static List branchNames(List branches) {
        List names = new ArrayList();
        for (Iterator it = branches.iterator(); it.hasNext();) {
            names.add(((VersionBranch) it.next()).getName());
        }
        return names;
    }

    @Test
    public void itemConfigurationsAreMadeChangedAndRemoved() {
        DimensionsDatabaseAdmin admin = admin();
        // With true, the add here works. With false, as at 517, add throws
        // UnsupportedOperationException.
        ReplicationConfigurations configs = admin.getReplication().getConfigurations(TypeScope.ITEM, true);
        // The project id is given in lower case and reads back as $GENERIC:WS1 at 322, and the
        // branch looked up as MAIN is the one made as "main".
        ItemReplicationConfigurationDetails details = new ItemReplicationConfigurationDetails("CFG1", "first", "$generic:ws1");
        details.addBranch(admin.getBranches().get("MAIN"));
        ItemReplicationConfiguration cfg1 = (ItemReplicationConfiguration) configs.add(details);
        configs.add(new ItemReplicationConfigurationDetails("CFG2", "second", "$GENERIC:WS2"));

        assertEquals("[CFG1, CFG2]", names(configs.iterator()).toString());
        assertEquals("$GENERIC:WS1", cfg1.getProjectId());
        assertEquals(THIS_SITE, cfg1.getSiteId());
        assertTrue(cfg1.getIsThisSiteMaster());
        assertEquals("[main]", branchNames(cfg1.getBranches()).toString());
        // The branch and property changes take effect with save(), and the refresh and get of
        // "cfg1" read them back from the server.
        cfg1.addBranch(admin.getBranches().get("DEV"));
        cfg1.removeBranch(admin.getBranches().get("MAIN"));
        cfg1.setDescription("changed");
        cfg1.setEnabled(false);
        cfg1.save();
        configs.refresh();
        ItemReplicationConfiguration again = (ItemReplicationConfiguration) configs.get("cfg1");
        assertEquals("changed", again.getDescription());
        assertFalse(again.getEnabled());
        assertEquals("[dev]", branchNames(again.getBranches()).toString());
        // The remote item configurations are empty because every configuration made here is
        // mastered by this site.
        assertEquals(0, admin.getReplication().getRemoteItemConfigurations().size());
        assertEquals("CFG2", configs.remove(configs.get("CFG2")).getName());
        assertEquals(1, configs.size());
        try {
            // WS9 was never made, so the server refuses the add with a DimNotExistsException
            // cause, and 346 confirms no CFG3 was left behind.
            configs.add(new ItemReplicationConfigurationDetails("CFG3", "third", "$GENERIC:WS9"));
            fail("a configuration of a missing project was made");
        } catch (DimensionsRuntimeException expected) {
            assertTrue(expected.getCause() instanceof DimNotExistsException);
            assertEquals("Project \"$GENERIC:WS9\" does not exist", expected.getCause().getMessage());
        }
        assertNull(configs.get("CFG3"));
    }

    @Test
    public void baselineAndRequestConfigurationsHoldTheirTypes() {
        DimensionsDatabaseAdmin admin = admin();
        Replication replication = admin.getReplication();
        Product generic = admin.getProducts().get("$GENERIC");
        ItemType src = (ItemType) generic.getItemTypes().get("SRC");
        RequestType cr = (RequestType) generic.getRequestTypes().get("CR");
        BaselineReplicationConfigurationDetails blnDetails = new BaselineReplicationConfigurationDetails("BCFG1", "baselines");
        // Item types can be given in the details before the add, as here, or added to the
        // configuration afterwards, as at 362; both routes give one item type.
        blnDetails.addItemType(src);
        BaselineReplicationConfiguration bcfg1 = (BaselineReplicationConfiguration) replication
                .getConfigurations(TypeScope.BASELINE, true).add(blnDetails);
        BaselineReplicationConfiguration bcfg2 = (BaselineReplicationConfiguration) replication
                .getLocalBaselineConfigurations().add(new BaselineReplicationConfigurationDetails("BCFG2", "more"));
        bcfg2.addItemType(src);
        RequestReplicationConfiguration rcfg = (RequestReplicationConfiguration) replication
                .getLocalRequestConfigurations().add(new RequestReplicationConfigurationDetails("RCFG1", "requests"));
        rcfg.addRequestType(cr);

        assertEquals(2, replication.getConfigurations(TypeScope.BASELINE, true).size());
        assertEquals("SRC", ((ItemType) bcfg1.getItemTypes().get(0)).getName());
        assertEquals(1, bcfg2.getItemTypes().size());
        assertEquals(1, replication.getConfigurations(TypeScope.REQUEST, true).size());
        assertEquals("CR", ((RequestType) rcfg.getRequestTypes().get(0)).getName());
        // addRequestType and removeRequestType show in getRequestTypes with no call to save().
        rcfg.removeRequestType(cr);
        assertTrue(rcfg.getRequestTypes().isEmpty());
        try {
            // A second removal of CR is refused with a DimNotExistsException cause.
            rcfg.removeRequestType(cr);
            fail("a request type was removed twice");
        } catch (DimensionsRuntimeException expected) {
            assertTrue(expected.getCause() instanceof DimNotExistsException);
        }
    }

    @Test
    public void remoteSubordinatesAreMadeChangedAndRemoved() {
        DimensionsDatabaseAdmin admin = admin();
        ItemReplicationConfiguration cfg = (ItemReplicationConfiguration) admin.getReplication().getLocalItemConfigurations()
                .add(new ItemReplicationConfigurationDetails("CFG1", "first", "$GENERIC:WS1"));
        RemoteSubordinates remotes = cfg.getRemoteSubordinates();
        // The site id is given in lower case and reads back as SITE2@DIM10. Branches of remote
        // subordinates are plain name strings that keep their case.
        ItemRemoteSubordinateDetails site2 = new ItemRemoteSubordinateDetails("site2@dim10", "$GENERIC:COPY");
        site2.addBranch("main");
        site2.setOnline(true);
        ItemRemoteSubordinate sub2 = (ItemRemoteSubordinate) remotes.add(site2);
        remotes.add(new ItemRemoteSubordinateDetails("SITE3@DIM10", "$GENERIC:COPY"));

        assertEquals("[SITE2@DIM10, SITE3@DIM10]", names(remotes.iterator()).toString());
        assertEquals("$GENERIC:COPY", sub2.getProjectId());
        assertTrue(sub2.getOnline());
        assertEquals("[main]", sub2.getBranches().toString());
        sub2.addBranch("dev");
        sub2.setOnline(false);
        // Changing the site id and saving renames the subordinate: the old name no longer finds it
        // (406), and the new name finds the saved online flag and the branches in the order main,
        // dev.
        sub2.setSiteId("site4@dim10");
        sub2.save();
        assertEquals("SITE4@DIM10", sub2.getSiteId());
        ItemRemoteSubordinate moved = (ItemRemoteSubordinate) remotes.get("site4@dim10");
        assertFalse(moved.getOnline());
        assertEquals("[main, dev]", moved.getBranches().toString());
        assertNull(remotes.get("SITE2@DIM10"));
        // remove returns the removed subordinate.
        assertEquals("SITE3@DIM10", remotes.remove(remotes.get("SITE3@DIM10")).getSiteId());
        assertEquals(1, remotes.size());
        try {
            // A missing site id is refused with NullPointerException and this message, not wrapped
            // in DimensionsRuntimeException.
            remotes.add(new ItemRemoteSubordinateDetails(null, "$GENERIC:COPY"));
            fail("a subordinate without a site was made");
        } catch (NullPointerException expected) {
            assertEquals("Error: siteId must be specified", expected.getMessage());
        }
    }

    @Test
    public void requestSubordinatesHoldTheirRequestTypes() {
        DimensionsDatabaseAdmin admin = admin();
        RequestType cr = (RequestType) admin.getProducts().get("$GENERIC").getRequestTypes().get("CR");
        RemoteSubordinates remotes = admin.getReplication().getLocalRequestConfigurations()
                .add(new RequestReplicationConfigurationDetails("RCFG1", "requests")).getRemoteSubordinates();
        RequestRemoteSubordinateDetails details = new RequestRemoteSubordinateDetails("SITE2@DIM10");
        // The reference flag and the request type are set on the details before the add; sub3 gets
        // its request type and flag after the add, and save() stores them.
        details.setReferenceSite(true);
        details.addRequestType(cr);
        RequestRemoteSubordinate sub2 = (RequestRemoteSubordinate) remotes.add(details);
        RequestRemoteSubordinate sub3 = (RequestRemoteSubordinate) remotes.add(new RequestRemoteSubordinateDetails("SITE3@DIM10"));
        sub3.addRequestType(cr);
        sub3.setReplicatesBack(true);
        sub3.save();

        assertTrue(sub2.getReferenceSite());
        assertEquals("CR", ((RequestType) sub2.getRequestTypes().get(0)).getName());
        remotes.refresh();
        // After the refresh, the saved replicatesBack flag is read back for SITE3.
        assertTrue(((RequestRemoteSubordinate) remotes.get("SITE3@DIM10")).getReplicatesBack());
        assertEquals(1, sub3.getRequestTypes().size());
        try {
            // The collection of a request configuration takes only RequestRemoteSubordinateDetails
            // and throws IllegalArgumentException for the plain RemoteSubordinateDetails class.
            remotes.add(new RemoteSubordinateDetails("SITE4@DIM10"));
            fail("plain details were taken for a request subordinate");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().startsWith("Error: you must use correct class"));
        }
    }

    @Test
    public void localSubordinatesAreMadeChangedAndRemoved() {
        DimensionsDatabaseAdmin admin = admin();
        ItemReplicationConfiguration cfg = (ItemReplicationConfiguration) admin.getReplication().getLocalItemConfigurations()
                .add(new ItemReplicationConfigurationDetails("CFG1", "first", "$GENERIC:WS1"));
        LocalSubordinates locals = cfg.getLocalSubordinates();
        LocalSubordinateDetails ws2 = new LocalSubordinateDetails("$GENERIC:WS2");
        // Local subordinates take VersionBranch objects, not the branch name strings used by
        // remote subordinates.
        ws2.addBranch(admin.getBranches().get("DEV"));
        LocalSubordinate sub = locals.add(ws2);
        locals.add(new LocalSubordinateDetails("$GENERIC:$GLOBAL"));

        // $GENERIC:$GLOBAL sorts before $GENERIC:WS2 because '$' comes before 'W'.
        assertEquals("[$GENERIC:$GLOBAL, $GENERIC:WS2]", names(locals.iterator()).toString());
        // Local subordinates are not counted among the remote ones.
        assertEquals(0, cfg.getRemoteSubordinates().size());
        assertEquals("[dev]", branchNames(sub.getBranches()).toString());
        // The new project id is given in lower case and reads back as $GENERIC:WS1 after save(),
        // and a lookup by the new id finds the saved flag.
        sub.setProjectId("$generic:ws1");
        sub.setReplicatesBranchesBack(true);
        sub.save();
        assertEquals("$GENERIC:WS1", sub.getProjectId());
        assertTrue(locals.get("$GENERIC:WS1").getReplicatesBranchesBack());
        assertEquals("$GENERIC:$GLOBAL", locals.remove(locals.get("$GENERIC:$GLOBAL")).getProjectId());
        assertEquals(1, locals.size());
        try {
            // A subordinate for the missing project WS9 is refused, and the count stays at 1.
            locals.add(new LocalSubordinateDetails("$GENERIC:WS9"));
            fail("a subordinate of a missing project was made");
        } catch (DimensionsRuntimeException expected) {
            assertEquals("Project \"$GENERIC:WS9\" does not exist", expected.getCause().getMessage());
        }
        assertEquals(1, locals.size());

        // A request configuration keeps its local subordinates in the same kind of collection.
        LocalSubordinates requestLocals = ((RequestReplicationConfigurationImpl) admin.getReplication()
                .getLocalRequestConfigurations().add(new RequestReplicationConfigurationDetails("RCFG1", "requests")))
                .getLocalSubordinates();
        LocalSubordinate requestSub = requestLocals.add(new LocalSubordinateDetails("$GENERIC:WS2"));
        requestSub.setProjectId("$GENERIC:$GLOBAL");
        requestSub.save();
        // Only $GENERIC:$GLOBAL is listed, so saving the new project id moved the subordinate away
        // from WS2 rather than adding a second one.
        assertEquals("[$GENERIC:$GLOBAL]", names(requestLocals.iterator()).toString());
    }

    @Test
    public void subordinatesLiveInTheirConfigurationAndStayUnique() {
        // A named server lets BOB's session, opened further down, see the same configuration.
        String server = StandIn.newServer();
        DimensionsDatabaseAdmin admin = admin(server);
        ReplicationConfigurations configs = admin.getReplication().getLocalItemConfigurations();
        ItemReplicationConfiguration cfg = (ItemReplicationConfiguration) configs
                .add(new ItemReplicationConfigurationDetails("CFG1", "first", "$GENERIC:WS1"));
        RemoteSubordinates remotes = cfg.getRemoteSubordinates();
        ItemRemoteSubordinate sub2 = (ItemRemoteSubordinate) remotes.add(new ItemRemoteSubordinateDetails("SITE2@DIM10", "$GENERIC:COPY"));
        remotes.add(new ItemRemoteSubordinateDetails("SITE3@DIM10", "$GENERIC:COPY"));

        // Moving a subordinate to a site that already has one is refused and changes nothing.
        sub2.setSiteId("SITE3@DIM10");
        try {
            sub2.save();
            fail("two subordinates at SITE3");
        } catch (DimensionsRuntimeException expected) {
            assertTrue(expected.getCause() instanceof DimBaseException);
        }
        // The refresh reads the list back from the server and shows both sites unchanged after the
        // refused save.
        remotes.refresh();
        assertEquals("[SITE2@DIM10, SITE3@DIM10]", names(remotes.iterator()).toString());
        // Another session sees this site as master of CFG1; a site of a remote list is not this one.
        ReplicationConfiguration seen = StandIn.connect(server, "BOB", "bob-pw").getObjectFactory().getBaseDatabaseAdmin()
                .getReplication().getConfigurations(TypeScope.ITEM, true).get("CFG1");
        // BOB's session sees CFG1 among the item configurations mastered by this site, along with
        // both of its remote subordinates.
        assertTrue(seen.getIsThisSiteMaster());
        assertEquals(2, seen.getRemoteSubordinates().size());
        // A configuration removed with its subordinates leaves none behind under a new one of its name.
        configs.remove(cfg, true);
        ItemReplicationConfiguration again = (ItemReplicationConfiguration) configs
                .add(new ItemReplicationConfigurationDetails("CFG1", "again", "$GENERIC:WS2"));
        // The new CFG1 uses the same name with another project and starts with no remote or local
        // subordinates.
        assertEquals(0, again.getRemoteSubordinates().size());
        assertEquals(0, again.getLocalSubordinates().size());
        try {
            // A collection obtained with false does not allow adding, and throws
            // UnsupportedOperationException.
            admin.getReplication().getConfigurations(TypeScope.ITEM, false)
                    .add(new ItemReplicationConfigurationDetails("CFG2", "here", "$GENERIC:WS1"));
            fail("a configuration mastered elsewhere was made here");
        } catch (UnsupportedOperationException expected) {
        }
    }
}
