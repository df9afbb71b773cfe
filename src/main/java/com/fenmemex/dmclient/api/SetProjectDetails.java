/*
 * Holds the parameters for setting the current project: the constructor fixes the project name,
 * and the optional directory, default request, default branch, library cache area and two flags
 * are set one by one afterwards. Nothing is validated, so any unset string stays null and both
 * flags stay false.
 */
package com.fenmemex.dmclient.api;

/**
* A helper class that encapsulates details of setting the current Dimensions
* project context. Only the project name is required.
 */
public class SetProjectDetails {

    /** Required. */
    private String projectName = null;
    /* Optional parameters */
    private String directory = null;
    private String defaultRequest = null;
    private String defaultBranch = null;
    private String libraryCacheArea = null;
    /**
     * False unless setIsDefault is called; it is read through getIsDefault.
     */
    private boolean isDefault;
    /**
     * False unless setReset is called; setReset takes doReset and getReset returns it.
     */
    private boolean reset;


    /**
     * Constructor.
     *
     * @param projectName the name of the project.
     */
    public SetProjectDetails(String projectName) {
        // Stored as given: no null check and no trimming or case change, unlike the name lookups
        // in the collections.
        this.projectName = projectName;
    }

    public String getProjectName() {
        return (projectName);
    }

    public String getDirectory() {
        return (directory);
    }

    public String getDefaultRequest() {
        return (defaultRequest);
    }

    public String getDefaultBranch() {
        return (defaultBranch);
    }

    public String getLibraryCacheArea() {
        return (libraryCacheArea);
    }

    public boolean getIsDefault() {
        return (isDefault);
    }

    public boolean getReset() {
        return (reset);
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setDefaultRequest(String defaultRequest) {
        this.defaultRequest = defaultRequest;
    }

    public void setDefaultBranch(String defaultBranch) {
        this.defaultBranch = defaultBranch;
    }

    public void setLibraryCacheArea(String libraryCacheArea) {
        this.libraryCacheArea = libraryCacheArea;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setReset(boolean doReset) {
        this.reset = doReset;
    }

}
