/*
 * Exercises baselines on an ItemWorld fixture: the three creation kinds, listing and filtering,
 * baseline folders, lifecycle stages, revision history, IDE info and downloads. Before each test,
 * start adds baseline type REL and request type CR to QLARIUS and creates three files in
 * QLARIUS:MAIN; after each test, releaseThread drops any connection still registered to the
 * thread. Private helpers create a baseline of a given kind, fetch one by id through a filter,
 * raise requests, change files in response to them, and turn a whole-baseline download into a
 * sorted list of "path=spec" strings.
 */
package com.fenmemex.dmclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenmemex.dmclient.objects.Lifecycle;
import com.fenmemex.dmclient.objects.LifecycleDetails;
import com.fenmemex.dmclient.objects.LifecycleTransitionDetails;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.RequestSuperType;
import com.fenmemex.dmclient.objects.TypeDetails;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Baselines (job 58): each kind, lists, folders, item revisions, stages, history and download. */
public class BaselineTest {
    /**
     * Gives each test fresh folders for working files and downloads, removed after the test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private ItemWorld world;
    private Product qlarius;

    /** A REL baseline of PAYROLL made from the project. */
    static BaselineDetails baseline(String name, String project) {
        BaselineDetails details = new BaselineDetails("PAYROLL", name);
        details.setTypeName("REL");
        details.setBasedOnProject(project);
        return details;
    }

    /** ItemWorld with baseline type REL, request type CR and main.c, util.c and readme.txt in QLARIUS:MAIN. */
    @Before
    public void start() throws Exception {
        // The files folder holds the fixture's working copies.
        world = new ItemWorld(temp.newFolder("files"));
        qlarius = world.factory.getBaseDatabaseAdmin().getProducts().get("QLARIUS");
        qlarius.getBaselineTypes().add(new TypeDetails("REL", "Release"));
        // CR requests follow lifecycle LC_SRC.
        TypeDetails cr = new TypeDetails("CR", "Change request", world.factory.getBaseDatabaseAdmin().getLifecycles().get("LC_SRC"));
        cr.setSuperType(RequestSuperType.CHANGE_REQUEST);
        qlarius.getRequestTypes().add(cr);
        world.create(world.main, "SRC", "src/main.c", "main 1\n");
        world.create(world.main, "SRC", "src/util/util.c", "util 1\n");
        world.create(world.main, "DOC", "doc/readme.txt", "readme 1\n");
    }

    @After
    public void releaseThread() {
        // Leaves the thread with no registered connection, so the next test run on it starts
        // clean.
        if (DimensionsConnectionManager.getThreadConnection() != null) {
            DimensionsConnectionManager.unregisterThreadConnection();
        }
    }

    /**
     * The tests call kind 3 with a project, kind 1 with a base baseline plus update and remove
     * requests, and kind 2 with an owning part.
     */
    private String create(String name, String project, String basedOn, String part, List update, List remove, int kind) {
        BaselineDetails details = new BaselineDetails("QLARIUS", name);
        details.setTypeName("REL");
        details.setBasedOnProject(project);
        details.setBasedOnBaseline(basedOn);
        details.setOwningPartSpecification(part);
        details.setUpdateRequests(update);
        details.setRemoveRequests(remove);
        return world.factory.createBaseline(details, kind).getMessage();
    }

    private Baseline get(String name) {
        Filter filter = new Filter();
        // An exact match on the short id, e.g. "BL_1" finds QLARIUS:BL_1; get(0) throws when
        // nothing matches.
        filter.criteria().add(new Filter.Criterion(SystemAttributes.OBJECT_ID, name, Filter.Criterion.EQUALS));
        return (Baseline) world.factory.getBaselines(filter).get(0);
    }

    private String request(String title) {
        RequestDetails details = new RequestDetails();
        details.setProductName("QLARIUS");
        details.setTypeName("CR");
        details.setDescription(title);
        String message = world.factory.createRequest(details).getMessage();
        // The request id is the text between the first and last double quote of the message.
        return message.substring(message.indexOf('"') + 1, message.lastIndexOf('"'));
    }

    /** Checks the revision out and in with new text, in response to the request; returns the new spec. */
    private String change(String path, String text, String request) throws Exception {
        File file = new File(world.dir, "change-" + path.replace('/', '-'));
        // The checkout is tied to the given request, and its file name is derived from the path,
        // e.g. "src/main.c" gives "change-src-main.c".
        world.main.findItemRevisionByPath(path).checkOut(file.getPath(), true, true, new String[] {request}, null);
        java.nio.file.Files.write(file.toPath(), text.getBytes("UTF-8"));
        world.main.findItemRevisionByPath(path).checkIn(file.getPath(), "change", true, false, null, null);
        // Returns the spec of the revision just checked in, e.g. QLARIUS:MAIN.C.A;2 for main.c.
        return ItemWorld.spec(world.main.findItemRevisionByPath(path));
    }

    private static List names(List baselines) {
        List names = new ArrayList();
        for (Iterator it = baselines.iterator(); it.hasNext();) {
            names.add(((Baseline) it.next()).getName());
        }
        return names;
    }

    @Test
    public void createEachKindAndList() throws Exception {
        String fix = request("fix main");
        String drop = request("drop readme");
        String message = create("BL_1", "QLARIUS:MAIN", null, null, null, null, 3);
        assertTrue(message, message.indexOf("QLARIUS:BL_1") >= 0);
        change("src/main.c", "main 2\n", fix);
        // readme gets a new revision tied to the drop request.
        world.main.findItemRevisionByPath("doc/readme.txt").update(new File(world.dir, "new/doc/readme.txt").getPath(),
                "touch", true, true, null, new String[] {drop}, null);
        // Revised from BL_1: the fix request brings in main.c;2 and the drop request takes out
        // readme, as the download of BL_2 shows.
        create("BL_2", null, "QLARIUS:BL_1", null, Arrays.asList(new String[] {fix}), Arrays.asList(new String[] {drop}), 1);
        // The part-based baseline picks up main.c;2 and keeps readme.
        create("BL_PART", null, null, ItemWorld.PART, null, null, 2);

        Baseline bl1 = get("BL_1");
        Baseline bl2 = get("BL_2");
        Baseline part = get("BL_PART");
        assertEquals("QLARIUS:BL_1", bl1.getName());
        assertEquals("REL", bl1.getType().getName());
        // A null filter lists every baseline, in name order.
        assertEquals("[QLARIUS:BL_1, QLARIUS:BL_2, QLARIUS:BL_PART]", names(world.factory.getBaselines(null)).toString());
        assertEquals("[QLARIUS:BL_1, QLARIUS:BL_2, QLARIUS:BL_PART]", names(qlarius.getBaselines(null)).toString());
        Filter filter = new Filter();
        // "BL_P%" with EQUALS acts as a pattern and matches only BL_PART.
        filter.criteria().add(new Filter.Criterion(SystemAttributes.OBJECT_ID, "BL_P%", Filter.Criterion.EQUALS));
        assertEquals("[QLARIUS:BL_PART]", names(qlarius.getBaselines(filter)).toString());

        assertEquals("QLARIUS:MAIN.C.A;1", ItemWorld.spec(bl1.findItemRevisionFromSpec("QLARIUS:MAIN.C.A;1")));
        assertEquals("[doc/readme.txt=QLARIUS:README.TXT.A;1, src/main.c=QLARIUS:MAIN.C.A;1, src/util/util.c=QLARIUS:UTIL.C.A;1]",
                download(bl1).toString());
        assertEquals("[src/main.c=QLARIUS:MAIN.C.A;2, src/util/util.c=QLARIUS:UTIL.C.A;1]", download(bl2).toString());
        assertEquals("[doc/readme.txt=QLARIUS:README.TXT.A;1, src/main.c=QLARIUS:MAIN.C.A;2, src/util/util.c=QLARIUS:UTIL.C.A;1]",
                download(part).toString());

        // mistakes the code checks: a revised baseline without requests, a project baseline without a project
        try {
            // Kind 1 with no update or remove requests is refused.
            create("BL_3", null, "QLARIUS:BL_1", null, null, null, 1);
            fail("a revised baseline without requests was made");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Kind 3 with no project is refused.
            create("BL_4", null, null, null, null, null, 3);
            fail("a project baseline without a project was made");
        } catch (IllegalArgumentException expected) {
        }
        try {
            create("BL_5", "QLARIUS:NOSUCH", null, null, null, null, 3);
            fail("a baseline of a missing project was made");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** "path=spec" of each file a download of the whole baseline writes, sorted. */
    private List download(Baseline baseline) throws Exception {
        // A new folder each call keeps one download from mixing with another.
        File target = temp.newFolder();
        // A null list downloads the whole baseline.
        baseline.download((List) null, target.getPath(), null, null, false, true, true, false);
        List found = new ArrayList();
        for (Iterator it = FileToUpload.scanDirectory(target.getPath(), true).iterator(); it.hasNext();) {
            FileToUpload file = (FileToUpload) it.next();
            // Strips the target folder and its separator and uses '/', so target/src/main.c
            // becomes "src/main.c=QLARIUS:MAIN.C.A;1".
            found.add(file.getFileName().substring(target.getPath().length() + 1).replace(File.separatorChar, '/')
                    + "=" + file.getItemSpec());
        }
        // Sorted so the comparison does not depend on scan order.
        Collections.sort(found);
        return found;
    }

    private static List paths(List folders) {
        List paths = new ArrayList();
        for (Iterator it = folders.iterator(); it.hasNext();) {
            paths.add(((RepositoryFolder) it.next()).getName());
        }
        return paths;
    }

    @Test
    public void foldersStagesHistoryAndDownload() throws Exception {
        // Added before BL_1 is made, so the empty folder is part of the baseline.
        world.main.getRootFolder().addChildFolder("empty");
        create("BL_1", "QLARIUS:MAIN", null, null, null, null, 3);
        Baseline bl1 = get("BL_1");
        RepositoryFolder root = bl1.getRootFolder();
        // Folder names are full paths ending in "/".
        assertEquals("[doc/, empty/, src/, src/util/]", sortedPaths(root.getAllChildFolders()).toString());
        assertEquals("src/util/", root.getChildFolder("src").getChildFolder("util").getName());
        assertEquals(bl1, root.getBaseline());
        // Only revisions directly in src are listed, not those in src/util.
        assertEquals("[QLARIUS:MAIN.C.A;1]", ItemWorld.specs(root.getChildFolder("src").getLatestItemRevisions()));

        DimensionsDatabaseAdmin admin = world.factory.getBaseDatabaseAdmin();
        // Adding this lifecycle with its transitions gives baselines their stages.
        Lifecycle stages = (Lifecycle) admin.getLifecycles().add(new LifecycleDetails("LC_DM_STAGE", "Stages"));
        stages.getTransitions().add(stage("DEV", "QA"));
        stages.getTransitions().add(stage("QA", "LIVE"));
        // Stages come in transition order: DEV, QA, LIVE.
        assertEquals("[DEV, QA, LIVE]", bl1.getAllStages().toString());
        assertEquals("[LIVE]", bl1.getNextStages("QA").toString());
        // Only main.c reaches QA, which the staged download below relies on.
        world.main.findItemRevisionByPath("src/main.c").deploy("QA", "to test");

        List history = bl1.getRevisionHistory();
        // Three history records, the first being CREATED.
        assertEquals(3, history.size());
        assertEquals("CREATED", ((ItemRevisionHistoryRec) history.get(0)).getActionType());

        File flat = temp.newFolder("flat");
        // Downloading "src" with these flags writes the files flat, with one status line per file.
        String status = bl1.downloadExec("src", flat.getPath(), null, null, false, true, false, false, false).getMessage();
        assertEquals(2, status.split("\n").length);
        assertEquals("main 1\n", ItemWorld.text(new File(flat, "main.c")));
        assertEquals("util 1\n", ItemWorld.text(new File(flat, "util.c")));
        File staged = temp.newFolder("staged");
        // With stage QA, only the revision deployed to QA is written.
        bl1.downloadExec((List) null, staged.getPath(), "QA", null, false, true, true, false);
        assertTrue(new File(staged, "src/main.c").isFile());
        assertFalse(new File(staged, "src/util/util.c").exists() || new File(staged, "doc/readme.txt").exists());
        File one = temp.newFolder("one");
        // A single revision is chosen by its spec.
        bl1.downloadExec(Arrays.asList(new Object[] {"QLARIUS:README.TXT.A;1"}), one.getPath(), null, "ignored", null,
                false, false, true, false);
        assertEquals("readme 1\n", ItemWorld.text(new File(one, "doc/readme.txt")));

        // IDE info is read back through negative attribute numbers; given the project, it stores
        // the project's UID.
        bl1.setIdeInfo("eclipse", "first cut", world.main);
        assertEquals("eclipse", get("BL_1").getAttribute(-5257));
        assertEquals(world.main.getAttribute(SystemAttributes.OBJECT_UID), get("BL_1").getAttribute(-5258));
        // A Long is stored as given in place of an object's UID.
        bl1.setIdeInfo("eclipse", "by uid", new Long(7));
        assertEquals(new Long(7), get("BL_1").getAttribute(-5258));
        bl1.deleteIdeInfo();
        assertNull(get("BL_1").getAttribute(-5256));

        // mistakes the code checks: a folder that is not in the baseline, changing a baseline folder
        assertNull(root.getChildFolder("nosuch"));
        try {
            // Baseline folders cannot be deleted or changed.
            root.getChildFolder("empty").delete();
            fail("a baseline folder was deleted");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            root.addChildFolder("new");
            fail("a folder was added to a baseline");
        } catch (DimensionsRuntimeException expected) {
        }
    }

    /**
     * Sorted because the tests do not rely on the order getAllChildFolders returns.
     */
    private static List sortedPaths(List folders) {
        List paths = paths(folders);
        Collections.sort(paths);
        return paths;
    }

    /**
     * A normal transition that the DEVELOPER role may take, used to build the stage lifecycle.
     */
    private static LifecycleTransitionDetails stage(String from, String to) {
        LifecycleTransitionDetails details = new LifecycleTransitionDetails(from, to);
        details.setNormal(true);
        details.addRole("DEVELOPER", false, false);
        return details;
    }
}
