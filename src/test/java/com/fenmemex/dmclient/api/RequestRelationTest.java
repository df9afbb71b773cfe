/*
 * Checks relations between requests of product PAYROLL built in a fresh RequestWorld. Requests get
 * numbers in creation order, starting at PAYROLL_CR_1. Each test relates requests with system
 * relationships or with request relationship types defined on the product. It then checks the
 * result messages and the child and parent listings, which related() renders as text.
 * getChildRequests and getParentRequests may return a list read earlier, so a test calls
 * queryChildRequests or queryParentRequests first when it needs what is stored now.
 */
package com.fenmemex.dmclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.RelationshipClass;
import com.fenmemex.dmclient.objects.RequestRelationshipType;
import com.fenmemex.dmclient.objects.RequestRelationshipTypeDetails;

import java.util.List;

import org.junit.Test;

/** Job 53 between requests: relate, unrelate, change and browse relationships. */
public class RequestRelationTest {

    /** "relationship->REQUEST" for each related request, in the order given. */
    private static String related(List relatedObjects) {
        // Builds a space-separated text from the list, with an empty list giving "". A system
        // relationship prints as "#" plus its uid. Any other relationship is cast to
        // RequestRelationshipType and prints its name, so a third kind would end in a
        // ClassCastException. Each related object is cast to Request as well.
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < relatedObjects.size(); i++) {
            DimensionsRelatedObject related = (DimensionsRelatedObject) relatedObjects.get(i);
            DimensionsObject relationship = related.getRelationship();
            String name = relationship instanceof SystemRelationship ? "#" + ((SystemRelationship) relationship).getUid()
                    : ((RequestRelationshipType) relationship).getName();
            text.append(i == 0 ? "" : " ").append(name).append("->").append(((Request) related.getObject()).getName());
        }
        return text.toString();
    }

    @Test
    public void relateAndBrowseWithSystemAndAdminRelationships() {
        // Epic, Story and Bug become PAYROLL_CR_1, _2 and _3. The FIXES type is added under the
        // DEPENDENT class, and the object returned by add is used as the relationship.
        RequestWorld world = new RequestWorld();
        RequestRelationshipType fixes = (RequestRelationshipType) world.product
                .getRequestRelationshipTypes(RelationshipClass.DEPENDENT).add(new RequestRelationshipTypeDetails("FIXES", "Fixes"));
        Request epic = world.request("Epic");
        Request story = world.request("Story");
        Request bug = world.request("Bug");
        // The message names the child first and the parent second, whichever end makes the call.
        // For example, bug.addParent(INFO, story) gives "Related PAYROLL_CR_3 to PAYROLL_CR_2".
        assertEquals("Related PAYROLL_CR_2 to PAYROLL_CR_1", epic.addChild(SystemRelationship.DEPENDENT, story).getMessage());
        epic.addChild(fixes, bug);
        assertEquals("Related PAYROLL_CR_3 to PAYROLL_CR_2", bug.addParent(SystemRelationship.INFO, story).getMessage());
        List children = epic.getChildRequests(null);
        // Children come back in the order they were related: the system relationship shown by its
        // uid, then FIXES by its name.
        assertEquals("#128->PAYROLL_CR_2 FIXES->PAYROLL_CR_3", related(children));
        // The relationship of the listed child is the very constant passed to addChild, not a copy
        // of it.
        assertSame(SystemRelationship.DEPENDENT, ((DimensionsRelatedObject) children.get(0)).getRelationship());
        // Parent relationships of a request are always given as request relationship types.
        assertEquals("FIXES->PAYROLL_CR_1 INFO->PAYROLL_CR_2", related(bug.getParentRequests(null)));
        // Story has bug as its child through the INFO link that bug made as a parent, and epic as
        // its parent.
        assertEquals("PAYROLL_CR_3", RequestWorld.names(story.getChildRequests(null)));
        assertEquals("PAYROLL_CR_1", RequestWorld.names(story.getParentRequests(null)));
        try {
            // A null relationship is rejected with a NullPointerException carrying the checked
            // message.
            epic.addChild(null, bug);
            fail("a relationship without a type was made");
        } catch (NullPointerException expected) {
            assertEquals("Relationship object may not be null", expected.getMessage());
        }
    }

    @Test
    public void twoRelationshipsToOneRequestComeBackEachWithItsOwn() {
        RequestWorld world = new RequestWorld();
        RequestRelationshipType blocks = (RequestRelationshipType) world.product
                .getRequestRelationshipTypes(RelationshipClass.DEPENDENT).add(new RequestRelationshipTypeDetails("BLOCKS", "Blocks"));
        Request parent = world.request("Parent");
        Request child = world.request("Child");
        parent.addChild(blocks, child);
        parent.addChild(SystemRelationship.INFO, child);
        // The same pair related under two relationships is listed twice, once for each
        // relationship, in the order they were added.
        assertEquals("BLOCKS->PAYROLL_CR_2 #64->PAYROLL_CR_2", related(parent.getChildRequests(null)));
    }

    @Test
    public void unrelateAndChangeRelationships() {
        RequestWorld world = new RequestWorld();
        RequestRelationshipType fixes = (RequestRelationshipType) world.product
                .getRequestRelationshipTypes(RelationshipClass.DEPENDENT).add(new RequestRelationshipTypeDetails("FIXES", "Fixes"));
        Request epic = world.request("Epic");
        Request story = world.request("Story");
        Request bug = world.request("Bug");
        epic.addChild(SystemRelationship.DEPENDENT, story);
        bug.addParent(fixes, story);
        // A change is an unrelate followed by a relate, so both messages come back joined by a
        // newline.
        assertEquals("Unrelated PAYROLL_CR_2 from PAYROLL_CR_1\nRelated PAYROLL_CR_2 to PAYROLL_CR_1",
                epic.changeChildRelationship(SystemRelationship.DEPENDENT, SystemRelationship.REQUEST_INFO, story, false).getMessage());
        // reverse: the old parent becomes the child.
        bug.changeParentRelationship(fixes, SystemRelationship.INFO, story, true);
        // Story's parents are now epic and, after the reversal, bug (PAYROLL_CR_3), both listed as
        // INFO.
        assertEquals("#64->PAYROLL_CR_2", related(epic.getChildRequests(null)));
        assertEquals("INFO->PAYROLL_CR_1 INFO->PAYROLL_CR_3", related(story.getParentRequests(null)));
        assertEquals("Unrelated PAYROLL_CR_2 from PAYROLL_CR_1", epic.removeChild(SystemRelationship.INFO, story).getMessage());
        // After the reversal, bug is story's parent, so story removes it with removeParent and the
        // message reads "from PAYROLL_CR_3".
        assertEquals("Unrelated PAYROLL_CR_2 from PAYROLL_CR_3", story.removeParent(SystemRelationship.INFO, bug).getMessage());
        // Reads epic's children again. Without this, the get below could return the list read
        // earlier in this test, which still held story.
        epic.queryChildRequests(null);
        assertEquals("", related(epic.getChildRequests(null)));
        // Epic and bug are never related directly (bug hangs off story), so removing a FIXES child
        // of epic is refused.
        RequestWorld.refused(() -> epic.removeChild(fixes, bug), "is not related to");
    }

    @Test
    public void queryRelatedRequestsThroughAFilter() {
        RequestWorld world = new RequestWorld();
        Request epic = world.request("Epic");
        Request open = world.request("Open story");
        Request started = world.request("Started story");
        started.actionTo("UNDER WORK");
        // Epic has open (DEPENDENT) and started (INFO) as children, and open also has started
        // (INFO). Only started is UNDER WORK.
        epic.addChild(SystemRelationship.DEPENDENT, open);
        epic.addChild(SystemRelationship.INFO, started);
        open.addChild(SystemRelationship.INFO, started);
        Filter underWork = new Filter();
        underWork.criteria().add(new Filter.Criterion(SystemAttributes.STATUS, "UNDER WORK", Filter.Criterion.EQUALS));
        // Queried and read with the same filter, only started (PAYROLL_CR_3) passes the status
        // criterion.
        epic.queryChildRequests(underWork);
        assertEquals("#64->PAYROLL_CR_3", related(epic.getChildRequests(underWork)));
        Filter raised = new Filter();
        raised.criteria().add(new Filter.Criterion(SystemAttributes.STATUS, "RAISED", Filter.Criterion.EQUALS));
        raised.orders().add(new Filter.Order(SystemAttributes.OBJECT_ID, Filter.ORDER_DESCENDING));
        // Started's parents, epic and open, are both RAISED. Ordering by object id descending puts
        // PAYROLL_CR_2 before PAYROLL_CR_1.
        started.queryParentRequests(raised);
        assertEquals("INFO->PAYROLL_CR_2 INFO->PAYROLL_CR_1", related(started.getParentRequests(raised)));
    }
}
