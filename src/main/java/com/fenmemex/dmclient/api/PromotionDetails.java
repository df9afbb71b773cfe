/*
 * Holds the settings for a promotion as a mutable bean: file areas, project, target stage,
 * comment, whether to traverse children, whether to deploy, and the deployment start time. Values
 * are stored and returned as given, with no validation, so the list passed to setFileAreas is the
 * same list getFileAreas returns.
 */
package com.fenmemex.dmclient.api;

import java.util.Date;
import java.util.List;

/**
 * Used to store details of promotion.
 */
public class PromotionDetails {
	
	private List<FileArea> fileAreas;
	
	private Project project;
	
	private String stage;
	
	private String comment;
	
	/**
	 * These flags are boxed Booleans, so they stay null until set. Code that unboxes them must
	 * handle null.
	 */
	private Boolean traverseChild;
	
	private Boolean deploy;
	
	private Date deployStartTime;

	public List<FileArea> getFileAreas() {
		return fileAreas;
	}

	public Project getProject() {
		return project;
	}

	public String getStage() {
		return stage;
	}

	public String getComment() {
		return comment;
	}

	public Boolean getTraverseChild() {
		return traverseChild;
	}

	public Boolean getDeploy() {
		return deploy;
	}

	public Date getDeployStartTime() {
		return deployStartTime;
	}

	public void setFileAreas(List<FileArea> fileAreas) {
		this.fileAreas = fileAreas;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setTraverseChild(Boolean traverseChild) {
		this.traverseChild = traverseChild;
	}

	public void setDeploy(Boolean deploy) {
		this.deploy = deploy;
	}

	public void setDeployStartTime(Date deployStartTime) {
		this.deployStartTime = deployStartTime;
	}

}
