/*
 * Exercises the base database admin's catalogues of file formats, version branches and
 * relationship names with their item-to-item relationship types, and the per-product request
 * relationship types. Each test gets a fresh admin and product QLARIUS from start(). It adds
 * entries through a collection's add and reads them back through get and iterator. It then edits
 * one object, saves it, and checks that a duplicate is refused and that removal shrinks the
 * collection. Lookups by name ignore case in every test, and releaseThread clears any connection
 * left on the thread.
 */
package com.fenmemex.dmclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenmemex.dmclient.collections.FileFormats;
import com.fenmemex.dmclient.collections.ItemToItemRelationshipTypes;
import com.fenmemex.dmclient.collections.RelationshipNames;
import com.fenmemex.dmclient.collections.RequestRelationshipTypes;
import com.fenmemex.dmclient.collections.VersionBranches;
import com.fenmemex.dmclient.objects.FileFormat;
import com.fenmemex.dmclient.objects.FileFormatDetails;
import com.fenmemex.dmclient.objects.FileFormatType;
import com.fenmemex.dmclient.objects.ItemToItemRelationshipType;
import com.fenmemex.dmclient.objects.ItemToItemRelationshipTypeDetails;
import com.fenmemex.dmclient.objects.ItemType;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.ProductDetails;
import com.fenmemex.dmclient.objects.RelationshipClass;
import com.fenmemex.dmclient.objects.RelationshipName;
import com.fenmemex.dmclient.objects.RelationshipNameDetails;
import com.fenmemex.dmclient.objects.RequestRelationshipType;
import com.fenmemex.dmclient.objects.RequestRelationshipTypeDetails;
import com.fenmemex.dmclient.objects.TypeDetails;
import com.fenmemex.dmclient.objects.VersionBranch;
import com.fenmemex.dmclient.objects.VersionBranchDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** File formats, branches, relationship names and types (jobs 19, 26, 27, 28), run from the start. */
public class FormatBranchRelationshipAdminTest {
    /**
     * Set anew in start() before each test, so every test begins from the admin of a new
     * StandIn.fresh() connection.
     */
    private DimensionsDatabaseAdmin admin;
    private Product product;

    @Before
    public void start() {
        // The later size checks rely on this new connection's catalogues holding only what the
        // test adds; for example, formats falls to one after one of two is removed.
        admin = StandIn.fresh().getObjectFactory().getBaseDatabaseAdmin();
        // The product that owns the item types and request relationship types used below; its name
        // appears in relationship type keys such as QLARIUS:SRC:QLARIUS:DOC.
        product = admin.getProducts().add(new ProductDetails("QLARIUS", "A", "1", "Qlarius", "DMSYS"));
    }

    @After
    public void releaseThread() {
        // The check runs unregisterThreadConnection only when this thread holds a connection, so
        // the next test starts without one.
        if (DimensionsConnectionManager.getThreadConnection() != null) {
            DimensionsConnectionManager.unregisterThreadConnection();
        }
    }

    @Test
    public void fileFormats() {
        FileFormats formats = admin.getFileFormats();
        FileFormat java = formats.add(new FileFormatDetails("java", FileFormatType.ASCII, "text/x-java", "Java source"));
        formats.add(new FileFormatDetails("PNG", FileFormatType.BINARY, "image/png", "Pictures"));
        // Added as "java", the format is listed as JAVA, so format names are kept in upper case,
        // yet get("Java") below still finds it.
        assertEquals("[JAVA, PNG]", ProductAdminTest.names(formats.iterator()).toString());
        assertSame(FileFormatType.ASCII, formats.get("Java").getType());

        java.setType(FileFormatType.WINDOWS);
        java.setMimeType("text/plain");
        java.setDescription("Java on Windows");
        // save() stores the three edits. refresh() then reloads the collection, so the values
        // checked come back through get rather than from the edited object.
        java.save();
        formats.refresh();
        FileFormat again = formats.get("JAVA");
        assertEquals("WINDOWS text/plain Java on Windows", again.getType() + " " + again.getMimeType() + " " + again.getDescription());

        ItemType src = (ItemType) product.getItemTypes().add(new TypeDetails("SRC", "Sources"));
        // Assigning two formats and taking one away leaves only PNG; the second deassign of JAVA
        // further down is refused for that reason.
        src.assignFormat(again);
        src.assignFormat(formats.get("PNG"));
        src.deassignFormat(again);
        assertEquals("[PNG]", ProductAdminTest.names(src.getAssignedFormats().iterator()).toString());

        try {
            formats.add(new FileFormatDetails("PNG", FileFormatType.BINARY, "image/png", "again"));
            fail("a taken format name was accepted");
        } catch (DimensionsRuntimeException expected) {
        }
        try {
            src.deassignFormat(again);
            fail("a format that is not assigned was taken away");
        } catch (DimensionsRuntimeException expected) {
        }
        assertNull(formats.get("GIF"));
        // remove takes the name in any case and returns the removed format, whose description is
        // checked.
        assertEquals("Pictures", formats.remove("png").getDescription());
        formats.refresh();
        assertEquals(1, formats.size());
        // Removing PNG from the catalogue also drops it from SRC's assigned formats, which fall
        // from one to zero.
        assertEquals(0, src.getAssignedFormats().size());
    }

    @Test
    public void branches() {
        VersionBranches branches = admin.getBranches();
        VersionBranch main = branches.add(new VersionBranchDetails("main", "Main line"));
        branches.add(new VersionBranchDetails("maint_1", "Maintenance"));
        // Unlike format names, branch names keep the case they were given: main and maint_1.
        assertEquals("[main, maint_1]", ProductAdminTest.names(branches.iterator()).toString());
        assertEquals("Main line", branches.get("MAIN").getDescription());

        main.setDescription("Trunk");
        main.setLocked(true);
        // Locked state and owner site are saved together with the description and read back after
        // refresh.
        main.setOwnerSite("SITE2");
        main.save();
        branches.refresh();
        VersionBranch again = branches.get("main");
        assertEquals("Trunk true SITE2", again.getDescription() + " " + again.getLocked() + " " + again.getOwnerSite());

        try {
            branches.add(new VersionBranchDetails("main", "again"));
            fail("a taken branch name was accepted");
        } catch (DimensionsRuntimeException expected) {
        }
        assertNull(branches.get("dev"));
        // Here remove is given the branch object rather than a name.
        branches.remove(branches.get("maint_1"));
        branches.refresh();
        assertEquals(1, branches.size());
    }

    @Test
    public void relationshipNamesAndItemRelationshipTypes() {
        RelationshipNames names = admin.getRelationshipNames();
        RelationshipName uses = names.add(new RelationshipNameDetails("uses", "Uses"));
        names.add(new RelationshipNameDetails("DOCUMENTS", "Documents"));
        ItemType src = (ItemType) product.getItemTypes().add(new TypeDetails("SRC", "Sources"));
        ItemType doc = (ItemType) product.getItemTypes().add(new TypeDetails("DOC", "Documents"));

        // The details take the relationship name, the parent type and the child type; SRC uses
        // DOC, so DOC is the child.
        ItemToItemRelationshipType srcUsesDoc = src.createRelationship(new ItemToItemRelationshipTypeDetails(uses, src, doc));
        src.createRelationship(new ItemToItemRelationshipTypeDetails(names.get("DOCUMENTS"), doc, src));
        assertEquals("DOC", srcUsesDoc.getChildType().getName());
        // getRelationshipTypes(true) lists the types where SRC is parent and false the types where
        // it is child; each key reads NAME:product:parent:product:child.
        assertEquals("[USES:QLARIUS:SRC:QLARIUS:DOC]", ProductAdminTest.names(src.getRelationshipTypes(true).iterator()).toString());
        assertEquals("[DOCUMENTS:QLARIUS:DOC:QLARIUS:SRC]", ProductAdminTest.names(src.getRelationshipTypes(false).iterator()).toString());
        ItemToItemRelationshipTypes ofUses = uses.getRelationshipTypes();
        // A relationship name's own list leaves the name out of the key, leaving
        // product:parent:product:child.
        assertEquals("[QLARIUS:SRC:QLARIUS:DOC]", ProductAdminTest.names(ofUses.iterator()).toString());
        assertEquals("USES", ofUses.get("QLARIUS:SRC:QLARIUS:DOC").getRelationshipName().getName());

        srcUsesDoc.setInheritParentRelationships(true);
        srcUsesDoc.save();
        assertTrue(uses.getRelationshipTypes().get("QLARIUS:SRC:QLARIUS:DOC").getInheritParentRelationships());

        uses.setDescription("Uses at run time");
        // The rename changes the same object, so after save get finds it under calls and nothing
        // under USES.
        uses.setName("CALLS");
        uses.save();
        assertEquals("CALLS", uses.getName());
        assertEquals("Uses at run time", names.get("calls").getDescription());
        assertNull(names.get("USES"));

        try {
            names.add(new RelationshipNameDetails("documents", "again"));
            fail("a taken relationship name was accepted");
        } catch (DimensionsRuntimeException expected) {
        }
        try {
            // After the rename the same name object with the same parent and child still counts as
            // existing.
            src.createRelationship(new ItemToItemRelationshipTypeDetails(uses, src, doc));
            fail("a relationship type that is there was made again");
        } catch (DimensionsRuntimeException expected) {
        }
        src.deleteRelationship(srcUsesDoc);
        assertEquals(0, src.getRelationshipTypes(true).size());
        // Removing the DOCUMENTS name also takes away the DOC to SRC type made with it, so SRC has
        // no child-side types left.
        names.remove(names.get("DOCUMENTS"));
        assertEquals(0, src.getRelationshipTypes(false).size());
        assertEquals("[CALLS]", ProductAdminTest.names(names.iterator()).toString());
    }

    @Test
    public void requestRelationshipTypes() {
        // Request relationship types are fetched per product and per class; INFO and DEPENDENT are
        // two classes of the same product.
        RequestRelationshipTypes info = product.getRequestRelationshipTypes(RelationshipClass.INFO);
        RequestRelationshipTypes dependent = product.getRequestRelationshipTypes(RelationshipClass.DEPENDENT);
        RequestRelationshipType related = info.add(new RequestRelationshipTypeDetails("related", "Related"));
        info.add(new RequestRelationshipTypeDetails("SEE_ALSO", "See also"));
        dependent.add(new RequestRelationshipTypeDetails("BLOCKS", "Blocks"));
        assertEquals("[RELATED, SEE_ALSO]", ProductAdminTest.names(info.iterator()).toString());
        assertEquals("[BLOCKS]", ProductAdminTest.names(dependent.iterator()).toString());
        assertSame(RelationshipClass.DEPENDENT, dependent.get("blocks").getRelationshipClass());
        assertEquals("QLARIUS", related.getProduct().getName());

        related.setDescription("Related to");
        related.setName("RELATES");
        related.save();
        info.refresh();
        assertEquals("Related to", info.get("RELATES").getDescription());

        try {
            // SEE_ALSO is taken in INFO, yet it is refused in DEPENDENT, so these names are unique
            // across the product and not per class.
            dependent.add(new RequestRelationshipTypeDetails("SEE_ALSO", "also dependent"));
            fail("a name taken in the product was accepted");
        } catch (DimensionsRuntimeException expected) {
        }
        // Each class lists only its own types: RELATES is in INFO and cannot be found through
        // DEPENDENT.
        assertNull(dependent.get("RELATES"));
        assertFalse(info.get("SEE_ALSO") == null);
        // remove by a lower-case name; the INFO size falls from two to one.
        info.remove("see_also");
        info.refresh();
        assertEquals(1, info.size());
    }
}
