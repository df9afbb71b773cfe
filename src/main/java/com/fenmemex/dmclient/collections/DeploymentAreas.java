package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DeploymentAreaAdminUpdateDetails;
import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.DeploymentAreaAdmin;
import com.fenmemex.dmclient.objects.DeploymentAreaAdminDetails;
import com.fenmemex.dmclient.objects.DeploymentAreaAdminFilter;

import java.util.List;

/**
 * Collection of deployment areas.
 */
public interface DeploymentAreas extends DimensionsObjectCollection {

    /**
     * Adds a deployment area
     */
    public DeploymentAreaAdmin add(DeploymentAreaAdminDetails details) throws DimensionsRuntimeException;

    /**
     * Removes a deployment area
     */
    public DeploymentAreaAdminDetails remove(DeploymentAreaAdmin area) throws DimensionsRuntimeException;

    /**
     * Removes a deployment area with the given name
     */
    public DeploymentAreaAdminDetails remove(String name) throws DimensionsRuntimeException;

    /**
     * Gets a deployment area with the given name
     */
    public DeploymentAreaAdmin get(String name) throws DimensionsRuntimeException;

    /**
     * Gets the list of deployment areas which satisfy the given filter
     */
    public List<DeploymentAreaAdmin> list(DeploymentAreaAdminFilter filter) throws DimensionsRuntimeException;

    /**
     * Updates a deployment area
     */
    public DeploymentAreaAdmin update(DeploymentAreaAdminUpdateDetails details) throws DimensionsRuntimeException;

}
