/*
 * Carries the inputs of a deployment: the target file areas, the project, a comment, whether to
 * traverse child requests and a start time. Each is a plain settable field with no validation.
 */
package com.fenmemex.dmclient.api;

import java.util.Date;
import java.util.List;

public class DeploymentDetails {
    private List<FileArea> fileAreas;

    private Project project;

    private String comment;

    /**
     * A boxed Boolean, so it stays null until set, which lets callers tell "not specified" from
     * false.
     */
    private Boolean traverseChildRequests;

    private Date deployStartTime;

    public List<FileArea> getFileAreas() {
        return fileAreas;
    }

    public Project getProject() {
        return project;
    }

    public String getComment() {
        return comment;
    }

    public Boolean getTraverseChildRequests() {
        return traverseChildRequests;
    }

    public Date getDeployStartTime() {
        return deployStartTime;
    }

    /**
     * The list reference is stored as given, not copied, so later changes by the caller are seen
     * here.
     */
    public void setFileAreas(List<FileArea> fileAreas) {
        this.fileAreas = fileAreas;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setTraverseChildRequests(Boolean traverseChildRequests) {
        this.traverseChildRequests = traverseChildRequests;
    }

    public void setDeployStartTime(Date deployStartTime) {
        this.deployStartTime = deployStartTime;
    }
}
