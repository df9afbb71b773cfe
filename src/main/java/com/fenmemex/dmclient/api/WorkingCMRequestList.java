/*
 * Declares a working list of requests that can be read, can have requests added or removed singly
 * or in bulk, and can be deleted.
 */
package com.fenmemex.dmclient.api;

import java.util.List;

public interface WorkingCMRequestList extends DimensionsArObject {
			
	public List getRequests();
		
	public DimensionsResult addRequest(Request request);
	
	public DimensionsResult addRequests(List requests);
		
	public DimensionsResult removeRequest(Request request);
	
	public DimensionsResult removeRequests(List requests);	
	
	public DimensionsResult deleteWorkingList();

}
