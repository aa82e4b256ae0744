package com.soldelix.bizparent.model;

/**
 * A group shown as an avatar in the edit list's group strip: id, name, cover path, type and the
 * number of its media under the current filter.
 */
public class QuickPublishAvatarItem implements Comparable<QuickPublishAvatarItem> {
    private int groupId;
    private String name;
    private String path;
    private int type;
    private int count;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** More chosen photos first, so the avatar strip follows the publish list's largest-first order. */
    @Override
    public int compareTo(QuickPublishAvatarItem other) {
        return Integer.compare(other.count, count);
    }
}
