package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

/**
 * Contains the project and item type assignments to a lifecycle and TO template.
 */
public class LifecycleAndTemplateAssignmentDetails implements DimensionsObjectDetails
{
    private String partSpec;
    private Lifecycle lifecycle;
    private TemplateRevision template;

    /**
     * Creates an empty LifecycleAndTemplateAssignmentDetails object.
     */
    public LifecycleAndTemplateAssignmentDetails()
    {
    }

    /**
     * Creates a new LifecycleAndTemplateAssignmentDetails object.
     *
     * @param partSpec  the part specification for the assignment.
     * @param lifecycle the lifecycle to assign to the part specification.
     * @param template  the template to assign to the part specification.
     */
    public LifecycleAndTemplateAssignmentDetails(final String partSpec, final Lifecycle lifecycle, final TemplateRevision template)
    {
        // Each setter rejects null, so an object built this way always has all three values.
        setPartSpec(partSpec);
        setLifecycle(lifecycle);
        setTemplate(template);
    }

    /**
     * Creates a new LifecycleAndTemplateAssignmentDetails object based on an existing assignment.
     *
     * @param assignment the existing assignment to copy.
     */
    public LifecycleAndTemplateAssignmentDetails(final LifecycleAndTemplateAssignment assignment) throws DimensionsRuntimeException
    {
        if (assignment == null)
            throw new NullPointerException("Error: assignment is null");
        // The getters on the source may throw DimensionsRuntimeException, which propagates from
        // this constructor.
        setPartSpec(assignment.getPartSpec());
        setLifecycle(assignment.getLifecycle());
        setTemplate(assignment.getTemplate());
    }

    /**
     * Returns the part specification for the assignment.
     *
     * @return the part specification.
     */
    public String getPartSpec()
    {
        return partSpec;
    }

    /**
     * Sets the part specification for the assignment.
     *
     * @param partSpec the part specification.
     */
    private void setPartSpec(final String partSpec)
    {
        if (partSpec == null)
            throw new NullPointerException("Error: partSpec is null.");
        this.partSpec = partSpec;
    }

    /**
     * Returns the assignment's lifecycle.
     *
     * @return the assignment's lifecycle.
     */
    public Lifecycle getLifecycle()
    {
        return lifecycle;
    }

    /**
     * Sets the assignments Lifecycle.
     *
     * @param lifecycle the Lifecycle to apply to the assignment.
     */
    public void setLifecycle(final Lifecycle lifecycle)
    {
        if (lifecycle == null)
            throw new NullPointerException("Error: lifecycle is null.");
        this.lifecycle = lifecycle;
    }

    /**
     * Returns the assignment's TO template.
     *
     * @return the template.
     */
    public TemplateRevision getTemplate()
    {
        return template;
    }

    /**
     * Sets the assignment's TO template.
     *
     * @param template the template to apply to the assignemnt.
     */
    public void setTemplate(final TemplateRevision template)
    {
        // This checks the template argument; a null template is rejected and never stored. When
        // called from a constructor, setLifecycle has already run.
        if (template == null)
            throw new NullPointerException("Error: template is null.");
        this.template = template;
    }
}
