package com.fenmemex.dmclient.objects;

/**
 * Contains information about a Dimensions lifecycle.
 */
public class LifecycleDetails implements DimensionsObjectDetails {

    private String name;
    private String description;
    /**
     * Optional; null means the new lifecycle is not based on another.
     */
    private Lifecycle basedOn;

    /**
     * Creates an empty LifecycleDetails object.
     */
    public LifecycleDetails() {
    }

    /**
     * Creates a new LifecycleDetails object.
     *
     * @param name        the lifecycle name.
     * @param description the lifecycle description.
     */
    public LifecycleDetails(final String name, final String description) {
        setName(name);
        setDescription(description);
    }

    /**
     * Creates a new LifecycleDetails object.
     *
     * @param name        the lifecycle name.
     * @param description the lifecycle description.
     * @param basedOn     the lifecycle this lifecycle is to be based on.
     */
    public LifecycleDetails(final String name, final String description, final Lifecycle basedOn) {
        setName(name);
        setDescription(description);
        setBasedOn(basedOn);
    }

    /**
     * Creates a new LifecycleDetails object based on an existing Lifecycle,
     * with the exception of the basedOn attribute, which defaults to null.
     *
     * @param lifecycle the base lifecycle.
     */
    public LifecycleDetails(final Lifecycle lifecycle) {
        // Copies only the name and description; basedOn stays null.
        if (lifecycle == null)
            throw new NullPointerException("Error: lifecycle is null");
        setName(lifecycle.getName());
        setDescription(lifecycle.getDescription());
    }

    /**
     * Returns the lifecycle name.
     *
     * @return the lifecycle name.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the lifecycle name.
     *
     * @param name the lifecycle name.
     */
    public void setName(final String name) {
        if (name == null)
            throw new NullPointerException("Error: name is null");
        // Upper-cased but not trimmed, e.g. "dev " becomes "DEV " with the space kept.
        this.name = name.toUpperCase();
    }

    /**
     * Returns the lifecycle description.
     *
     * @return the lifecycle description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the lifecycle description.
     *
     * @param description the lifecycle description.
     */
    public void setDescription(final String description) {
        // No null check, so the description may be null.
        this.description = description;
    }

    /**
     * Returns the lifecycle the new one will be based upon.
     *
     * @return the lifecycle to base the new Lifecycle upon, null if none is specified.
     */
    public Lifecycle getBasedOn() {
        return basedOn;
    }

    /**
     * Sets the lifecyle to base the new Lifecylce upon.
     *
     * @param basedOn the lifecycle to base the new upon.
     */
    public void setBasedOn(final Lifecycle basedOn) {
        this.basedOn = basedOn;
    }
}
