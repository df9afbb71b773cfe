package com.fenmemex.dmclient.api;

import java.util.Date;
import java.util.List;

/**
 * A ScheduledJob object provides representation of a job that runs
 * at scheduled time.
 * 
 */
public interface ScheduledJob {
	
	/**
	 * Read-only view of a scheduled job together with its run histories and the commands it runs.
	 */
	public long getJobUid();
	
	public String getJobName();
	
	public Date getCreateTime();
	
	public Date getStartTime();
	
	public Date getUpdateTime();
	
	public String getStatus();
	
	public String getDescription();
	
	public String getRepeatTimes();

	public String getRepeatType();
	
	public String getOriginator();

	public List<ScheduledJobHistory> getHistories();
	
	public List<ScheduledJobCommand> getRelatedCommands();
}
