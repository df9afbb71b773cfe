/*
 * Holds the inputs for an operation on a Dimensions object. Each instance has either a config file
 * path or an item revision, and either a user directory or a baseline; these are fixed when it is
 * built and have no setters. The cleanup, description, dml, dryRun, logFile and stage values are
 * optional and are set afterwards through setters.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.DimensionsObjectDetails;

/**
 * The details of a Dimensions object used to update or create such object
 */
public class VaultObjectDetails implements DimensionsObjectDetails {

	
	
	/**
	 * Set only by the constructors that take a Baseline and null otherwise; it has no setter, so
	 * it cannot change after construction.
	 */
	private Baseline baseline = null;
	
	public Baseline getBaseline() {
		return baseline;
	}

	
	
	private String configFile = null;
	
	public String getConfigFile() {
		return configFile;
	}

		

	
	private ItemRevision itemRevision = null;
	
	public ItemRevision getItemRevision() {
		return itemRevision;
	}

	
	
	private String userDirectory = null;
	
	public String getUserDirectory() {
		return userDirectory;
	}

	
	
	
	
	
	/**
	 * A boxed Boolean, so the initial null stays distinct from an explicit false; dml and dryRun
	 * follow the same rule.
	 */
	private Boolean cleanup = null;
		
	public Boolean getCleanup() {
		return cleanup;
	}

	public void setCleanup(Boolean cleanup) {
		this.cleanup = cleanup;
	}

	
	
	private String description = null;
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	
	
	private Boolean dml = null;
	
	public Boolean getDml() {
		return dml;
	}

	public void setDml(Boolean dml) {
		this.dml = dml;
	}

	
	
	private Boolean dryRun = null;
			
	public Boolean getDryRun() {
		return dryRun;
	}

	public void setDryRun(Boolean dryRun) {
		this.dryRun = dryRun;
	}

	
	
	private String logFile = null;
	
	public String getLogFile() {
		return logFile;
	}

	public void setLogFile(String logFile) {
		this.logFile = logFile;
	}

	
	
	private String stage = null;
	
	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}


		
	/**
	 * Each of the four constructors fills exactly one of configFile or itemRevision and one of
	 * userDirectory or baseline, leaving the other two null, so a reader must test for null to
	 * learn which pair was given.
	 */
	public VaultObjectDetails(String configFile, String userDirectory) {
		this.configFile = configFile;
		this.userDirectory = userDirectory;
	}
		
	public VaultObjectDetails(String configFile, Baseline baseline) {
		this.configFile = configFile;
		this.baseline = baseline;
	}

	public VaultObjectDetails(ItemRevision itemRevision, String userDirectory) {
		this.itemRevision = itemRevision;
		this.userDirectory = userDirectory;
	}
		
	public VaultObjectDetails(ItemRevision itemRevision, Baseline baseline) {
		this.itemRevision = itemRevision;
		this.baseline = baseline;
	}


}
