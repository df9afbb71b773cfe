package com.fenmemex.dmclient.api;

import java.util.List;

/**
 * The Project Object.
 * <p>
 * The project objects that are returned by Dimensions API functions inherit from this object and implement this
 * class.
 */
public interface Project extends DimensionsLcObject {
	/**
	 * Returns the root repository folder for this project.
	 */
	RepositoryFolder getRootFolder();

	/**
	 * Imports one or more items into the repository.
	 * 
	 * @param items The items to be imported.
	 * @return A <i>DimensionsResult</i> object with the results of this operation.
	 */
	DimensionsResult importItems(List items);

	/**
	 * Finds the item revision that corresponds to the item revision path specified in <i>spec</i>.
	 * 
	 * @param spec The item revision path to search.
	 * @return The <i>ItemRevision</i> object found.
	 */
	ItemRevision findItemRevisionByPath(String spec);

	/**
	 * Returns a list of the branch names.
	 * 
	 * @return A list of the branch names.
	 */
	List getBranchNames();

	/**
	 * Adds a child baseline under this project.
	 * 
	 * @param childType The type of child to add.
	 * @param newParent The baseline to add.
	 * @param branch The branch name.
	 * @param tag The tag to apply.
	 * @return A DimensionsResult object with the results of this operation.
	 */
	DimensionsResult addChildBaseline(SystemRelationship childType, Baseline newParent, String branch, String tag);

	/**
	 * Adds a child project under this parent project.
	 * 
	 * @param childType The type of child to add.
	 * @param newParent The project to add.
	 * @param branch The branch name.
	 * @param tag The tag to apply.
	 * @return A DimensionsResult object with the results of this operation.
	 */
	DimensionsResult addChildProject(SystemRelationship childType, Project newParent, String branch, String tag);

	/**
	 * Finds the item revision that corresponds to the item revision specified in <i>spec</i>.
	 * 
	 * @param spec The item revision spec to search.
	 * @return The ItemRevision object found.
	 */
	ItemRevision findItemRevisionFromSpec(String spec);

	/**
	 * Finds the folder that corresponds to the folder path specified in <i>path</i>.
	 * 
	 * @param path The folder path to search.
	 * @return The RepositoryFolder object found.
	 */
	RepositoryFolder findRepositoryFolderByPath(String path);

	/**
	 * Sets the Integrated Development Environment (IDE) information for the project.
	 * 
	 * @param nmcls The class name.
	 * @param type The type of IDE information.
	 * @param value The IDE information value.
	 * @param isBinary Indicates whether the value is binary.
	 * @return A <i>DimensionsResult</i> object with the results of this operation.
	 */
	DimensionsResult setIdeInfo(String nmcls, String type, Long value, boolean isBinary);

	/**
	 * Sets the Integrated Development Environment (IDE) information for the project, associated with a child
	 * project.
	 * 
	 * @param nmcls The class name.
	 * @param type The type of IDE information.
	 * @param childProject The child project to associate with this value.
	 * @param isBinary Indicates whether the value is binary.
	 * @return A DimensionsResult object with the results of this operation.
	 */
	DimensionsResult setIdeInfo(String nmcls, String type, Project childProject, boolean isBinary);

	/**
	 * Deletes the Integrated Development Environment (IDE) information for the project.
	 * 
	 * @return A DimensionsResult object with the results of this operation.
	 */
	DimensionsResult deleteIdeInfo();

	/**
	 * Uploads items to the repository and adds them to this project.
	 */
	List upload(List pathPairs, boolean recursive, boolean overwrite, String oldBranchName, String baseObject,
			boolean uploadType, String vcsFlag, String VCS_Flag, String name, Part disciplinedUploadPart,
			String filter, String xmlSchema, String logicalNamePart);

	/**
	 * This overload and the next differ only in parameter types, so callers passing literals must
	 * match the exact signature.
	 */
	List upload(List pathPairs, String comment, boolean recursive, boolean overwrite, String preserveAll,
			String tryToLock, boolean disciplinedUploadPart, String promoteLevel,
			String disciplinedUploadPartSubPart, String folderName, Part part, String uploadMode, String jobTitle,
			String recreateFolders, boolean noSubfolders);

	/**
	 * Boolean and String flags are mixed here; an argument in the wrong position compiles only
	 * where the types happen to agree.
	 */
	List upload(List pathPairs, String comment, boolean recursive, boolean overwrite, boolean updateOnlyNewer,
			String updateOnlyNewerIn, String areaName, boolean status, String updateStatusParams,
			String retainParams, String failAction, Part defaultNewItemPart, String dateTimeStamp,
			String updateTimestampAction, String workflowErrorsAction, boolean reuseRevisions);

	/**
	 * Downloads an item to a local destination.
	 * 
	 * @param itemSpec Object name of the item.
	 * @param localDestination The path for the item on the local file system.
	 * @return A list describing the actions taken.
	 */
	List download(String itemSpec, String localDestination, String repositoryBasePath, String sourceLabel,
			boolean force, boolean expand, boolean keepTimeFlag, boolean setFileAttribs, boolean lockFlag);

	/**
	 * Downloads a list of items to the local file system.
	 * 
	 * @param items A list of items to download.
	 * @param localDestination The path on the local file system.
	 * @return A list describing the actions taken.
	 */
	List download(List items, String localDestination, String repositoryBasePath, String sourceLabel,
			boolean force, boolean expand, boolean keepTimeFlag, boolean setFileAttribs);

	/**
	 * Downloads the specified repository item and only returns the status of the operation.
	 * 
	 * @param itemSpec Object name of the item.
	 * @param localDestination The path for the item on the local file system.
	 * @return The status of the download.
	 */
	DimensionsResult downloadExec(String itemSpec, String localDestination, String repositoryBasePath,
			String sourceLabel, boolean force, boolean expand, boolean keepTimeFlag, boolean setFileAttribs,
			boolean asyncFlag);

	/**
	 * Downloads a list of items to a local destination and returns only the status of the operation.
	 * 
	 * @param items A list of items to download.
	 * @param localDestination The path on the local file system.
	 * @return The status of the download.
	 */
	DimensionsResult downloadExec(List items, String localDestination, String repositoryBasePath,
			String sourceLabel, boolean force, boolean keepTimeFlag, boolean setFileAttribs, boolean asyncFlag);

	/**
	 * Downloads a list of items to a local destination and returns only the status of the operation.
	 * 
	 * @param items A list of items to download.
	 * @return The status of the download.
	 */
	DimensionsResult downloadExec(List items, String localDestination, String repositoryBasePath,
			String sourceLabel, String targetDir, boolean force, boolean keepTimeFlag, boolean setFileAttribs,
			boolean asyncFlag);

	/**
	 * Returns the revision history of the project.
	 * 
	 * @return A list of the revision history entries.
	 */
	List getRevisionHistory();

	/**
	 * Expands the list of item revisions.
	 * 
	 * @param fileVersions A list of item revisions.
	 * @return A list of expanded item revisions.
	 */
	List ExpandItemRevisions(List fileVersions);

	/**
	 * Returns the preservation policy for the specified stage.
	 * 
	 * @param stageId The id of the stage.
	 */
	PreservationPolicy getStagePolicy(String stageId) throws DimensionsRuntimeException;

	/**
	 * Returns a list of the related preservation policies.
	 * 
	 * @return A list of the policies.
	 */
	List getRelatedPolicies();

	/**
	 * Preserves the Builder targets for the specified request data.
	 * 
	 * @return A two-dimensional array of strings with the results.
	 */
	public String[][] preserveBuilderTargets(String sourcePath, String TargetPath, String preservationPolicyId,
			String projectName, String baselineName, String componentName, String itemTypeGroupId, String hostLabel,
			List filterExpressions, List areaName, String backupType, List areaArray, boolean backupSubProducts,
			String backupNotes, int driveIndex) throws DimensionsRuntimeException;

	/**
	 * Returns a list of the <i>FileArea</i> objects.
	 * 
	 * @return A list of the FileArea objects.
	 */
	List getFileAreas() throws DimensionsRuntimeException;

	/**
	 * Gets the file area with the given name.
	 * 
	 * @return The <i>FileArea</i> object.
	 */
	FileArea getFileArea(String name) throws DimensionsRuntimeException;
}
