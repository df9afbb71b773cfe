package com.fenmemex.dmclient.api;

/**
 * Opens connections to the in-process stand-in server. Each fresh() call names a new server,
 * so the test gets a store of its own that holds only the seeded objects.
 */
public class StandIn {
    /**
     * Only read and written inside the synchronized newServer, so parallel tests never get the
     * same name.
     */
    private static int servers;

    /** Details for a user of stubs/dmserver-users.properties on the named server. */
    public static DimensionsConnectionDetails details(String server, String user, String password) {
        DimensionsConnectionDetails details = new DimensionsConnectionDetails();
        details.setUsername(user);
        details.setPassword(password);
        details.setServer(server);
        // Every connection uses the same database name, connection and application name; only
        // server, user and password vary.
        details.setDbName("cm_typical");
        details.setDbConn("dim10");
        details.setAppName("tests");
        return details;
    }

    /** A new server name, so a new empty store. */
    public static synchronized String newServer() {
        // The first call gives "test-server-1".
        return "test-server-" + (++servers);
    }

    /** DMSYS connected to a new store. */
    public static DimensionsConnection fresh() {
        // DMSYS is the user the tests expect to see as creator and importer.
        return connect(newServer(), "DMSYS", "dmsys");
    }

    public static DimensionsConnection connect(String server, String user, String password) {
        return DimensionsConnectionManager.getConnection(details(server, user, password));
    }
}
