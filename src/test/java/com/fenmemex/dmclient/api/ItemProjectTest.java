/*
 * Tests item revisions once they sit in projects: export to and removal from a second project, and
 * a request's child items narrowed to a project. It also covers moving an item's repository path,
 * revision and action histories, deleting revisions, and finding revisions by path or spec. Each
 * test builds an ItemWorld in a JUnit temporary folder, which supplies the factory, projects main
 * and hotfix, local files and spec helpers. checkIn wraps check out, edit and check in and returns
 * the new revision found by path. history renders records as one string, so a whole history is
 * compared in one assertion.
 */
package com.fenmemex.dmclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenmemex.dmclient.objects.RequestSuperType;
import com.fenmemex.dmclient.objects.TypeDetails;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Item revisions (job 60): project membership, repository path, histories, delete; finding them. */
public class ItemProjectTest {
    /**
     * Gives each test its own root folder, which ItemWorld uses for local and work files.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private ItemWorld world;

    @Before
    public void start() {
        world = new ItemWorld(temp.getRoot());
    }

    @After
    public void releaseThread() {
        if (DimensionsConnectionManager.getThreadConnection() != null) {
            DimensionsConnectionManager.unregisterThreadConnection();
        }
    }

    /** Checks a new revision of the item in from a local file with the text. */
    private ItemRevision checkIn(ItemRevision revision, String text) throws Exception {
        // The work file is named from the spec with : and ; replaced by _, so QLARIUS:HELLO.C.A;1
        // becomes work/QLARIUS_HELLO.C.A_1 and each revision checked in gets its own file.
        File work = new File(world.dir, "work/" + ItemWorld.spec(revision).replace(':', '_').replace(';', '_'));
        revision.checkOut(work.getPath(), true, true, null, null);
        // world.file takes a path relative to world.dir, so the directory prefix and the separator
        // after it are cut off the work path.
        world.file(work.getPath().substring(world.dir.getPath().length() + 1), text);
        revision.checkIn(work.getPath(), "edit " + text, true, false, null, null);
        // The new revision is looked up again through the project by the item's full path, because
        // checkIn gives back only a result message.
        return revision.getProject().findItemRevisionByPath((String) revision.getAttribute(SystemAttributes.FULL_PATH_NAME));
    }

    /**
     * Writes each record as action, previous revision spec, "->", new revision, then "; ", for
     * example "CHECKED IN QLARIUS:HELLO.C.A;1->2; ".
     */
    private static String history(List records) {
        StringBuffer text = new StringBuffer();
        for (Iterator it = records.iterator(); it.hasNext();) {
            ItemRevisionHistoryRec rec = (ItemRevisionHistoryRec) it.next();
            text.append(rec.getActionType()).append(' ').append(ItemWorld.spec(rec.getPrevItemRevision())).append("->")
                    .append(rec.getNewRevision()).append("; ");
        }
        return text.toString();
    }

    @Test
    public void exportToAndRemoveFromProjects() throws Exception {
        ItemRevision hello = world.create(world.main, "SRC", "src/hello.c", "v1");
        ItemRevision util = world.create(world.main, "SRC", "src/util.c", "u1");
        // HOTFIX is made the current project, and the assertion after the exports checks that it
        // is still current.
        world.factory.setCurrentProject("QLARIUS:HOTFIX", false, null, null, null, false);
        hello.exportToProject(world.hotfix);
        util.exportToProject(world.hotfix);
        assertEquals("QLARIUS:HOTFIX", world.factory.getCurrentUser().getCurrentProject().getName());
        assertEquals("QLARIUS:HELLO.C.A;1", ItemWorld.spec(world.hotfix.findItemRevisionByPath("src/hello.c")));

        // a newer revision exported takes the older one's place
        ItemRevision hello2 = checkIn(hello, "v2");
        // Exporting revision 2 replaces revision 1 in HOTFIX at the same path src/hello.c.
        hello2.exportToProject(world.hotfix);
        assertEquals("QLARIUS:HELLO.C.A;2", ItemWorld.spec(world.hotfix.findItemRevisionByPath("src/hello.c")));

        // Removal takes the item out of HOTFIX only; MAIN still holds UTIL.C.A;1 at its path.
        util.removeFromProject(world.hotfix, false);
        assertNull(world.hotfix.findItemRevisionByPath("src/util.c"));
        assertEquals("QLARIUS:UTIL.C.A;1", ItemWorld.spec(world.main.findItemRevisionByPath("src/util.c")));
        // Called through the old revision 1 object, the removal still takes out revision 2, the
        // one HOTFIX holds, as the message shows.
        assertEquals("Removed revisions [2] of QLARIUS:HELLO.C.A from QLARIUS:HOTFIX",
                hello.removeFromProject(world.hotfix, true).getMessage());
        assertNull(world.hotfix.findItemRevisionByPath("src/hello.c"));

        // a mistake the code checks: no project to export to
        ItemWorld.refused(() -> hello.exportToProject(null), "Cannot export to a null project.");
    }

    @Test
    public void relatedItemsNarrowedToAProject() throws Exception {
        ItemRevision hello = world.create(world.main, "SRC", "src/hello.c", "v1");
        ItemRevision util = world.create(world.main, "SRC", "src/util.c", "u1");
        hello.exportToProject(world.hotfix);
        // A request type CR on lifecycle LC_SRC is added to QLARIUS first, so that createRequest
        // can make request QLARIUS_CR_1.
        TypeDetails cr = new TypeDetails("CR", "Change request", world.factory.getBaseDatabaseAdmin().getLifecycles().get("LC_SRC"));
        cr.setSuperType(RequestSuperType.CHANGE_REQUEST);
        world.factory.getBaseDatabaseAdmin().getProducts().get("QLARIUS").getRequestTypes().add(cr);
        RequestDetails details = new RequestDetails();
        details.setProductName("QLARIUS");
        details.setTypeName("CR");
        world.factory.createRequest(details);
        Request request = world.factory.findRequest("QLARIUS_CR_1");
        request.addChild(SystemRelationship.IN_RESPONSE, hello);
        request.addChild(SystemRelationship.IN_RESPONSE, util);
        // The request is found again before querying, so its child items are read fresh. Only
        // hello was exported to HOTFIX, so narrowing to HOTFIX leaves HELLO.C alone.
        Request fresh = world.factory.findRequest("QLARIUS_CR_1");
        fresh.queryChildItems(null, world.hotfix);
        assertEquals("[QLARIUS:HELLO.C.A;1]", ItemWorld.specs(fresh.getChildItems(null, world.hotfix)));
    }

    @Test
    public void setRepositoryPath() throws Exception {
        ItemRevision hello = world.create(world.main, "SRC", "src/hello.c", "v1");
        ItemRevision util = world.create(world.main, "SRC", "src/util.c", "u1");
        hello.setRepositoryPath("src/main/hello.c");
        util.setRepositoryPath("lib/util.c");
        // The old path no longer finds the item, and the spec stays HELLO.C.A;1, so moving makes
        // no new revision.
        assertNull(world.main.findItemRevisionByPath("src/hello.c"));
        ItemRevision moved = world.main.findItemRevisionByPath("src/main/hello.c");
        assertEquals("QLARIUS:HELLO.C.A;1", ItemWorld.spec(moved));
        // getCopyToFolder lays the file out by its repository path, so the copy lands at
        // tree/src/main/hello.c.
        moved.getCopyToFolder(world.dir.getPath() + "/tree/", false, false, true);
        assertEquals("v1", ItemWorld.text(new File(world.dir, "tree/src/main/hello.c")));
        assertEquals("util.c", world.main.findItemRevisionByPath("lib/util.c").getAttribute(-1801));

        // mistakes the code checks: a Windows separator, a path without a file name
        ItemWorld.refused(() -> hello.setRepositoryPath("src\\hello.c"), "should use the /");
        ItemWorld.refused(() -> hello.setRepositoryPath("src/"), "The path must end with the filename");
    }

    @Test
    public void revisionHistory() throws Exception {
        ItemRevision hello = world.create(world.main, "SRC", "src/hello.c", "v1");
        ItemRevision util = world.create(world.main, "SRC", "src/util.c", "u1");
        ItemRevision hello2 = checkIn(hello, "v2");
        ItemRevision hello3 = checkIn(hello2, "v3");
        checkIn(util, "u2");
        // Revision 3's history holds the creation and both check ins of hello; util's check in
        // does not appear.
        assertEquals("CREATED QLARIUS:HELLO.C.A;1->1; CHECKED IN QLARIUS:HELLO.C.A;1->2; CHECKED IN QLARIUS:HELLO.C.A;2->3; ",
                history(hello3.getRevisionHistory(false)));
        // hello2 has two records without the flag and three with it set to true, as many as
        // revision 3 has.
        assertEquals(2, hello2.getRevisionHistory(false).size());
        assertEquals(3, hello2.getRevisionHistory(true).size());
        // Index 2 is the third and last record, the check in of v3 with comment "edit v3".
        ItemRevisionHistoryRec last = (ItemRevisionHistoryRec) hello3.getRevisionHistory(false).get(2);
        assertEquals("DMSYS", last.getUser());
        assertEquals("edit v3", last.getComment());
        assertEquals("v3", world.content(last.getNewItemRevision()));
        assertEquals("CREATED QLARIUS:UTIL.C.A;1->1; ", history(util.getRevisionHistory(false)));
    }

    @Test
    public void actionHistory() throws Exception {
        ItemRevision hello = world.create(world.main, "SRC", "src/hello.c", "v1");
        ItemRevision readme = world.create(world.main, "DOC", "doc/readme.txt", "r1");
        hello.actionTo("APPROVED", null);
        List records = hello.getActionHistory();
        // Creation counts as one action record, so one action to APPROVED gives two; readme was
        // never actioned and has one.
        assertEquals(2, records.size());
        ActionHistoryRec created = (ActionHistoryRec) records.get(0);
        ActionHistoryRec approved = (ActionHistoryRec) records.get(1);
        assertEquals("DRAFT", created.getNewStatus());
        assertEquals("DRAFT -> APPROVED by DMSYS", approved.getOldStatus() + " -> " + approved.getNewStatus() + " by " + approved.getUser());
        assertEquals(1, readme.getActionHistory().size());

        // a mistake the code checks: a state the lifecycle does not lead to
        ItemWorld.refused(() -> hello.actionTo("DRAFT", null), "No transition of lifecycle LC_SRC leads from APPROVED to DRAFT");
    }

    @Test
    public void deleteRevisions() throws Exception {
        ItemRevision hello = world.create(world.main, "SRC", "src/hello.c", "v1");
        ItemRevision util = world.create(world.main, "SRC", "src/util.c", "u1");
        ItemRevision hello2 = checkIn(hello, "v2");
        assertEquals("Deleted ItemFile \"QLARIUS:HELLO.C.A;2\"", hello2.delete().getMessage());
        // After revision 2 is deleted the path finds nothing in MAIN, and hello's full history
        // keeps only its creation.
        assertNull(world.main.findItemRevisionByPath("src/hello.c"));
        assertEquals("CREATED QLARIUS:HELLO.C.A;1->1; ", history(hello.getRevisionHistory(true)));
        util.delete();
        // with its last revision the item is gone, so its id is free again
        world.create(world.main, "DOC", "src/util.c", "new util");

        // a mistake the code checks: a revision that is not there any more
        ItemWorld.refused(() -> hello2.delete(), "does not exist");
    }

    @Test
    public void findItemRevisionsByPathAndSpec() throws Exception {
        world.create(world.main, "SRC", "src/hello.c", "v1");
        world.create(world.main, "DOC", "doc/readme.txt", "r1");
        // Without a set item id the id is the file name in upper case, so doc/readme.txt is found
        // as QLARIUS:README.TXT.A;1.
        ItemRevision readme = world.main.findItemRevisionFromSpec("QLARIUS:README.TXT.A;1");
        assertEquals("doc/readme.txt", readme.getAttribute(SystemAttributes.FULL_PATH_NAME));
        assertEquals("QLARIUS:MAIN", readme.getProject().getName());
        assertEquals("v1", world.content(world.main.findItemRevisionByPath("src/hello.c")));
        // HELLO.C was made only in MAIN, so HOTFIX has nothing at its path.
        assertNull(world.hotfix.findItemRevisionByPath("src/hello.c"));

        // a mistake the code checks: a spec that names no revision
        ItemWorld.refused(() -> world.main.findItemRevisionFromSpec("QLARIUS:HELLO.C.A;9"), "does not exist");
    }
}
