/*
 * Wraps a server-side deployment checkpoint together with the connection it came from, and on
 * request turns the checkpoint's submitted jobs into client JobDetails objects.
 */
package com.fenmemex.dmclient.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import merant.adm.dimensions.cmds.helper.DeploymentCheckpointHelper;
import merant.adm.exception.AdmException;

class DeploymentCheckpointImpl implements DeploymentCheckpoint {
    private DimensionsConnectionImpl connection = null;

    merant.adm.dimensions.objects.DeploymentCheckpoint deploymentCheckpoint = null;

    public DeploymentCheckpointImpl(merant.adm.dimensions.objects.DeploymentCheckpoint deploymentCheckpoint,
            DimensionsConnectionImpl connection) {
        this.connection = connection;
        this.deploymentCheckpoint = deploymentCheckpoint;
    }

    @SuppressWarnings("unchecked")
    public List<JobDetails> getJobsSubmitted() {
        List<merant.adm.dimensions.objects.JobDetails> jobDetailsUidList = null;
        List<JobDetails> jobDetailsObjList = new ArrayList<JobDetails>();

        // Binds the stored connection to this thread for the helper call and restores the previous
        // binding in finally.
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(connection);
        try {
            jobDetailsUidList = DeploymentCheckpointHelper.getJobDetails(deploymentCheckpoint);
            Iterator iterator = jobDetailsUidList.iterator();
            while (iterator.hasNext()) {
                merant.adm.dimensions.objects.JobDetails jobDetailsUids = (merant.adm.dimensions.objects.JobDetails)iterator.next();
                JobDetails jobDetailsObj = new JobDetails();
                // The ID is converted with String.valueOf, so an int ID of 42 becomes "42"; the
                // type is copied as is.
                jobDetailsObj.setID(String.valueOf(jobDetailsUids.getID()));
                jobDetailsObj.setType(jobDetailsUids.getType());
                jobDetailsObjList.add(jobDetailsObj);
            }
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        // If ExceptionHandler returns after a failure, the jobs converted before the failure are
        // still returned.
        return jobDetailsObjList;
    }
}
