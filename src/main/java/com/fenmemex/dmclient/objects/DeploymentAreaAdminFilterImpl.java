package com.fenmemex.dmclient.objects;

/**
 * This class implements a Deployment Area Admin filter.
 * 
 * 
 */
public class DeploymentAreaAdminFilterImpl extends FileAreaAdminFilterImpl implements DeploymentAreaAdminFilter {

}
