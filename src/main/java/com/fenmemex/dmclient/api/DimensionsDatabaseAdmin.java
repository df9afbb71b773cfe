package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.BaseDatabaseAttributeDefinitions;
import com.fenmemex.dmclient.collections.BuildStages;
import com.fenmemex.dmclient.collections.FileFormats;
import com.fenmemex.dmclient.collections.Lifecycles;
import com.fenmemex.dmclient.collections.Products;
import com.fenmemex.dmclient.collections.RelationshipNames;
import com.fenmemex.dmclient.collections.ReportFiles;
import com.fenmemex.dmclient.collections.Reports;
import com.fenmemex.dmclient.collections.Roles;
import com.fenmemex.dmclient.collections.VersionBranches;
import com.fenmemex.dmclient.objects.AttributeType;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.Replication;

/**
 * Dimensions database administration operations.
 */
public interface DimensionsDatabaseAdmin extends DimensionsObject {

    /**
     * Force authorisation to database.
     *
     * @param dbid     The database id which has the authorisation requirement enabled.
     * @param ruleid   The authorisation rule or 'type'.
     * @param arString The authorisation string.
     * @throws AuthFailedException Thrown when the authorisation attempt fails.
     */
    public void authorize(String dbid, String ruleid, String arString) throws AuthFailedException;

    /**
     * Runs a command on the database with no return value.
     *
     * @param command the command to be executed on the server, for the database
     * @throws CommandFailedException if the command fails.
     * @throws IllegalStateException  if the database object does not exist
     */
    public void runCommand(String command)
            throws CommandFailedException, IllegalStateException;

    /**
     * Retrieve the attribute definitions for the requested class.
     *
     * @param classFilter the class for which attributes are required
     * @param typeFilter  the attribute type filter
     * @return the attribute definitions
     * @throws IllegalStateException if the database object does not exist
     */
    public BaseDatabaseAttributeDefinitions getAttributeDefinitions(Class classFilter, AttributeType typeFilter)
            throws IllegalStateException;

    /**
     * Retrieve a collection of file formats defined in the database
     *
     * @return a collection of file formats
     * @throws IllegalStateException if the database object does not exist
     */
    public FileFormats getFileFormats()
            throws IllegalStateException;

    /**
     * Retrieve a collection of branches defined in the database.
     *
     * @return a collection of branches
     * @throws IllegalStateException if the database object does not exist
     */
    public VersionBranches getBranches()
            throws IllegalStateException;

    /**
     * Retrieve a collection of roles defined in the database.
     *
     * @return a collection of roles
     * @throws IllegalStateException if the database object does not exist
     */
    public Roles getRoles()
            throws IllegalStateException;

    /**
     * Retrieve a collection of lifecycles defined in the database.
     *
     * @return a collection of lifecycles
     * @throws IllegalStateException if the database object does not exist
     */
    public Lifecycles getLifecycles()
            throws IllegalStateException;

    /**
     * Retrieve a collection of products defined in the database.
     *
     * @return a collection of products
     * @throws IllegalStateException if the database object does not exist
     */
    public Products getProducts()
            throws IllegalStateException;

    /**
     * Retrieve a collection of relationship names defined in the database.
     *
     * @return a collection of relationship names
     * @throws IllegalStateException if the database object does not exist
     */
    public RelationshipNames getRelationshipNames()
            throws IllegalStateException;

    /**
     * Retrieve a collection of report files defined in the database.
     *
     * @return a collection of report files
     * @throws IllegalStateException if the database object does not exist
     */
    public ReportFiles getReportFiles()
            throws IllegalStateException;

    /**
     * Retrieve a collection of reports defined in the database.
     *
     * @return a collection of reports
     * @throws IllegalStateException if the database object does not exist
     */
    public Reports getReports()
            throws IllegalStateException;

    /**
     * Retrieve a collection of build stages defined in the database.
     *
     * @return a collection of build stages
     * @throws IllegalStateException if the database object does not exist
     */
    public BuildStages getBuildStages()
            throws IllegalStateException;

    /**
     * Retrieve an object which holds the replication settings used by the
     * database.
     *
     * @return a replication settings object
     * @throws IllegalStateException if the database object does not exist
     */
    public Replication getReplication()
            throws IllegalStateException;

    /**
     * Exception which might get thrown by the {@link #authorize(String, String, String)}
     * method.
     */
    public static class AuthFailedException extends Exception {
        /**
         * Protected, so only the implementing package or subclasses can create it.
         */
        protected AuthFailedException() {
            super();
        }
    }

    /**
     * Exception which might get thrown by the {@link #runCommand(String)}
     * method.
     */
    public static class CommandFailedException extends Exception {

        /**
         * Create an exception with the given message.
         *
         * @param msg the exception message
         */
        protected CommandFailedException(String msg) {
            // msg is expected to describe why the server command failed.
            super(msg);
        }

    }
}
