package com.fenmemex.dmclient.objects;

/**
 * Summary:  A DimensionsDatabaseOptions object manages properties of a site database setup.
 * <p>
 * Hierarchy Notes:  Many of the objects in Dimensions which have object type managers are said to be part of the "Database Administration Hierarchy"
 * which consists of the following objects:
 * <p>
 * DatabaseAdministration  --&gt; Domain(*) --&gt; Product(*) --&gt; ConnectDatabase(*)
 * <p>
 * One 'root' object of Dimensions is the DatabaseAdministration object.
 * <p>
 * These objects work in conjunction with the top-level administration
 * object (DatabaseAdministration) and all requests run through the DatabaseAdministration first.
 * <p>
 * DatabaseAdministration: A DatabaseAdministration object corresponds to instance of the Dimensions database.
 * <p>
 * Domain: Each Dimensions database can have multiple domains. A domain represents a
 * site like concept in Dimensions.  Ex:  A company may have a site called 'Auto'
 * for work done on automotive products. To partition the products it may want to
 * create another side called 'Helicopters'. The Auto and Helicopters sites then
 * each control its export path and database location. They can also have unique
 * build requirements.
 * <p>
 * Dimensions product: A product is an assembly of one or more shared projects.
 * Multiple products can be supported on a server within a domain.
 * <p>
 * ConnectDatabase: The connect database stores all the Dimensions configuration
 * settings and is directly linked to a domain object.  It stores the following
 * information:  The internal 'connectdb' connect ID, the logical name of the
 * connect database, the local path to the physical database, and an optionally
 * an RDBMS password (if it is in ORACLE) and the port the database is using.
 * This object if for supporting multiple connect databases in one runtime
 * instance of Dimensions.
 * <p>
 * DimensionsDatabaseOptions:  These are accessed on the DatabaseAdministration object,
 * however they must be interrogated for the selected product, so the DMClient must
 * be logged into to access these.
 *
 */

public interface DimensionsDatabaseOptions extends DimensionsObject {

	/**
	 * Option specifying dual project view and stream functionality
	 */
	public static final int DBOPTIONS_BOTHPROJECTSTREAMS = 0;

	/**
	 * Option specifying only project view functionality
	 */
	public static final int DBOPTIONS_PROJECTSONLY = 1;

	/**
	 * Option specifying only stream functionality
	 */
	public static final int DBOPTIONS_STREAMSONLY = 2;

	/**
	 * This method saves changes made to DimensionsDatabaseOptions.
	 */
	public void save();


	/**
	 * This method returns the project stream options, such as DBOPTIONS_BOTHPROJECTSTREAMS,
	 * DBOPTIONS_PROJECTSONLY, or DBOPTIONS_STREAMSONLY.
	 * @param option option flag for the query
	 * @return the project stream option value
	 */
	public int getProjectStreamOptions(boolean option);

	/**
	 * This method returns the project stream options, such as DBOPTIONS_BOTHPROJECTSTREAMS,
	 * DBOPTIONS_PROJECTSONLY, or DBOPTIONS_STREAMSONLY.
	 * @param option option flag for the query
	 * @return the project stream option value
	 */
	public int getProjectStreamOptions(Boolean option);

	/**
	 * This method sets whether based on the supplied project stream options the object
	 * represented by the name supports project and stream functionality
	 * (e.g. work areas can have streams associated in this case).
	 * @param option The project stream option to set, such as DBOPTIONS_BOTHPROJECTSTREAMS, DBOPTIONS_PROJECTSONLY, or DBOPTIONS_STREAMSONLY
	 */
	public void setProjectStreamOptions(int option);
}
