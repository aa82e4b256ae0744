package com.soldelix.bizgroup.model;

/**
 * An album folder the user may choose for scanning: a display name and its absolute path. The
 * chosen ones are stored as JSON under config key 1.
 */
public class ChoosePathItem {
    private String name;
    private String pathName;

    public ChoosePathItem(String name, String pathName) {
        this.name = name;
        this.pathName = pathName;
    }

    public String getName() {
        return name;
    }

    public String getPathName() {
        return pathName;
    }
}
