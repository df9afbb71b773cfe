package com.fenmemex.dmclient.api;

/**
 * Plain holder for one action history entry of a request or an item revision; all fields start
 * null.
 */
public class ActionHistoryRec {

    /**
     * These are Integer rather than int so that a value the server leaves out stays null.
     * getActionHistory never sets phase, so records built there always have a null phase.
     */
    private Integer actionNo;
    private Integer phase;
    /**
     * Kept as the string the server returns; it is not parsed into a date.
     */
    private String  date;
    private String  oldStatus;
    private String  newStatus;
    /**
     * Holds the user name, which getActionHistory reads from history_user_name.
     */
    private String  user;
    private String  comment;

    /**
     * @param actionNo the number of the action
     */
    public void setActionNo(Integer actionNo) {
        this.actionNo = actionNo;
    }

    /**
     * @return the number of the action
     */
    public Integer getActionNo() {
        return actionNo;
    }

    /**
     * @param phase the phase of the object after the action
     */
    public void setPhase(Integer phase) {
        this.phase = phase;
    }

    /**
     * @return the phase of the object after the action
     */
    public Integer getPhase() {
        return phase;
    }

    /**
     * @param date the date and time of the action
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * @return the date and time of the action
     */
    public String getDate() {
        return date;
    }

    /**
     * @param oldStatus the status before the action
     */
    public void setOldStatus(String oldStatus) {
        this.oldStatus = oldStatus;
    }

    /**
     * @return the status before the action
     */
    public String getOldStatus() {
        return oldStatus;
    }

    /**
     * @param newStatus the status after the action
     */
    public void setNewStatus(String newStatus) {
        this.newStatus = newStatus;
    }

    /**
     * @return the status after the action
     */
    public String getNewStatus() {
        return newStatus;
    }

    /**
     * @param user the user who took the action
     */
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * @return the user who took the action
     */
    public String getUser() {
        return user;
    }

    /**
     * @param comment the comment given with the action
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * @return the comment given with the action
     */
    public String getComment() {
        return comment;
    }
}
