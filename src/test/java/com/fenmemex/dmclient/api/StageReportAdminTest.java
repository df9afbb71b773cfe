package com.fenmemex.dmclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenmemex.dmclient.collections.BuildStages;
import com.fenmemex.dmclient.collections.ReportFiles;
import com.fenmemex.dmclient.collections.Reports;
import com.fenmemex.dmclient.objects.BuildStage;
import com.fenmemex.dmclient.objects.DeploymentAreaAdminDetails;
import com.fenmemex.dmclient.objects.Lifecycle;
import com.fenmemex.dmclient.objects.LifecycleDetails;
import com.fenmemex.dmclient.objects.LifecycleTransitionDetails;
import com.fenmemex.dmclient.objects.OsType;
import com.fenmemex.dmclient.objects.Report;
import com.fenmemex.dmclient.objects.ReportDetails;
import com.fenmemex.dmclient.objects.ReportFile;
import com.fenmemex.dmclient.objects.ReportFileDetails;
import com.fenmemex.dmclient.objects.ReportScope;
import com.fenmemex.dmclient.objects.RoleDetails;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Build stages, reports and report files (jobs 29-31), run from the start. */
public class StageReportAdminTest {
    /**
     * Kept so secondAdmin can open another connection to this same store.
     */
    private String server;
    private DimensionsConnection connection;
    private DimensionsDatabaseAdmin admin;

    @Before
    public void start() {
        server = StandIn.newServer();
        connection = StandIn.connect(server, "DMSYS", "dmsys");
        admin = connection.getObjectFactory().getBaseDatabaseAdmin();
    }

    /**
     * Unregisters any connection a test left registered on the thread, so it cannot carry over
     * into the next test.
     */
    @After
    public void releaseThread() {
        if (DimensionsConnectionManager.getThreadConnection() != null) {
            DimensionsConnectionManager.unregisterThreadConnection();
        }
    }

    /**
     * A separate session on the same store, used to read back what the first session saved.
     */
    private DimensionsDatabaseAdmin secondAdmin() {
        return StandIn.connect(server, "DMSYS", "dmsys").getObjectFactory().getBaseDatabaseAdmin();
    }

    /** The stage lifecycle DEV -> QA -> LIVE, whose states are the build stages. */
    private void stageLifecycle() {
        // The transitions built by transition name the RELEASER role, so the role is added first.
        admin.getRoles().add(new RoleDetails("RELEASER", "moves work on"));
        Lifecycle stages = admin.getLifecycles().add(new LifecycleDetails("LC_DM_STAGE", "global stage lifecycle"));
        stages.getTransitions().add(transition("DEV", "QA"));
        stages.getTransitions().add(transition("QA", "LIVE"));
    }

    private static LifecycleTransitionDetails transition(String from, String to) {
        LifecycleTransitionDetails details = new LifecycleTransitionDetails(from, to);
        details.setNormal(true);
        details.addRole("RELEASER", false, false);
        return details;
    }

    /**
     * Writes the text as UTF-8 to a temporary file and returns its path, for use as a report
     * file's source; the file is deleted when the JVM exits.
     */
    private static String file(String text) throws Exception {
        File file = File.createTempFile("stagerep", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file.getPath();
    }

    /**
     * Exports the report file's body to a temporary file and reads it back as UTF-8, so tests
     * compare bodies as text.
     */
    private static String exported(ReportFile reportFile) throws Exception {
        File out = File.createTempFile("stagerep", ".out");
        out.deleteOnExit();
        reportFile.exportFile(out.getPath());
        return new String(Files.readAllBytes(out.toPath()), "UTF-8");
    }

    /**
     * Collects what the iterator yields; tests compare the list's toString with bracketed names
     * such as [DEV, QA], so the elements print as their names.
     */
    private static List names(Iterator it) {
        List names = new ArrayList();
        while (it.hasNext()) {
            names.add(it.next());
        }
        return names;
    }

    /**
     * The description is the name plus " report", so same-named reports can be told apart: WEEKLY
     * on WINDOWS reads back as "WEEKLY report", weekly on UNIX as "weekly report".
     */
    private ReportDetails report(String name, OsType os, ReportFile head) {
        ReportDetails details = new ReportDetails();
        details.setName(name);
        details.setOs(os);
        details.setScope(ReportScope.CHANGE);
        details.setDescription(name + " report");
        details.setHeadReportFile(head);
        return details;
    }

    // ---------------------------------------------------------------- one test per job

    @Test
    public void buildStages() throws Exception {
        stageLifecycle();
        BuildStages stages = admin.getBuildStages();
        // Stages iterate in name order, not lifecycle order, while the display order follows the
        // lifecycle, so QA, the second state, has order 2.
        assertEquals("[DEV, LIVE, QA]", names(stages.iterator()).toString());
        // Lookup trims the name and ignores case.
        BuildStage qa = stages.get(" qa ");
        assertEquals("QA", qa.getName());
        assertEquals(2, qa.getDisplayOrder());
        qa.setDescription("Quality assurance");
        qa.save();
        assertEquals("Quality assurance", secondAdmin().getBuildStages().get("QA").getDescription());

        Lifecycle work = admin.getLifecycles().add(new LifecycleDetails("WORK", "work items"));
        work.getTransitions().add(transition("DRAFT", "TESTED"));
        work.getTransitions().add(transition("TESTED", "RELEASED"));
        // TESTED is tied to QA before DRAFT, yet QA lists DRAFT, TESTED; RELEASED, tied to LIVE,
        // is not among them.
        work.getStates().get("TESTED").setBuildStage(qa);
        work.getStates().get("RELEASED").setBuildStage(stages.get("LIVE"));
        work.getStates().get("DRAFT").setBuildStage(qa);
        assertEquals("[DRAFT, TESTED]", names(qa.getLifecycleStates().iterator()).toString());

        // Areas are matched to a stage by the stage name given last: the two QA areas are QA's
        // file areas, the LIVE one is not, and QA_AREA1 comes first.
        DeploymentAreasCollection areas = new DeploymentAreasCollection(admin, connection);
        areas.add(new DeploymentAreaAdminDetails("QA_AREA1", "node1", "/deploy/qa1", "QA"));
        areas.add(new DeploymentAreaAdminDetails("QA_AREA2", "node2", "/deploy/qa2", "QA"));
        areas.add(new DeploymentAreaAdminDetails("LIVE_AREA", "node3", "/deploy/live", "LIVE"));
        List qaAreas = qa.getFileAreas();
        assertEquals(2, qaAreas.size());
        assertEquals("QA_AREA1", ((AdmObject) qaAreas.get(0)).getId());

        // An unknown stage name gives null, not an exception.
        assertNull(stages.get("NOSUCHSTAGE"));
    }

    @Test
    public void reports() throws Exception {
        ReportFiles files = admin.getReportFiles();
        ReportFile main = files.add(new ReportFileDetails("MAIN.RPT", "1", "main.rpt", file("main body")));
        ReportFile lib = files.add(new ReportFileDetails("LIB.RPT", "1", "lib.rpt", file("library body")));
        Reports reports = admin.getReports();
        // weekly on UNIX and WEEKLY on WINDOWS coexist because a report is keyed by name and OS
        // together; names are upper-cased, as the later lookup of WEEKLY on UNIX shows.
        Report weekly = reports.add(report("weekly", OsType.UNIX, main));
        reports.add(report("WEEKLY", OsType.WINDOWS, main));
        reports.add(report("DAILY", OsType.UNIX, main));
        assertEquals(3, reports.size());
        // The name matches ignoring case, and the OS picks between the two: "weekly" with WINDOWS
        // finds the report made as WEEKLY.
        assertEquals("WEEKLY report", reports.get("weekly", OsType.WINDOWS).getDescription());
        assertTrue(main.getRunsReport());

        // Prompts 2 and 8 and the scope must all survive save and be read back by another session.
        weekly.setPrompt2("From date");
        weekly.setPrompt8("To date");
        weekly.setScope(ReportScope.DESIGN);
        weekly.save();
        Report again = secondAdmin().getReports().get("WEEKLY", OsType.UNIX);
        assertEquals("From date", again.getPrompt2());
        assertEquals("To date", again.getPrompt8());
        assertEquals(ReportScope.DESIGN, again.getScope());

        // lib is assigned as a non-head file; it is listed after the head, at index 1, with its
        // runs-report flag false.
        weekly.assignReportFile(lib, false);
        List assigned = weekly.getReportFiles();
        assertEquals(2, assigned.size());
        assertFalse(((ReportFile) assigned.get(1)).getRunsReport());
        weekly.deassignReportFile(lib);
        assertEquals(1, weekly.getReportFiles().size());

        // Removal by name and OS returns the removed report, leaving two in the store.
        assertEquals("DAILY", reports.remove("DAILY", OsType.UNIX).getName());
        assertEquals(2, secondAdmin().getReports().size());
        ReportDetails bare = new ReportDetails();
        bare.setName("AUDIT");
        bare.setOs(OsType.UNIX);
        bare.setHeadReportFile(main);
        // A report with only name, OS and head is accepted, and remove also takes the Report
        // object that add returned.
        reports.remove(reports.add(bare));
        assertNull(secondAdmin().getReports().get("AUDIT", OsType.UNIX));
        // None of the collection calls above may leave a connection registered on the thread.
        assertNull(DimensionsConnectionManager.getThreadConnection());
        try {
            // Details without a name must raise NullPointerException with exactly this message.
            reports.add(new ReportDetails());
            fail("a report without a name was made");
        } catch (NullPointerException expected) {
            assertEquals("Error: report name must be specifed.", expected.getMessage());
        }
    }

    @Test
    public void aFileIsHeadOnlyOfTheReportItWasAssignedToAsHead() throws Exception {
        // SUM.RPT is head of the WINDOWS report and is then assigned as non-head to the UNIX one
        // through a copy read in another session. Each report keeps its own flag, so the
        // runs-report flag belongs to the assignment, not to the file.
        ReportFile other = admin.getReportFiles().add(new ReportFileDetails("OTHER.RPT", "1", "other.rpt", file("other")));
        ReportFile sum = admin.getReportFiles().add(new ReportFileDetails("SUM.RPT", "1", "sum.rpt", file("sum")));
        Report win = admin.getReports().add(report("WEEKLYSUM", OsType.WINDOWS, sum));
        Report unix = admin.getReports().add(report("WEEKLYSUM", OsType.UNIX, other));
        unix.assignReportFile(secondAdmin().getReportFiles().get("SUM.RPT", "1"), false);
        assertTrue(((ReportFile) win.getReportFiles().get(0)).getRunsReport());
        assertEquals("SUM.RPT", ((ReportFile) unix.getReportFiles().get(1)).getFileId());
        assertFalse(((ReportFile) unix.getReportFiles().get(1)).getRunsReport());
    }

    @Test
    public void reportFiles() throws Exception {
        ReportFiles files = admin.getReportFiles();
        // summary.rpt and SUMMARY.RPT differ only in case and name two revisions of one file id,
        // stored upper-cased; the export filename keeps the case it was given.
        ReportFile first = files.add(new ReportFileDetails("summary.rpt", "1", "summary.rpt", file("version one")));
        files.add(new ReportFileDetails("SUMMARY.RPT", "2", "summary.rpt", file("version two")));
        files.add(new ReportFileDetails("DETAIL.RPT", "1", "detail.rpt", file("detail")));
        assertEquals(3, files.size());
        assertEquals("SUMMARY.RPT", first.getFileId());
        assertEquals("summary.rpt", first.getExportFilename());
        assertEquals("DMSYS", first.getCreatedBy());
        assertEquals("version two", exported(files.get("summary.rpt", "2")));
        // importFile replaces revision 1's body; another session exports the new body, and the
        // importing user is recorded.
        first.importFile(file("version one, fixed"));
        assertEquals("version one, fixed", exported(secondAdmin().getReportFiles().get("SUMMARY.RPT", "1")));
        assertEquals("DMSYS", first.getLastImportedBy());

        assertEquals("DETAIL.RPT", files.remove("DETAIL.RPT", "1").getFileId());
        assertEquals(2, secondAdmin().getReportFiles().size());
        try {
            // A source path that does not exist must fail with a message naming the path and add
            // nothing, so the count stays 2.
            files.add(new ReportFileDetails("NEW.RPT", "1", "new.rpt", "/no/such/dir/new.rpt"));
            fail("a report file was made from a file that does not exist");
        } catch (DimensionsRuntimeException expected) {
            assertTrue(expected.getMessage().indexOf("/no/such/dir/new.rpt") >= 0);
        }
        assertEquals(2, files.size());
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void stagesAreTheStatesOfTheStageLifecycle() {
        assertEquals(0, admin.getBuildStages().size());
        stageLifecycle();
        // The count is read again after refresh, now covering the three new states.
        admin.getBuildStages().refresh();
        assertEquals(3, admin.getBuildStages().size());
        Lifecycle stages = admin.getLifecycles().get("LC_DM_STAGE");
        // LIVE is removed by dropping its incoming transition and then the state; another session
        // then sees two stages, and DEV keeps display order 1.
        stages.getTransitions().remove("QA", "LIVE");
        stages.deleteNormalState("LIVE");
        BuildStages again = secondAdmin().getBuildStages();
        assertEquals("[DEV, QA]", names(again.iterator()).toString());
        assertEquals(1, again.get("DEV").getDisplayOrder());
    }

    @Test
    public void reportFilesOnTheServerAndStaleCopies() throws Exception {
        ReportFiles files = admin.getReportFiles();
        assertEquals(0, files.size());
        // Another session stores X.RPT 1 after this collection has read an empty list.
        ReportFile mine = secondAdmin().getReportFiles().add(new ReportFileDetails("X.RPT", "1", "x.rpt", file("x")));
        try {
            // The duplicate is refused by the server, as the DimBaseException cause shows, even
            // though this collection had not seen X.RPT.
            files.add(new ReportFileDetails("X.RPT", "1", "x.rpt", file("x again")));
            fail("a second X.RPT 1 was stored");
        } catch (DimensionsRuntimeException expected) {
            assertTrue(expected.getCause() instanceof merant.adm.dimensions.exception.DimBaseException);
        }
        files.refresh();
        files.remove("X.RPT", "1");
        try {
            // mine, from the other session, now refers to a removed file, so importing into it
            // must fail with a DimNotExistsException cause.
            mine.importFile(file("x, later"));
            fail("a removed report file took a new body");
        } catch (DimensionsRuntimeException expected) {
            assertTrue(expected.getCause() instanceof merant.adm.dimensions.exception.DimNotExistsException);
        }
    }
}
