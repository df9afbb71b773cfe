/*
 * Each privilege list is turned into one string by privileges() and rules(), so a single
 * assertEquals checks names, enabled flags, passed and failed rules and their scopes. The tests
 * get users by logging in through RequestWorld.as. Privileges are computed per user by
 * queryPrivileges, or by a getter given that user, and are then read from the object. The second
 * test shows that a result already read is not recomputed after a role change until the user is
 * queried again.
 */
package com.fenmemex.dmclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenmemex.dmclient.objects.RoleAssignmentDetails;
import com.fenmemex.dmclient.objects.TypeDetails;

import java.util.List;

import org.junit.Test;

/**
 * Privileges (with job 44) on requests and on a product's design parts and projects. The stand-in's
 * plain rule: a privilege is enabled when the user holds a role on the object's product.
 */
public class PrivilegeTest {

    /** "NAME+" or "NAME-" for each privilege, with "ok:" passed and "no:" failed rules and their scopes. */
    private static String privileges(List privileges) {
        // Each privilege is written as NAME plus "+" or "-", followed by its rules, with a space
        // before every entry after the first. For example: "REQUEST_UPDATE+(ok:ROLE_ON_PRODUCT
        // [DEVELOPER on PAYROLL])".
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < privileges.size(); i++) {
            Privilege privilege = (Privilege) privileges.get(i);
            text.append(i == 0 ? "" : " ").append(privilege.getName()).append(privilege.isEnabled() ? "+" : "-");
            text.append(rules("ok:", privilege.getPassedRules())).append(rules("no:", privilege.getFailedRules()));
        }
        return text.toString();
    }

    /**
     * Writes each rule as "(prefix NAME [scope])"; an empty rule list adds nothing.
     */
    private static String rules(String prefix, List rules) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < rules.size(); i++) {
            PrivilegeRule rule = (PrivilegeRule) rules.get(i);
            text.append("(").append(prefix).append(rule.getName()).append(" [").append(rule.getScope()).append("])");
        }
        return text.toString();
    }

    @Test
    public void privilegesOnARequestWithAndWithoutAUser() {
        RequestWorld world = new RequestWorld();
        Request request = world.request("Guarded");
        User alice = world.as("ALICE", "alice-pw").getObjectFactory().getCurrentUser();
        // Queries first, so the following getters return ALICE's computed privileges.
        request.queryPrivileges(alice);
        List enabled = request.getEnabledPrivileges(alice);
        assertEquals("REQUEST_UPDATE+(ok:ROLE_ON_PRODUCT [DEVELOPER on PAYROLL]) REQUEST_ACTION+(ok:ROLE_ON_PRODUCT [DEVELOPER on PAYROLL])"
                + " REQUEST_RELATE+(ok:ROLE_ON_PRODUCT [DEVELOPER on PAYROLL]) REQUEST_DELETE+(ok:ROLE_ON_PRODUCT [DEVELOPER on PAYROLL])",
                privileges(enabled));
        Privilege update = (Privilege) enabled.get(0);
        assertEquals("Update request attributes", update.getShortDescription());
        assertEquals("Update request attributes: enabled when the user holds a role on product PAYROLL", update.getDescription());
        assertTrue(request.getDisabledPrivileges(alice).isEmpty());
        // Without a user: the current user, DMSYS, who holds no role on PAYROLL.
        assertTrue(request.getEnabledPrivileges().isEmpty());
        // Only the first disabled privilege is printed; the next line counts all four.
        assertEquals("REQUEST_UPDATE-(no:ROLE_ON_PRODUCT [product PAYROLL])", privileges(request.getDisabledPrivileges().subList(0, 1)));
        assertEquals(4, request.getAllPrivileges().size());
        try {
            // Privileges are refused on a user object, with the exact message pinned below.
            alice.queryPrivileges(alice);
            fail("privileges of a user were given");
        } catch (UnsupportedOperationException expected) {
            assertEquals("Getting privileges is not supported for this implementation of DimensionsArObject", expected.getMessage());
        }
    }

    @Test
    public void privilegesOnTheDesignPartsAndProjectsOfAProduct() {
        RequestWorld world = new RequestWorld();
        world.product.getProjectTypes().add(new TypeDetails("DEV", "Development"));
        ProjectDetails details = new ProjectDetails("PAYROLL", "MAIN", "Main line");
        details.setTypeName("DEV");
        world.factory.createProject(details);
        Part root = world.product.getRootPart();
        Project main = world.factory.getProject("PAYROLL:MAIN");
        User bob = world.as("BOB", "bob-pw").getObjectFactory().getCurrentUser();
        // BOB's privileges are read through the getter that takes a user, with no queryPrivileges
        // call before it.
        assertEquals("PART_UPDATE+(ok:ROLE_ON_PRODUCT [REVIEWER on PAYROLL]) PART_DELETE+(ok:ROLE_ON_PRODUCT [REVIEWER on PAYROLL])",
                privileges(root.getAllPrivileges(bob)));
        // With no user given, the current user DMSYS is used, and DMSYS holds no role yet.
        assertEquals("PROJECT_UPDATE-(no:ROLE_ON_PRODUCT [product PAYROLL])", privileges(main.getAllPrivileges()));
        // Each user's privileges are kept until queried again.
        world.product.assignRole(new RoleAssignmentDetails("REVIEWER", "DMSYS", "PAYROLL.AA"));
        // The role assigned above does not show yet, because the earlier result is still in use.
        assertEquals("PROJECT_UPDATE-(no:ROLE_ON_PRODUCT [product PAYROLL])", privileges(main.getAllPrivileges()));
        main.queryPrivileges(world.factory.getCurrentUser());
        // After the new query, the REVIEWER role on PAYROLL enables the privilege.
        assertEquals("PROJECT_UPDATE+(ok:ROLE_ON_PRODUCT [REVIEWER on PAYROLL])", privileges(main.getAllPrivileges()));
    }
}
