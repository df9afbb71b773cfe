package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

/**
 * Provides access to Lifecycle TO Template assignment information.
 */
public interface LifecycleAndTemplateAssignment extends DimensionsObject
{

    /**
     * Returns the part specification for the project and item type
     * assignment.
     *
     * @return the part specification for the assignment.
     * @throws DimensionsRuntimeException
     */
    String getPartSpec() throws DimensionsRuntimeException;

    /**
     * Returns the Lifecycle name assigned to the part specification.
     *
     * @return the Lifecycle name.
     * @throws DimensionsRuntimeException
     */
    Lifecycle getLifecycle() throws DimensionsRuntimeException;

    /**
     * Returns the default template/part name assigned to the part specification.
     *
     * @return the default template/part name.
     * @throws DimensionsRuntimeException
     */
    TemplateRevision getTemplate() throws DimensionsRuntimeException;
}
