/*
 * Runs command lines through the factory and the database admin and checks the server's answers.
 * Every command, from either entry point, takes the next number in one count per store, and the
 * reply names the user and the command with leading blanks dropped. Null and blank commands and
 * bad credentials must each be refused with a specific exception. Each test opens its own store
 * through StandIn.fresh, so the count starts at 1.
 */
package com.fenmemex.dmclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Jobs 4 and 5: commands run on the server, and authorisation of a user on a node. */
public class ServerCommandTest {

    @Test
    public void factoryRunCommandAnswersWithWhatRan() {
        DimensionsObjectFactory factory = StandIn.fresh().getObjectFactory();
        assertEquals("Command 1 run by DMSYS: CR PAYROLL_CR_1", factory.runCommand("CR PAYROLL_CR_1").getMessage());
        // Leading blanks are dropped from the echoed text, and this second call gets number 2.
        assertEquals("Command 2 run by DMSYS: UP PAYROLL_CR_1 /TITLE=\"x\"",
                factory.runCommand("  UP PAYROLL_CR_1 /TITLE=\"x\"").getMessage());
        try {
            // A null command must raise NullPointerException with exactly this message.
            factory.runCommand(null);
            fail("a null command was run");
        } catch (NullPointerException expected) {
            assertEquals("Command for runCommand must not be null.", expected.getMessage());
        }
    }

    @Test
    public void adminRunCommandIsRecordedWithTheOthers() throws Exception {
        DimensionsObjectFactory factory = StandIn.fresh().getObjectFactory();
        DimensionsDatabaseAdmin admin = factory.getBaseDatabaseAdmin();
        // These two admin commands take numbers 1 and 2 in the same count the factory uses.
        admin.runCommand("SET ROLE ADMIN");
        admin.runCommand("DRPT");
        // The factory's command line is the third one the server recorded.
        assertEquals("Command 3 run by DMSYS: LST", factory.runCommand("LST").getMessage());
        try {
            // A command of only blanks counts as no command and raises the admin's own
            // CommandFailedException.
            admin.runCommand("   ");
            fail("a blank command was run");
        } catch (DimensionsDatabaseAdmin.CommandFailedException expected) {
            assertEquals("No command was given", expected.getMessage());
        }
    }

    @Test
    public void authorizeChecksTheUsersOfTheServer() throws Exception {
        DimensionsDatabaseAdmin admin = StandIn.fresh().getObjectFactory().getBaseDatabaseAdmin();
        admin.authorize("node1", "ALICE", "alice-pw");
        // The lower-case user name bob must be accepted as well.
        admin.authorize("node2", "bob", "bob-pw");
        try {
            // A known user with another user's password must be refused.
            admin.authorize("node1", "ALICE", "bob-pw");
            fail("a wrong password was accepted");
        } catch (DimensionsDatabaseAdmin.AuthFailedException expected) {
        }
        try {
            admin.authorize("node1", "NOBODY", "x");
            fail("an unknown user was accepted");
        } catch (DimensionsDatabaseAdmin.AuthFailedException expected) {
        }
    }
}
