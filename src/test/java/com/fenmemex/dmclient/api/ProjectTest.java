/*
 * Exercises project handling through the object factory: each test builds a fresh store holding
 * product PAYROLL with its DEV project type via payroll(), creates projects from the details that
 * project() makes, then checks lookups, listings, current and default settings, repository
 * folders, child relations, IDE attributes, file areas and preservation policies. The helpers
 * names, paths and sorted turn returned object lists into name lists, so that results compare as
 * single strings. The helper refused runs a job and requires a RuntimeException whose message, or
 * whose cause's message, contains a given fragment. After each test, releaseThread drops any
 * connection registered for the thread, so the next test does not inherit it.
 */
package com.fenmemex.dmclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenmemex.dmclient.objects.DeploymentAreaAdminDetails;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.ProductDetails;
import com.fenmemex.dmclient.objects.TypeDetails;
import com.fenmemex.dmclient.objects.WorkAreaAdminDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** Projects (job 56): create, find, list, current and default project; their folders and settings. */
public class ProjectTest {

    /**
     * Runs after every test; the null check means nothing is unregistered when no step left a
     * thread connection behind.
     */
    @After
    public void releaseThread() {
        if (DimensionsConnectionManager.getThreadConnection() != null) {
            DimensionsConnectionManager.unregisterThreadConnection();
        }
    }

    /** A fresh store with product PAYROLL and its project type DEV, seen by DMSYS. */
    static DimensionsObjectFactory payroll() {
        // Delegates to the connection overload, so a test that needs the connection itself, as
        // fileAreasAndPolicies does, can use the same setup.
        return payroll(StandIn.fresh());
    }

    /** Product PAYROLL and its project and baseline types DEV, made on the connection's store. */
    static DimensionsObjectFactory payroll(DimensionsConnection connection) {
        DimensionsObjectFactory factory = connection.getObjectFactory();
        // The cast relies on the products collection's add returning the created Product; the
        // owner DMSYS is the user the first overload's comment names.
        Product product = (Product) factory.getBaseDatabaseAdmin().getProducts()
                .add(new ProductDetails("PAYROLL", "AA", "1", "Payroll", "DMSYS"));
        // DEV is the type project() sets on every details object; projectAndFolderRules shows that
        // a project with an unknown type is refused.
        product.getProjectTypes().add(new TypeDetails("DEV", "Development project"));
        // REL is available to any baseline created under PAYROLL, such as LIB_1 in
        // branchesChildrenAndIdeInfo.
        product.getBaselineTypes().add(new TypeDetails("REL", "Release baseline"));
        return factory;
    }

    static ProjectDetails project(String name) {
        // The name is passed as given, but the tests show the stored id comes back upper-cased:
        // "hotfix" is found as PAYROLL:HOTFIX.
        ProjectDetails details = new ProjectDetails("PAYROLL", name, "Project " + name);
        details.setTypeName("DEV");
        return details;
    }

    static List names(List objects) {
        // Keeps list order so a whole listing compares as one toString, e.g. "[PAYROLL:MAIN,
        // PAYROLL:HOTFIX]"; an element that is not a DimensionsArObject fails the cast with
        // ClassCastException.
        List names = new ArrayList();
        for (Iterator it = objects.iterator(); it.hasNext();) {
            names.add(((DimensionsArObject) it.next()).getName());
        }
        return names;
    }

    @Test
    public void createFindAndList() {
        DimensionsObjectFactory factory = payroll();
        String message = factory.createProject(project("MAIN")).getMessage();
        // The message is passed to assertTrue, so a failure shows the text that lacked the spec.
        assertTrue(message, message.indexOf("PAYROLL:MAIN") >= 0);
        // The lower-case id is deliberate: the lookup below finds it as PAYROLL:HOTFIX.
        factory.createProject(project("hotfix"));

        Project main = factory.getProject("PAYROLL:MAIN");
        assertEquals("PAYROLL:MAIN", main.getName());
        assertEquals("DEV", main.getType().getName());
        assertEquals("Project MAIN", main.getAttribute(SystemAttributes.DESCRIPTION));
        assertEquals("PAYROLL:HOTFIX", factory.getProject("PAYROLL:HOTFIX").getName());
        // The global project $GENERIC:$GLOBAL exists without being created here.
        assertEquals("$GENERIC:$GLOBAL", factory.getGlobalProject().getName());

        // With a null filter, the global project comes first, then the PAYROLL projects in
        // creation order.
        List all = names(factory.getProjects(null));
        assertEquals("[$GENERIC:$GLOBAL, PAYROLL:MAIN, PAYROLL:HOTFIX]", all.toString());
        Filter filter = new Filter();
        // OBJECT_ID matched against "H%" keeps only HOTFIX; MAIN and $GLOBAL drop out.
        filter.criteria().add(new Filter.Criterion(SystemAttributes.OBJECT_ID, "H%", 0));
        assertEquals("[PAYROLL:HOTFIX]", names(factory.getProjects(filter)).toString());
        Product payroll = factory.getBaseDatabaseAdmin().getProducts().get("PAYROLL");
        // Listing through the product leaves out $GENERIC:$GLOBAL, which belongs to another
        // product.
        assertEquals("[PAYROLL:MAIN, PAYROLL:HOTFIX]", names(payroll.getProjects(null)).toString());

        // mistakes the code checks: a project that is not there, a spec without a product
        assertNull(factory.getProject("PAYROLL:NOSUCH"));
        // An unknown project gives null, but a spec without the PRODUCT: part is rejected outright
        // with IllegalArgumentException.
        try {
            factory.getProject("MAIN");
            fail("a spec without a product was accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void currentAndDefaultProject() {
        DimensionsObjectFactory factory = payroll();
        factory.createProject(project("MAIN"));
        factory.createProject(project("HOTFIX"));
        User me = factory.getCurrentUser();
        assertEquals("$GENERIC:$GLOBAL", me.getCurrentProject().getName());
        assertEquals("$GENERIC:$GLOBAL", me.getDefaultProject().getName());

        // The true argument makes MAIN the default as well as the current project, as the next two
        // asserts show.
        factory.setCurrentProject("PAYROLL:MAIN", true, "/work/main", null, null, false);
        assertEquals("PAYROLL:MAIN", me.getCurrentProject().getName());
        assertEquals("PAYROLL:MAIN", me.getDefaultProject().getName());
        // One SetProjectDetails is reused: with isDefault false only the current project changes;
        // after setting it to true, the default moves as well.
        SetProjectDetails hotfix = new SetProjectDetails("PAYROLL:HOTFIX");
        hotfix.setIsDefault(false);
        factory.setCurrentProject(hotfix);
        assertEquals("PAYROLL:HOTFIX", me.getCurrentProject().getName());
        assertEquals("PAYROLL:MAIN", me.getDefaultProject().getName());
        hotfix.setIsDefault(true);
        factory.setCurrentProject(hotfix);
        assertEquals("PAYROLL:HOTFIX", me.getDefaultProject().getName());

        // mistakes the code checks: a spec of one part, a project that is not there
        try {
            // A one-part spec fails with IllegalArgumentException, while an unknown two-part spec
            // fails with DimensionsRuntimeException.
            factory.setCurrentProject(new SetProjectDetails("HOTFIX"));
            fail("a spec without a product was accepted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            factory.setCurrentProject(new SetProjectDetails("PAYROLL:NOSUCH"));
            fail("a missing project was made current");
        } catch (DimensionsRuntimeException expected) {
        }
        // Neither failed call changed the current project, which is still HOTFIX.
        assertEquals("PAYROLL:HOTFIX", me.getCurrentProject().getName());
    }

    static List paths(List folders) {
        // Like names, but for folders, whose getName() is the path from the project root with a
        // trailing slash, e.g. "src/java/", or "" for the root.
        List paths = new ArrayList();
        for (Iterator it = folders.iterator(); it.hasNext();) {
            paths.add(((RepositoryFolder) it.next()).getName());
        }
        return paths;
    }

    @Test
    public void repositoryFolders() {
        DimensionsObjectFactory factory = payroll();
        factory.createProject(project("MAIN"));
        Project main = factory.getProject("PAYROLL:MAIN");
        RepositoryFolder root = main.getRootFolder();
        assertEquals("", root.getName());
        // addChildFolder returns the new folder, so nesting is done by calling it on the result.
        RepositoryFolder src = root.addChildFolder("src");
        RepositoryFolder java = src.addChildFolder("java");
        src.addChildFolder("res");
        root.addChildFolder("doc");
        assertEquals("src/java/", java.getName());
        // toString gives only the last path segment, while getName gives the full path with its
        // trailing slash.
        assertEquals("java", java.toString());
        // Immediate children cover the first level only, sorted by path: doc/ comes before src/
        // although src was added first.
        assertEquals("[doc/, src/]", paths(root.getImmediateChildFolders()).toString());
        // All children covers every depth in sorted path order, so src/java/ and src/res/ follow
        // src/.
        assertEquals("[doc/, src/, src/java/, src/res/]", paths(root.getAllChildFolders()).toString());
        // The lookup accepts a path without the trailing slash.
        assertEquals("src/java/", main.findRepositoryFolderByPath("src/java").getName());
        assertEquals("src/res/", src.getChildFolder("res").getName());

        // setPath moves java from src to doc, and the returned message names the new path
        // doc/java/.
        assertTrue(java.setPath("doc/java").getMessage().indexOf("doc/java/") >= 0);
        assertEquals("[doc/java/]", paths(main.findRepositoryFolderByPath("doc").getAllChildFolders()).toString());
        src.removeChildFolder(src.getChildFolder("res"));
        // res is removed through its parent, and doc through delete on itself; removing doc also
        // removes doc/java, which leaves only src/.
        main.findRepositoryFolderByPath("doc").delete();
        assertEquals("[src/]", paths(root.getAllChildFolders()).toString());

        // mistakes the code checks: a path outside the project, a folder that is not there
        assertNull(main.findRepositoryFolderByPath("../src"));
        assertNull(main.findRepositoryFolderByPath("src/nosuch"));
        try {
            // Adding a folder whose path already exists raises DimensionsRuntimeException.
            root.addChildFolder("src");
            fail("a second src folder was made");
        } catch (DimensionsRuntimeException expected) {
        }
    }

    @Test
    public void theRootFolderIsTheRoot() {
        DimensionsObjectFactory factory = payroll();
        factory.createProject(project("MAIN"));
        RepositoryFolder root = factory.getProject("PAYROLL:MAIN").getRootFolder();
        // Only the root folder reports isRootFolder; a child made from it does not, and is found
        // again under "src/".
        assertTrue(root.isRootFolder());
        assertFalse(root.addChildFolder("src").isRootFolder());
        assertEquals("src/", root.getChildFolder("src").getName());
    }

    @Test
    public void branchesChildrenAndIdeInfo() {
        DimensionsObjectFactory factory = payroll();
        ProjectDetails details = project("MAIN");
        details.setBranchList(Arrays.asList(new String[] {"main", "release"}));
        // The default branch dev is not in the branch list, yet getBranchNames reports it, sorted
        // with the others: [dev, main, release].
        details.setDefaultBranch("dev");
        factory.createProject(details);
        factory.createProject(project("LIB"));
        // LIB_1 is made so MAIN can take a child baseline; it is the only baseline, so
        // getBaselines(null).get(0) finds it.
        factory.createBaseline(BaselineTest.baseline("LIB_1", "PAYROLL:LIB"), 3);
        Project main = factory.getProject("PAYROLL:MAIN");
        Project lib = factory.getProject("PAYROLL:LIB");
        assertEquals("[dev, main, release]", main.getBranchNames().toString());
        assertEquals("[]", lib.getBranchNames().toString());

        // After this link, getChildProjects returns DimensionsRelatedObject wrappers that carry
        // both the relationship and the project.
        main.addChildProject(SystemRelationship.USAGE, lib, "main", "v1");
        main.addChildBaseline(SystemRelationship.USAGE, (Baseline) factory.getBaselines(null).get(0), null, null);
        List children = main.getChildProjects(null);
        assertEquals(1, children.size());
        DimensionsRelatedObject child = (DimensionsRelatedObject) children.get(0);
        assertEquals(SystemRelationship.USAGE, child.getRelationship());
        assertEquals("PAYROLL:LIB", ((Project) child.getObject()).getName());
        assertEquals("PAYROLL:LIB_1",
                ((Baseline) ((DimensionsRelatedObject) main.getChildBaselines(null).get(0)).getObject()).getName());

        // The four values are read back below as attributes by number; the Long argument is stored
        // as given.
        main.setIdeInfo("org.example.Module", "MODULE", new Long(42), true);
        assertEquals("org.example.Module", main.getAttribute(-5257));
        assertEquals("MODULE", main.getAttribute(-5256));
        assertEquals(new Long(42), main.getAttribute(-5258));
        assertEquals(Boolean.TRUE, main.getAttribute(-5259));
        // When the third argument is a Project, the stored value is that project's OBJECT_UID,
        // seen on a freshly fetched MAIN.
        main.setIdeInfo("org.example.Lib", "LIB", lib, false);
        Project again = factory.getProject("PAYROLL:MAIN");
        assertEquals("org.example.Lib", again.getAttribute(-5257));
        assertEquals(lib.getAttribute(SystemAttributes.OBJECT_UID), again.getAttribute(-5258));
        // The cleared attribute is checked through a new lookup of MAIN, so the removal is stored
        // and not only cached.
        main.deleteIdeInfo();
        assertNull(factory.getProject("PAYROLL:MAIN").getAttribute(-5257));

        // a mistake the code checks: no relationship
        try {
            // A null relationship makes addChild throw NullPointerException.
            main.addChild(null, lib);
            fail("a child without a relationship was added");
        } catch (NullPointerException expected) {
        }
    }

    static List sorted(List objects) {
        // Sorting alphabetically keeps the asserts independent of return order; an element that is
        // neither a FileArea nor a PreservationPolicy fails the cast.
        List names = new ArrayList();
        for (Iterator it = objects.iterator(); it.hasNext();) {
            Object next = it.next();
            names.add(next instanceof FileArea ? ((FileArea) next).getName() : ((PreservationPolicy) next).getName());
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void fileAreasAndPolicies() {
        // The connection is kept because the area collections below are built on it directly.
        DimensionsConnection connection = StandIn.fresh();
        DimensionsObjectFactory factory = payroll(connection);
        factory.createProject(project("MAIN"));
        factory.createProject(project("HOTFIX"));
        Project main = factory.getProject("PAYROLL:MAIN");
        Project hotfix = factory.getProject("PAYROLL:HOTFIX");
        Product generic = factory.getBaseDatabaseAdmin().getProducts().get("$GENERIC");
        Product payroll = factory.getBaseDatabaseAdmin().getProducts().get("PAYROLL");
        // WA1 and DA1 are created under $GENERIC, and then every file area the base database lists
        // is attached to MAIN alone.
        new WorkAreasCollection(generic, connection).add(new WorkAreaAdminDetails("WA1", "node1", "/work/wa1"));
        new DeploymentAreasCollection(generic, connection).add(new DeploymentAreaAdminDetails("DA1", "node2", "/deploy/da1", "LIVE"));
        for (Iterator it = factory.getBaseDatabase().getFileArea(null).iterator(); it.hasNext();) {
            main.addChild(SystemRelationship.USAGE, (FileArea) it.next());
        }
        assertEquals("[DA1, WA1]", sorted(main.getFileAreas()).toString());
        // Area lookup trims the name and ignores case: " wa1 " finds WA1.
        assertEquals("/work/wa1", main.getFileArea(" wa1 ").getRootDirectory());
        // HOTFIX had no areas attached, so its list is empty.
        assertTrue(hotfix.getFileAreas().isEmpty());

        // KEEP and LIVEKEEP belong to PAYROLL and SHARED to $GENERIC; each has one rule naming a
        // stage.
        PreservationPolicy keep = payroll.getPreservationPolicies().add(new PreservationPolicyDetails("KEEP", "Keep", "EXISTS"));
        keep.getPreservationRules().add(new PreservationRuleDetails("DEV", "ALWAYS"));
        PreservationPolicy live = payroll.getPreservationPolicies().add(new PreservationPolicyDetails("LIVEKEEP", "Live", "EXISTS"));
        live.getPreservationRules().add(new PreservationRuleDetails("LIVE", "ALWAYS"));
        PreservationPolicy shared = generic.getPreservationPolicies().add(new PreservationPolicyDetails("SHARED", "Shared", "N/A"));
        shared.getPreservationRules().add(new PreservationRuleDetails("QA", "OBSOLETE"));
        // Without a link, a project sees only its own product's policies; SHARED joins MAIN after
        // the USAGE link, while unlinked HOTFIX still sees two.
        assertEquals("[KEEP, LIVEKEEP]", sorted(main.getRelatedPolicies()).toString());
        main.addChild(SystemRelationship.USAGE, shared);
        assertEquals("[KEEP, LIVEKEEP, SHARED]", sorted(main.getRelatedPolicies()).toString());
        assertEquals("[KEEP, LIVEKEEP]", sorted(hotfix.getRelatedPolicies()).toString());
        // Stage lookup ignores case: "live" finds LIVEKEEP through its LIVE rule, and QA finds
        // SHARED only for the linked MAIN.
        assertEquals("LIVEKEEP", main.getStagePolicy("live").getName());
        assertEquals("SHARED", main.getStagePolicy("QA").getName());
        assertNull(hotfix.getStagePolicy("QA"));

        // mistakes the code checks: an area and a stage that are not there
        assertNull(main.getFileArea("NOSUCH"));
        assertNull(main.getStagePolicy("PROD"));
    }

    @Test
    public void projectAndFolderRules() {
        DimensionsObjectFactory factory = payroll();
        factory.createProject(project("MAIN"));
        RepositoryFolder root = factory.getProject("PAYROLL:MAIN").getRootFolder();
        RepositoryFolder src = root.addChildFolder("src");
        src.addChildFolder("java").addChildFolder("util");
        root.addChildFolder("lib");

        // a project based on another starts with its folders; its ids are upper case
        ProjectDetails copy = project("copy");
        // COPY is created from MAIN and gets lib/, src/, src/java/ and src/java/util/.
        copy.setBasedOnProject("PAYROLL:MAIN");
        factory.createProject(copy);
        assertEquals("[lib/, src/, src/java/, src/java/util/]",
                paths(factory.getProject("PAYROLL:COPY").getRootFolder().getAllChildFolders()).toString());

        // a folder moves with the folders below it; a move into itself, onto another folder or of
        // the root folder is refused
        src.getChildFolder("java").setPath("lib/java");
        // Moving java to lib/java carries util along and leaves src/ empty but still present.
        assertEquals("[lib/, lib/java/, lib/java/util/, src/]", paths(root.getAllChildFolders()).toString());
        // Moving lib under its own descendant lib/java/lib is refused with a message containing
        // "into itself".
        refused(new Runnable() { public void run() { root.getChildFolder("lib").setPath("lib/java/lib"); } }, "into itself");
        // src cannot take the path lib, because that folder exists.
        refused(new Runnable() { public void run() { root.getChildFolder("src").setPath("lib"); } }, "already exists");
        refused(new Runnable() { public void run() { root.setPath("top"); } }, "root folder");
        refused(new Runnable() { public void run() { root.delete(); } }, "root folder");
        // the copy keeps its own folders
        assertEquals(4, factory.getProject("PAYROLL:COPY").getRootFolder().getAllChildFolders().size());

        // a project needs a product that exists, a type of its product and an id of its own
        refused(new Runnable() { public void run() { factory.createProject(project("MAIN")); } }, "already exists");
        ProjectDetails noType = project("NOTYPE");
        noType.setTypeName("NOSUCH");
        refused(new Runnable() { public void run() { factory.createProject(noType); } }, "");
        ProjectDetails noProduct = new ProjectDetails("NOSUCH", "X", "x");
        noProduct.setTypeName("DEV");
        // The refusal must name the missing product NOSUCH.
        refused(new Runnable() { public void run() { factory.createProject(noProduct); } }, "NOSUCH");
        // Only $GLOBAL, MAIN and COPY exist, so none of the refused creations left a project
        // behind.
        assertEquals(3, factory.getProjects(null).size());
    }

    static void refused(Runnable job, String part) {
        // A job that completes reaches fail, whose AssertionError is an Error and so passes this
        // RuntimeException catch.
        try {
            job.run();
            fail("expected a refusal containing \"" + part + "\"");
        } catch (RuntimeException expected) {
            // The cause's message is appended, so a fragment carried only by a wrapped cause still
            // matches.
            String message = expected.getMessage() + (expected.getCause() == null ? "" : " " + expected.getCause().getMessage());
            assertTrue(message, message.indexOf(part) >= 0);
        }
    }
}
