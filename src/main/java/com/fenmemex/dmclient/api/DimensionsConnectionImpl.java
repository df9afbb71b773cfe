package com.fenmemex.dmclient.api;

import java.io.IOException;

import merant.adm.dimensions.cmds.RPCGetOSType;
import merant.adm.dimensions.session.BaseSession;
import merant.adm.dimensions.system.DimSystem;
import merant.adm.exception.AdmException;
import merant.adm.framework.Cmd;

/**
 * This class mediates the connection between the Dimensions API and the
 * underlying Dimensions session.
 */
class DimensionsConnectionImpl implements DimensionsConnection {
    /**
     * The connection details about the connection
     */
    private DimensionsConnectionDetails details;

    /**
     * Connection descriptors
     */
    private DimensionsObjectFactory fac;
    /**
     * Holds one of the STATE_* values, or STATE_UNINITIALIZED before connect has run.
     */
    private int connState;
    private int licenseType;
    private BaseSession session;

    /**
     * Keeps track of whether or not the mapper has been created.
     */
    private AttributeMapper attributeMapper;

    /**
     * Connection state before a login has been attempted.
     */
    private static final int STATE_UNINITIALIZED = -1;

    /**
     * Constructor which takes the necessary parameters needed for connecting to a
     * database.
     *
     * @param details the connection details
     */
    DimensionsConnectionImpl(DimensionsConnectionDetails details) {
        //
        // clone to ensure that the client can't modify them later
        try {
            // A private copy is taken, so later changes to the caller's details object have no
            // effect on this connection.
            this.details = (DimensionsConnectionDetails) details.clone();
        } catch (CloneNotSupportedException cnsException) {
            throw new DimensionsRuntimeException(cnsException);
        }
        fac = null;
        // Until connect succeeds, getConnectionState skips its server check and returns this value
        // unchanged.
        connState = STATE_UNINITIALIZED;
        licenseType = LICENSE_NONE;
    }

    /**
     * Used to get the attribute mapper associated with this connection.
     * <p>
     * If calling a routine that will automatically initialise a new attribute
     * mapper for this connection, the caller should make sure the correct
     * connection is set via the
     * {@link DimensionsConnectionManager#setThreadConnection(DimensionsConnection)}
     * method.
     *
     * @return the associated attribute mapper
     */
    AttributeMapper getAttributeMapper() {

        // Created lazily on first use. Its creation may rely on the thread connection, which is
        // why initialise sets that connection first.
        if (attributeMapper == null) {
            attributeMapper = new AttributeMapper();
        }
        return attributeMapper;
    }

    /**
     * Used to determine if the attribute mapper exists yet or not.
     *
     * @return whether or not an attribute mapper is already available
     */
    boolean hasAttributeMapper() {
        return attributeMapper != null;
    }

    /**
     * See the interface definition
     * {@link DimensionsConnection#initialise()}
     * for details.
     */
    public void initialise() {
        //
        // Force the required delayed initialisation.
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(this);
        try {
            getAttributeMapper();
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    /**
     * Closes the connection.
     */
    public void close() {
        // This fails if connect never created a session. The state becomes STATE_CLOSED only if
        // the logout actually took effect.
        this.session.logout();
        if (session.isLoggedOut()) {
            connState = STATE_CLOSED;
        }
        //
        // Clear the session from all threads for which it was registered.
        DimensionsConnectionManager.cleanupConnection(this);
    }


    /**
     * Retrieves the factory for creating Dimensions objects tied to this
     * connection.
     *
     * @return the factory object for this connection
     */
    public DimensionsObjectFactory getObjectFactory() {
        // Created once per connection, with this connection registered to the thread during
        // construction.
        if (fac == null) {
            DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(this);
            try {
                fac = new DimensionsObjectFactoryImpl(this);
            } finally {
                DimensionsConnectionManager.unsetThreadConnection(dc);
            }
        }
        return fac;
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.DimensionsConnection#getConnectionDetails()
     */
    public DimensionsConnectionDetails getConnectionDetails() {
        // Each call returns a new copy, so callers cannot alter the stored details.
        DimensionsConnectionDetails detailsReturned = null;
        //
        // Safe due to cloneability requirement.
        try {
            if (details != null) {
                detailsReturned = (DimensionsConnectionDetails) details.clone();
            }
        } catch (CloneNotSupportedException cnsException) {
            //
            // Return a null.
        }
        return detailsReturned;
    }

    /**
     * Retrieves the current connection state.
     *
     * @param reconnect If true and the connection has expired, an attempt is made
     *                  to reconnect.
     */
    public int getConnectionState(boolean reconnect) {
        // The server is contacted only while the state is STATE_CONNECTED. Closed, expired and
        // uninitialised states are not checked again; only an expired one is reconnected.
        int result = STATE_UNINITIALIZED;
        //
        // Check the connection state. If not in an appropriate state, then it
        // cannot be checked and no client feedback is given. The setting of
        // 'connState' to the requisite values is done as a side effect of this
        // check.
        if (connState != STATE_UNINITIALIZED
                && connState != STATE_EXPIRED
                && connState != STATE_CLOSED) {
            DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(this);
            try {
                Cmd cmd = new RPCGetOSType();
                Integer cmdResult = (Integer) cmd.execute();
                if (cmdResult != null) {
                    result = cmdResult.intValue();
                    // A positive OS type from the server means the session is alive. Zero or a
                    // negative value marks the connection as expired. A null result leaves the
                    // state unchanged.
                    if (result > 0) {
                        connState = STATE_CONNECTED;
                    } else {
                        connState = STATE_EXPIRED;
                    }
                }
            } catch (AdmException admException) {
                //
                // Any exception (e.g., the server being down) means the
                // connection is treated as expired. This is not reported
                // as an error.
                connState = STATE_EXPIRED;
            } finally {
                DimensionsConnectionManager.unsetThreadConnection(dc);
            }
        }
        // Reconnecting replaces the session with a new login, using the stored credentials.
        if (reconnect && connState == STATE_EXPIRED) {
            connect();
        }

        return connState;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.fenmemex.dmclient.api.DimensionsConnection#getLicenseType()
     */
    public int getLicenseType() {
        return licenseType;
    }

    /**
     * Attempts to connect to the database server with the credentials stored in
     * the object.
     */
    void connect() {
        try {
            session = new BaseSession();
            // Each getConnectionDetails call returns a fresh clone; only the values are used here.
            session.logIn(getConnectionDetails().getUsername(),
                    getConnectionDetails().getPassword(),
                    getConnectionDetails().getServer(),
                    getConnectionDetails().getDbName(),
                    getConnectionDetails().getDbConn(),
                    null,
                    null,
                    getConnectionDetails().getAppName());
            // This is set only after login succeeds. If login fails, the state stays as it was.
            connState = STATE_CONNECTED;
            //
            // Make sure that the server is aware of the type of client that the
            // connection relates to.
            String clientOS = getConnectionDetails().getClientOS();
            // If no client OS was supplied, the JVM's os.name property is sent instead.
            if (clientOS == null) {
                clientOS = System.getProperty("os.name");
            }
            session.setClientOs(clientOS);
        } catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } catch (IOException ioException) {
            throw new DimensionsConnectionException(ioException);
        }

    }

    /**
     * Registers this connection's session with the DimSystem object for the
     * current thread.
     */
    protected void register() {
        DimSystem.getSystem().registerSession(session);
    }

    /**
     * Unregisters the current thread with the system api, removing the current
     * thread context from the dimensions system object.
     *
     * @see DimensionsConnectionManager#unregisterThreadConnection()
     */
    protected void unregister() {
        DimSystem.getSystem().unregisterSession();
    }

    /**
     * Unregister all threads for this connection. This method removes all
     * the thread contexts that have previously been registered with this session.
     * <p/>
     * This method is related to the unregister method, and should only need to be
     * called as part of a close operation.
     *
     * @see DimensionsConnectionManager#unregisterThreadConnection()
     */
    protected void unregisterAll() {
        DimSystem.getSystem().unregisterAllThreadsForSession(session);
    }

    /**
     * Ensure a connection is logged out prior to garbage collection.
     */
    protected void finalize() throws Throwable {
        // Logs out only a session that is still logged in, so a connection that has already been
        // closed is not logged out twice.
        if (session != null && !session.isLoggedOut()) {
            session.logout();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.fenmemex.dmclient.api.DimensionsConnection#getCharEncoding()
     */
    public String getCharEncoding() {
        // Without a session, the literal "_DEFAULT" is returned instead of the server's encoding.
        if (session != null)
            return session.getServerCharEncoding();
        else return "_DEFAULT";
    }

}
