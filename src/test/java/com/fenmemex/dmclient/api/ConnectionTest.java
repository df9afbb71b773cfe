/*
 * Tests the connection API against servers supplied by StandIn: the connected, expired and closed
 * states of a connection, refused logins, binding a connection to the current thread, and the
 * client-wide settings in DimensionsConnectionManager. The thread binding and the manager's debug
 * log and character encoding are static state shared by all tests. Each test therefore puts them
 * back in a finally block, and the @After hook releases any binding that a failed test left
 * behind.
 */
package com.fenmemex.dmclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import merant.adm.dimensions.system.DimSystem;

import org.junit.After;
import org.junit.Test;

public class ConnectionTest {

    /**
     * Without this hook, a test that failed between registering and unregistering would leave its
     * connection bound, and the next registerThreadConnection on this thread would throw
     * IllegalStateException, as the test at 65 shows.
     */
    @After
    public void releaseThread() {
        // The hook unregisters only when a connection is actually bound.
        if (DimensionsConnectionManager.getThreadConnection() != null) {
            DimensionsConnectionManager.unregisterThreadConnection();
        }
    }

    @Test
    public void openCheckAndClose() {
        DimensionsConnection connection = StandIn.fresh();
        // With false the call only reports the state; with true, as at 38, an expired session is
        // also logged in again.
        assertEquals(DimensionsConnection.STATE_CONNECTED, connection.getConnectionState(false));
        assertEquals("UTF-8", connection.getCharEncoding());
        // The server ends the session: the check marks it expired, and a later check asked to
        // reconnect logs in again.
        DimensionsConnectionManager.registerThreadConnection(connection);
        // The connection is registered on the thread first, so that DimSystem.getSystem() on this
        // thread reaches this connection's session.
        DimSystem.getSystem().getSession().logout();
        DimensionsConnectionManager.unregisterThreadConnection();
        assertEquals(DimensionsConnection.STATE_EXPIRED, connection.getConnectionState(false));
        assertEquals(DimensionsConnection.STATE_CONNECTED, connection.getConnectionState(true));
        connection.close();
        assertEquals(DimensionsConnection.STATE_CLOSED, connection.getConnectionState(false));
    }

    @Test
    public void wrongPasswordAndUnknownUserAreRefused() {
        // The same server is used for both attempts; each connect must throw LoginFailedException,
        // and fail() runs only if connect returns normally.
        String server = StandIn.newServer();
        try {
            StandIn.connect(server, "DMSYS", "not-the-password");
            fail("a wrong password was accepted");
        } catch (LoginFailedException expected) {
        }
        try {
            StandIn.connect(server, "NOBODY", "dmsys");
            fail("an unknown user was accepted");
        } catch (LoginFailedException expected) {
        }
    }

    @Test
    public void threadBindingAndClientSettings() throws Exception {
        DimensionsConnection first = StandIn.fresh();
        DimensionsConnection second = StandIn.fresh();
        DimensionsConnectionManager.registerThreadConnection(first);
        assertSame(first, DimensionsConnectionManager.getThreadConnection());
        try {
            // A thread holds at most one registered connection, and first stays bound until it is
            // unregistered.
            DimensionsConnectionManager.registerThreadConnection(second);
            fail("a second registration on one thread was accepted");
        } catch (IllegalStateException expected) {
        }
        DimensionsConnectionManager.unregisterThreadConnection();
        assertNull(DimensionsConnectionManager.getThreadConnection());

        File log = File.createTempFile("dmclient-cmd", ".log");
        // Command logging to the temp file is on only for the single state check, which sends
        // RPCGetOSType, and the finally block switches it off again with 0.
        DimensionsConnectionManager.setDebugLogFile("cmd", log.getPath(), 1);
        try {
            first.getConnectionState(false);
        } finally {
            DimensionsConnectionManager.setDebugLogFile("cmd", log.getPath(), 0);
        }
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("RPCGetOSType"));

        // The encoding applies to connections made afterwards. The finally block resets it with
        // null so that openCheckAndClose, which expects UTF-8, passes whatever order the tests run
        // in.
        DimensionsConnectionManager.setCharEncoding("ISO-8859-1");
        try {
            assertEquals("ISO-8859-1", StandIn.fresh().getCharEncoding());
        } finally {
            DimensionsConnectionManager.setCharEncoding(null);
        }
        assertEquals("10.1.1", DimensionsConnectionManager.getClientVersion());
        first.close();
        second.close();
    }
}
