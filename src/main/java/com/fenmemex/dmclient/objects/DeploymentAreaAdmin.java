package com.fenmemex.dmclient.objects;

import java.util.List;
import java.util.Map;

/**
 * This interface defines the Deployment Area Admin object.
 * 
 * 
 */
public interface DeploymentAreaAdmin extends FileAreaAdmin {

	/**
	 * Returns the stage of the deployment area
	 * 
	 * @return Stage the deployment area exists in
	 */
	public String getStage();

	/**
	 * Returns the library cache area
	 * 
	 * @return a string containing the library cache area
	 * 
	 */
	public String getLibraryCacheArea();

	/**
	 * Returns the name of the pre-transfer script for this deployment area admin object
	 * 
	 * @return a string containing the name of the pre-transfer script
	 * 
	 */
	public String getPreTransferScript();

	/**
	 * Returns the name of the post-transfer script for this deployment area admin object
	 * 
	 * @return a string containing the name of the post-transfer script
	 * 
	 */
	public String getPostTransferScript();

	/**
	 * Returns the name of the fail-transfer script for this deployment area admin object
	 * 
	 * @return a string containing the name of the fail-transfer script
	 * 
	 */
	public String getFailTransferScript();

	/**
	 * Returns the script parameters for this deployment area admin object
	 * 
	 * @return a map containing the stage name as the key and the script parameters as the value
	 *         Example: "DevelopmentStage" -> { "Dev.bat -mode debug", "Dev.bat -cfg Debug" }
	 * 
	 */
	public Map<String, List<String>> getScriptParameters();

	/**
	 * Returns the deployment status
	 * 
	 * @return true if status is enabled, otherwise false if disabled (or null if not set)
	 * 
	 */
	public Boolean getStatus();

	/**
	 * Returns the filter of the deployment area
	 * 
	 * @return a string containing the filter of the deployment area
	 * 
	 */
	public String getFilter();

}
