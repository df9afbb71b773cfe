/*
 * Extends the repository-transfer command details with settings for a deliver: an item type, a
 * contributor streams string and four add/delete enable and disable flags, each kept as a plain
 * stored value with a getter and setter.
 */
package com.fenmemex.dmclient.api;

import java.util.List;

public class DeliverCommandDetails extends TransferToRepositoryCommandDetails {

    private String itemType;

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public DeliverCommandDetails() {
    }

    /**
     * Passes the list of files to upload to the superclass constructor unchanged.
     */
    public DeliverCommandDetails(List filesToUpload) {

        super(filesToUpload);
    }

    private String contriButorStreams;

    /**
     * The four flags are Boolean objects, so each reads as null until its setter runs; the setters
     * take a primitive boolean, so once set a flag cannot go back to null.
     */
    private Boolean enableAdd;

    private Boolean enableDelete;

    private Boolean disableAdd;

    private Boolean disableDelete;

    public String getContriButorStreams() {
        return contriButorStreams;
    }

    public void setContriButorStreams(String contriButorStreams) {
        this.contriButorStreams = contriButorStreams;
    }

    public Boolean isEnableAdd() {
        return enableAdd;
    }

    public void setEnableAdd(boolean enableAdd) {
        this.enableAdd = enableAdd;
    }

    public Boolean isEnableDelete() {
        return enableDelete;
    }

    public void setEnableDelete(boolean enableDelete) {
        this.enableDelete = enableDelete;
    }

    public Boolean isDisableAdd() {
        return disableAdd;
    }

    public void setDisableAdd(boolean disableAdd) {
        this.disableAdd = disableAdd;
    }

    public Boolean isDisableDelete() {
        return disableDelete;
    }

    public void setDisableDelete(boolean disableDelete) {
        this.disableDelete = disableDelete;
    }
}
