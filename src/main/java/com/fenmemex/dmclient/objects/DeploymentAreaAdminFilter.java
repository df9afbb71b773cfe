package com.fenmemex.dmclient.objects;

/**
 * This interface defines the filter for a Deployment Area Admin object.
 * 
 * 
 */
public interface DeploymentAreaAdminFilter extends FileAreaAdminFilter {

}
