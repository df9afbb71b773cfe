package com.fenmemex.dmclient.api;

import java.util.List;

/**
 * The RequestListDetails class contains information about a request list.
 */

public class RequestListDetails {
    /**
     * A new instance starts with both name and requestList null until they are set.
     */
    private String name;
    private List requestList;

    /**
     * Constructor for RequestListDetails
     */
    public RequestListDetails(){
    }
    
    /**
     * Constructor for RequestListDetails
     * 
     * @param name String
     */
    public RequestListDetails(String name)    {
        this.name = name;
    }

    /**
     * Constructor for RequestListDetails.
     * 
     * @param name String
     * @param requestList List
     */
     public RequestListDetails(String name, List requestList) {
        this.name = name;
        // The caller's list is kept as given and is not copied, so later changes to it show
        // through here.
        this.requestList = requestList;
     }

    /**
     * Sets the name of the request list details object.
     * 
     * @param name a String representing the name of the request list
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the name of the request list details object.
     * 
     * @return a String containing the name of the request list
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the request list values on the request list details object.
     * 
     * @param requestList a list of requests
     */
    public void setRequestList(List requestList) {
        this.requestList = requestList;
    }

    /**
     * Returns the request list values on the request list details object.
     *
     * @return a list of requests
     */
    public List getRequestList() {
        // May return null if no list was ever set.
        return requestList;
    }

}
