/*
 * Tests an item revision's life: creating items from local files, copying content out, and
 * checking out and in. It also covers updating in place or to a named branch and revision, undoing
 * a check out, predicting the next revision and merging. Each test works in an ItemWorld over a
 * JUnit temporary folder, creating items in project main and reading content back with
 * world.content or ItemWorld.text. Specs are compared as text such as QLARIUS:HELLO.C.A;2, or
 * QLARIUS:README.A;main#1.0 when a branch is set. The last test gathers the refusals of
 * createItem, checkOut, undoCheckout and checkIn, each given to ItemWorld.refused with its message
 * text.
 */
package com.fenmemex.dmclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Item revisions (job 59): create, get content, check out and in, update, undo, next revision, merge. */
public class ItemRevisionTest {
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

    @Test
    public void createItemsAndGetTheirContent() throws Exception {
        // createItem takes the details, the project and a keep flag; with no id set, the message
        // names an item whose id is the file name in upper case.
        String message = world.factory.createItem(ItemWorld.details("SRC", "src/hello.c",
                world.file("hello.c", "int main() {}\n")), world.main, true).getMessage();
        assertEquals("Created Item \"QLARIUS:HELLO.C.A\"", message);
        ItemRevisionDetails readme = ItemWorld.details("DOC", "doc/readme.txt", world.file("readme.txt", "Read me\n"));
        // Setting id, branch and revision by hand gives the spec QLARIUS:README.A;main#1.0 instead
        // of one built from the file name.
        readme.setItemId("README");
        readme.setBranch("main");
        readme.setRevision("1.0");
        world.factory.createItem(readme, world.main, false);
        assertFalse("keep false takes the local file away", new File(world.dir, "readme.txt").exists());

        ItemRevision hello = world.main.findItemRevisionByPath("src/hello.c");
        ItemRevision doc = world.main.findItemRevisionByPath("doc/readme.txt");
        assertEquals("QLARIUS:HELLO.C.A;1", ItemWorld.spec(hello));
        assertEquals("QLARIUS:README.A;main#1.0", ItemWorld.spec(doc));
        // A new revision starts in status DRAFT.
        assertEquals("DRAFT", hello.getAttribute(SystemAttributes.STATUS));
        assertEquals("SRC", hello.getType().getName());

        File copy = new File(world.dir, "out/hello.c");
        // getCopy writes to the exact file given, while getCopyToFolder below places the file by
        // repository path under the folder, as in tree/src/hello.c.
        hello.getCopy(copy.getPath(), false, false, true);
        assertEquals("int main() {}\n", ItemWorld.text(copy));
        hello.getCopyToFolder(world.dir.getPath() + "/tree/", false, false, true);
        doc.getCopyToFolder(world.dir.getPath() + "/tree/", false, false, true);
        assertEquals("int main() {}\n", ItemWorld.text(new File(world.dir, "tree/src/hello.c")));
        assertEquals("Read me\n", ItemWorld.text(new File(world.dir, "tree/doc/readme.txt")));

        // a mistake the code checks: an owning design part that does not exist
        ItemRevisionDetails wrongPart = ItemWorld.details("SRC", "src/other.c", world.file("other.c", "x"));
        wrongPart.setOwningPartSpecification("QLARIUS:NOPART.A");
        ItemWorld.refused(() -> world.factory.createItem(wrongPart, world.main, true), "Owning part specification must be a valid design part");
    }

    @Test
    public void getCopyWritesTheMetadataRecord() throws Exception {
        ItemRevision hello = world.create(world.main, "SRC", "src/hello.c", "v1");
        hello.getCopy(new File(world.dir, "copy/hello.c").getPath(), false, false, true);
        hello.getCopyToFolder(world.dir.getPath() + "/tree/", false, false, true);
        // ProjectTransferTest.scan lists what each copy recorded, as path=UNCHANGED:spec with the
        // path relative to the scanned folder.
        assertEquals("[hello.c=UNCHANGED:QLARIUS:HELLO.C.A;1]", ProjectTransferTest.scan(new File(world.dir, "copy")).toString());
        assertEquals("[src/hello.c=UNCHANGED:QLARIUS:HELLO.C.A;1]", ProjectTransferTest.scan(new File(world.dir, "tree")).toString());
    }

    @Test
    public void checkOutAndCheckInMakeNewRevisions() throws Exception {
        ItemRevision hello = world.create(world.main, "SRC", "src/hello.c", "v1");
        ItemRevision util = world.create(world.main, "SRC", "src/util.c", "u1");
        File work = new File(world.dir, "work/hello.c");
        File utilWork = new File(world.dir, "work/util.c");
        hello.checkOut(work.getPath(), false, true, null, null);
        util.checkOut(utilWork.getPath(), false, true, null, null);
        assertEquals("v1", ItemWorld.text(work));
        assertEquals(Boolean.TRUE, world.main.findItemRevisionByPath("src/hello.c").getAttribute(-1805));

        world.file("work/hello.c", "v2");
        world.file("work/util.c", "u2");
        assertEquals("Checked in QLARIUS:HELLO.C.A;2 from " + work.getPath(),
                hello.checkIn(work.getPath(), "second", true, false, null, null).getMessage());
        // With the third argument false, util's work file is gone after check in, as the next line
        // checks.
        util.checkIn(utilWork.getPath(), "second", false, false, null, null);
        assertFalse(utilWork.exists());

        ItemRevision hello2 = world.main.findItemRevisionByPath("src/hello.c");
        assertEquals("QLARIUS:HELLO.C.A;2", ItemWorld.spec(hello2));
        assertEquals("v2", world.content(hello2));
        // The old hello object still reads v1, because check in leaves revision 1 as it was.
        assertEquals("v1", world.content(hello));
        assertEquals("u2", world.content(world.main.findItemRevisionByPath("src/util.c")));

        // a mistake the code checks: a check-in of a revision not checked out
        ItemWorld.refused(() -> hello.checkIn(work.getPath(), "again", true, false, null, null), "QLARIUS:HELLO.C.A;1 is not checked out");
    }

    @Test
    public void updateInPlaceOrToANamedRevision() throws Exception {
        ItemRevision hello = world.create(world.main, "SRC", "src/hello.c", "v1");
        ItemRevision util = world.create(world.main, "SRC", "src/util.c", "u1");
        File edit = world.file("edit/hello.c", "v1 fixed");
        // With no details, update stores the edited file in the same revision, so hello's content
        // changes and FILE_VERSION goes from 1 to 2.
        hello.update(edit.getPath(), "typo", true, false, null, null, null);
        // The attribute is queried again before getAttribute, so the value read is the one after
        // the update.
        hello.queryAttribute(SystemAttributes.FILE_VERSION);
        assertEquals(new Integer(2), hello.getAttribute(SystemAttributes.FILE_VERSION));
        assertEquals("v1 fixed", world.content(hello));

        ItemRevisionDetails named = new ItemRevisionDetails();
        named.setBranch("maint");
        named.setRevision("7");
        // With details naming branch maint and revision 7, update makes the new revision
        // QLARIUS:UTIL.C.A;maint#7 and leaves util's content at u1.
        util.update(world.file("edit/util.c", "u7").getPath(), "to maint", true, false, null, null, named);
        ItemRevision util7 = world.main.findItemRevisionByPath("src/util.c");
        assertEquals("QLARIUS:UTIL.C.A;maint#7", ItemWorld.spec(util7));
        assertEquals("u7", world.content(util7));
        assertEquals("u1", world.content(util));

        // a mistake the code checks: an update with nothing changed, unless forced
        ItemWorld.refused(() -> hello.update(edit.getPath(), "same", true, false, null, null, null), "nothing to store");
        // The fourth argument true forces the same content through where the unforced call was
        // refused.
        hello.update(edit.getPath(), "same, forced", true, true, null, null, null);
    }

    @Test
    public void undoCheckout() throws Exception {
        ItemRevision hello = world.create(world.main, "SRC", "src/hello.c", "v1");
        ItemRevision util = world.create(world.main, "SRC", "src/util.c", "u1");
        File work = new File(world.dir, "work/hello.c");
        hello.checkOut(work.getPath(), false, true, null, null);
        util.checkOut(new File(world.dir, "work/util.c").getPath(), false, true, null, null);
        // Given false and the work path, undoCheckout removes the work file; util's undo with no
        // arguments leaves its file in place.
        assertEquals("Undid the check out of QLARIUS:HELLO.C.A;1", hello.undoCheckout(false, work.getPath()).getMessage());
        assertFalse(work.exists());
        util.undoCheckout();
        assertTrue(new File(world.dir, "work/util.c").exists());
        // Once the check out is undone, hello can be checked out again onto the same path.
        hello.checkOut(work.getPath(), false, true, null, null);

        // a mistake the code checks: undoing a check out that is not there
        ItemWorld.refused(() -> util.undoCheckout(), "QLARIUS:UTIL.C.A;1 is not checked out");
    }

    @Test
    public void nextRevision() throws Exception {
        ItemRevision hello = world.create(world.main, "SRC", "src/hello.c", "v1");
        ItemRevision util = world.create(world.main, "SRC", "src/util.c", "u1");
        // getNextRevision returns branch and revision as two strings; with no branch the branch is
        // empty and revision 1 gives 2.
        assertEquals("[, 2]", Arrays.asList(hello.getNextRevision(null)).toString());
        // Asked for branch maint, where util has no revision yet, it gives 1.
        assertEquals("[maint, 1]", Arrays.asList(util.getNextRevision("maint")).toString());
        File work = new File(world.dir, "work/hello.c");
        hello.checkOut(work.getPath(), false, true, null, null);
        world.file("work/hello.c", "v2");
        hello.checkIn(work.getPath(), null, true, false, null, null);
        assertEquals("[, 3]", Arrays.asList(hello.getNextRevision(null)).toString());
    }

    @Test
    public void nextRevisionAfterDottedRevisions() throws Exception {
        ItemRevisionDetails first = ItemWorld.details("SRC", "src/hello.c", world.file("hello.c", "v1"));
        first.setBranch("v");
        first.setRevision("1.0");
        world.factory.createItem(first, world.main, true);
        ItemRevisionDetails second = new ItemRevisionDetails();
        second.setBranch("v");
        second.setRevision("2.0");
        world.main.findItemRevisionByPath("src/hello.c").update(world.file("edit/hello.c", "v2").getPath(), null, true, false,
                null, null, second);
        ItemRevision v2 = world.main.findItemRevisionByPath("src/hello.c");
        // After v#2.0 the next revision is 2.1, with the last part raised by one rather than 2.0
        // becoming 3.0.
        assertEquals("[v, 2.1]", Arrays.asList(v2.getNextRevision(null)).toString());
        File work = new File(world.dir, "work/hello.c");
        v2.checkOut(work.getPath(), false, true, null, null);
        // The work file is checked in unchanged with the fourth argument true, and it is stored as
        // v#2.1, the revision predicted above.
        assertEquals("Checked in QLARIUS:HELLO.C.A;v#2.1 from " + work.getPath(),
                v2.checkIn(work.getPath(), null, true, true, null, null).getMessage());
    }

    @Test
    public void mergeRevisions() throws Exception {
        ItemRevision hello = world.create(world.main, "SRC", "src/hello.c", "base\n");
        ItemRevisionDetails maint = new ItemRevisionDetails();
        maint.setBranch("maint");
        maint.setRevision("1");
        // The update to maint#1 leaves the main line at 1, so there are two lines to merge.
        hello.update(world.file("edit/hello.c", "base\nfix\n").getPath(), "fix", true, false, null, null, maint);
        File merged = world.file("merged.c", "base\nfix\nfeature\n");
        // The arguments are the revisions to merge in, the new revision 3, the merged file, a
        // comment, then null and true.
        String message = hello.mergeItemRevisions(Arrays.asList(new String[] {"maint#1"}), "3", merged.getPath(),
                "merge the fix", null, true).getMessage();
        assertEquals("Merged revisions [maint#1] into QLARIUS:HELLO.C.A;3", message);
        ItemRevision hello3 = world.main.findItemRevisionByPath("src/hello.c");
        assertEquals("base\nfix\nfeature\n", world.content(hello3));
        StringBuffer history = new StringBuffer();
        for (java.util.Iterator it = hello3.getRevisionHistory(false).iterator(); it.hasNext();) {
            ItemRevisionHistoryRec rec = (ItemRevisionHistoryRec) it.next();
            history.append(rec.getActionType()).append(' ').append(rec.getPreviousRevision()).append("->").append(rec.getNewRevision()).append("; ");
        }
        // Revision 3 has one MERGED record from each parent, 1 and maint#1; the first record has
        // no previous revision, shown as null.
        assertEquals("CREATED null->1; UPDATED 1->maint#1; MERGED 1->3; MERGED maint#1->3; ", history.toString());

        // a mistake the code checks: a revision to merge that the item does not have
        ItemWorld.refused(() -> hello.mergeItemRevisions(Arrays.asList(new String[] {"9"}), null, merged.getPath(), null, null, true),
                "Revision 9 of QLARIUS:HELLO.C.A does not exist");
    }

    @Test
    public void updateExtractedRevisionKeepsItCheckedOut() throws Exception {
        ItemRevision hello = world.create(world.main, "SRC", "src/hello.c", "v1");
        ItemRevision util = world.create(world.main, "SRC", "src/util.c", "u1");
        File work = new File(world.dir, "work/hello.c");
        hello.checkOut(work.getPath(), false, true, null, null);
        world.file("work/hello.c", "v2 half done");
        // The work file is stored as revision 2 and the check out moves to it, so checking in
        // through hello is then refused and hello2 is checked in instead.
        hello.updateExtractedRevision(work.getPath(), "2");
        ItemRevision hello2 = world.main.findItemRevisionByPath("src/hello.c");
        assertEquals("QLARIUS:HELLO.C.A;2", ItemWorld.spec(hello2));
        assertEquals("v2 half done", world.content(hello2));
        ItemWorld.refused(() -> hello.checkIn(work.getPath(), null, true, false, null, null), "is not checked out");
        world.file("work/hello.c", "v3 done");
        hello2.checkIn(work.getPath(), null, true, false, null, null);
        assertEquals("v3 done", world.content(world.main.findItemRevisionByPath("src/hello.c")));

        // a mistake the code checks: updating a revision that is not checked out
        ItemWorld.refused(() -> util.updateExtractedRevision(work.getPath(), "2"), "QLARIUS:UTIL.C.A;1 is not checked out");
    }

    // ---------------------------------------------------------------- rules these jobs rest on

    @Test
    public void itemRulesAndRefusals() throws Exception {
        ItemRevision hello = world.create(world.main, "SRC", "src/hello.c", "v1");
        File other = world.file("other.c", "o");
        // an item id is taken once per product and variant; a path once per project
        ItemWorld.refused(() -> world.factory.createItem(ItemWorld.details("SRC", "lib/hello.c", other), world.main, true),
                "Item \"QLARIUS:HELLO.C.A\" already exists");
        ItemRevisionDetails samePath = ItemWorld.details("SRC", "src/hello.c", other);
        samePath.setItemId("OTHER");
        // A fresh id OTHER still clashes, because src/hello.c is already taken in MAIN.
        ItemWorld.refused(() -> world.factory.createItem(samePath, world.main, true), "already has QLARIUS:HELLO.C.A;1 at src/hello.c");
        // the details the code checks before asking the server
        ItemRevisionDetails noType = ItemWorld.details(null, "x.c", other);
        ItemWorld.refused(() -> world.factory.createItem(noType, world.main, true), "Type name must not be null");
        ItemWorld.refused(() -> world.factory.createItem(ItemWorld.details("NOTYPE", "x.c", other), world.main, true),
                "WithAttrs.Get is given no object");
        // without a user file, the file comes from the work directory set for the project
        ItemWorld.refused(() -> world.factory.createItem(ItemWorld.details("DOC", "x.txt", null), world.main, true),
                "no work directory is set for project QLARIUS:MAIN");
        // The third argument sets world.dir as MAIN's work directory, so createItem with no user
        // file reads notes/x.txt from it. The null project then leads to MAIN, where the item is
        // found.
        world.factory.setCurrentProject("QLARIUS:MAIN", false, world.dir.getPath(), null, null, false);
        world.file("notes/x.txt", "from the work area");
        world.factory.createItem(ItemWorld.details("DOC", "notes/x.txt", null), null, true);
        assertEquals("from the work area", world.content(world.main.findItemRevisionByPath("notes/x.txt")));

        // check outs: one at a time, onto no writable file unless overwriting
        File work = world.file("work/hello.c", "local edits");
        ItemWorld.refused(() -> hello.checkOut(work.getPath(), false, true, null, null), "Writable file " + work.getPath() + " exists");
        // With the first argument true the existing writable file is overwritten and the check out
        // succeeds; a second check out of the same revision is then refused.
        hello.checkOut(work.getPath(), true, false, null, null);
        ItemWorld.refused(() -> hello.checkOut(work.getPath(), true, false, null, null), "is already checked out by DMSYS");
        // A second user, ALICE, connects to the same server and cannot undo the check out DMSYS
        // holds.
        DimensionsConnection alice = StandIn.connect(((DimensionsConnectionImpl) world.connection).getConnectionDetails().getServer(),
                "ALICE", "alice-pw");
        ItemRevision asAlice = alice.getObjectFactory().getProject("QLARIUS:MAIN").findItemRevisionByPath("src/hello.c");
        ItemWorld.refused(() -> asAlice.undoCheckout(), "is checked out by DMSYS");
        // checkIn needs a user file name; null is refused.
        ItemWorld.refused(() -> hello.checkIn(null, null, true, false, null, null), "User file name has to be provided");
    }
}
