package com.fenmemex.dmclient.api;

import java.util.List;

/**
 * System provides an interface to store information when a Deployment
 * Operation is called.
 */
public interface DeploymentCheckpoint {
    /**
     * @return Returns a list of jobs and job details submitted by the
     *         system for a Deployment Operation.
     * @throws DimensionsRuntimeException
     */
    List<JobDetails> getJobsSubmitted();
}
