/*
 * Declares a working list of IDM requests with the same read, add, remove and delete operations as
 * WorkingCMRequestList, except that adding also takes a long workingListCmRequest argument.
 */
package com.fenmemex.dmclient.api;

import java.util.List;

/**
* An interface representation of Working IDM List Object
* <p>
*/

public interface WorkingIDMRequestList extends DimensionsArObject {
			
	public List getIDMRequests();
		
	public DimensionsResult addIDMRequest(IDMRequest request, long workingListCmRequest);
	
	public DimensionsResult addIDMRequests(List requests, long workingListCmRequest);
		
	public DimensionsResult removeIDMRequest(IDMRequest request);
	
	public DimensionsResult removeIDMRequests(List requests);	
	
	public DimensionsResult deleteWorkingList();

}
