/*
 * Tests preservation policies held by a product and the preservation rules held by a policy.
 * Names, rule values and descriptions are stored in upper case, lookups ignore case and
 * surrounding spaces, and each product keeps its own policies. When the server refuses something,
 * the caller gets a DimensionsRuntimeException whose cause is the server's exception, and nothing
 * is stored. One test opens a second session on the same server to show that a collection does not
 * see another session's additions until it is refreshed.
 */
package com.fenmemex.dmclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import com.fenmemex.dmclient.collections.PreservationPolicies;
import com.fenmemex.dmclient.collections.PreservationRules;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.ProductDetails;

import merant.adm.dimensions.exception.DimBaseException;

/** Job 36: preservation policies of a product and their rules. */
public class PreservationAdminTest {

    /**
     * Each test gets its admin from its own connection, so the tests do not share a store unless
     * they pass the same server name.
     */
    private static DimensionsDatabaseAdmin admin(DimensionsConnection conn) {
        return conn.getObjectFactory().getBaseDatabaseAdmin();
    }

    @Test
    public void policiesAreAddedFoundAndRemoved() {
        DimensionsDatabaseAdmin admin = admin(StandIn.fresh());
        Product generic = admin.getProducts().get("$GENERIC");
        // A second product lets the test show that a KEEP policy in PAYROLL is separate from the
        // KEEP policy in $GENERIC.
        Product payroll = admin.getProducts().add(new ProductDetails("PAYROLL", "AA", "PCS1", "payroll", "DMSYS"));
        PreservationPolicies policies = generic.getPreservationPolicies();
        // The name and the default rule are given in lower case; the checks at 131 and 132 read
        // them back as KEEP and EXISTS.
        PreservationPolicy keep = policies.add(new PreservationPolicyDetails("keep", "keep what exists", "exists"));
        policies.add(new PreservationPolicyDetails("ALL", "keep all", "ALWAYS"));
        payroll.getPreservationPolicies().add(new PreservationPolicyDetails("KEEP", "payroll's own", "OBSOLETE"));

        assertEquals("KEEP", keep.getName());
        assertEquals("EXISTS", keep.getDefaultRule());
        // Looking up " all", with a leading space and in lower case, finds ALL, and its
        // description "keep all" comes back as "KEEP ALL".
        assertEquals("KEEP ALL", policies.get(" all").getDescription());
        assertEquals("$GENERIC", keep.getProduct().getName());
        assertEquals("OBSOLETE", payroll.getPreservationPolicies().get("KEEP").getDefaultRule());
        // remove returns the removed policy, and a later get of that name returns null rather than
        // throwing.
        assertEquals("ALL", policies.remove(policies.get("ALL")).getName());
        assertNull(policies.get("ALL"));
        // Removing ALL from $GENERIC left PAYROLL's KEEP untouched, with its description in upper
        // case.
        assertEquals("PAYROLL'S OWN", payroll.getPreservationPolicies().get("KEEP").getDescription());
        try {
            // "sometimes" is not one of EXISTS, OBSOLETE, ALWAYS or N/A. The server's message
            // repeats the value in upper case, and the failed add leaves no policy behind, as 147
            // checks.
            policies.add(new PreservationPolicyDetails("SOMETIMES", "unknown rule", "sometimes"));
            fail("a policy with an unknown rule was made");
        } catch (DimensionsRuntimeException expected) {
            assertTrue(expected.getCause() instanceof DimBaseException);
            assertEquals("\"SOMETIMES\" is not a preservation rule; use one of [EXISTS, OBSOLETE, ALWAYS, N/A]",
                    expected.getCause().getMessage());
        }
        assertNull(policies.get("SOMETIMES"));
    }

    @Test
    public void rulesAreAddedListedByTypeAndRemoved() {
        // A named server lets a second session, opened further down, work on the same store.
        String server = StandIn.newServer();
        DimensionsConnection conn = StandIn.connect(server, "DMSYS", "dmsys");
        Product generic = admin(conn).getProducts().get("$GENERIC");
        PreservationPolicy policy = generic.getPreservationPolicies()
                .add(new PreservationPolicyDetails("KEEP", "keep", "N/A"));
        PreservationRules rules = policy.getPreservationRules();
        // The rule type "always" is stored as ALWAYS, as 175 checks.
        PreservationRule src = rules.add(new PreservationRuleDetails("SRC", "always"));
        rules.add(new PreservationRuleDetails("doc", "OBSOLETE"));
        // The rules' scope is the policy's product, and the lister finds the policy's rules.
        assertEquals("$GENERIC", ((PreservationRuleCollection) rules).getProductScope().getName());
        // AdmLister is called while conn is bound to the thread. The value returned here is passed
        // back to unsetThreadConnection in the finally block to restore the thread's binding.
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(conn);
        try {
            // The lister sees both rules added so far, SRC and DOC.
            assertEquals(2, AdmLister.getPreservationRuleList(((PreservationPolicyImpl) policy).getAdmObject()).size());
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        List types = new ArrayList();
        for (Iterator it = rules.iterator(); it.hasNext();) {
            types.add(it.next());
        }
        // Iteration gives DOC before SRC, even though SRC was added first and doc was given in
        // lower case.
        assertEquals("[DOC, SRC]", types.toString());
        assertEquals("SRC", src.getTypeName());
        assertEquals("ALWAYS", src.getRuleType());
        assertEquals("OBSOLETE", rules.get("doc").getRuleType());
        // A rule added as "doc" is found both as "doc" and as "DOC", and remove returns the
        // removed rule.
        assertEquals("DOC", rules.remove(rules.get("DOC")).getTypeName());
        assertEquals(1, rules.size());
        // Another session that does not yet see SRC tries to add it again: the server refuses.
        PreservationRules elsewhere = admin(StandIn.connect(server, "ALICE", "alice-pw")).getProducts()
                .get("$GENERIC").getPreservationPolicies().get("KEEP").getPreservationRules();
        // Calling size() loads the other session's view before BIN is added, so that view does not
        // contain BIN.
        elsewhere.size();
        rules.add(new PreservationRuleDetails("BIN", "EXISTS"));
        try {
            // The other session's add of BIN is refused by the server with an "already exists"
            // message, not accepted as a second rule.
            elsewhere.add(new PreservationRuleDetails("BIN", "ALWAYS"));
            fail("a second rule for BIN was made");
        } catch (DimensionsRuntimeException expected) {
            assertEquals("PreservationRule \"BIN\" already exists", expected.getCause().getMessage());
        }
        // After refresh, BIN has the EXISTS type from the first add, not the ALWAYS type from the
        // refused one.
        rules.refresh();
        assertEquals("EXISTS", rules.get("BIN").getRuleType());
    }

    @Test
    public void aRuleTypeHasItsId() {
        Product generic = admin(StandIn.fresh()).getProducts().get("$GENERIC");
        PreservationRules rules = generic.getPreservationPolicies()
                .add(new PreservationPolicyDetails("KEEP", "keep", "N/A")).getPreservationRules();
        rules.add(new PreservationRuleDetails("SRC", "always"));
        rules.add(new PreservationRuleDetails("DOC", "EXISTS"));
        // The id follows the rule type, not the order of adding: SRC, added first with ALWAYS, has
        // "3", and DOC with EXISTS has "1".
        assertEquals("3", rules.get("SRC").getRuleTypeId());
        assertEquals("1", rules.get("DOC").getRuleTypeId());
    }

    @Test
    public void aRemovedPolicyTakesItsRules() {
        Product generic = admin(StandIn.fresh()).getProducts().get("$GENERIC");
        PreservationPolicies policies = generic.getPreservationPolicies();
        PreservationPolicy keep = policies.add(new PreservationPolicyDetails("KEEP", "keep", "EXISTS"));
        keep.getPreservationRules().add(new PreservationRuleDetails("SRC", "ALWAYS"));
        // Removing KEEP also removes its SRC rule, so the new policy with the same name starts
        // with no rules.
        policies.remove(keep);
        PreservationPolicy again = policies.add(new PreservationPolicyDetails("KEEP", "again", "EXISTS"));
        assertEquals(0, again.getPreservationRules().size());
        try {
            // NEVER is not a known rule type, and the refusal arrives with a DimBaseException
            // cause.
            again.getPreservationRules().add(new PreservationRuleDetails("SRC", "NEVER"));
            fail("a rule with an unknown rule type was made");
        } catch (DimensionsRuntimeException expected) {
            assertTrue(expected.getCause() instanceof DimBaseException);
        }
    }
}
