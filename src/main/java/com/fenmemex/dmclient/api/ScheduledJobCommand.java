package com.fenmemex.dmclient.api;

import java.util.Date;

/**
 * Representation of a command that is executed by a Scheduled Job
 * at scheduled times.
 */
public interface ScheduledJobCommand {
	/**
	 * Uid getters of the implementation return -1 when the value is missing.
	 */
	public long getCommandUid();
	
	public long getObjectUid();
	
	public String getObjectType();
	
	public String getObjectSpec();
	
	public long getRelationUid();
	
	public Date getCreateTime();
	
	public String getCommand();
}
