/*
 * Tests the admin collections for work areas and deployment areas, and the base database's user
 * and file-area queries. Each test starts from its own connection from StandIn.fresh(), so no test
 * depends on another's areas. Areas are added through WorkAreasCollection or
 * DeploymentAreasCollection and read back through the same collection, through getFileArea on the
 * base database, or through a new collection on the same connection. The assertions check that
 * names come back upper-cased and trimmed, that an update keeps the fields it does not set, and
 * that failures arrive as DimensionsRuntimeException, with the underlying exception either as its
 * cause or in its own message.
 */
package com.fenmemex.dmclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.fenmemex.dmclient.objects.DeploymentAreaAdmin;
import com.fenmemex.dmclient.objects.DeploymentAreaAdminDetails;
import com.fenmemex.dmclient.objects.DeploymentAreaAdminFilterImpl;
import com.fenmemex.dmclient.objects.WorkAreaAdmin;
import com.fenmemex.dmclient.objects.WorkAreaAdminDetails;
import com.fenmemex.dmclient.objects.WorkAreaAdminFilterImpl;
import com.fenmemex.dmclient.objects.WorkAreaAdminUpdateDetails;

import merant.adm.dimensions.exception.DimBaseException;
import merant.adm.dimensions.exception.DimNotExistsException;

/** Jobs 37 to 39: users and file areas of the base database; work areas and deployment areas. */
public class AreaAdminTest {

    /**
     * Both collections are built on the "$GENERIC" product of the base database admin. Each call
     * makes a new collection object over the same connection, and the last test relies on that to
     * re-read state after a refused update.
     */
    private static WorkAreasCollection workAreas(DimensionsConnection conn) {
        return new WorkAreasCollection(conn.getObjectFactory().getBaseDatabaseAdmin().getProducts().get("$GENERIC"), conn);
    }

    private static DeploymentAreasCollection deploymentAreas(DimensionsConnection conn) {
        return new DeploymentAreasCollection(conn.getObjectFactory().getBaseDatabaseAdmin().getProducts().get("$GENERIC"), conn);
    }

    /**
     * A null users array gives a null user list rather than an empty one, so such areas have no
     * user list set.
     */
    private static WorkAreaAdminDetails workArea(String name, String node, String directory, String[] users) {
        WorkAreaAdminDetails details = new WorkAreaAdminDetails(name, node, directory);
        details.setUserList(users == null ? null : Arrays.asList(users));
        return details;
    }

    /**
     * Maps each element to a name by its runtime type: a String as is, a User or FileArea by
     * getName, and anything else cast to WorkAreaAdmin. The sort makes the asserted list text
     * independent of the iterator's order, so "[DA1, WA1]" is ordered by name, not by creation.
     */
    private static List names(Iterator it) {
        List names = new ArrayList();
        while (it.hasNext()) {
            Object next = it.next();
            names.add(next instanceof String ? next : next instanceof User ? ((User) next).getName()
                    : next instanceof FileArea ? ((FileArea) next).getName() : ((WorkAreaAdmin) next).getName());
        }
        java.util.Collections.sort(names);
        return names;
    }

    @Test
    public void usersAreListedAllOrByFilter() {
        DimensionsDatabase db = StandIn.fresh().getObjectFactory().getBaseDatabase();
        assertEquals("[ALICE, BOB, DMSYS]", names(db.getUsers(null).iterator()).toString());
        Filter byName = new Filter();
        // Three users exist and none is literally named "B%", yet this filter finds exactly one,
        // so the query treats % as a wildcard even with EQUALS.
        byName.criteria().add(new Filter.Criterion(SystemAttributes.OBJECT_ID, "B%", Filter.Criterion.EQUALS));
        List bob = db.getUsers(byName);
        assertEquals(1, bob.size());
        assertEquals("Bob Baker", ((User) bob.get(0)).getFullUserName());
        Filter nobody = new Filter();
        nobody.criteria().add(new Filter.Criterion(SystemAttributes.OBJECT_ID, "CAROL", Filter.Criterion.EQUALS));
        // A name that matches no user gives an empty list, not null and not an exception.
        assertTrue(db.getUsers(nobody).isEmpty());
    }

    @Test
    public void fileAreasAreListedWithTheirSettings() {
        DimensionsConnection conn = StandIn.fresh();
        WorkAreaAdminDetails wa1 = workArea("WA1", "node1", "/work/wa1", null);
        wa1.setUser("builder");
        wa1.setPassword("secret");
        workAreas(conn).add(wa1);
        deploymentAreas(conn).add(new DeploymentAreaAdminDetails("DA1", "node2", "/deploy/da1", "LIVE"));
        DimensionsDatabase db = conn.getObjectFactory().getBaseDatabase();

        assertEquals("[DA1, WA1]", names(db.getFileArea(null).iterator()).toString());
        Filter onNode1 = new Filter();
        // The criterion uses a numeric attribute id instead of a SystemAttributes constant. Only
        // WA1 comes back because DA1 was added on node2.
        onNode1.criteria().add(new Filter.Criterion(-5218, "node1", Filter.Criterion.EQUALS));
        List found = db.getFileArea(onNode1);
        assertEquals(1, found.size());
        FileArea area = (FileArea) found.get(0);
        assertEquals("WA1", area.getName());
        assertEquals("/work/wa1", area.getRootDirectory());
        assertEquals("builder", area.getUserName());
        assertEquals("secret", area.getUserPasswd());
        assertEquals("WORK", area.getType());
        assertEquals("DMSYS", area.getOriginator());
        // A work area reads back with a null stage id, while the deployment area below reads back
        // with the stage LIVE it was given when it was made.
        assertNull(area.getStageID());
        Filter deployments = new Filter();
        deployments.criteria().add(new Filter.Criterion(-1607, "DEPLOYMENT", Filter.Criterion.EQUALS));
        FileArea da1 = (FileArea) db.getFileArea(deployments).get(0);
        assertEquals("LIVE", da1.getStageID());
        assertEquals("node2", da1.getNetworkNode());
        Filter noArea = new Filter();
        noArea.criteria().add(new Filter.Criterion(-5219, "/nowhere", Filter.Criterion.EQUALS));
        assertTrue(db.getFileArea(noArea).isEmpty());
    }

    @Test
    public void workAreasAreAddedListedUpdatedAndRemoved() {
        DimensionsConnection conn = StandIn.fresh();
        WorkAreasCollection areas = workAreas(conn);
        // The area name and one user name are given in lower case, and the assertions that follow
        // show both stored upper-cased.
        WorkAreaAdmin wa1 = areas.add(workArea("wa1", "node1", "/work/wa1", new String[] {"alice", "BOB"}));
        areas.add(workArea("WA2", "node2", "/work/wa2", null));
        deploymentAreas(conn).add(new DeploymentAreaAdminDetails("DA1", "node3", "/deploy", "LIVE"));

        assertEquals("WA1", wa1.getName());
        assertEquals("[ALICE, BOB]", wa1.getUserList().toString());
        assertEquals("DMSYS", wa1.getCreatedBy());
        assertEquals("[WA1, WA2]", names(areas.list(null).iterator()).toString());
        WorkAreaAdminFilterImpl filter = new WorkAreaAdminFilterImpl();
        filter.setName("wa2");
        assertEquals("[WA2]", names(areas.list(filter).iterator()).toString());
        // The update is keyed by the old name in lower case. The new name " wa3" is trimmed and
        // upper-cased to WA3. The node is not set, so it stays node1, and the password reads back
        // masked.
        WorkAreaAdminUpdateDetails update = new WorkAreaAdminUpdateDetails("wa1");
        update.setName(" wa3");
        update.setDirectory("/work/wa3");
        update.setPassword("pw");
        update.setUserList(Arrays.asList(new String[] {"DMSYS"}));
        WorkAreaAdmin wa3 = areas.update(update);
        assertEquals("WA3", wa3.getName());
        assertEquals("/work/wa3", wa3.getDirectory());
        assertEquals("node1", wa3.getNetworkNode());
        assertEquals("******", wa3.getPassword());
        assertEquals("[DMSYS]", wa3.getUserList().toString());
        assertEquals("DMSYS", wa3.getUpdatedBy());
        // After the rename, the old name no longer resolves, and get("wa3") finds WA3, so lookup
        // by name ignores case.
        assertNull(areas.get("WA1"));
        assertEquals("/work/wa3", areas.get("wa3").getDirectory());
        assertEquals("WA2", areas.remove("wa2").getName());
        assertEquals("[WA3]", names(areas.iterator()).toString());
        // An unknown user in the user list makes add throw with a DimNotExistsException as cause,
        // and the area is not created, as the null from get confirms.
        try {
            areas.add(workArea("WA4", "node1", "/work/wa4", new String[] {"CAROL"}));
            fail("a work area of an unknown user was made");
        } catch (DimensionsRuntimeException expected) {
            assertTrue(expected.getCause() instanceof DimNotExistsException);
            assertEquals("User \"CAROL\" does not exist", expected.getCause().getMessage());
        }
        assertNull(areas.get("WA4"));
    }

    @Test
    public void deploymentAreasAreAddedListedUpdatedAndRemoved() {
        DimensionsConnection conn = StandIn.fresh();
        DeploymentAreasCollection areas = deploymentAreas(conn);
        DeploymentAreaAdminDetails live = new DeploymentAreaAdminDetails("DA1", "node1", "/deploy/live", "LIVE");
        live.setStatus(Boolean.TRUE);
        live.setPreTransferScript("pre.sh");
        Map parameters = new HashMap();
        parameters.put("MODE", Arrays.asList(new String[] {"fast"}));
        // The script parameters map each name to a list of strings, so MODE reads back as
        // "[fast]".
        live.setScriptParameters(parameters);
        DeploymentAreaAdmin da1 = areas.add(live);
        areas.add(new DeploymentAreaAdminDetails("DA2", "node2", "/deploy/qa", "QA"));
        workAreas(conn).add(workArea("WA1", "node1", "/work", null));

        assertEquals("LIVE", da1.getStage());
        assertTrue(da1.getStatus().booleanValue());
        assertEquals("pre.sh", da1.getPreTransferScript());
        assertEquals("[fast]", da1.getScriptParameters().get("MODE").toString());
        assertEquals("[DA1, DA2]", names(areas.iterator()).toString());
        DeploymentAreaAdminFilterImpl filter = new DeploymentAreaAdminFilterImpl();
        filter.setName("DA2");
        assertEquals("QA", ((DeploymentAreaAdmin) areas.list(filter).get(0)).getStage());
        // The update sets only status, stage and post-transfer script. The pre-transfer script and
        // directory given when the area was made stay as they were.
        DeploymentAreaAdminUpdateDetails update = new DeploymentAreaAdminUpdateDetails("DA1");
        update.setStatus(Boolean.FALSE);
        update.setStage("PROD");
        update.setPostTransferScript("post.sh");
        DeploymentAreaAdmin changed = areas.update(update);
        assertFalse(changed.getStatus().booleanValue());
        assertEquals("PROD", changed.getStage());
        assertEquals("post.sh", changed.getPostTransferScript());
        assertEquals("pre.sh", changed.getPreTransferScript());
        assertEquals("/deploy/live", changed.getDirectory());
        // remove takes the admin object from get here, where the work-area test passes a name.
        // Lookup by "da2" again ignores case.
        assertEquals("DA2", areas.remove(areas.get("da2")).getName());
        assertEquals(1, areas.list(null).size());
        try {
            // A deployment area with a null stage is refused with a DimBaseException cause. The
            // collection size stays 1, so nothing was added.
            areas.add(new DeploymentAreaAdminDetails("DA3", "node3", "/deploy/new", null));
            fail("a deployment area without a stage was made");
        } catch (DimensionsRuntimeException expected) {
            assertTrue(expected.getCause() instanceof DimBaseException);
            assertEquals("The stage_id of a file area must be specified", expected.getCause().getMessage());
        }
        assertEquals(1, areas.size());
    }

    @Test
    public void areasAreUpdatedAndRemovedOnlyByTheirKindAndName() {
        DimensionsConnection conn = StandIn.fresh();
        WorkAreasCollection work = workAreas(conn);
        DeploymentAreasCollection deployment = deploymentAreas(conn);
        work.add(workArea("WA1", "node1", "/work/wa1", null));
        work.add(workArea("WA2", "node1", "/work/wa2", null));
        deployment.add(new DeploymentAreaAdminDetails("DA1", "node1", "/deploy", "LIVE"));

        // A name the collection does not hold.
        try {
            // An update of an unknown name is reported in the DimensionsRuntimeException's own
            // message, not through a cause.
            work.update(new WorkAreaAdminUpdateDetails("WA9"));
            fail("a missing area was updated");
        } catch (DimensionsRuntimeException expected) {
            assertEquals("Error: object WA9 does not exist", expected.getMessage());
        }
        try {
            // DA1 exists as a deployment area, yet the work-area collection does not find it, so
            // remove looks up names only within its own kind.
            work.remove("DA1");
            fail("a deployment area was removed as a work area");
        } catch (DimensionsRuntimeException expected) {
            assertEquals("Work Area with name [DA1] does not exist.", expected.getMessage());
        }
        // Renaming onto a name another area has is refused, and the area keeps its name.
        WorkAreaAdminUpdateDetails clash = new WorkAreaAdminUpdateDetails("WA2");
        // The clash is found across kinds, since DA1 belongs to a deployment area. The directory
        // change in the same update is not applied either, as the checks below show.
        clash.setName("DA1");
        clash.setDirectory("/elsewhere");
        try {
            work.update(clash);
            fail("two areas named DA1");
        } catch (DimensionsRuntimeException expected) {
            assertEquals("FileArea \"DA1\" already exists", expected.getCause().getMessage());
        }
        // The checks go through a new collection over the same connection, so they see what the
        // connection holds after the refused update rather than objects the first collection
        // returned.
        WorkAreasCollection fresh = workAreas(conn);
        assertEquals("[WA1, WA2]", names(fresh.iterator()).toString());
        assertEquals("/work/wa2", fresh.get("WA2").getDirectory());
        assertEquals("LIVE", deploymentAreas(conn).get("DA1").getStage());
    }
}
