package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.WorkAreaAdmin;
import com.fenmemex.dmclient.objects.WorkAreaAdminDetails;
import com.fenmemex.dmclient.objects.WorkAreaAdminFilter;
import com.fenmemex.dmclient.objects.WorkAreaAdminUpdateDetails;

import java.util.List;

/**
 * Collection of work areas.
 */
public interface WorkAreas extends DimensionsObjectCollection {

    /**
     * Adds a work area.
     */
    public WorkAreaAdmin add(WorkAreaAdminDetails details) throws DimensionsRuntimeException;

    /**
     * Removes a work area.
     */
    public WorkAreaAdminDetails remove(WorkAreaAdmin area) throws DimensionsRuntimeException;

    /**
     * Removes a work area with the given name.
     */
    public WorkAreaAdminDetails remove(String name) throws DimensionsRuntimeException;

    /**
     * Gets a work area with the given name.
     */
    public WorkAreaAdmin get(String name) throws DimensionsRuntimeException;

    /**
     * Gets the list of work areas which satisfy the given filter.
     */
    public List<WorkAreaAdmin> list(WorkAreaAdminFilter filter) throws DimensionsRuntimeException;

    /**
     * Updates a work area
     */
    public WorkAreaAdmin update(WorkAreaAdminUpdateDetails details) throws DimensionsRuntimeException;

}
