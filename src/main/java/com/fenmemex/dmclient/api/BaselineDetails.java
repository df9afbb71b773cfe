package com.fenmemex.dmclient.api;

import java.util.List;

/**
 * A BaselineDetails object is used to hold details about a baseline.
 *
 * You have two ways you can create a new Baseline: You can create it based on
 * what's in a project directly, or you can create it
 * based on another baseline declared to be the basis.
 * Your choice depends on which set of attributes you set in the BaselineDetails
 * object.
 *
 * To create a new baseline in a project, you set the following attributes:
 *
 * <ul class="context">
 * <li>basedOnProject - Set this attribute to the name of an existing project. The
 * baseline will be based on what is in the project specified.
 * <li>product - Set this attribute to the name of the product the project that
 * is used as the basis for the new baseline belongs to. The
 * baseline will be created in this product.
 * <li>name - Set this attribute to the name of the new baseline you want to create.
 * <li>owningPartSpecification - Set this attribute to the item name of the
 * part that owns this baseline.
 * <li>templateName - Optionally set this attribute to the name of a baseline
 * template in the same product that you want to use to control which
 * objects should be included in the new baseline.
 * </ul>
 *
 * To create a new baseline based on another baseline, you set the following
 * attributes:
 *
 * <ul class="context">
 * <li>basedOnBaseline - Set this attribute to the name of an existing baseline
 * that is to be treated as the basis for the new
 * baseline.
 * <li>product - Set this attribute to the name of the product where the
 * new baseline will reside.
 * <li>name - Set this attribute to the name of the new baseline you want to create.
 * <li>owningPartSpecification - Set this attribute to the item name of the
 * part that owns this baseline.
 * <li>templateName - Optionally set this attribute to the name of a baseline
 * template in the same product that you want to use to control which
 * objects should be included in the new baseline.
 * </ul>
 *
 */
public class BaselineDetails extends BaseLcObjectDetails {
    /**
     * Set either this or basedOnBaseline, matching the two ways of creating a baseline described
     * above.
     */
    private String basedOnProject = null;
    private String basedOnBaseline = null;
    private String owningPartSpecification = null;

    /**
     * The three request lists are held by reference as given; null means none was set.
     */
    private List relatedRequests = null;
    private List updateRequests = null;
    private List removeRequests = null;

    /**
     * Product and name go into the generic attribute store under fixed numeric keys, while the
     * basis and owning part live in plain fields.
     */
    public BaselineDetails(final String product, final String name) {
        // getName reads the same key, -1101, so the constructor's name is what it returns.
        setAttribute(SystemAttributes.PRODUCT_NAME, product);
        setAttribute(SystemAttributes.OBJECT_ID, name);
    }

    /**
     * Get the attribute containing the name of the project to use as a basis for the new baseline.
     * @return The name of the project to use as a basis for the new baseline.
     */
    public String getBasedOnProject() {
        return basedOnProject;
    }

    /**
     * Set the attribute containing the name of the project to use as a basis for the new baseline.
     * @param projectName - The name of the project to use as a basis for the new baseline.
     */
    public void setBasedOnProject(final String projectName) {
        this.basedOnProject = projectName;
    }

    /**
     * Get the attribute containing the name of the baseline to use as a basis for the new baseline.
     * @return The name of the baseline to use as a basis for the new baseline.
     */
    public String getBasedOnBaseline() {
        return basedOnBaseline;
    }

    /**
     * Set the attribute containing the name of the baseline to use as a basis for the new baseline.
     * @param baselineName - The name of the baseline to use as a basis for the new baseline.
     */
    public void setBasedOnBaseline(final String baselineName) {
        this.basedOnBaseline = baselineName;
    }

    /**
     * Get the attribute containing the name of the new baseline
     * @return The name of the new baseline.
     */
    public String getName() {
        return (String)getAttribute(SystemAttributes.OBJECT_ID);
    }

    /**
     * Get the attribute containing the name of the part that is the owning part specification.
     * @return - The name of the part that is the owning part specification.
     */
    public String getOwningPartSpecification() {
        return owningPartSpecification;
    }

    /**
     * Set the attribute containing the name of the part that is the owning part specification.
     * @param owningPartSpecification The name of the part that is the owning part specification.
     */
    public void setOwningPartSpecification(final String owningPartSpecification) {
        this.owningPartSpecification = owningPartSpecification;
    }

    /**
     * Get the attribute containing the name of the baseline template
     * @return The name of the baseline template
     */
    public String getTemplateName() {
        // Reads the key that setTemplateName writes, -1901; null when no template was given.
        return (String)getAttribute(SystemAttributes.BASELINE_TEMPLATE_NAME);
    }

    /**
     * Set the attribute containing the name of the baseline template
     * @param templateName The name of the baseline template that should be used for the new baseline.
     */
    public void setTemplateName(final String templateName) {
        // Stored under the same key getTemplateName reads, so the two must stay in step.
        setAttribute(SystemAttributes.BASELINE_TEMPLATE_NAME, templateName);
    }

    /**
     * Set the attribute containing related requests
     * @param relatedRequests
     */
    public void setRelatedRequests(final List relatedRequests) {
        this.relatedRequests = relatedRequests;
    }

    /**
     * Get the attribute containing related requests
     * @return the related requests
     */
    public List getRelatedRequests() {
        return relatedRequests;
    }

    /**
     * Set the attribute containing update requests
     * @param updateRequests
     */
    public void setUpdateRequests(final List updateRequests) {
        this.updateRequests = updateRequests;
    }

    /**
     * Get the attribute containing update requests
     * @return the update requests
     */
    public List getUpdateRequests() {
        return updateRequests;
    }

    /**
     * Set the attribute containing remove requests
     * @param removeRequests
     */
    public void setRemoveRequests(final List removeRequests) {
        this.removeRequests = removeRequests;
    }

    /**
     * Get the attribute containing remove requests
     * @return the remove requests
     */
    public List getRemoveRequests() {
        return removeRequests;
    }


}
