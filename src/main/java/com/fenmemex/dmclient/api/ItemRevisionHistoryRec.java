/*
 * Mutable record of one entry in an item revision's history. It holds the action number, status,
 * date, user, comment, action type, the previous and new revision strings, and optionally the
 * matching ItemRevision objects. Every field starts null and is filled through the setters. No
 * method checks or converts values.
 */
package com.fenmemex.dmclient.api;

public class ItemRevisionHistoryRec {

    /**
     * Boxed, so it stays null until setActionNo is called.
     */
    private Integer      actionNo;
    private String       status;
    /**
     * Kept as the text supplied; nothing here parses it.
     */
    private String       date;
    private String       user;
    private String       comment;
    private String       previousRevision;
    private String       newRevision;
    private String       actionType;
    private ItemRevision newItemRevision;
    private ItemRevision prevItemRevision;

    public void setActionNo(Integer actionNo) {
        this.actionNo = actionNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Integer getActionNo() {
        return actionNo;
    }

    public String getActionNoAsString() {
        // Throws NullPointerException when actionNo was never set; an action number of 7 gives
        // "7".
        String strActionNo = actionNo.toString();
        return strActionNo;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public String getUser() {
        return user;
    }

    public String getComment() {
        return comment;
    }

    /**
     * @return the previousRevision
     */
    public String getPreviousRevision() {
        return previousRevision;
    }

    /**
     * @param previousRevision the previousRevision to set
     */
    public void setPreviousRevision(String previousRevision) {
        this.previousRevision = previousRevision;
    }

    /**
     * @return the actionType
     */
    public String getActionType() {
        return actionType;
    }

    /**
     * @param actionType the actionType to set
     */
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * @return the newRevision
     */
    public String getNewRevision() {
        return newRevision;
    }

    /**
     * @param newRevision the newRevision to set
     */
    public void setNewRevision(String newRevision) {
        this.newRevision = newRevision;
    }

    /**
     * The object form of the new revision, set independently of the newRevision string; nothing
     * keeps the two in step.
     */
    public void setNewItemRevision(ItemRevision newItemRevision) {
        this.newItemRevision = newItemRevision;
    }

    public ItemRevision getNewItemRevision() {
        return newItemRevision;
    }

    /**
     * Likewise independent of the previousRevision string.
     */
    public void setPrevItemRevision(ItemRevision prevItemRevision) {
        this.prevItemRevision = prevItemRevision;
    }

    public ItemRevision getPrevItemRevision() {
        return prevItemRevision;
    }

}
