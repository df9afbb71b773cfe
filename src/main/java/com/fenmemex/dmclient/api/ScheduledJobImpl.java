package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.impl.helpers.AdmLister;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.core.AdmUid;
import merant.adm.exception.AdmException;

/**
 * A concrete implementation of a scheduled job
 * 
 * 
 */
class ScheduledJobImpl extends DariusObjectImpl implements ScheduledJob {

	/**
	 * Constructor. Creates a ScheduledJob using the given 
	 * <code>AdmBaseId</code> and <code>DimensionsConnectionImpl</code>.
	 * 
	 * @param admBaseId
	 * 			<code>AdmBaseId</code> of the object to get info from
	 * @param connection
	 * 			<code>DimensionsConnectionImpl</code> of the connection to Serena Dimensions CM
	 */
	protected ScheduledJobImpl(AdmBaseId admBaseId,	DimensionsConnectionImpl connection) {
		super(admBaseId, connection);
	}

	/**
	 * Returns the corresponding (Darius) object scope of this object. It is used to query for 
	 * the object's attributes of interest.
	 */
	protected Class getObjectScope() {
		return ScheduledJob.class;
	}

	/**
	 * Gets the job uid.
	 * 
	 * @return job uid
	 */
	public long getJobUid() {
		// Stays -1 when the server returns no object uid, so callers can tell "no uid" from a real
		// one.
		long jobUid = -1;
		// Each getter fetches its attribute from the server only when it is not yet cached, so
		// repeated calls cost one query at most.
		if (getDariusAttribute("-AdmAttrNames.object_uid") == null)
			queryDariusAttribute("-AdmAttrNames.object_uid");

		AdmUid admObj = (AdmUid)getDariusAttribute("-AdmAttrNames.object_uid");
		if (admObj != null) {
			jobUid = admObj.getUid();
		}
			
		return jobUid;
	}

	/**
	 * Gets the job name.
	 * 
	 * @return job name
	 */
	public String getJobName() {
		if (getDariusAttribute("-AdmAttrNames.job_name") == null)
			queryDariusAttribute("-AdmAttrNames.job_name");

		return (String)getDariusAttribute("-AdmAttrNames.job_name");
	}

	/**
	 * Gets the job creation time.
	 * 
	 * @return creation time
	 */
	public Date getCreateTime() {
		Date createTime = null;
		
		if (getDariusAttribute("-AdmAttrNames.create_date") == null)
			queryDariusAttribute("-AdmAttrNames.create_date");

		try {
			// A date the parser rejects is swallowed and reported as null, the same as a missing
			// attribute.
			createTime = DimensionsUtils.parseDate((String)getDariusAttribute("-AdmAttrNames.create_date"));
		} catch (ParseException parseEx) {
		}
		
		return createTime;
	}

	/**
	 * Gets the job update time.
	 * 
	 * @return update time
	 */
	public Date getUpdateTime() {
		Date updateTime = null;
		
		if (getDariusAttribute("-AdmAttrNames.update_date") == null)
			queryDariusAttribute("-AdmAttrNames.update_date");

		try {
			// An unparsable update date yields null rather than an exception.
			updateTime = DimensionsUtils.parseDate((String)getDariusAttribute("-AdmAttrNames.update_date"));
		} catch (ParseException e) {
		}
		
		return updateTime;
	}

	/**
	 * Gets the job schedule start time.
	 * 
	 * @return start time
	 */
	public Date getStartTime() {
		Date startTime = null;
		
		if (getDariusAttribute("-AdmAttrNames.start_time") == null)
			queryDariusAttribute("-AdmAttrNames.start_time");

		try {
			// An unparsable start time yields null rather than an exception.
			startTime = DimensionsUtils.parseDate((String)getDariusAttribute("-AdmAttrNames.start_time"));
		} catch (ParseException parseEx) {
		}
			
		return startTime;
	}

	/**
	 * Gets the repeat times.
	 * 
	 * @return repeat times
	 */
	public String getRepeatTimes() {
		if (getDariusAttribute("-AdmAttrNames.repeat_every") == null)
			queryDariusAttribute("-AdmAttrNames.repeat_every");

		return (String)getDariusAttribute("-AdmAttrNames.repeat_every");
	}

	/**
	 * Gets the job repeat period.
	 * 
	 * @return repeat period
	 */
	public String getRepeatType() {
		if (getDariusAttribute("-AdmAttrNames.repeat_type") == null)
			queryDariusAttribute("-AdmAttrNames.repeat_type");

		return (String)getDariusAttribute("-AdmAttrNames.repeat_type");
	}

	/**
	 * Gets the execution status.
	 * 
	 * @return the status of job last execution
	 */
	public String getStatus() {
		if (getDariusAttribute("-AdmAttrNames.status") == null)
			queryDariusAttribute("-AdmAttrNames.status");

		return (String)getDariusAttribute("-AdmAttrNames.status");
	}

	/**
	 * Gets the job description.
	 * 
	 * @return description 
	 */
	public String getDescription() {
		if (getDariusAttribute("-AdmAttrNames.description") == null)
			queryDariusAttribute("-AdmAttrNames.description");

		return (String)getDariusAttribute("-AdmAttrNames.description");
	}

	/**
	 * Gets the name of the user who has defined the job.
	 * 
	 * @return job originator
	 */
	public String getOriginator() {
		if (getDariusAttribute("-AdmAttrNames.originator") == null)
			queryDariusAttribute("-AdmAttrNames.originator");

		return (String)getDariusAttribute("-AdmAttrNames.originator");
	}

	/**
	 * Gets the job execution history list
	 * 
	 * @return job's execution histories, or null if there are none
	 */
	public List<ScheduledJobHistory> getHistories() {
		List<ScheduledJobHistory> schedJobHistoryList = null;
		
		// The connection is bound to this thread for the server query and always unbound in the
		// finally block, even when the query throws.
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());	
		try{

			List historyList = AdmLister.queryChildren(getDariusObject(), merant.adm.dimensions.objects.ScheduledJobHistory.class);

			// An empty or absent history list leaves the result null rather than an empty list, so
			// callers must check for null.
			if (historyList !=null && historyList.size()>0){
				schedJobHistoryList = new ArrayList<ScheduledJobHistory>();
				for (int i=0; i< historyList.size(); i++){
					// Each history is wrapped by id on this job's connection; its attributes are
					// loaded later on demand.
					ScheduledJobHistory sjh = new ScheduledJobHistoryImpl(((AdmObject)historyList.get(i)).getAdmBaseId(), getConnection());
					schedJobHistoryList.add(sjh);				
				}
			}
		} catch(AdmException admException){
			// After the handler returns, the method returns whatever was built, which may be null.
			ExceptionHandler.handleException(admException);
		}finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return schedJobHistoryList;
	}

	/**
	 * Gets the list of scheduled job commands related to this job.
	 * 
	 * @return scheduled job command list, or null if there are none
	 */
	public List<ScheduledJobCommand> getRelatedCommands() {
		List<ScheduledJobCommand> schedJobCommadList = null;
		
		// Binds the thread connection as in getHistories and releases it in the finally block.
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());	
		try{
			
			List commandList = AdmLister.queryChildren(getDariusObject(), merant.adm.dimensions.objects.ScheduledJobCommand.class);

			// No commands gives null, not an empty list.
			if (commandList !=null && commandList.size()>0){
				schedJobCommadList = new ArrayList<ScheduledJobCommand>();
				for (int i=0; i< commandList.size(); i++){
					ScheduledJobCommand sjh = new ScheduledJobCommandImpl(((AdmObject)commandList.get(i)).getAdmBaseId(), getConnection());
					schedJobCommadList.add(sjh);				
				}
			}
		} catch(AdmException admException){
			ExceptionHandler.handleException(admException);
		}finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);

		}
		return schedJobCommadList;
	}


}
