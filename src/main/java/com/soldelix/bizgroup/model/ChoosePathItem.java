package com.soldelix.bizgroup.model;

/**
 * An album folder the user may choose for scanning: a display name and its absolute path. The
 * chosen ones are stored as JSON under config key 1.
 */
public class ChoosePathItem {
    private String name;
    private String pathName;
    private String avatar;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Items are the same folder when their paths are, so a stored choice matches a listed folder.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ChoosePathItem && java.util.Objects.equals(pathName, ((ChoosePathItem) o).pathName);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(pathName);
    }
}
