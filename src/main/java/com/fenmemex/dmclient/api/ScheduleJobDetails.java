package com.fenmemex.dmclient.api;

import java.util.Calendar;

/**
*  Used to store details of an schedule job used to create a
*  scheduleJob.  Includes
*  information such as name, start time, repeat time. 
*
*/
public class ScheduleJobDetails {
    
  /**
  * constant to initialize job status to "INACTIVE" 
  **/
  public static final String SCHDULE_JOB_STATUS__INACTIVE = "INACTIVE";
  
  /**
  * constant to initialize job status to "ACTIVE" 
  **/
  public static final String SCHDULE_JOB_STATUS__ACTIVE = "ACTIVE";
  
  /**
   * jobName and startTime are set by the constructor; the others stay null until set, except the
   * status.
   */
  private String jobName;
  private Calendar startTime;
  private String repeat;
  /**
   * A new job is INACTIVE unless a status is set explicitly.
   */
  private String jobStatus = SCHDULE_JOB_STATUS__INACTIVE;
  private String jobDescription;
  
  /**
  * Constructs an instance meant
  * to represent the details used to create scheduleJob
  * using a collection object.
  * 
  */
  public ScheduleJobDetails(String jobName, Calendar startTime){
  	this.jobName = jobName;
  	this.startTime = startTime;
  }
  
  /**
  * Set the job name of the scedule job
  *
  * @param jobId the job name of the scheduled job 
  */
  public void setJobName(String jobId){
  	this.jobName = jobId;
  }
  
  /**
  * Return the job name of the scedule job
  *
  * @return jobName the job name of the scheduled job 
  */
   public String getJobName(){
   	return jobName;
  }
  
  /**
  * Set the start time of the scedule job
  *
  * @param startTime the start time of the scheduled job 
  */
  public void setStartTime(Calendar startTime){
  	this.startTime = startTime;
  }
  
  /**
  * Return the start time of the scedule job
  *
  * @return startTime the start time of the scheduled job 
  */
   public Calendar getStartTime(){
   	return startTime;
  }
  
  /**
  * Set the repeat time of the scedule job
  *
  * @param repeat the repeat time of the scheduled job 
  */
  public void setRepeat(String repeat){
  	this.repeat = repeat;
  }
  
  /**
  * Return the repeat time string of the scedule job
  *
  * @return String of the repeat time for the scheduled job 
  */
   public String getRepeat(){
   	return repeat;
  }
    
  /**
  * Set the job status of the scedule job
  *
  * @param jobStatus  the job status of the scheduled job 
  */
  public void setJobStatus(String jobStatus ){
  	this.jobStatus = jobStatus;
  }
  
  /**
  * Return the job status of the scedule job
  *
  * @return job status the job status of the scheduled job 
  */
   public String getJobStatus(){
   	return jobStatus;
  }

  /**
  * Set the description of the scedule job
  *
  * @param jobDescription description of the job 
  */
  public void setJobDescription(String jobDescription ){
  	this.jobDescription = jobDescription;
  }
  
  /**
  * Return the description of the scedule job
  *
  * @return the job Description 
  */
   public String getJobDescription(){
   	return jobDescription;
  }
  
 }
