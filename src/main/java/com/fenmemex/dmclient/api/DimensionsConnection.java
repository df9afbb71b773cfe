package com.fenmemex.dmclient.api;

/**
 * Used by DimensionsObject instances to establish a connection to a
 * Dimensions server.
 */
public interface DimensionsConnection {
    /**
     * Connection state used to specify that the connection is closed.
     */
    public static final int STATE_CLOSED = 0;
    /**
     * Connection state used to specify that the connection is connected.
     */
    public static final int STATE_CONNECTED = 1;
    /**
     * Connection state used to specify that the connection is expired.
     */
    public static final int STATE_EXPIRED = 2;
    /**
     * License type used where no licenses are in use.
     */
    public static final int LICENSE_NONE = 0;
    /**
     * License type used where Dimensions licenses are in use.
     */
    public static final int LICENSE_DIMENSIONS = 1;
    /**
     * License type used where Dimensions Change licenses are in use.
     */
    public static final int LICENSE_DIMENSIONS_CHANGE = 2;

    /**
     * Get the current connection state, optionally updating this state.
     *
     * @param update whether or not to update the state before returning
     * @return one of STATE_CLOSED, STATE_CONNECTED, or STATE_EXPIRED
     */
    public int getConnectionState(boolean update);

    /**
     * Get the type of licenses in use on the dimensions server for this connection.
     *
     * @return one of LICENSE_NONE, LICENSE_DIMENSIONS, or LICENSE_DIMENSIONS_CHANGE
     */
    public int getLicenseType();

    /**
     * Return the character encoding in use by the connection
     */
    public String getCharEncoding();

    /**
     * Get the object factory which will be used by this connection to create and
     * interact with dimensions objects.
     *
     * @return the object factory
     */
    public DimensionsObjectFactory getObjectFactory();

    /**
     * Get the connection details that defined the original connection. Note that
     * technically this returns a copy of the information passed to
     * DimensionsConnectionManager.getConnection.
     *
     * @return the connection details
     */
    public DimensionsConnectionDetails getConnectionDetails();

    /**
     * Close this connection now.
     */
    public void close();


    /*
     * Initialise a connection. This routine is called to perform delayed (i.e.,
     * post connection) initialisation steps.
     */
    public void initialise();
}
