package com.fenmemex.dmclient.objects;

import merant.adm.dimensions.util.StringUtils;

/**
 * Details of a version branch, used to create one through the VersionBranches collection and
 * returned when one is removed from it.
 */
public class VersionBranchDetails implements DimensionsObjectDetails {
    private String name;
    private String description;
    /**
     * Stays false unless setLocked is called; the two constructors that take values do not change
     * it.
     */
    private boolean locked = false;
    private String ownerSite;

    /**
     * Creates empty details; the name must be set before the details are used to create a
     * version branch.
     */
    public VersionBranchDetails() {
    }

    /**
     * Creates details with the given name and description; the branch is not locked.
     *
     * @param name        <b>required</b> The branch name
     * @param description <b>optional</b> The description
     */
    public VersionBranchDetails(String name, String description) {
        // The owner site stays null here, and the branch stays unlocked.
        setName(name);
        setDescription(description);
    }

    /**
     * Copies the name, description, locked flag and owner site of an existing version branch.
     *
     * @param branch the version branch to copy
     */
    public VersionBranchDetails(VersionBranch branch) {
        // Checked up front so the exception names the argument, rather than failing inside
        // getName.
        if (branch == null) {
            throw new NullPointerException("Error: branch is null");
        }

        // The name is set first, so a branch whose name adjusts to empty throws before the flag
        // and site are copied.
        setName(branch.getName());
        setDescription(branch.getDescription());
        setLocked(branch.getLocked());
        // Copied as returned, without the adjustValue step that name and description go through.
        setOwnerSite(branch.getOwnerSite());
    }

    /**
     * Returns the branch name.
     *
     * @return the branch name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the branch name. It is passed through adjustValue with a limit of 128, keeping its
     * case, since branch names are looked up in lower case; a null or empty result is rejected.
     *
     * @param name the branch name
     */
    public void setName(String name) {
        name = StringUtils.adjustValue(name, 128, false);

        // An empty name is reported as NullPointerException too, not IllegalArgumentException.
        if ((name != null) && (name.length() != 0)) {
            this.name = name;
        } else {
            throw new NullPointerException("Error: name must be specified");
        }
    }

    /**
     * Returns the description.
     *
     * @return the description, or null
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description, limited to 240 by adjustValue; it may stay null or empty.
     *
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = StringUtils.adjustValue(description, 240, false);
    }

    /**
     * Returns whether the branch is locked.
     *
     * @return true if the branch is locked
     */
    public boolean getLocked() {
        return locked;
    }

    /**
     * Sets whether the branch is locked.
     *
     * @param locked true to lock the branch
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Returns the owner database site.
     *
     * @return the convenient name of the database where the branch is owned, or null
     */
    public String getOwnerSite() {
        return ownerSite;
    }

    /**
     * Sets the owner database site.
     *
     * @param ownerSite the convenient name of the database where the branch is owned
     */
    public void setOwnerSite(String ownerSite) {
        // Stored as given: no length limit or case change is applied, and null is allowed.
        this.ownerSite = ownerSite;
    }
}
