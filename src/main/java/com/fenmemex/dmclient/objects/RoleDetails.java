package com.fenmemex.dmclient.objects;

import merant.adm.dimensions.util.StringUtils;

/**
 * Details of a role, used to create a role through the Roles collection and returned when a role
 * is removed from it.
 */
public class RoleDetails implements DimensionsObjectDetails {
    private String name;
    private String description;

    /**
     * Creates empty details; the name must be set before the details are used to create a role.
     */
    public RoleDetails() {
    }

    /**
     * Creates details with the given name and description.
     *
     * @param name        <b>required</b> The role name
     * @param description <b>optional</b> The description
     */
    public RoleDetails(String name, String description) {
        // Only the name is checked. A null description is passed on to adjustValue like any other.
        setName(name);
        setDescription(description);
    }

    /**
     * Copies the name and description of an existing role.
     *
     * @param role the role to copy
     */
    public RoleDetails(Role role) {
        // Checked up front so the exception names the argument, rather than failing inside
        // getName.
        if (role == null) {
            throw new NullPointerException("Error: role is null");
        }

        // A role whose name adjusts to empty makes this constructor throw as well.
        setName(role.getName());
        setDescription(role.getDescription());
    }

    /**
     * Returns the role name.
     *
     * @return the role name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the role name. It is passed through adjustValue with a limit of 128, and a null or
     * empty result is rejected.
     *
     * @param name the role name
     */
    public void setName(String name) {
        name = StringUtils.adjustValue(name, 128);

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
}
