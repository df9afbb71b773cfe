/*
 * Exercises moving project content between disk and store: before each test, an ItemWorld over a
 * temporary files folder holds three items in project main. The tests download those items into
 * fresh temporary folders, change files, upload them back, import items, expand path lists and
 * read revision history. scan reads the local metadata left by downloads through
 * FileToUpload.scanDirectory and reports each file as path=DIFF:spec. statuses reports each file's
 * upload result, and both lists are sorted so the asserts do not depend on order. The
 * TemporaryFolder rule removes every folder after each test, and releaseThread drops any thread
 * connection.
 */
package com.fenmemex.dmclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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

/** Project upload, download and import (job 57): files in a temporary folder and their metadata. */
public class ProjectTransferTest {
    /**
     * JUnit creates and removes this root for each test, so every folder made with newFolder
     * starts empty.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Rebuilt in start before each test, so a test may change its items freely.
     */
    private ItemWorld world;

    @Before
    public void start() throws Exception {
        world = new ItemWorld(temp.newFolder("files"));
        // The three items, two of type SRC and one DOC, sit at project paths that make the folders
        // src, src/util and doc.
        world.create(world.main, "SRC", "src/main.c", "int main() { return 0; }\n");
        world.create(world.main, "SRC", "src/util/util.c", "int util;\n");
        world.create(world.main, "DOC", "doc/readme.txt", "Read me\n");
    }

    @After
    public void releaseThread() {
        if (DimensionsConnectionManager.getThreadConnection() != null) {
            DimensionsConnectionManager.unregisterThreadConnection();
        }
    }

    /** "path=DIFF:spec" for each file the scan finds, below the folder, sorted. */
    static List scan(File folder) {
        List found = new ArrayList();
        for (Iterator it = FileToUpload.scanDirectory(folder.getPath(), true).iterator(); it.hasNext();) {
            FileToUpload file = (FileToUpload) it.next();
            // Strips the folder prefix and its separator and turns separators into '/', so
            // folder/src/main.c becomes src/main.c.
            String path = file.getFileName().substring(folder.getPath().length() + 1).replace(File.separatorChar, '/');
            // Any diff type other than the first three is reported as DELETION.
            String diff = file.getDiffType() == FileToUpload.UNCHANGED ? "UNCHANGED"
                    : file.getDiffType() == FileToUpload.MODIFICATION ? "MODIFICATION"
                    : file.getDiffType() == FileToUpload.ADDITION ? "ADDITION" : "DELETION";
            // The spec suffix is left off when a file has no item spec, as with the new file shown
            // as src/notes.xyz=ADDITION.
            found.add(path + "=" + diff + (file.getItemSpec() == null || file.getItemSpec().length() == 0 ? "" : ":" + file.getItemSpec()));
        }
        Collections.sort(found);
        return found;
    }

    /** "projectPath=STATUS" for each file of an upload, sorted. */
    static List statuses(List uploaded) {
        List found = new ArrayList();
        for (Iterator it = uploaded.iterator(); it.hasNext();) {
            FileToUpload file = (FileToUpload) it.next();
            // getProjectPath is the path in the project, not on disk, so entries read like
            // src/main.c=RESOLVED.
            found.add(file.getProjectPath() + "=" + file.getStatus());
        }
        Collections.sort(found);
        return found;
    }

    @Test
    public void foldersHoldTheirItemRevisions() throws Exception {
        // notes.txt is the only item directly in the root; each folder returns only its own latest
        // revisions, not those of its subfolders.
        world.create(world.main, "DOC", "notes.txt", "notes");
        RepositoryFolder root = world.main.getRootFolder();
        assertEquals("[QLARIUS:NOTES.TXT.A;1]", ItemWorld.specs(root.getLatestItemRevisions()));
        assertEquals("[QLARIUS:MAIN.C.A;1]", ItemWorld.specs(world.main.findRepositoryFolderByPath("src").getLatestItemRevisions()));
        assertEquals("[QLARIUS:UTIL.C.A;1]", ItemWorld.specs(root.getChildFolder("src").getChildFolder("util").getLatestItemRevisions()));
    }

    @Test
    public void downloadIntoAnEmptyFolder() throws Exception {
        File work = temp.newFolder("work");
        // A null list downloads all three items.
        List done = world.main.download((List) null, work.getPath(), null, null, false, false, false, false);
        assertEquals(3, done.size());
        assertEquals("int main() { return 0; }\n", ItemWorld.text(new File(work, "src/main.c")));
        assertEquals("int util;\n", ItemWorld.text(new File(work, "src/util/util.c")));
        // Each downloaded file gets a record in a .metadata folder beside it, which scan reads
        // back as UNCHANGED with its spec.
        assertTrue(new File(work, "src/.metadata/main.c.metadata-item").isFile());
        assertEquals("[doc/readme.txt=UNCHANGED:QLARIUS:README.TXT.A;1, src/main.c=UNCHANGED:QLARIUS:MAIN.C.A;1, "
                + "src/util/util.c=UNCHANGED:QLARIUS:UTIL.C.A;1]", scan(work).toString());

        File sources = temp.newFolder("sources");
        // Only revisions under src are written, relative to src, so doc/readme.txt is reported as
        // skipped and main.c lands at the top of sources.
        String status = world.main.downloadExec(world.main.ExpandItemRevisions(Arrays.asList(new Object[] {"src/", "doc/readme.txt"})),
                sources.getPath(), "src", null, false, false, true, false).getMessage();
        assertTrue(status, status.indexOf("Skipped doc/readme.txt") >= 0);
        assertEquals("[main.c=UNCHANGED:QLARIUS:MAIN.C.A;1, util/util.c=UNCHANGED:QLARIUS:UTIL.C.A;1]", scan(sources).toString());

        File nested = temp.newFolder("nested");
        // With doc as the project folder and docs as a further argument, readme.txt lands in
        // nested/docs.
        world.main.downloadExec((List) null, nested.getPath(), "doc", null, "docs", false, false, false, false);
        assertEquals("Read me\n", ItemWorld.text(new File(nested, "docs/readme.txt")));
        // The single-spec form of downloadExec; with src as the base, util.c lands in util/.
        world.main.downloadExec("QLARIUS:UTIL.C.A;1", nested.getPath(), "src", null, false, false, false, false, false);
        assertEquals("int util;\n", ItemWorld.text(new File(nested, "util/util.c")));

        File one = temp.newFolder("one");
        // The true flag is the one the assertion message calls setFileAttribs: the copy comes out
        // without owner write permission, which the POSIX permission check reads.
        world.main.download("QLARIUS:README.TXT.A;1", one.getPath(), null, null, false, false, false, true, false);
        assertEquals("Read me\n", ItemWorld.text(new File(one, "doc/readme.txt")));
        assertFalse("setFileAttribs leaves a read-only copy", java.nio.file.Files.getPosixFilePermissions(
                new File(one, "doc/readme.txt").toPath()).contains(java.nio.file.attribute.PosixFilePermission.OWNER_WRITE));

        // a mistake the code checks: an item revision that is not there
        try {
            // An unknown spec fails with DimensionsRuntimeException.
            world.main.download("QLARIUS:NOSUCH.C.A;1", one.getPath(), null, null, false, false, false, false, false);
            fail("a missing item revision was downloaded");
        } catch (DimensionsRuntimeException expected) {
        }
    }

    @Test
    public void uploadNewAndChangedFiles() throws Exception {
        File work = temp.newFolder("work");
        world.main.download((List) null, work.getPath(), null, null, false, false, false, false);
        // After a clean download: main.c is changed, extra.c is added, notes.xyz is added with an
        // extension no item uses, readme.txt is deleted and util.c is left as it was.
        write(new File(work, "src/main.c"), "int main() { return 1; }\n");
        write(new File(work, "src/extra.c"), "int extra;\n");
        write(new File(work, "src/notes.xyz"), "no item has this extension\n");
        new File(work, "doc/readme.txt").delete();

        // The pair maps the work root to the project root "".
        List uploaded = world.main.upload(pairs(work.getPath(), ""), "upload", true, false, false, null, null, false,
                null, null, null, null, null, null, null, false);
        // Changed and new files are RESOLVED, unchanged util.c and deleted readme.txt are IGNORED,
        // and the unknown extension gives ERROR.
        assertEquals("[doc/readme.txt=IGNORED, src/extra.c=RESOLVED, src/main.c=RESOLVED, src/notes.xyz=ERROR, "
                + "src/util/util.c=IGNORED]", statuses(uploaded).toString());
        // The change becomes revision 2 of MAIN.C.A, while extra.c becomes a new item of type SRC.
        assertEquals("QLARIUS:MAIN.C.A;2", ItemWorld.spec(world.main.findItemRevisionByPath("src/main.c")));
        assertEquals("int main() { return 1; }\n", world.content(world.main.findItemRevisionByPath("src/main.c")));
        assertEquals("SRC", world.main.findItemRevisionByPath("src/extra.c").getType().getName());
        assertEquals("int extra;\n", world.content(world.main.findItemRevisionByPath("src/extra.c")));
        // After the upload, the deleted file shows through its remaining metadata as DELETION, new
        // items carry specs, and notes.xyz stays an ADDITION without a spec.
        assertEquals("[doc/.metadata/readme.txt.metadata-item=DELETION:QLARIUS:README.TXT.A;1, "
                + "src/extra.c=UNCHANGED:QLARIUS:EXTRA.C.A;1, src/main.c=UNCHANGED:QLARIUS:MAIN.C.A;2, src/notes.xyz=ADDITION, "
                + "src/util/util.c=UNCHANGED:QLARIUS:UTIL.C.A;1]", scan(work).toString());

        // a single file into a project folder, marked as work-area content first
        File lone = new File(temp.newFolder("lone"), "lone.c");
        write(lone, "int lone;\n");
        // Marking the file as work-area content makes the scan see it as UNCHANGED, with no spec.
        WorkAreaRootFactory.get(lone.getParent()).add(lone);
        assertEquals("[lone.c=UNCHANGED]", scan(lone.getParentFile()).toString());
        // The first parent part of main.c is passed as the part argument of the single-file
        // upload.
        Part part = (Part) ((DimensionsRelatedObject) world.main.findItemRevisionByPath("src/main.c")
                .getParentParts(null).get(0)).getObject();
        List single = world.main.upload(pairs(lone.getPath(), "lib"), "lone", false, false, null, null, false, null,
                null, null, part, null, null, null, false);
        // The file goes to project folder lib, which gives lib/lone.c.
        assertEquals("[lib/lone.c=RESOLVED]", statuses(single).toString());
        assertEquals("int lone;\n", world.content(world.main.findItemRevisionByPath("lib/lone.c")));
    }

    static void write(File file, String text) throws Exception {
        // Creates any missing parent folders, then writes the text as UTF-8, replacing existing
        // content.
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    static List pairs(String local, String folder) {
        // Upload takes a list of {local path, project folder} arrays; this builds a list of one.
        List pairs = new ArrayList();
        pairs.add(new String[] {local, folder});
        return pairs;
    }

    @Test
    public void importExpandAndHistory() throws Exception {
        List details = new ArrayList();
        details.add(ItemWorld.details("SRC", "src/io/read.c", world.file("read.c", "int read;\n")));
        details.add(ItemWorld.details("SRC", "src/io/write.c", world.file("write.c", "int write;\n")));
        String message = world.main.importItems(details).getMessage();
        // One Created Item line per item, joined by a newline, with no trailing newline.
        assertEquals("Created Item \"QLARIUS:READ.C.A\"\nCreated Item \"QLARIUS:WRITE.C.A\"", message);
        assertEquals("int write;\n", world.content(world.main.findItemRevisionByPath("src/io/write.c")));

        // A folder path with a slash expands to the items below it, a file path to its item, and a
        // missing path to nothing: three revisions in all.
        List expanded = world.main.ExpandItemRevisions(Arrays.asList(new Object[] {"src/io/", "doc/readme.txt", "doc/nosuch.txt"}));
        List specs = new ArrayList();
        for (Iterator it = expanded.iterator(); it.hasNext();) {
            specs.add(ItemWorld.spec((ItemRevision) it.next()));
        }
        assertEquals("[QLARIUS:READ.C.A;1, QLARIUS:WRITE.C.A;1, QLARIUS:README.TXT.A;1]", specs.toString());
        // The empty path means the whole project: the three setup items plus the two imported.
        assertEquals(5, world.main.ExpandItemRevisions(Arrays.asList(new Object[] {""})).size());

        List history = world.main.getRevisionHistory();
        List revisions = new ArrayList();
        for (Iterator it = history.iterator(); it.hasNext();) {
            ItemRevisionHistoryRec rec = (ItemRevisionHistoryRec) it.next();
            revisions.add(ItemWorld.spec(rec.getNewItemRevision()) + " " + rec.getActionType());
        }
        Collections.sort(revisions);
        // Five records, one per item created; sorted, MAIN.C.A;1 comes first.
        assertEquals(5, revisions.size());
        assertEquals("QLARIUS:MAIN.C.A;1 CREATED", revisions.get(0));
        // HOTFIX holds no items, so it has no history.
        assertTrue(world.hotfix.getRevisionHistory().isEmpty());

        // a mistake the code checks: an item without a path in the project
        details.clear();
        // A null project path makes importItems throw NullPointerException.
        details.add(ItemWorld.details("SRC", null, world.file("nopath.c", "int nopath;\n")));
        try {
            world.main.importItems(details);
            fail("an item without a path was imported");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void transferRules() throws Exception {
        final File work = temp.newFolder("work");
        world.main.download((List) null, work.getPath(), null, null, false, false, false, false);
        final File main = new File(work, "src/main.c");

        // a writable local file is replaced only with force, which gives it its metadata anew
        write(main, "local edit\n");
        // A plain download over the locally edited file is refused with a message containing "not
        // to be overwritten".
        ProjectTest.refused(new Runnable() { public void run() {
            world.main.download(Arrays.asList(new Object[] {"src/main.c"}), work.getPath(), null, null, false, false, false, false);
        } }, "not to be overwritten");
        // The first true flag forces the download; the file gets back its stored text and scans as
        // UNCHANGED.
        world.main.download(Arrays.asList(new Object[] {"src/main.c"}), work.getPath(), null, null, true, false, false, false);
        assertEquals("int main() { return 0; }\n", ItemWorld.text(main));
        assertEquals(FileToUpload.UNCHANGED, FileToUpload.scanSingleFile(main.getPath()).getDiffType());

        // with reuseRevisions the revision itself takes the change: its file version goes up
        write(main, "int main() { return 2; }\n");
        // The final true keeps revision ;1 and raises its local file version to 2 instead of
        // making ;2.
        world.main.upload(pairs(main.getPath(), "src"), "in place", false, false, false, null, null, false, null, null,
                null, null, null, null, null, true);
        assertEquals("QLARIUS:MAIN.C.A;1", ItemWorld.spec(world.main.findItemRevisionByPath("src/main.c")));
        assertEquals(2, FileToUpload.scanSingleFile(main.getPath()).getFileVersion());
        // A second upload of the unchanged file, through the shorter overload, is IGNORED.
        assertEquals("[src/main.c=IGNORED]", statuses(world.main.upload(pairs(main.getPath(), "src"), false, false, null,
                null, false, null, null, null, null, null, null, null)).toString());

        // scanItems looks up project paths below a work directory
        List items = FileToUpload.scanItems(Arrays.asList(new Object[] {"src/main.c", "src/new.c"}), work.getPath());
        assertEquals(FileToUpload.UNCHANGED, ((FileToUpload) items.get(0)).getDiffType());
        assertEquals(FileToUpload.ADDITION, ((FileToUpload) items.get(1)).getDiffType());

        // marking a file twice keeps its first record; a missing file cannot be marked
        WorkAreaRootFactory.get(work.getPath()).add(main);
        assertEquals("QLARIUS:MAIN.C.A;1", FileToUpload.scanSingleFile(main.getPath()).getItemSpec());
        ProjectTest.refused(new Runnable() { public void run() {
            WorkAreaRootFactory.get(work.getPath()).add(new File(work, "nosuch.c"));
        } }, "does not exist");
        // with overwrite the unchanged file is stored all the same, as the next revision
        assertEquals("[src/main.c=RESOLVED]", statuses(world.main.upload(pairs(main.getPath(), "src"), false, true, null,
                null, false, null, null, null, null, null, null, null)).toString());
        // Storing the unchanged file with overwrite gives revision ;2.
        assertEquals("QLARIUS:MAIN.C.A;2", ItemWorld.spec(world.main.findItemRevisionByPath("src/main.c")));

        // preserving build targets copies the files that match, under a policy of the product
        world.factory.getBaseDatabaseAdmin().getProducts().get("QLARIUS").getPreservationPolicies()
                .add(new PreservationPolicyDetails("KEEP", "Keep builds", "ALWAYS"));
        // Of these four files, the patterns *.jar and *.dll match three.
        File build = temp.newFolder("build");
        write(new File(build, "app.jar"), "app");
        write(new File(build, "lib/util.jar"), "util");
        write(new File(build, "lib/core.dll"), "core");
        write(new File(build, "notes.txt"), "notes");
        final File kept = new File(temp.getRoot(), "kept");
        final List jars = Arrays.asList(new Object[] {"*.jar", "*.dll"});
        // Copies matching files from build to kept under policy name "keep", which matches KEEP;
        // the result has one row per copied file, with its relative path in the first column.
        String[][] rows = world.main.preserveBuilderTargets(build.getPath(), kept.getPath(), "keep", null, null, null,
                null, null, jars, null, null, null, false, null, 0);
        assertEquals(3, rows.length);
        assertEquals("lib/core.dll", rows[1][0]);
        assertEquals("util", ItemWorld.text(new File(kept, "lib/util.jar")));
        // notes.txt matches no pattern, so it is not copied.
        assertFalse(new File(kept, "notes.txt").exists());
        final String source = build.getPath();
        ProjectTest.refused(new Runnable() { public void run() {
            // A policy name the product lacks is refused with a message that names it.
            world.main.preserveBuilderTargets(source, kept.getPath(), "NOSUCH", null, null, null, null, null, jars,
                    null, null, null, false, null, 0);
        } }, "NOSUCH");
    }
}
