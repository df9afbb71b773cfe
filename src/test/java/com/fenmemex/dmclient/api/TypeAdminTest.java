/*
 * Tests the type administration API, starting from a fresh connection each time. start builds a
 * DEVELOPER role, the QLARIUS product and the LC_ITEM lifecycle with one transition. The tests
 * then add, read, change and remove item, request, baseline, design part and project types, item
 * libraries with CM rules, and item type groups, all through collections the product hands out.
 * Names are checked to come back uppercased and sorted, or in assignment order. Each mistake is
 * expected to raise the exception the test names. releaseThread unregisters any connection left on
 * the test thread.
 */
package com.fenmemex.dmclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenmemex.dmclient.collections.ItemTypeGroups;
import com.fenmemex.dmclient.collections.Types;
import com.fenmemex.dmclient.objects.ItemLibrary;
import com.fenmemex.dmclient.objects.ItemLibraryDetails;
import com.fenmemex.dmclient.objects.ItemType;
import com.fenmemex.dmclient.objects.ItemTypeCMRules;
import com.fenmemex.dmclient.objects.ItemTypeGroup;
import com.fenmemex.dmclient.objects.ItemTypeGroupDetails;
import com.fenmemex.dmclient.objects.Lifecycle;
import com.fenmemex.dmclient.objects.LifecycleDetails;
import com.fenmemex.dmclient.objects.LifecycleTransitionDetails;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.ProductDetails;
import com.fenmemex.dmclient.objects.RequestSuperType;
import com.fenmemex.dmclient.objects.RoleDetails;
import com.fenmemex.dmclient.objects.Type;
import com.fenmemex.dmclient.objects.TypeDetails;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Object types, item type settings and item type groups (jobs 13, 20, 21), run from the start. */
public class TypeAdminTest {
    /**
     * Set in start before every test; each test reaches products, roles and lifecycles through it.
     */
    private DimensionsDatabaseAdmin admin;
    private Product product;
    private Lifecycle lifecycle;

    @Before
    public void start() {
        // A new StandIn.fresh() per test, so each test starts only from what this method builds.
        admin = StandIn.fresh().getObjectFactory().getBaseDatabaseAdmin();
        admin.getRoles().add(new RoleDetails("DEVELOPER", "Writes code"));
        // The product owns every type collection the tests use, so it must exist before any type
        // is added.
        product = admin.getProducts().add(new ProductDetails("QLARIUS", "A", "1", "Qlarius", "DMSYS"));
        lifecycle = admin.getLifecycles().add(new LifecycleDetails("LC_ITEM", "Items"));
        // The states DRAFT and FROZEN that librariesAndCmRules later sets as extract, action and
        // close states come from this transition.
        LifecycleTransitionDetails draft = new LifecycleTransitionDetails("DRAFT", "FROZEN");
        draft.setNormal(true);
        draft.addRole("DEVELOPER", false, true);
        lifecycle.getTransitions().add(draft);
    }

    @After
    public void releaseThread() {
        // Unregisters only when a connection is registered; without this a later test on the same
        // thread could find this test's connection.
        if (DimensionsConnectionManager.getThreadConnection() != null) {
            DimensionsConnectionManager.unregisterThreadConnection();
        }
    }

    /**
     * Casts each element to Type and keeps getName in iteration order, so the order a collection
     * returns shows in the asserted string; an element that is not a Type throws
     * ClassCastException.
     */
    private static List names(List dimensionsObjects) {
        List names = new ArrayList();
        for (Iterator it = dimensionsObjects.iterator(); it.hasNext();) {
            names.add(((Type) it.next()).getName());
        }
        return names;
    }

    @Test
    public void objectTypes() {
        Types items = product.getItemTypes();
        // Given in lower case with options 3; the listing below shows it stored as SRC.
        items.add(new TypeDetails("src", "Source code", 3));
        ItemType doc = (ItemType) items.add(new TypeDetails("DOC", "Documents", lifecycle));
        // Sorted by name: DOC comes first though SRC was added first.
        assertEquals("[DOC, SRC]", ProductAdminTest.names(items.iterator()).toString());
        // " src " with spaces and lower case still finds SRC, so lookups ignore case and
        // surrounding blanks.
        assertEquals("Source code", items.get(" src ").getDescription());
        assertEquals(3, items.get("SRC").getOptions());
        assertEquals("LC_ITEM", doc.getLifecycle().getName());
        assertEquals("QLARIUS", doc.getProduct().getName());

        Type src = items.get("SRC");
        src.setDescription("Sources");
        src.setOptions(5);
        src.save();
        // Assigning the lifecycle shows at once in the lifecycle's assigned types, with no save
        // after it.
        src.setLifecycle(lifecycle);
        assertEquals("[SRC, DOC]", names(lifecycle.getAssignedTypes()).toString());
        // A null lifecycle takes DOC out of the assigned list, leaving only SRC.
        doc.setLifecycle(null);
        assertEquals("[SRC]", names(lifecycle.getAssignedTypes()).toString());
        // Rereads from the server, so the asserts below check what save and setLifecycle stored,
        // not the local objects.
        items.refresh();
        assertNull(items.get("DOC").getLifecycle());
        assertEquals("Sources", items.get("SRC").getDescription());
        assertEquals(5, items.get("SRC").getOptions());
        assertEquals("LC_ITEM", items.get("SRC").getLifecycle().getName());

        TypeDetails cr = new TypeDetails("CR", "Change requests");
        cr.setSuperType(RequestSuperType.CHANGE_REQUEST);
        product.getRequestTypes().add(cr);
        product.getBaselineTypes().add(new TypeDetails("RELEASE", "Releases"));
        product.getDesignPartTypes().add(new TypeDetails("COMPONENT", "Components"));
        // A project type made with options 0, next to types made with no options.
        product.getProjectTypes().add(new TypeDetails("STREAM", "Streams", 0));
        assertEquals("CR", product.getRequestTypes().get("cr").getName());
        assertEquals(1, product.getBaselineTypes().size());
        assertEquals("Components", product.getDesignPartTypes().get("COMPONENT").getDescription());
        assertEquals(1, product.getProjectTypes().size());
        // User types are read only through the $GENERIC product, and none exist here.
        Types userTypes = admin.getProducts().get("$GENERIC").getUserTypes();
        assertEquals(0, userTypes.size());

        // mistakes the code checks: a taken name, a missing one, user types
        try {
            // DOC is already taken, so the add must throw; the catch is empty because the throw is
            // the expected result.
            items.add(new TypeDetails("DOC", "again"));
            fail("a taken type name was accepted");
        } catch (DimensionsRuntimeException expected) {
        }
        // A name that is not there gives null, not an exception.
        assertNull(items.get("NONE"));
        try {
            userTypes.add(new TypeDetails("OPERATOR", "Operators"));
            fail("a user type was added");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            // QLARIUS is not $GENERIC, so asking it for user types throws.
            product.getUserTypes();
            fail("user types of a product other than $GENERIC were given");
        } catch (DimensionsRuntimeException expected) {
        }

        // remove returns the removed type, so its description can still be read.
        assertEquals("Documents", items.remove(doc).getDescription());
        assertEquals("Change requests", product.getRequestTypes().remove(product.getRequestTypes().get("CR")).getDescription());
        // Refresh before listing so the check reflects the server after both removals.
        items.refresh();
        assertEquals("[SRC]", ProductAdminTest.names(items.iterator()).toString());
        assertEquals(0, product.getRequestTypes().size());
    }

    @Test
    public void librariesAndCmRules() {
        ItemType src = (ItemType) product.getItemTypes().add(new TypeDetails("SRC", "Sources"));
        ItemType doc = (ItemType) product.getItemTypes().add(new TypeDetails("DOC", "Documents"));
        // A new item type starts with no library of its own.
        assertNull(src.getLibrary());
        ItemLibrary own = src.defineLibrary(new ItemLibraryDetails("/lib/src", "node1"));
        assertEquals("/lib/src", own.getLibraryPath());
        assertFalse(own.getIsDefault());
        assertEquals("SRC", own.getType().getName());
        // The default library is defined through DOC yet read through SRC, while DOC's own library
        // stays null: the default is shared, not owned by the type that defined it.
        ItemLibrary all = doc.defineDefaultLibrary(new ItemLibraryDetails("/lib/all", "node2"));
        assertTrue(all.getIsDefault());
        assertEquals("/lib/all", src.getDefaultLibrary().getLibraryPath());
        assertNull(doc.getLibrary());

        // Path and protection change only locally until save, which the next asserts read back
        // through src.
        own.setProtection("rw-r-----");
        own.setLibraryPath("/lib/sources");
        own.save();
        assertEquals("/lib/sources", src.getLibrary().getLibraryPath());
        assertEquals("rw-r-----", src.getLibrary().getProtection());

        try {
            // SRC already has a library, so a second one is refused.
            src.defineLibrary(new ItemLibraryDetails("/lib/other", "node1"));
            fail("a second library of one type was accepted");
        } catch (DimensionsRuntimeException expected) {
        }
        // deleteLibrary returns the library it deleted, with the path set above.
        assertEquals("/lib/sources", src.deleteLibrary().getLibraryPath());
        // src is read again after a refresh, so the null below comes from the server's state.
        product.getItemTypes().refresh();
        src = (ItemType) product.getItemTypes().get("SRC");
        assertNull(src.getLibrary());
        // Deleting the default through SRC also removes it for DOC, and deleting a missing own
        // library gives null.
        assertEquals("/lib/all", src.deleteDefaultLibrary().getLibraryPath());
        assertNull(doc.getDefaultLibrary());
        assertNull(doc.deleteLibrary());

        // CM rules start disabled; the states set below must be DRAFT and FROZEN from start's
        // lifecycle.
        ItemTypeCMRules rules = src.getCmRules();
        assertFalse(rules.getEnabled());
        rules.setEnabled(true);
        rules.setRequestRequired(true);
        rules.setExtractState("DRAFT");
        rules.setActionState("FROZEN");
        rules.setCloseState("FROZEN");
        rules.save();
        // The rules are saved through rules.save, while buildable needs src.save; both are checked
        // after a refresh.
        src.setBuildable(true);
        src.save();
        product.getItemTypes().refresh();
        ItemType again = (ItemType) product.getItemTypes().get("SRC");
        ItemTypeCMRules saved = again.getCmRules();
        assertTrue(saved.getEnabled());
        assertTrue(saved.getRequestRequired());
        // The three states are joined with spaces so one compare checks them all.
        assertEquals("DRAFT FROZEN FROZEN", saved.getExtractState() + " " + saved.getActionState() + " " + saved.getCloseState());
        assertTrue(again.getBuildable());
    }

    @Test
    public void itemTypeGroups() {
        ItemType src = (ItemType) product.getItemTypes().add(new TypeDetails("SRC", "Sources"));
        ItemType doc = (ItemType) product.getItemTypes().add(new TypeDetails("DOC", "Documents"));
        ItemType bin = (ItemType) product.getItemTypes().add(new TypeDetails("BIN", "Binaries"));
        ItemTypeGroups groups = product.getItemTypeGroups();
        // Given as "code", listed below as CODE.
        ItemTypeGroupDetails code = new ItemTypeGroupDetails("code");
        code.addItemType(src);
        code.addItemType(bin);
        ItemTypeGroup codeGroup = groups.add(code);
        ItemTypeGroupDetails texts = new ItemTypeGroupDetails("TEXTS");
        texts.addItemType(doc);
        groups.add(texts);
        assertEquals("[CODE, TEXTS]", ProductAdminTest.names(groups.iterator()).toString());
        // Assigned types come back in the order they were added, not sorted.
        assertEquals("[SRC, BIN]", names(codeGroup.getAssignedTypes()).toString());

        // After adding DOC and taking out SRC, the group reads [DOC, BIN].
        codeGroup.assignType(doc);
        codeGroup.deassignType(src);
        assertEquals("[DOC, BIN]", names(groups.get("code").getAssignedTypes()).toString());

        try {
            // A group with no item types is refused before it is made.
            groups.add(new ItemTypeGroupDetails("EMPTY"));
            fail("a group without item types was accepted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // SRC was taken out above, so taking it out again throws.
            codeGroup.deassignType(src);
            fail("a type that is not in the group was taken out");
        } catch (DimensionsRuntimeException expected) {
        }
        assertNull(groups.get("NONE"));
        // After removing TEXTS and refreshing, only CODE is left.
        groups.remove(groups.get("TEXTS"));
        groups.refresh();
        assertEquals(1, groups.size());
    }
}
