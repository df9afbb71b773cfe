package com.fenmemex.dmclient.objects;

import java.util.List;
import java.util.Map;

/**
 * This class is used to encapsulate the details of a Deployment Area Admin object.
 * 
 */
public class DeploymentAreaAdminDetails extends FileAreaAdminDetails {

	/**
	 * Fields beyond the stage start as null when the four-argument constructor is used; equals,
	 * hashCode and toString all accept null in every field.
	 */
	private String stage;
	private String libraryCacheArea;
	private String preTransferScript;
	private String postTransferScript;
	private String failTransferScript;
	private Map<String, List<String>> scriptParameters;
	private Boolean status;
	private String filter;

	/**
	 * Creates <code>DeploymentAreaAdminDetails</code> for a new Deployment Area Admin. This method requires that the <em>required</em> attributes be specified.
	 * Adding a Deployment Area Admin object will require all <em>required</em> attributes to be set.
	 * 
	 * @param name -
	 *            The name of the deployment area
	 * @param networkNode -
	 *            The node on which to create the deployment area
	 * @param directory -
	 *            The directory on the node in which to create the deployment area
	 * @param stage -
	 *            the stage the deployment-area exists in.
	 */
	public DeploymentAreaAdminDetails(String name, String networkNode, String directory, String stage) {
		// The name, node and directory go to the superclass, so equality also depends on whatever
		// super.equals compares.
		super(name, networkNode, directory);
		this.stage = stage;
	}

	/**
	 * Creates <code>DeploymentAreaAdminDetails</code> for an existing Deployment Area Admin
	 * 
	 * @param deploymentAreaAdmin -
	 *            <code>DeploymentAreaAdmin</code> containing all attributes of the Deployment Area Admin
	 */
	public DeploymentAreaAdminDetails(DeploymentAreaAdmin deploymentAreaAdmin) {
		super(deploymentAreaAdmin);
		// Every field is read from the given admin object, so a null argument fails here or in the
		// superclass constructor.
		this.stage = deploymentAreaAdmin.getStage();
		this.libraryCacheArea = deploymentAreaAdmin.getLibraryCacheArea();
		this.preTransferScript = deploymentAreaAdmin.getPreTransferScript();
		this.postTransferScript = deploymentAreaAdmin.getPostTransferScript();
		this.failTransferScript = deploymentAreaAdmin.getFailTransferScript();
		// The map reference is kept as returned, not copied, so later changes to that map show
		// through this object and alter its hash code.
		this.scriptParameters = deploymentAreaAdmin.getScriptParameters();
		// Status is a Boolean, so null stays distinct from false and is compared as its own value
		// in equals.
		this.status = deploymentAreaAdmin.getStatus();
		this.filter = deploymentAreaAdmin.getFilter();
	}

	/**
	 * Returns the library cache area
	 * 
	 * @return a string containing the library cache area
	 * 
	 */
	public String getLibraryCacheArea() {
		return libraryCacheArea;
	}

	/**
	 * Sets the library cache area
	 * 
	 * @param libraryCacheArea a string containing the library cache area
	 * 
	 */
	public void setLibraryCacheArea(String libraryCacheArea) {
		this.libraryCacheArea = libraryCacheArea;
	}

	/**
	 * Returns the stage of the deployment area
	 * 
	 * @return Stage the deployment area exists in
	 */
	public String getStage() {
		return stage;
	}

	/**
	 * Set the deployment stage for the deployment area
	 * 
	 * @param stage
	 */
	public void setStage(String stage) {
		this.stage = stage;
	}

	/**
	 * Returns the name of the pre-transfer script for this deployment area admin object
	 * 
	 * @return a string containing the name of the pre-transfer script
	 * 
	 */
	public String getPreTransferScript() {
		return preTransferScript;
	}

	/**
	 * Set the name of the pre-transfer script for this deployment area admin object
	 * 
	 * @param preTransferScript a string containing the name of the pre-transfer script
	 */
	public void setPreTransferScript(String preTransferScript) {
		this.preTransferScript = preTransferScript;
	}

	/**
	 * Returns the name of the post-transfer script for this deployment area admin object
	 * 
	 * @return a string containing the name of the post-transfer script
	 * 
	 */
	public String getPostTransferScript() {
		return postTransferScript;
	}

	/**
	 * Set the name of the post transfer script for this deployment area admin object
	 * 
	 * @param postTransferScript a string containing the name of the post transfer script
	 */
	public void setPostTransferScript(String postTransferScript) {
		this.postTransferScript = postTransferScript;
	}

	/**
	 * Returns the name of the fail-transfer script for this deployment area admin object
	 * 
	 * @return a string containing the name of the fail transfer script
	 * 
	 */
	public String getFailTransferScript() {
		return failTransferScript;
	}

	/**
	 * Set the name of the fail transfer script for this deployment area admin object
	 * 
	 * @param failTransferScript a string containing the name of the fail transfer script
	 */
	public void setFailTransferScript(String failTransferScript) {
		this.failTransferScript = failTransferScript;
	}

	/**
	 * Returns the script parameters for this deployment area admin object
	 * 
	 * @return a map containing the stage name as the key and the script parameters as the value
	 *         Ex: "DevelopmentStage" -> { "Dev.bat -mode debug", "Dev.bat -cfg Debug" }
	 * 
	 */
	public Map<String, List<String>> getScriptParameters() {
		return scriptParameters;
	}

	/**
	 * Set the script parameters for this deployment area admin object
	 * 
	 * @param scriptParameters a map containing the stage name as the key and the script parameters as the value
	 *         Ex: "DevelopmentStage" -> { "Dev.bat -mode debug", "Dev.bat -cfg Debug" }
	 * 
	 */

	public void setScriptParameters(Map<String, List<String>> scriptParameters) {
		// The map is stored by reference; mutating it after placing this object in a hash-based
		// collection changes its hash code.
		this.scriptParameters = scriptParameters;
	}

	/**
	 * Returns the deployment status
	 * 
	 * @return true if status is enabled, otherwise false if disabled (or null if not set)
	 * 
	 */
	public Boolean getStatus() {
		return status;
	}

	/**
	 * Set the deployment status
	 * 
	 * @param status -
	 *            true if the status is enabled, otherwise false if disabled
	 */
	public void setStatus(Boolean status) {
		// Passing null means the status is not set, which getStatus reports as null rather than
		// false.
		this.status = status;
	}

	/**
	 * Returns the filter of the deployment area
	 * 
	 * @return a string containing the filter of the deployment area
	 * 
	 */
	public String getFilter() {
		return filter;
	}

	/**
	 * Set the filter of the deployment area
	 * 
	 * @param filter
	 */
	public void setFilter(String filter) {
		this.filter = filter;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// The hash starts from the superclass value so it agrees with equals, which also calls
		// super.equals first.
		int result = super.hashCode();
		// Each field folds in as result = 31 * result + h, with null giving h = 0; for example,
		// starting at 1 with one field hashing to 5 gives 36.
		result = prime * result + ((failTransferScript == null) ? 0 : failTransferScript.hashCode());
		result = prime * result + ((filter == null) ? 0 : filter.hashCode());
		result = prime * result + ((libraryCacheArea == null) ? 0 : libraryCacheArea.hashCode());
		result = prime * result + ((postTransferScript == null) ? 0 : postTransferScript.hashCode());
		result = prime * result + ((preTransferScript == null) ? 0 : preTransferScript.hashCode());
		result = prime * result + ((scriptParameters == null) ? 0 : scriptParameters.hashCode());
		result = prime * result + ((stage == null) ? 0 : stage.hashCode());
		result = prime * result + ((status == null) ? 0 : status.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The superclass check runs before the class comparison and before any field access; if
		// super.equals handles a null argument, obj.getClass() below never sees null.
		if (!super.equals(obj)) {
			return false;
		}
		// An exact class match is required, so a subclass instance never equals a plain
		// DeploymentAreaAdminDetails even with identical fields.
		if (getClass() != obj.getClass()) {
			return false;
		}
		DeploymentAreaAdminDetails other = (DeploymentAreaAdminDetails) obj;
		if (failTransferScript == null) {
			if (other.failTransferScript != null) {
				return false;
			}
		} else if (!failTransferScript.equals(other.failTransferScript)) {
			return false;
		}
		if (filter == null) {
			if (other.filter != null) {
				return false;
			}
		} else if (!filter.equals(other.filter)) {
			return false;
		}
		if (libraryCacheArea == null) {
			if (other.libraryCacheArea != null) {
				return false;
			}
		} else if (!libraryCacheArea.equals(other.libraryCacheArea)) {
			return false;
		}
		if (postTransferScript == null) {
			if (other.postTransferScript != null) {
				return false;
			}
		} else {
			if (!postTransferScript.equals(other.postTransferScript)) {
				return false;
			}
		}
		if (preTransferScript == null) {
			if (other.preTransferScript != null) {
				return false;
			}
		} else if (!preTransferScript.equals(other.preTransferScript)) {
			return false;
		}
		// The map is compared by content through Map.equals, so two maps built separately with the
		// same entries are equal.
		if (scriptParameters == null) {
			if (other.scriptParameters != null) {
				return false;
			}
		} else if (!scriptParameters.equals(other.scriptParameters)) {
			return false;
		}
		if (stage == null) {
			if (other.stage != null) {
				return false;
			}
		} else if (!stage.equals(other.stage)) {
			return false;
		}
		if (status == null) {
			if (other.status != null) {
				return false;
			}
		} else if (!status.equals(other.status)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// The output shows the password masked and also includes super.toString().
		builder.append("DeploymentAreaAdminDetails [stage=").append(stage).append(", libraryCacheArea=").append(libraryCacheArea).append(", preTransferScript=")
				.append(preTransferScript).append(", postTransferScript=").append(postTransferScript).append(", failTransferScript=").append(failTransferScript).append(", scriptParameters=")
				.append(scriptParameters).append(", status=").append(status).append(", filter=").append(filter).append(", getName()=").append(getName()).append(", getNetworkNode()=")
				.append(getNetworkNode()).append(", getDirectory()=").append(getDirectory()).append(", getDescription()=").append(getDescription()).append(", getUser()=").append(getUser())
				.append(", getPassword()=").append(getPassword() == null ? "null" : "********").append(", isFetchExpanded()=").append(isFetchExpanded()).append(", getOwner()=").append(getOwner()).append(", toString()=")
				.append(super.toString()).append(", getClass()=").append(getClass()).append("]");
		return builder.toString();
	}
}
