package com.fenmemex.dmclient.api;

import java.util.Arrays;

/**
 * This class is used to transfer relevant information to the API to allow it to
 * establish a connection to the Dimensions server.
 */
public class DimensionsConnectionDetails implements Cloneable {
    /**
     * The user name to use when logging in to the Dimensions server.
     */
    private String username = null;
    /**
     * The password to use to authenticate with the Dimensions server.
     */
    private String password = null;
    /**
     * The database to connect to.
     */
    private String dbName = null;
    /**
     * The database connection defined on the Dimensions server to connect to.
     */
    private String dbConn = null;
    /**
     * The server to connect to.
     */
    private String server = null;
    /**
     * The client's operating system
     */
    private String clientOS = null;
    /**
     * The product licenses required for the connection
     */
    private int[] licenseReq;
    /**
     * The client machine to check licenses for
     */
    private String licenseClient = null;
    /**
     * The application name passed to the server at login
     */
    private String appName = null;

    public DimensionsConnectionDetails() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getDbConn() {
        return dbConn;
    }

    public void setDbConn(String dbConn) {
        this.dbConn = dbConn;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * Returns a fresh copy, so callers cannot change the stored array; a null array stays null.
     */
    int[] getLicenseReq() {
        //
        // Clone for safety.
        int[] retCopy = null;
        if (licenseReq != null) {
            retCopy = new int[licenseReq.length];
            for (int i = 0; i < licenseReq.length; i++) {
                retCopy[i] = licenseReq[i];
            }
        }
        return retCopy;
    }

    /**
     * Stores a copy, so later changes to the caller's array do not affect this object; null is
     * kept as null.
     */
    void setLicenseReq(int[] licenseReq) {
        //
        // Copy array, as it might have been modified later.
        int[] saveCopy = null;
        if (licenseReq != null) {
            saveCopy = new int[licenseReq.length];
            for (int i = 0; i < licenseReq.length; i++) {
                saveCopy[i] = licenseReq[i];
            }
        }
        this.licenseReq = saveCopy;
    }

    String getLicenseClient() {
        return licenseClient;
    }

    void setLicenseClient(String licenseClient) {
        this.licenseClient = licenseClient;
    }

    public String getClientOS() {
        return clientOS;
    }

    public void setClientOS(String clientOS) {
        this.clientOS = clientOS;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Builds a new instance field by field instead of calling super.clone; licenseReq goes through
     * setLicenseReq so the copy gets its own array. This never actually throws
     * CloneNotSupportedException.
     */
    public Object clone() throws CloneNotSupportedException {
        DimensionsConnectionDetails details;
        details = new DimensionsConnectionDetails();
        details.username = username;
        details.password = password;
        details.dbName = dbName;
        details.dbConn = dbConn;
        details.server = server;

        details.setLicenseReq(licenseReq);
        details.licenseClient = licenseClient;
        details.clientOS = clientOS;
        details.appName = appName;
        return details;
    }

    /**
     * Two details are equal only if the identity, database, connection and licence fields match.
     * server, clientOS and appName are not compared.
     */
    public boolean equals(Object o) {

        if (o == this)
            return true;

        if (!(o instanceof DimensionsConnectionDetails))
            return false;
        DimensionsConnectionDetails that = (DimensionsConnectionDetails) o;

        // Any field that is null only matches null in the other object; eq compares the licence
        // arrays by content.
        return eq(this.username, that.username) && eq(this.password, that.password) && eq(this.dbName, that.dbName) && eq(this.dbConn, that.dbConn) && eq(this.licenseReq, that.licenseReq) && eq(this.licenseClient, that.licenseClient);
    }

    /**
     * Compares two connections to determine if the same object will be accessible
     * on the server (i.e., the same database and database connection).
     */
    public boolean equalsIgnoreUser(Object o) {

        if (o == this)
            return true;

        if (!(o instanceof DimensionsConnectionDetails))
            return false;
        DimensionsConnectionDetails that = (DimensionsConnectionDetails) o;

        // Only the database name and database connection are compared, so different users of the
        // same database compare equal here.
        return eq(this.dbName, that.dbName) && eq(this.dbConn, that.dbConn);
    }

    /**
     * Uses exactly the fields that equals compares, so equal details always hash equally.
     */
    public int hashCode() {
        int ret = 37;
        ret = 17 * ret + hc(username);
        ret = 17 * ret + hc(password);
        ret = 17 * ret + hc(dbName);
        ret = 17 * ret + hc(dbConn);
        ret = 17 * ret + hc(licenseReq);
        ret = 17 * ret + hc(licenseClient);
        return ret;

    }

    // utility equality check - same objects or equal non-null components
    private static boolean eq(Object o1, Object o2) {
        // int arrays are compared element by element, because equals on arrays only tests
        // identity.
        if (o1 instanceof int[] && o2 instanceof int[]) {
            // Handle arrays
            return java.util.Arrays.equals((int[]) o1, (int[]) o2);
        } else {
            // Handle other things
            return o1 == o2 ? true : (o1 == null || o2 == null) ? false : o1.equals(o2);
        }
    }

    // utility hash code calculation
    private static int hc(Object o1) {
        // Hashes an int array by its contents, matching the element-wise comparison in eq. For
        // example, {1, 2} gives 31*(31*1+1)+2 = 994. A null array gives 0.
        if (o1 instanceof int[]) {
            int[] ia = (int[]) o1;
            int hashCode = 1;
            for (int i = 0; i < ia.length; i++)
                hashCode = 31 * hashCode + ia[i];
            return hashCode;
        }
        return o1 == null ? 0 : o1.hashCode();
    }

    /**
     * Joins username, password, dbName, dbConn and server with colons; any null field prints as
     * "null".
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf
                .append(username).append(":")
                .append(password).append(":")
                .append(dbName).append(":")
                .append(dbConn).append(":")
                .append(server);
        return buf.toString();
    }
}
