/*
 * Takes requests of product PAYROLL from creation to deletion with the test world RequestWorld. It
 * covers creation with full details, system and user attributes, lifecycle actions and role
 * delegation, action descriptions and previews, attachments, deletion, stage deployment and bulk
 * attribute loads. Each test builds a fresh world, whose requests are numbered PAYROLL_CR_1, _2
 * and on in creation order. Tests often open a second connection with world.as to see what is
 * stored, apart from what a Request copy has already read. Files live in a JUnit temporary folder
 * that is removed after each test, and are written and read as UTF-8 through file and text.
 */
package com.fenmemex.dmclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenmemex.dmclient.objects.AttributeDataType;
import com.fenmemex.dmclient.objects.AttributeDefinition;
import com.fenmemex.dmclient.objects.AttributeDetails;
import com.fenmemex.dmclient.objects.AttributeRuleDetails;
import com.fenmemex.dmclient.objects.AttributeType;
import com.fenmemex.dmclient.objects.Lifecycle;
import com.fenmemex.dmclient.objects.LifecycleDetails;
import com.fenmemex.dmclient.objects.LifecycleTransitionDetails;
import com.fenmemex.dmclient.objects.RequestType;
import com.fenmemex.dmclient.objects.Role;
import com.fenmemex.dmclient.objects.TemplateRevisionDetails;
import com.fenmemex.dmclient.objects.Type;
import com.fenmemex.dmclient.objects.TypeDetails;
import com.fenmemex.dmclient.objects.TypeScope;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Jobs 46-52, 54 and the bulk attribute load: requests from creation to deletion. */
public class RequestTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File file(String name, String text) throws Exception {
        // Writes the text as UTF-8 into the temporary folder, replacing any file of that name, and
        // returns the file so its path can be passed on.
        File file = new File(temp.getRoot(), name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    private static String text(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** Numbers of the user attributes SEVERITY (single) and TAGS (multi-valued) that CR is given. */
    private static int[] userAttributes(RequestWorld world) {
        // The definitions are added to the CR type itself. The tests call this before opening the
        // connection that uses the returned numbers.
        Type cr = (Type) world.product.getRequestTypes().get("CR");
        AttributeDefinition severity = (AttributeDefinition) cr.getAttributeDefinitions(AttributeType.SFSV)
                .add(new AttributeDetails("SEVERITY", AttributeType.SFSV, AttributeDataType.CHAR, "Severity"));
        AttributeDefinition tags = (AttributeDefinition) cr.getAttributeDefinitions(AttributeType.SFMV)
                .add(new AttributeDetails("TAGS", AttributeType.SFMV, AttributeDataType.CHAR, "Tags"));
        // The numbers are the ones given when the definitions were added, returned in the order
        // SEVERITY, TAGS.
        return new int[] {severity.getNumber(), tags.getNumber()};
    }

    @Test
    public void createRequestsWithTheirDetailsAndFindThem() throws Exception {
        RequestWorld world = new RequestWorld();
        int[] user = userAttributes(world);
        world.product.getProjectTypes().add(new TypeDetails("DEV", "Development"));
        world.product.getBaselineTypes().add(new TypeDetails("REL", "Release"));
        ProjectDetails project = new ProjectDetails("PAYROLL", "MAIN", "Main line");
        project.setTypeName("DEV");
        world.factory.createProject(project);
        BaselineDetails baseline = new BaselineDetails("PAYROLL", "BL1");
        baseline.setTypeName("REL");
        baseline.setBasedOnProject("PAYROLL:MAIN");
        // The baseline BL1 is taken from the project PAYROLL:MAIN so that the request below can be
        // related to it.
        world.factory.createBaseline(baseline, 3);
        // The user attributes are known to connections made after they were defined.
        DimensionsObjectFactory factory = world.as("DMSYS", "dmsys").getObjectFactory();

        RequestDetails details = new RequestDetails();
        details.setProductName("PAYROLL");
        details.setTypeName("CR");
        details.setDescription("Pay slips show the wrong date");
        details.setDetailedDescription("Since March the date is the print date.");
        details.setAttribute(user[0], "HIGH");
        // The multi-valued TAGS attribute is set from a Vector. It reads back as a list equal to
        // ["print", "date"].
        details.setAttribute(user[1], new Vector(Arrays.asList(new String[] {"print", "date"})));
        // A null filter takes every baseline there is, here only PAYROLL:BL1.
        details.setRelatedBaselines(factory.getBaselines(null));
        details.setRelatedProject("PAYROLL:MAIN");
        details.setAttachments(new RequestAttachmentDetails[] {
            new RequestAttachmentDetails("SLIP", file("slip.txt", "12/03 print").getPath(), "A wrong slip")});
        assertEquals("Created ChangeDocument \"PAYROLL_CR_1\"", factory.createRequest(details).getMessage());
        RequestDetails plain = new RequestDetails();
        // Product and type names are matched without case. The description of this request comes
        // from the named file, as the read of PAYROLL_CR_2 further down shows.
        plain.setProductName("payroll");
        plain.setTypeName("cr");
        plain.setDetailedDescriptionFileName(file("detail.txt", "From a file").getPath());
        assertEquals("Created ChangeDocument \"PAYROLL_CR_2\"", factory.createRequest(plain).getMessage());

        Request request = factory.findRequest("PAYROLL_CR_1");
        int[] numbers = {SystemAttributes.TITLE, SystemAttributes.STATUS, SystemAttributes.DESCRIPTION,
            SystemAttributes.LIFECYCLE, SystemAttributes.PROJECT, user[0], user[1]};
        // getAttribute with an array returns the values in the order of the numbers asked for. A
        // new request starts in RAISED under lifecycle LC_CR.
        assertEquals(Arrays.asList(new Object[] {"Pay slips show the wrong date", "RAISED",
            "Since March the date is the print date.", "LC_CR", "PAYROLL:MAIN",
            "HIGH", Arrays.asList(new String[] {"print", "date"})}), request.getAttribute(numbers));
        // The related baseline shows up as a parent baseline of the request.
        assertEquals("PAYROLL:BL1", RequestWorld.names(request.getParentBaselines(null)));
        assertEquals("SLIP", RequestWorld.names(request.getRequestAttachments()));
        assertEquals("From a file", factory.findRequest("PAYROLL_CR_2").getAttribute(SystemAttributes.DESCRIPTION));
        // An unknown request gives null, not an exception.
        assertNull(factory.findRequest("PAYROLL_CR_3"));
        RequestDetails wrongType = new RequestDetails();
        wrongType.setProductName("PAYROLL");
        wrongType.setTypeName("BUG");
        // The type BUG does not exist on the product, so creation is refused.
        RequestWorld.refused(() -> factory.createRequest(wrongType), "WithAttrs.Get is given no object");
    }

    @Test
    public void allRequestsOfTheBaseDatabaseThroughAFilter() {
        RequestWorld world = new RequestWorld();
        world.request("Alpha");
        world.request("Beta").actionTo("UNDER WORK");
        world.request("Gamma");
        Filter raised = new Filter();
        raised.criteria().add(new Filter.Criterion(SystemAttributes.STATUS, "RAISED", Filter.Criterion.EQUALS));
        raised.orders().add(new Filter.Order(SystemAttributes.OBJECT_ID, Filter.ORDER_DESCENDING));
        DimensionsDatabase database = world.factory.getBaseDatabase();
        // Beta (PAYROLL_CR_2) is UNDER WORK and drops out. The descending order on object id then
        // gives PAYROLL_CR_3 before PAYROLL_CR_1.
        assertEquals("PAYROLL_CR_3 PAYROLL_CR_1", RequestWorld.names(database.getAllRequests(raised)));
        assertEquals(3, database.getAllRequests(null).size());
        Filter none = new Filter();
        none.criteria().add(new Filter.Criterion(SystemAttributes.STATUS, "CLOSED", Filter.Criterion.EQUALS));
        // A filter that matches nothing gives an empty list rather than null.
        assertTrue(database.getAllRequests(none).isEmpty());
    }

    @Test
    public void attributesBySystemAndUserNumber() {
        RequestWorld world = new RequestWorld();
        int[] user = userAttributes(world);
        world.request("Title");
        Request request = world.as("DMSYS", "dmsys").getObjectFactory().findRequest("PAYROLL_CR_1");
        // The attributes are queried first and then read back, in the order they were asked for.
        request.queryAttribute(new int[] {SystemAttributes.CREATION_USER, SystemAttributes.PRODUCT_NAME});
        assertEquals(Arrays.asList(new Object[] {"DMSYS", "PAYROLL"}),
                request.getAttribute(new int[] {SystemAttributes.CREATION_USER, SystemAttributes.PRODUCT_NAME}));
        request.setAttribute(SystemAttributes.DESCRIPTION, "Now described");
        request.setAttribute(new int[] {user[0], user[1]},
                Arrays.asList(new Object[] {"LOW", new Vector(Arrays.asList(new String[] {"a", "b"}))}));
        // One update writes the system description and both user attributes in a single call.
        request.updateAttribute(new int[] {SystemAttributes.DESCRIPTION, user[0], user[1]});
        // Setting without an update changes only this copy, which getAttribute returns until the
        // next query.
        request.setAttribute(user[0], "LOCAL ONLY");
        assertEquals("LOCAL ONLY", request.getAttribute(user[0]));
        // A query reads the stored value again.
        request.queryAttribute(user[0]);
        assertEquals("LOW", request.getAttribute(user[0]));
        // A copy found through the world's own connection sees the description that was written.
        Request again = world.factory.findRequest("PAYROLL_CR_1");
        assertEquals("Now described", again.getAttribute(SystemAttributes.DESCRIPTION));
        // An attribute number that is not defined for the request is refused.
        RequestWorld.refused(() -> request.setAttribute(99999, "x"), "The attribute specified is not valid for this object");
    }

    @Test
    public void attributesOfARoleSectionFollowTheTypeRules() {
        RequestWorld world = new RequestWorld();
        Type cr = (Type) world.product.getRequestTypes().get("CR");
        cr.getAttributeDefinitions(AttributeType.SFSV).add(new AttributeDetails("SEVERITY", AttributeType.SFSV, AttributeDataType.CHAR, "S"));
        cr.getAttributeDefinitions(AttributeType.SFSV).add(new AttributeDetails("ROOTCAUSE", AttributeType.SFSV, AttributeDataType.CHAR, "C"));
        // SEVERITY is displayable and mandatory for DEVELOPER in RAISED, and displayable for
        // REVIEWER in any state. ROOTCAUSE is displayable for REVIEWER only in UNDER WORK.
        AttributeRuleDetails raised = new AttributeRuleDetails("SEVERITY", "DEVELOPER", "RAISED");
        raised.setDisplayable(true);
        raised.setMandatory(true);
        cr.addRule(raised);
        AttributeRuleDetails anyState = new AttributeRuleDetails("SEVERITY", "REVIEWER");
        anyState.setDisplayable(true);
        cr.addRule(anyState);
        AttributeRuleDetails underWork = new AttributeRuleDetails("ROOTCAUSE", "REVIEWER", "UNDER WORK");
        underWork.setDisplayable(true);
        cr.addRule(underWork);
        Request request = world.request("Sections");
        // In RAISED only the rules of the role for RAISED (or for any state) apply.
        assertEquals("SEVERITY*", mandatoryMarked(request.getAttributesForRoleSection("DEVELOPER", "DEVELOPER")));
        // The request is in RAISED, so REVIEWER's ROOTCAUSE rule for UNDER WORK does not apply and
        // only SEVERITY is listed, without a star.
        assertEquals("SEVERITY", mandatoryMarked(request.getAttributesForRoleSection("REVIEWER", null)));
    }

    /** The names of the attribute definitions, a mandatory one marked with a star, joined by spaces. */
    private static String mandatoryMarked(List attributes) {
        // Marks each mandatory definition with a star after its name; an empty list gives "".
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < attributes.size(); i++) {
            AttributeDefinition attribute = (AttributeDefinition) attributes.get(i);
            names.append(i == 0 ? "" : " ").append(attribute.getName()).append(attribute.getMandatory() ? "*" : "");
        }
        return names.toString();
    }

    @Test
    public void updateTheTitle() {
        RequestWorld world = new RequestWorld();
        Request request = world.request("CSV export loses umlauts");
        request.setAttribute(SystemAttributes.TITLE, "CSV export loses accents");
        // The title reaches the store only through updateAttribute, and a copy from a new
        // connection then reads the new title.
        request.updateAttribute(SystemAttributes.TITLE);
        assertEquals("CSV export loses accents",
                world.as("DMSYS", "dmsys").getObjectFactory().findRequest("PAYROLL_CR_1").getAttribute(SystemAttributes.TITLE));
    }

    @Test
    public void actionDelegateAndThePeopleARequestWaitsFor() {
        RequestWorld world = new RequestWorld();
        Request request = world.request("Act on me");
        // From RAISED the next states are UNDER WORK and REJECTED. All states are listed in
        // lifecycle order.
        assertEquals(Arrays.asList(new String[] {"UNDER WORK", "REJECTED"}), request.getNextLcStates());
        assertEquals(Arrays.asList(new String[] {"RAISED", "UNDER WORK", "CLOSED", "REJECTED"}), request.getAllLcStates());
        assertEquals("DEVELOPER REVIEWER", roleNames(request.getRoles()));
        // In RAISED only DEVELOPER is pending, held by ALICE.
        assertEquals("DEVELOPER", roleNames(request.getPendingRoles()));
        assertEquals("ALICE", userNames(request.getPendingUsers()));
        assertEquals("Assigned role DEVELOPER on PAYROLL_CR_1 to [BOB]",
                request.delegateTo(Arrays.asList(new String[] {"BOB"}), "DEVELOPER", "S", false).getMessage());
        // After the delegation BOB is pending beside ALICE. The list of all assignments has BOB
        // twice, while pending users are listed once each.
        assertEquals("ALICE BOB", userNames(request.getPendingUsers()));
        assertEquals("ALICE BOB BOB", userNames(request.getAllRoleAssignments()));
        assertEquals("Revoked role DEVELOPER on PAYROLL_CR_1 from [BOB]",
                request.removeDelegation(Arrays.asList(new String[] {"BOB"}), "DEVELOPER", "S").getMessage());
        assertEquals("Actioned PAYROLL_CR_1 from RAISED to UNDER WORK", request.actionTo("UNDER WORK").getMessage());
        assertEquals(Arrays.asList(new String[] {"CLOSED"}), request.getNextLcStates());
        // In UNDER WORK only BOB is pending, although his DEVELOPER delegation was revoked before
        // the action.
        assertEquals("BOB", userNames(request.getPendingUsers()));
        // REJECTED is reachable from RAISED but not from UNDER WORK, so the move is refused.
        RequestWorld.refused(() -> request.actionTo("REJECTED"), "No transition of lifecycle LC_CR leads from UNDER WORK to REJECTED");
        // TESTER is not a role of the request's lifecycle, so delegating it is refused.
        RequestWorld.refused(() -> request.delegateTo(Arrays.asList(new String[] {"BOB"}), "TESTER", "P", false),
                "Cannot find RoleDefinition for role on objects lifecycle");
    }

    private static String roleNames(List roles) {
        // Joins the role names with single spaces in list order.
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < roles.size(); i++) {
            names.append(i == 0 ? "" : " ").append(((Role) roles.get(i)).getName());
        }
        return names.toString();
    }

    private static String userNames(List capabilities) {
        // Joins the user name of each capability with single spaces, so a user holding two roles
        // appears twice.
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < capabilities.size(); i++) {
            names.append(i == 0 ? "" : " ").append(((UserRoleCapability) capabilities.get(i)).getUserName());
        }
        return names.toString();
    }

    @Test
    public void descriptionsCommentsAndPreview() throws Exception {
        RequestWorld world = new RequestWorld();
        Request request = world.request("Preview me");
        request.setAttribute(SystemAttributes.DESCRIPTION, "All the details");
        request.updateAttribute(SystemAttributes.DESCRIPTION);
        // A description is added to the current action, here action 1, the creation.
        assertEquals("Added the description to action 1 of PAYROLL_CR_1", request.addActionDescription("Looks easy").getMessage());
        request.actionTo("UNDER WORK");
        request.addActionDescription("Started");
        request.addActionDescription("Half done");
        File last = new File(temp.getRoot(), "last.txt");
        // Only the descriptions of the last action are returned, joined by a newline, and the same
        // text is written to the given file.
        assertEquals("Started\nHalf done", request.getLastActionDescription(last.getPath()));
        assertEquals("Started\nHalf done", text(last));
        // The committed text gives each action a header with its number, state and user. It is
        // followed by its lines, with "Created" first for action 1.
        assertEquals("Action 1 (RAISED) by DMSYS:\nCreated\nLooks easy\nAction 2 (UNDER WORK) by DMSYS:\nStarted\nHalf done\n",
                request.getCommittedActionDescription(null));
        File preview = new File(temp.getRoot(), "preview.txt");
        request.getPreview(preview.getPath());
        // The preview file holds "name: title", a newline, and the stored description.
        assertEquals("PAYROLL_CR_1: Preview me\nAll the details", text(preview));
        List titleAndDescription = request.getTitleAndDescription(null);
        // Title and description come back as two definitions, the title first.
        assertEquals(2, titleAndDescription.size());
        AttributeDefinition title = (AttributeDefinition) titleAndDescription.get(0);
        assertEquals("Title", title.getUserPrompt());
        assertTrue(title.getUpdatable());
        // The target folder does not exist, so writing the preview is refused.
        RequestWorld.refused(() -> request.getPreview(new File(temp.getRoot(), "no/such/dir/p.txt").getPath()), "Cannot write the file");
    }

    @Test
    public void browseTemplateMimeTypeFollowsTheTemplateFile() throws Exception {
        RequestWorld world = new RequestWorld();
        Request request = world.request("Shown in a sheet");
        // Without a template the MIME type is text/plain; with the default template from
        // sheet.html it becomes text/html.
        assertEquals("text/plain", request.getBrowseTemplateMimeType());
        RequestType cr = (RequestType) world.product.getRequestTypes().get("CR");
        cr.setDefaultTemplate(world.product.getBrowseTemplates(TypeScope.REQUEST)
                .add(new TemplateRevisionDetails("SHEET", "1", file("sheet.html", "<html/>").getPath())));
        assertEquals("text/html", request.getBrowseTemplateMimeType());
    }

    @Test
    public void attachmentsOfARequest() throws Exception {
        RequestWorld world = new RequestWorld();
        Request request = world.request("With files");
        request.attach(new RequestAttachmentDetails[] {
            new RequestAttachmentDetails("LOG", file("run.txt", "line 1\nline 2\n").getPath(), "The run"),
            new RequestAttachmentDetails("SHOT", file("shot.png", "PNG").getPath(), "A screen")});
        // Attachments are queried so that the list read below shows both files.
        request.queryRequestAttachments();
        List attachments = request.getRequestAttachments();
        assertEquals("LOG SHOT", RequestWorld.names(attachments));
        RequestAttachment log = (RequestAttachment) attachments.get(0);
        // MIME types follow the file extensions: .txt gives text/plain and .png gives image/png.
        assertEquals("text/plain", log.getMimeType());
        assertEquals("image/png", ((RequestAttachment) attachments.get(1)).getMimeType());
        File copy = new File(temp.getRoot(), "copy.log");
        // Saving copies the stored bytes to the path, and the message names both the attachment
        // and the path.
        assertEquals("Fetched LOG to " + copy.getPath(), log.saveToFile(copy.getPath()).getMessage());
        assertEquals("line 1\nline 2\n", text(copy));
        log.updateDescription("The first run");
        request.queryRequestAttachments();
        RequestAttachment stored = (RequestAttachment) request.getRequestAttachments().get(0);
        assertEquals("The first run", stored.getAttribute(SystemAttributes.ATTACH_DESCRIPTION));
        assertEquals("14", stored.getAttribute(SystemAttributes.ATTACH_FILE_LENGTH));
        assertEquals("Deleted Attachment \"SHOT\"", ((RequestAttachment) attachments.get(1)).delete().getMessage());
        // Querying after the delete leaves only LOG.
        request.queryRequestAttachments();
        assertEquals("LOG", RequestWorld.names(request.getRequestAttachments()));
        // A file that does not exist cannot be read, so attaching it is refused.
        RequestWorld.refused(() -> request.attach(new RequestAttachmentDetails[] {
            new RequestAttachmentDetails("GONE", new File(temp.getRoot(), "gone.txt").getPath(), "Missing")}), "Cannot read the file");
    }

    @Test
    public void whoAttachedAFileAndItsLength() throws Exception {
        RequestWorld world = new RequestWorld();
        // The request is created through the world and then found through ALICE's connection, so
        // ALICE is the one who attaches.
        Request request = world.as("ALICE", "alice-pw").getObjectFactory().findRequest(world.request("With a file").getName());
        request.attach(new RequestAttachmentDetails[] {new RequestAttachmentDetails("LOG", file("run.txt", "line 1\n").getPath(), "A run")});
        RequestAttachment log = (RequestAttachment) request.getRequestAttachments().get(0);
        assertEquals("ALICE 7", log.getUserName() + " " + log.getFileLength());
    }

    @Test
    public void actionHistoryAndDeleting() {
        RequestWorld world = new RequestWorld();
        Request request = world.request("Short life");
        request.actionTo("UNDER WORK");
        DimensionsConnection bob = world.as("BOB", "bob-pw");
        bob.getObjectFactory().findRequest("PAYROLL_CR_1").actionTo("CLOSED");
        List history = request.getActionHistory();
        // The history is creation, UNDER WORK and BOB's CLOSED. This copy's history includes the
        // action made through BOB's connection.
        assertEquals(3, history.size());
        ActionHistoryRec closed = (ActionHistoryRec) history.get(2);
        assertEquals(new Integer(3), closed.getActionNo());
        assertEquals("CLOSED", closed.getNewStatus());
        assertEquals("BOB", closed.getUser());
        assertEquals(new Integer(3), closed.getPhase());
        assertEquals("Created", ((ActionHistoryRec) history.get(0)).getComment());
        // Once deleted, the request cannot be found, and deleting it again is refused.
        assertEquals("Deleted ChangeDocument \"PAYROLL_CR_1\"", request.delete().getMessage());
        assertNull(world.factory.findRequest("PAYROLL_CR_1"));
        RequestWorld.refused(() -> request.delete(), "does not exist");
        // A request number is never given again.
        assertEquals("PAYROLL_CR_2", world.request("Next").getName());
    }

    @Test
    public void deployAlongTheStagesAndListThem() {
        RequestWorld world = new RequestWorld();
        Lifecycle stages = (Lifecycle) world.factory.getBaseDatabaseAdmin().getLifecycles()
                .add(new LifecycleDetails("LC_DM_STAGE", "Build stages"));
        String[][] moves = {{"DEV", "QA"}, {"QA", "LIVE"}};
        for (int i = 0; i < moves.length; i++) {
            // Each move from one stage to the next becomes a transition of the LC_DM_STAGE
            // lifecycle with the REVIEWER role. This gives the stages DEV, QA and LIVE in that
            // order.
            LifecycleTransitionDetails move = new LifecycleTransitionDetails(moves[i][0], moves[i][1]);
            move.addRole("REVIEWER", false, false);
            stages.getTransitions().add(move);
        }
        Request parent = world.request("Release it");
        Request child = world.request("Part of it");
        parent.addChild(SystemRelationship.DEPENDENT, child);
        assertEquals(Arrays.asList(new String[] {"DEV", "QA", "LIVE"}), parent.getAllStages());
        assertEquals(Arrays.asList(new String[] {"LIVE"}), parent.getNextStages("QA"));
        // LIVE is the last stage, so it has no next stages.
        assertTrue(parent.getNextStages("LIVE").isEmpty());
        // With the last argument true, the child PAYROLL_CR_2 is deployed along with the parent;
        // with false, only the parent moves on to LIVE.
        assertEquals("Deployed [PAYROLL_CR_1, PAYROLL_CR_2] to stage QA", parent.deploy("QA", "for testing", true).getMessage());
        assertEquals("Deployed [PAYROLL_CR_1] to stage LIVE", parent.deploy("LIVE", null, false).getMessage());
        // The stage is queried on both copies before reading it, so each shows its stored stage:
        // the parent LIVE, the child still QA.
        parent.queryAttribute(SystemAttributes.STAGE);
        child.queryAttribute(SystemAttributes.STAGE);
        assertEquals("LIVE", parent.getAttribute(SystemAttributes.STAGE));
        assertEquals("QA", child.getAttribute(SystemAttributes.STAGE));
        List history = child.getActionHistory();
        // The child had no stage before, so its deploy entry reads "(none)", followed by the given
        // comment.
        assertEquals("Deployed from stage (none) to stage QA: for testing", ((ActionHistoryRec) history.get(1)).getComment());
        // A stage outside the lifecycle is refused.
        RequestWorld.refused(() -> parent.deploy("PROD", null, false), "Stage PROD does not exist");
    }

    @Test
    public void bulkLoadOfAttributes() {
        RequestWorld world = new RequestWorld();
        Request first = world.request("One");
        Request second = world.request("Two");
        List requests = new ArrayList(Arrays.asList(new Request[] {first, second}));
        // Another connection moves both requests on; the copies here still show what they read.
        DimensionsObjectFactory other = world.as("DMSYS", "dmsys").getObjectFactory();
        other.findRequest("PAYROLL_CR_1").actionTo("UNDER WORK");
        other.findRequest("PAYROLL_CR_2").actionTo("REJECTED");
        // The world's copy still shows the status it read when the request was created.
        assertEquals("RAISED", first.getAttribute(SystemAttributes.STATUS));
        BulkOperator bulk = world.factory.getBulkOperator(requests);
        // One bulk query re-reads STATUS for every request in the list, updating each copy.
        bulk.queryAttribute(SystemAttributes.STATUS);
        assertEquals("UNDER WORK", first.getAttribute(SystemAttributes.STATUS));
        assertEquals("REJECTED", second.getAttribute(SystemAttributes.STATUS));
        bulk.queryAttribute(new int[] {SystemAttributes.LAST_ACTIONED_DATE, SystemAttributes.CREATION_USER});
        assertEquals("DMSYS", second.getAttribute(SystemAttributes.CREATION_USER));
        assertTrue(first.getAttribute(SystemAttributes.LAST_ACTIONED_DATE) != null);
        try {
            // A description in the attribute list makes the whole bulk query throw, so STATUS is
            // not loaded by this call either.
            bulk.queryAttribute(new int[] {SystemAttributes.STATUS, SystemAttributes.DESCRIPTION});
            fail("descriptions were loaded in bulk");
        } catch (UnsupportedOperationException expected) {
            assertEquals("Cannot perform bulk load operations on a change document's description.", expected.getMessage());
        }
    }

    @Test
    public void bulkLoadCarriesOnPastAFailure() {
        RequestWorld world = new RequestWorld();
        Request first = world.request("One");
        Request second = world.request("Two");
        Request third = world.request("Three");
        // Reading the status here keeps RAISED on third before the other connection rejects it.
        assertEquals("RAISED", third.getAttribute(SystemAttributes.STATUS));
        DimensionsObjectFactory other = world.as("DMSYS", "dmsys").getObjectFactory();
        other.findRequest("PAYROLL_CR_2").delete();
        other.findRequest("PAYROLL_CR_3").actionTo("REJECTED");
        BulkOperator bulk = world.factory.getBulkOperator(Arrays.asList(new Request[] {first, second, third}));
        // PAYROLL_CR_2 is gone, but in this mode the query goes on to the next request, so third
        // still gets REJECTED.
        bulk.setMode(BulkOperator.MODE_CARRYONAFTERFAIL);
        bulk.queryAttribute(SystemAttributes.STATUS);
        assertEquals("REJECTED", third.getAttribute(SystemAttributes.STATUS));
    }

    @Test
    public void bulkLoadOfUncachedAttributesOnly() {
        RequestWorld world = new RequestWorld();
        Request first = world.request("One");
        // Reading STATUS here keeps it on the copy, so MODE_QUERYONLYUNCACHED skips it and RAISED
        // stays, despite the move to UNDER WORK made elsewhere.
        assertEquals("RAISED", first.getAttribute(SystemAttributes.STATUS));
        world.as("DMSYS", "dmsys").getObjectFactory().findRequest("PAYROLL_CR_1").actionTo("UNDER WORK");
        BulkOperator bulk = world.factory.getBulkOperator(Arrays.asList(new Request[] {first}));
        bulk.setMode(BulkOperator.MODE_QUERYONLYUNCACHED);
        bulk.queryAttribute(SystemAttributes.STATUS);
        assertEquals("RAISED", first.getAttribute(SystemAttributes.STATUS));
    }
}
