/*
 * Tests item upload rules and the foreign update check against an ItemWorld built under a JUnit
 * temporary folder. start makes two items in the main project and sets root to the workset folder
 * ws. copyDurules copies a rule id to a project given by name or as a Project, optionally with a
 * design part. queryDurules and queryDurulesEx then turn file names under root into item details,
 * or into reasons an upload cannot happen. getVerifiedForeignUpdate checks parallel lists of uids,
 * paths and numbers between the main and hotfix projects. Mistakes are checked through
 * ItemWorld.refused with the exact message expected.
 */
package com.fenmemex.dmclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Item upload rules (copyDurules, queryDurules, queryDurulesEx) and the foreign update check. */
public class UploadRuleTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Holds the factory, the main and hotfix projects and the folder everything lives in; rebuilt
     * for each test.
     */
    private ItemWorld world;
    private String root;

    @Before
    public void start() throws Exception {
        world = new ItemWorld(temp.getRoot());
        // Workset root; the queried file names are relative to it or absolute paths inside it.
        root = new File(world.dir, "ws").getPath();
        world.create(world.main, "SRC", "src/hello.c", "v1");
        world.create(world.main, "DOC", "doc/readme.txt", "r1");
    }

    @After
    public void releaseThread() {
        if (DimensionsConnectionManager.getThreadConnection() != null) {
            DimensionsConnectionManager.unregisterThreadConnection();
        }
    }

    /**
     * OBJECT_UID is held as a Long and narrowed to int, as getVerifiedForeignUpdate takes int
     * arrays; any other attribute type would throw ClassCastException.
     */
    private static int uid(DimensionsArObject object) {
        return ((Long) object.getAttribute(SystemAttributes.OBJECT_UID)).intValue();
    }

    @Test
    public void copyRulesToProjects() {
        DimensionsObjectFactory factory = world.factory;
        // Three accepted forms: a Project with ItemWorld.PART, an item revision with no part, and
        // a project name with an empty part.
        assertTrue(factory.copyDurules("IDE", world.main, ItemWorld.PART));
        assertTrue(factory.copyDurules("IDE", world.main.findItemRevisionByPath("src/hello.c"), null));
        assertTrue(factory.copyDurules("IDE", "eclipse-workspace", ""));
        // each copy gets the design part of the first
        ItemRevisionDetails[] found = factory.queryDurules("IDE", "eclipse-workspace", null, "QLARIUS:MAIN", root, null,
                new String[] {"src/util.c"});
        // The query on the project copied with an empty part still reports the QLARIUS:QLARIUS.A
        // part.
        assertEquals("QLARIUS:QLARIUS.A", found[0].getOwningPartSpecification());

        // mistakes the code checks: no rule id, a project of another kind, a design part not there
        ItemWorld.refused(() -> factory.copyDurules(null, world.main, null), "DuRules RuleId name must not be null.");
        // A Long is neither a String nor a Project, so it is refused.
        ItemWorld.refused(() -> factory.copyDurules("IDE", new Long(7), null), "DuRules ProjectId must be either a String or a Project.");
        // The named design part does not exist, so the copy fails.
        ItemWorld.refused(() -> factory.copyDurules("IDE", "x", "QLARIUS:NOPART.A"), "Design part QLARIUS:NOPART.A does not exist");
    }

    @Test
    public void queryRulesThenCreateTheItems() throws Exception {
        world.factory.copyDurules("IDE", "ide-1", ItemWorld.PART);
        // One relative path, one absolute path inside root, one path leading out of root, and one
        // file no rule gives a type for.
        String[] files = {"src/util.c", new File(root, "doc/notes.txt").getPath(), "../outside.c", "data.bin"};
        ItemRevisionDetails[] found = world.factory.queryDurules("IDE", "ide-1", "QLARIUS", "QLARIUS:MAIN", root, null, files);
        // One result per file, in the order given, with null where no item can be made.
        assertEquals(4, found.length);
        // The item id is the file name in upper case; here .c gave SRC and the part is the one
        // copied with the rules.
        assertEquals("UTIL.C SRC src/util.c QLARIUS:QLARIUS.A", found[0].getItemId() + " " + found[0].getTypeName() + " "
                + found[0].getProjectFileName() + " " + found[0].getOwningPartSpecification());
        // The absolute path comes back relative to root as doc/notes.txt.
        assertEquals("NOTES.TXT DOC doc/notes.txt", found[1].getItemId() + " " + found[1].getTypeName() + " "
                + found[1].getProjectFileName());
        assertNull(found[2]);
        assertNull(found[3]);

        // what the rules give is what createItem takes
        found[0].setUserFileName(world.file("ws/src/util.c", "util").getPath());
        world.factory.createItem(found[0], world.main, true);
        assertEquals("util", world.content(world.main.findItemRevisionByPath("src/util.c")));

        // a mistake the code checks: no file names
        ItemWorld.refused(() -> world.factory.queryDurules("IDE", "ide-1", null, "QLARIUS:MAIN", root, null, null),
                "DuRules Filenames must not be null.");
    }

    @Test
    public void queryRulesExtendedTellsWhy() throws Exception {
        // Copied with no design part; the part is still reported in the results below.
        world.factory.copyDurules("IDE", "ide-1", null);
        UploadItemDetails[] found = world.factory.queryDurulesEx("IDE", "ide-1", null, "QLARIUS:MAIN", root, "src",
                new String[] {"util.c", "../../outside.c", "data.bin"});
        assertTrue(found[0].isAbleToUpload());
        assertEquals("src/util.c QLARIUS:QLARIUS.A", found[0].getDetails().getProjectFileName() + " "
                + found[0].getDetails().getOwningPartSpecification());
        assertFalse(found[1].isAbleToUpload());
        // The path above root gives EXCLUDED_FROM_UPLOAD, and data.bin gives NO_UPLOAD_TYPE
        // because no type matches it.
        assertEquals(UploadItemDetails.EXCLUDED_FROM_UPLOAD, found[1].getUploadErrorCode());
        assertEquals(UploadItemDetails.NO_UPLOAD_TYPE, found[2].getUploadErrorCode());
        // a program outside the library reads the results through public getters
        for (String getter : new String[] {"getDetails", "isAbleToUpload", "getUploadErrorCode"}) {
            // getMethod finds only public methods, so a getter that were not public would throw
            // NoSuchMethodException and fail the test.
            UploadItemDetails.class.getMethod(getter).invoke(found[0]);
        }
        UploadItemDetails[] noCopy = world.factory.queryDurulesEx("IDE", "ide-2", null, "QLARIUS:MAIN", root, null,
                new String[] {"a.c", "b.txt"});
        // No rules were copied to ide-2, so every file gets NO_UPLOAD_RULE.
        assertEquals(UploadItemDetails.NO_UPLOAD_RULE, noCopy[0].getUploadErrorCode());
        assertEquals(UploadItemDetails.NO_UPLOAD_RULE, noCopy[1].getUploadErrorCode());

        // a mistake the code checks: no workset root
        ItemWorld.refused(() -> world.factory.queryDurulesEx("IDE", "ide-1", null, "QLARIUS:MAIN", null, null, new String[0]),
                "DuRules Project Root must not be null.");
    }

    @Test
    public void verifyForeignUpdate() throws Exception {
        ItemRevision hello = world.main.findItemRevisionByPath("src/hello.c");
        ItemRevision readme = world.main.findItemRevisionByPath("doc/readme.txt");
        // util exists only in hotfix, so it has no counterpart in the main lists.
        ItemRevision util = world.create(world.hotfix, "SRC", "lib/util.c", "u1");
        world.factory.setCurrentProject("QLARIUS:MAIN", false, null, null, null, false);
        // hello is exported to hotfix and later removed from it; readme is exported, checked out,
        // changed to r2 and checked in, giving readme2.
        hello.exportToProject(world.hotfix);
        File work = new File(world.dir, "work/readme.txt");
        readme.exportToProject(world.hotfix);
        ItemRevision hotReadme = world.hotfix.findItemRevisionByPath("doc/readme.txt");
        hotReadme.checkOut(work.getPath(), true, true, null, null);
        world.file("work/readme.txt", "r2");
        hotReadme.checkIn(work.getPath(), null, true, false, null, null);
        ItemRevision readme2 = world.hotfix.findItemRevisionByPath("doc/readme.txt");
        hello.removeFromProject(world.hotfix, false);

        // The main lists hold readme at docs/readme.txt; the hotfix lists hold util, readme2 and
        // hello with the numbers 8, 2 and 4, then two directory lists.
        Object[] verified = VerifyForeignUpdate.getVerifiedForeignUpdate(world.main, uid(world.main), uid(world.hotfix),
                new int[] {uid(readme)}, new String[] {"docs/readme.txt"},
                new int[] {uid(util), uid(readme2), uid(hello)}, new String[] {"lib/util.c", "doc/readme.txt", "src/hello.c"},
                new int[] {8, 2, 4},
                new String[] {"src"}, new String[] {"lib", "src"}, new int[] {8, 4});
        // The numbers come back unchanged, and only the second path changes, to docs/readme.txt,
        // the path the main lists give readme.
        assertEquals("[8, 2, 4]", Arrays.toString((int[]) verified[0]));
        assertEquals("[lib/util.c, docs/readme.txt, src/hello.c]", Arrays.toString((String[]) verified[1]));
        assertEquals("[8, 4]", Arrays.toString((int[]) verified[2]));

        // a mistake the server checks: lists of different lengths
        ItemWorld.refused(() -> VerifyForeignUpdate.getVerifiedForeignUpdate(world.connection, uid(world.main), uid(world.hotfix),
                new int[0], new String[0], new int[] {uid(util)}, new String[0], new int[] {8}, new String[0], new String[0],
                new int[0]), "lists of one length");
    }
}
