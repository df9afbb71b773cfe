package com.fenmemex.dmclient.api;

import java.util.Date;

/**
 * A ScheduledJobHistory object provides representation of a history that is 
 * executed by a ScheduledJobHistory job at scheduled time.
 * 
 */
public interface ScheduledJobHistory {
	
	/**
	 * Returns -1 in the implementation when the uid is missing.
	 */
	public long getHistoryUid();
	
	public String getStatus();
	
	public Date getStartTime();
	
	public Date getFinishTime();
	
	public String getUser();
	
}
