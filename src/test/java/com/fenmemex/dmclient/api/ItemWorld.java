package com.fenmemex.dmclient.api;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenmemex.dmclient.objects.Lifecycle;
import com.fenmemex.dmclient.objects.LifecycleDetails;
import com.fenmemex.dmclient.objects.LifecycleTransitionDetails;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.ProductDetails;
import com.fenmemex.dmclient.objects.RoleDetails;
import com.fenmemex.dmclient.objects.TypeDetails;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * What the item tests need, made through the library's admin and project jobs on a fresh store:
 * product QLARIUS (variant A, top design part QLARIUS:QLARIUS.A); lifecycle LC_SRC (DRAFT -> APPROVED);
 * item types SRC (on LC_SRC) and DOC; projects QLARIUS:MAIN and QLARIUS:HOTFIX. Local files live in the
 * given folder.
 */
class ItemWorld {
    /**
     * The spec of the top design part, in the form PRODUCT:PART.VARIANT. Every item made by
     * details() is owned by this part.
     */
    static final String PART = "QLARIUS:QLARIUS.A";

    final DimensionsConnection connection;
    final DimensionsObjectFactory factory;
    final Project main;
    final Project hotfix;
    final File dir;

    ItemWorld(File dir) {
        this.dir = dir;
        connection = StandIn.fresh();
        factory = connection.getObjectFactory();
        DimensionsDatabaseAdmin admin = factory.getBaseDatabaseAdmin();
        Product product = (Product) admin.getProducts().add(new ProductDetails("QLARIUS", "A", "1", "Qlarius", "DMSYS"));
        admin.getRoles().add(new RoleDetails("DEVELOPER", "Develops"));
        Lifecycle lifecycle = (Lifecycle) admin.getLifecycles().add(new LifecycleDetails("LC_SRC", "Source files"));
        LifecycleTransitionDetails approve = new LifecycleTransitionDetails("DRAFT", "APPROVED");
        approve.setNormal(true);
        // The role has to be added first, because this transition names it. With these flags it
        // shows as DEVELOPER/pending in LifecycleAdminTest.roles.
        approve.addRole("DEVELOPER", false, true);
        lifecycle.getTransitions().add(approve);
        // The SRC type is tied to the lifecycle only after the lifecycle has its DRAFT -> APPROVED
        // transition. DOC has no lifecycle.
        product.getItemTypes().add(new TypeDetails("SRC", "Source", lifecycle));
        product.getItemTypes().add(new TypeDetails("DOC", "Document"));
        product.getProjectTypes().add(new TypeDetails("DEV", "Development"));
        main = project("MAIN");
        hotfix = project("HOTFIX");
    }

    private Project project(String name) {
        ProjectDetails details = new ProjectDetails("QLARIUS", name, "Project " + name);
        details.setTypeName("DEV");
        factory.createProject(details);
        // createProject's result is not used. The project is fetched again by its spec, for
        // example QLARIUS:MAIN.
        return factory.getProject("QLARIUS:" + name);
    }

    /** Runs the job, which must fail with a message holding the text. */
    static void refused(Runnable job, String part) {
        try {
            job.run();
        } catch (RuntimeException expected) {
            // A refusal with a null message ends the test with a NullPointerException here, not
            // with a failed assertion.
            assertTrue(expected.getMessage(), expected.getMessage().indexOf(part) >= 0);
            return;
        }
        // This sits outside the try, so a job that does not throw reaches it. Its AssertionError
        // is not a RuntimeException, so the catch would not take it either.
        fail("expected a refusal containing \"" + part + "\"");
    }

    /** A local file in the folder with the text. */
    File file(String name, String text) throws IOException {
        File file = new File(dir, name);
        // Creates the folders for nested names such as "new/src/a.c". The parent is never null,
        // since the name is resolved under dir.
        file.getParentFile().mkdirs();
        // UTF-8 is used both here and in text(), so the text comes back the same whatever the
        // platform default is.
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    static String text(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** What createItem needs: product, type, variant, owning part, path and user file. */
    static ItemRevisionDetails details(String type, String path, File file) {
        ItemRevisionDetails details = new ItemRevisionDetails();
        details.setProductName("QLARIUS");
        details.setTypeName(type);
        details.setVariant("A");
        details.setOwningPartSpecification(PART);
        details.setProjectFileName(path);
        // A null file leaves the item with no user file name.
        details.setUserFileName(file == null ? null : file.getPath());
        return details;
    }

    /** Creates the item at the path of the project from a local file with the text; returns its revision. */
    ItemRevision create(Project project, String type, String path, String text) throws IOException {
        // Local sources go under "new/", so copies fetched by content() don't land on them.
        factory.createItem(details(type, path, file("new/" + path, text)), project, true);
        return project.findItemRevisionByPath(path);
    }

    /** The revision's spec, PRODUCT:ID.VARIANT;REVISION. */
    static String spec(ItemRevision revision) {
        return (String) revision.getAttribute(SystemAttributes.OBJECT_SPEC);
    }

    /** The specs of the revisions, or of the revisions related, in the order given. */
    static String specs(java.util.List revisions) {
        java.util.List specs = new java.util.ArrayList();
        for (java.util.Iterator it = revisions.iterator(); it.hasNext();) {
            Object next = it.next();
            // Each entry may be a revision or a related object wrapping one. Both give the
            // revision's spec.
            specs.add(spec((ItemRevision) (next instanceof DimensionsRelatedObject ? ((DimensionsRelatedObject) next).getObject() : next)));
        }
        return specs.toString();
    }

    /** The revision's content, fetched into the folder. */
    String content(ItemRevision revision) throws IOException {
        File copy = File.createTempFile("copy", ".txt", dir);
        // Only the unique name is wanted. The file is deleted so that getCopy writes to a path
        // that does not exist yet.
        copy.delete();
        revision.getCopy(copy.getPath(), false, false, true);
        return text(copy);
    }
}
