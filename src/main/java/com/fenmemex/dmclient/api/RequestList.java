package com.fenmemex.dmclient.api;

import java.util.List;

/**
 * Java representation of the Request RequestList.
 */

public interface RequestList extends DimensionsArObject {


    /**
     * Gets the requests that are in this list.
     * 
     * @return list of requests
     */
    List getRequests();


    /**
     * Adds a Request to this RequestList
     *
     * @param request_ Request object to add to a list.
     * @return DimensionsResult object
     */
    DimensionsResult addRequest(Request request_);


    /**
     * Adds requests to the request list.
     * 
     * @param requests list of requests to add
     * @return DimensionsResult object
     */
    DimensionsResult addRequests(List requests);


    /**
     * Removes a Request from the RequestList.
     * 
     * @param request_ Request object to remove from a list.
     * @return DimensionsResult object
     */
    DimensionsResult removeRequest(Request request_);


    /**
     * Removes requests from the request list.
     * 
     * @param requests list of requests to remove
     * @return DimensionsResult object
     */
    DimensionsResult removeRequests(List requests);


    /**
     * Deletes the custom list.
     * 
     * @return DimensionsResult object
     */
    DimensionsResult deleteCustomList();
}
