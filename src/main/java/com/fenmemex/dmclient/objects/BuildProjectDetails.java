/*
 * Carries a build project's name and description. Both pass through StringUtils.adjustValue with
 * lengths 128 and 240, and the name must end up non-empty.
 */
package com.fenmemex.dmclient.objects;

import merant.adm.dimensions.util.StringUtils;

public class BuildProjectDetails implements DimensionsObjectDetails {
    private String name;
    private String description;

    public BuildProjectDetails() {
    }

    public BuildProjectDetails(String name, String description) {
        setName(name);
        setDescription(description);
    }

    public BuildProjectDetails(BuildProject buildProject) {
        if (buildProject == null) {
            throw new NullPointerException("Error: buildProject is null");
        }

        setName(buildProject.getName());
        setDescription(buildProject.getDescription());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // The name is adjusted first and checked afterwards. Any value that adjustValue turns into
        // null or an empty string is rejected with NullPointerException.
        name = StringUtils.adjustValue(name, 128);

        if ((name != null) && (name.length() != 0)) {
            this.name = name;
        } else {
            throw new NullPointerException("Error: name must be specified");
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        // Unlike setName, this passes false to adjustValue and runs no check afterwards, so the
        // description may end up null or empty.
        this.description = StringUtils.adjustValue(description, 240, false);
    }
}
