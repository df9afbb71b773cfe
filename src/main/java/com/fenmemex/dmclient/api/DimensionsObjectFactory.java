package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.DimensionsObject;

import java.util.List;

/** Provides access to various DimensionsObjects such as
 * projects, baselines, an so on. 
 * 
 */
public interface DimensionsObjectFactory
{
	/**
	Baseline type for a revised baseline.
	*/
    public static final int BL_REVISED = 1;
    /**Baseline type for a design part baseline.
    */
    public static final int BL_DESIGN_PART = 2;
    /**Baseline type for Dimensions Project Baseline.
    */
    public static final int BL_PROJECT = 3;

	/** Returns administrator interface for the current database.
	 * @return		Database administrator interface for current database.
	 */
	public DimensionsDatabaseAdmin getBaseDatabaseAdmin();

	/** Returns interface on current database.
	 * @return		Database interface for current database.
	 */
	public DimensionsDatabase getBaseDatabase();

	/** Returns an object representing the NetSys database.
	 * @return		NetSys database.
	 */
	public DimensionsObject getNetSysDatabase();

	/** Returns interface to current user.
	 * @return		Interface on current user.
	 */
	public User getCurrentUser();

	/** Returns an operator on the items specified by a list of names.
	 * @param names		List of item names.
	 * @return		 	The specified bulk operator.
	 */
	public BulkOperator getBulkOperator(List names);

	/** Find and returns the Request object from the current database.
	 * @param name		Name of the Request object.
	 * @return          Request object.
	 */
	public Request findRequest(String name);

	/** Creates a request.
	 * @param details   The details to with whch to create the request.
	 * @return			Result of the Request creation.
	 */
	public DimensionsResult createRequest(
		RequestDetails details);

	/** Returns a List of projects that match filter.
	 * @param filter		Filter of projects.
	 * @return			List contining all matching projects.
	 */
	public List getProjects(Filter filter);

	/** Returns a List of baselines that match filter.
	 * @param filter		Filter of Baselines.
	 * @return			List containing all matching baselines.
	 */
	public List getBaselines(Filter filter);

	/** Sets the current project and role for a user.
	 * @param projectName		Name of project to be made current.
	 * @param bAllowUncontrolled			True if the current project
	 *										allows uncontrolled work.
	 * @param changeDocumentName			Name of the change document.
	 * @param roleName			Name of role for the project.
	 * @param unitName						Name of unit for the project.
	 * @param bOverride	True if the command should bypass options.
	*/
	public void setCurrentProject(String projectName, boolean bAllowUncontrolled, 
    								String changeDocumentName, String roleName, String unitName, boolean bOverride);

    public void setCurrentProject(SetProjectDetails details);

	/** Creates a request's List.
	 * @param details	Details of the Request's List to be created.
	 * @return			Result from the request's list creation.
	 */
	public DimensionsResult createRequestList(
		RequestListDetails details);

	/** Returns a project from the current database.
	 * @param name				Name of the project.
	 * @return					The project.
	 */
	public Project getProject(String name);

	/** Create a project.
	 * @param details		Details of the project.
	 * @return				Result from the project creation.
	 */
	public DimensionsResult createProject(
		ProjectDetails details);

	/** Create a baseline.
	 * @param details			Details of the baseline.
	 * @param baselineType		Type of the baseline.
	 * @return		            Result from the Baseline creation.
	 */
	public DimensionsResult createBaseline(
		BaselineDetails details,
		int baselineType);

	/** Create an item revision or a list of item revisions.
	 * @return            Result from the item revision creation.
	 */
	public DimensionsResult createItem(
		ItemRevisionDetails details,
		Project project,
		boolean bOverride);

	/** Create an item revision.
	 * @return            Result from the item revision creation.
	 */
	public DimensionsResult createItem(
		ItemRevisionDetails details,
		Project project,
		boolean bOverride,
		String listName);

	/** Copies item revisions from a source database to the current database.
	 * @param sourceName		Name of the source database.
	 * @param sourceITRName	Source item revision or item list.
	 * @param sourceRELName	Name of the source relationship.
	 * @return					True if the copy succeeded.
	 */
	public boolean copyDurules(String sourceName, Object sourceITRName, String sourceRELName);

	/**
	 * Retrieves details of item revisions available for copying from a source database.
	 * @param ruleid		Id of the upload rule.
	 * @param projectId	Id of the project.
	 * @param productId	Id of the product, or null.
	 * @param worksetId	Id of the workset.
	 * @param worksetRoot	Root directory of the workset.
	 * @param contextRoot	Context root directory, or null.
	 * @param filenames	Names of the files to query.
	 * @return				Details of the items available for copying.
	 */
	public UploadItemDetails[] queryDurulesEx(String ruleid, 
		String projectId, 
		String productId, 
		String worksetId, 
		String worksetRoot, 
		String contextRoot, 
		String[] filenames);

	/**
	 * Retrieves details of item revisions available for copying from a source database.
	 * @param ruleid		Id of the upload rule.
	 * @param projectId	Id of the project.
	 * @param productId	Id of the product, or null.
	 * @param worksetId	Id of the workset.
	 * @param worksetRoot	Root directory of the workset.
	 * @param contextRoot	Context root directory, or null.
	 * @param filenames	Names of the files to query.
	 * @return				Details of the item revisions available for copying.
	 */
	public ItemRevisionDetails[] queryDurules(String ruleid, 
		String projectId, 
		String productId, 
		String worksetId, 
		String worksetRoot, 
		String contextRoot, 
		String[] filenames);

	/** Runs a generic command string.
	 * @param commandString		Command to be executed.
	 * @return					Result from the command execution.
	 */
	public DimensionsResult runCommand(String commandString);

	/** Return the global project from the current database.
	 * @return				The Global project.
	 */
	public Project getGlobalProject();
}
