/*
 * Holds a job's ID and one of the JOBTYPE_ codes; only code in this package can set them, because
 * the setters are package-private.
 */
package com.fenmemex.dmclient.api;

/**
 * This class holds the ID and type of a Job.
 */
public class JobDetails
{
   public static final int JOBTYPE_INVALID = -1;

   public static final int JOBTYPE_DEPLOY = 0;
   public static final int JOBTYPE_ROLLBACK = 1;
   public static final int JOBTYPE_BUILDSTART = 2;
   public static final int JOBTYPE_CLEAN = 3;
   public static final int JOBTYPE_AUDIT = 4;
   public static final int JOBTYPE_COLLECTOUTPUTS= 5;
   public static final int JOBTYPE_BUILDEND = 6;
   public static final int JOBTYPE_TRANSACTIONSTART = 7;
   public static final int JOBTYPE_TRANSACTIONEND = 8;
   public static final int JOBTYPE_COMMAND = 9;
   public static final int JOBTYPE_STARTSCHEDULEDJOB = 10;

   /**
    * Until the setters run, getID returns null and getType returns JOBTYPE_INVALID (-1).
    */
   private String id = null;
   private int type = JOBTYPE_INVALID;

   void setID(String ID)
   {
      id = ID;
   }
   void setType(int Type)
   {
      type = Type;
   }
   public String getID()
   {
      return id;
   }
   public int getType()
   {
      return type;
   }
}
