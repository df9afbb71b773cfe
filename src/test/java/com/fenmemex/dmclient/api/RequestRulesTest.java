/*
 * Pins down three rules that the request tests depend on. First, lifecycle actions move only along
 * defined transitions, matching state names without case, and a refused move leaves no trace.
 * Second, filter criteria on requests combine flags such as IGNORE_CASE and NOT, comparisons, %
 * values and OR groups, with orders applied after matching. Third, related-request lists are kept
 * per request once read, and are read again only for another filter or after flushRelatedObjects.
 * Each test uses a fresh RequestWorld whose requests are PAYROLL_CR_1, _2 and on in creation
 * order.
 */
package com.fenmemex.dmclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenmemex.dmclient.objects.RequestSuperType;
import com.fenmemex.dmclient.objects.TypeDetails;

import org.junit.Test;

/** The rules the request jobs rest on: lifecycle moves, filters on requests, and the relation cache. */
public class RequestRulesTest {

    @Test
    public void lifecycleMovesFollowTheTransitionsOnly() {
        RequestWorld world = new RequestWorld();
        Request rejected = world.request("Not wanted");
        // State names are matched ignoring case; the off-normal path ends the lifecycle.
        assertEquals("Actioned PAYROLL_CR_1 from RAISED to REJECTED", rejected.actionTo("rejected").getMessage());
        assertTrue(rejected.getNextLcStates().isEmpty());
        // Moving back is refused, and the message names the transition that does not exist.
        RequestWorld.refused(() -> rejected.actionTo("RAISED"), "leads from REJECTED to RAISED");
        // A refused action writes no history.
        assertEquals(2, rejected.getActionHistory().size());
        // A request type without a lifecycle gives no requests.
        TypeDetails task = new TypeDetails("TASK", "Task");
        // TASK is given a supertype and added to the product, but never a lifecycle, so creating a
        // request of that type fails.
        task.setSuperType(RequestSuperType.WORK_PACKAGE);
        world.product.getRequestTypes().add(task);
        RequestDetails details = new RequestDetails();
        details.setProductName("PAYROLL");
        details.setTypeName("TASK");
        RequestWorld.refused(() -> world.factory.createRequest(details), "Request type TASK has no lifecycle");
    }

    @Test
    public void filterCriteriaOnRequests() {
        RequestWorld world = new RequestWorld();
        // Only the second request, PAYROLL_CR_2, is moved to UNDER WORK; the other two stay
        // RAISED.
        world.request("One");
        world.request("Two").actionTo("UNDER WORK");
        world.request("Three");
        DimensionsDatabase database = world.factory.getBaseDatabase();
        // Flags are combined with a bitwise OR. IGNORE_CASE lets "under work" match the stored
        // "UNDER WORK", while EQUALS alone finds nothing.
        assertEquals("PAYROLL_CR_2", RequestWorld.names(database.getAllRequests(
                filter(SystemAttributes.STATUS, "under work", Filter.Criterion.EQUALS | Filter.Criterion.IGNORE_CASE))));
        assertEquals("", RequestWorld.names(database.getAllRequests(
                filter(SystemAttributes.STATUS, "under work", Filter.Criterion.EQUALS))));
        // NOT inverts EQUALS, so every request that is not RAISED is kept, here just PAYROLL_CR_2.
        assertEquals("PAYROLL_CR_2", RequestWorld.names(database.getAllRequests(
                filter(SystemAttributes.STATUS, "RAISED", Filter.Criterion.EQUALS | Filter.Criterion.NOT))));
        // GREATER keeps the object ids after PAYROLL_CR_1, that is PAYROLL_CR_2 and PAYROLL_CR_3.
        assertEquals("PAYROLL_CR_2 PAYROLL_CR_3", RequestWorld.names(database.getAllRequests(
                filter(SystemAttributes.OBJECT_ID, "PAYROLL_CR_1", Filter.Criterion.GREATER))));
        // With % in the value, EQUALS matches as a pattern and here selects only PAYROLL_CR_3.
        assertEquals("PAYROLL_CR_3", RequestWorld.names(database.getAllRequests(
                filter(SystemAttributes.OBJECT_ID, "%_3", Filter.Criterion.EQUALS))));
        Filter either = new Filter();
        // START_OR and END_OR bracket the criteria between them into one OR group. PAYROLL_CR_1
        // matches by id and PAYROLL_CR_2 by status.
        either.criteria().add(Filter.Criterion.START_OR);
        either.criteria().add(new Filter.Criterion(SystemAttributes.OBJECT_ID, "PAYROLL_CR_1", Filter.Criterion.EQUALS));
        either.criteria().add(new Filter.Criterion(SystemAttributes.STATUS, "UNDER WORK", Filter.Criterion.EQUALS));
        either.criteria().add(Filter.Criterion.END_OR);
        // Sorting status descending puts UNDER WORK before RAISED, giving "PAYROLL_CR_2
        // PAYROLL_CR_1".
        either.orders().add(new Filter.Order(SystemAttributes.STATUS, Filter.ORDER_DESCENDING));
        assertEquals("PAYROLL_CR_2 PAYROLL_CR_1", RequestWorld.names(database.getAllRequests(either)));
    }

    private static Filter filter(int attribute, String value, int flags) {
        // A filter with a single criterion and no orders, so results keep the order in which they
        // are read.
        Filter filter = new Filter();
        filter.criteria().add(new Filter.Criterion(attribute, value, flags));
        return filter;
    }

    @Test
    public void relatedRequestsAreKeptUntilFlushedOrAskedOtherwise() {
        RequestWorld world = new RequestWorld();
        Request epic = world.request("Epic");
        Request story = world.request("Story");
        Request bug = world.request("Bug");
        epic.addChild(SystemRelationship.DEPENDENT, story);
        // The first read with a null filter is kept for epic.
        assertEquals("PAYROLL_CR_2", RequestWorld.names(epic.getChildRequests(null)));
        epic.addChild(SystemRelationship.INFO, bug);
        // Bug was just related, but the kept list for the null filter is returned unchanged.
        assertEquals("PAYROLL_CR_2", RequestWorld.names(epic.getChildRequests(null)));
        // Another filter reads again; so does the same filter after a flush.
        assertEquals("PAYROLL_CR_2 PAYROLL_CR_3", RequestWorld.names(epic.getChildRequests(
                filter(SystemAttributes.STATUS, "RAISED", Filter.Criterion.EQUALS))));
        epic.flushRelatedObjects(Request.class, true);
        assertEquals("PAYROLL_CR_2 PAYROLL_CR_3", RequestWorld.names(epic.getChildRequests(null)));
        // The first read of bug's parents is kept in the same way, so story's new link to bug does
        // not show until bug's cache is flushed.
        assertEquals("PAYROLL_CR_1", RequestWorld.names(bug.getParentRequests(null)));
        story.addChild(SystemRelationship.INFO, bug);
        assertEquals("PAYROLL_CR_1", RequestWorld.names(bug.getParentRequests(null)));
        // Flushing bug's own request cache makes the next read see both parents, epic and story.
        bug.flushRelatedObjects(Request.class, false);
        assertEquals("PAYROLL_CR_1 PAYROLL_CR_2", RequestWorld.names(bug.getParentRequests(null)));
        try {
            // Emptying the cache is supported for Request; for User it throws
            // UnsupportedOperationException.
            epic.flushRelatedObjects(User.class, true);
            fail("a cache of users was flushed");
        } catch (UnsupportedOperationException expected) {
            assertEquals("Emptying the cache for this class is not supported yet.", expected.getMessage());
        }
    }
}
