package com.fenmemex.dmclient.api;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import merant.adm.dimensions.util.Debug;
import merant.adm.dimensions.util.Options;

/**
 * Utility class to manage Dimensions Connections. At most one connection is
 * registered per thread. Operations on a connection temporarily register it
 * as the current thread connection for the duration of the operation.
 */
public class DimensionsConnectionManager {

    /**
     * Constant to hold the hard coded client version.
     */
    private static final String CLIENT_VERSION = "10.1.1";

    /**
     * Constant to represent an illegal attempt to register  a thread with a different session.
     */
    private static final String ILLEGAL_THREAD_REGISTRATION_MESSAGE =
            "A connection is already registered for the thread.";
    /**
     * Constant to represent a lost connection.
     */
    private static final String LOST_CONNECTION_MESSAGE =
            "The connection was lost.";
    /**
     * Constant to represent an attempt to clean up bogus connection.
     */
    private static final String ATTEMPT_TO_CLOSE_NULL_CONNECTION_MESSAGE =
            "Attempt close a null connection.";
    /**
     * Constant to represent an attempt to clean up all threads for a bogus connection.
     */
    private static final String ATTEMPT_TO_UNREGISTER_THREADS_FROM_NULL_CONN_MESSAGE =
            "Attempt to unregister threads from a null connection.";

    /**
     * The backing map required for the connection managers operation.
     */
    private static Map map = new HashMap();

    /**
     * Private constructor: all members are static, so no instances are created.
     */
    private DimensionsConnectionManager() {
    }

    /** Gets a connection to the Dimensions server, as defined by specified
     * DimensionsConnectionDetails.
     *
     * If there is an existing connection registered for the current thread,
     * then that connection will be unregistered but will <i>not</i> be closed.
     *
     * @param details information about the connection to be created
     * @return a new connection
     * @throws DimensionsConnectionException if a connection exception occurs
     */
    public static DimensionsConnection getConnection(
            DimensionsConnectionDetails details) {
        //
        // If there is a registered connection for the thread, unregister.
        DimensionsConnection prevailingConnection = getThreadConnection();
        // The previous connection is only unregistered from this thread; it stays open and must be
        // closed by its owner.
        if (prevailingConnection != null) {
            unregisterThreadConnection();
        }
        DimensionsConnectionImpl conn =
                new DimensionsConnectionImpl(details);
        conn.connect();
        return conn;
    }

    /**
     * Cleans up any threads for the specified connection. For internal use by
     * {@link DimensionsConnectionImpl#close()} <b>only</b>.
     *
     * @param connection the connection to be 'cleaned up'
     *
     * @see com.fenmemex.dmclient.api.DimensionsConnectionImpl#close()
     */
    protected static void cleanupConnection(DimensionsConnection connection) {
        if (connection == null) {
            throw new IllegalArgumentException(ATTEMPT_TO_CLOSE_NULL_CONNECTION_MESSAGE);
        }
        unregisterAllThreads(connection);
    }

    /**
     * Cleans up all previously registered threads for the specified connection.
     *
     * @param connection the connection to be 'cleaned up'
     */
    private static void unregisterAllThreads(DimensionsConnection connection) {
        if (connection == null) {
            throw new IllegalArgumentException(ATTEMPT_TO_UNREGISTER_THREADS_FROM_NULL_CONN_MESSAGE);
        }
        // Removes every thread entry mapped to this connection, comparing each value with equals.
        synchronized (map) {
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                if (connection.equals(entry.getValue())) {
                    iter.remove();
                }
            }
        }
        //
        // Now tell the connection that it can clean up also.
        ((DimensionsConnectionImpl) connection).unregisterAll();
    }

    /**
     * Returns the connection registered for the current thread, or
     * <code>null</code> if there is none.
     *
     * @return the current thread-local connection or null
     */
    public static DimensionsConnection getThreadConnection() {
        // Access to the map is guarded by locking on the map itself.
        synchronized (map) {
            Thread thread = Thread.currentThread();
            return (DimensionsConnection) map.get(thread);
        }
    }

    /**
     * Register the supplied connection to the current thread.
     * @param conn connection to be registered for the thread
     */
    public static void registerThreadConnection(DimensionsConnection conn) {
        if (conn == null) {
            throw new NullPointerException();
        }
        synchronized (map) {
            Thread thread = Thread.currentThread();
            // A thread may hold only one connection; registering a second without unregistering
            // first throws.
            if (map.get(thread) != null) {
                throw new IllegalStateException(ILLEGAL_THREAD_REGISTRATION_MESSAGE);
            }
            //
            // make sure the connection registers the thread
            // some connections (tokens) should ignore this message.
            if (conn instanceof DimensionsConnectionImpl) {
                ((DimensionsConnectionImpl) conn).register();
            }
            // The connection's own register is called before the map entry is added. Only
            // DimensionsConnectionImpl instances are told about the thread.
            map.put(thread, conn);
        }
    }

    /**
     * Unregisters the current connection for the thread. After unregistration
     * the current thread context is removed from it associated connection.
     *
     * @see DimensionsConnectionImpl#unregister()
     */
    public static void unregisterThreadConnection() {
        synchronized (map) {
            Thread thread = Thread.currentThread();
            // Unregistering a thread that has no connection throws rather than doing nothing.
            if (map.get(thread) == null) {
                throw new IllegalStateException("Cannot unregister a thread that is not already registered.");
            }
            //
            // make sure the connection unregisters the thread
            // some connections (tokens) should ignore this message.
            DimensionsConnection conn = (DimensionsConnection) map.get(thread);
            if (conn instanceof DimensionsConnectionImpl) {
                ((DimensionsConnectionImpl) conn).unregister();
            }
            // The session is unregistered before the map entry is removed, mirroring the order
            // used in registerThreadConnection.
            map.remove(thread);
        }
    }

    /**
     * Obtain the current version of the API. Note that the internal build number
     * is available using 'getInternalBuildNumber'.
     *
     * @return the version number
     */
    public static String getClientVersion() {
        return CLIENT_VERSION;
    }

    /**
     * Obtain the current internal build number of the API.
     *
     * @return the version number
     */
    protected static String getInternalBuildNumber() {
        return CLIENT_VERSION;
    }

    /**
     * Get an opaque string that suggests the version of the product that this
     * can access the configuration database of (iff this can access a
     * configuration database).
     *
     * @return version hint
     */
    public static String getVersionHintForConfiguration() {
        return CLIENT_VERSION;
    }

    /**
     * A utility method. Use the supplied connection as the current thread
     * connection. If the current thread connection exists, and is different to
     * the one that is to be set, it must be unset.
     */
    protected synchronized static DimensionsConnection setThreadConnection(DimensionsConnection prevailingConnection) {
        //
        // Save the connection currently registered for this thread.
        DimensionsConnection currentConnection = getThreadConnection();
        // The connections are compared by their connection details, not by identity. A different
        // connection with equal details is left registered and not replaced.
        if (currentConnection != null && prevailingConnection != null) {
            //
            // A connection is already registered to the current thread. check
            // to see if it represents the same Dimensions connection as
            // the one about the be registered.  If so, just leave it as is.
            //
            // If it isn't equal, unregister it.
            if (!currentConnection.getConnectionDetails().
                    equals(prevailingConnection.getConnectionDetails())) {
                unregisterThreadConnection();
            }
        }
        // Registers the new connection either when nothing was registered or when a different one
        // was just removed. A null argument with no current connection makes
        // registerThreadConnection throw.
        if (currentConnection != null
                && prevailingConnection != null
                && !prevailingConnection.getConnectionDetails().
                equals(currentConnection.getConnectionDetails())
                || currentConnection == null) {
            //
            // Since we've either unregistered the current connection above
            // or it was never registered, register it now.
            registerThreadConnection(prevailingConnection);
        }
        // The caller passes this value to unsetThreadConnection to restore the previous state,
        // even when it is null.
        return currentConnection;
    }

    /**
     * A utility method. Unset the specified connection from the current thread
     * context.
     */
    protected synchronized static void unsetThreadConnection(DimensionsConnection connectionToRegister) {
        //
        // Unregister the current connection.
        if (getThreadConnection() != null) {
            // Whatever is registered now is removed, whether or not setThreadConnection registered
            // it.
            unregisterThreadConnection();
        }
        //
        // Re-register the previous connection
        if (connectionToRegister != null) {
            // A null argument leaves the thread with no connection.
            registerThreadConnection(connectionToRegister);
        }
    }

    /**
     * Sets the default debug log file that will be used to log API actions/calls to.
     *
     * @param component Name of the component for which the log file and level
     *                  are set. Currently supported values are: cmd, net
     * @param file      Path to the log file.
     * @param logLevel  The log level; for "cmd", logging to the file is enabled
     *                  only when this is greater than 0
     */
    public static void setDebugLogFile(String component, String file, int logLevel) {
        // component must not be null. Values other than "cmd" and "net" are ignored.
        if (component.equals("cmd")) {
            Options.setLogFilePath(file);
            Options.setLogFile((logLevel > 0));
        }
        if (component.equals("net")) {
            Debug.setDmNetLogFile(file, logLevel);
        }
    }

    /**
     * Sets the default client/api character encoding that is going to be used to
     * communicate with the Dimensions server
     *
     * @param encoding Java Characters set identifier
     */
    public static void setCharEncoding(String encoding) {
        Options.setCharEncoding(encoding);
    }
}
