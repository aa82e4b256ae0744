package com.soldelix.tonot.common.model;

/**
 * Base of the list items that sort by a title (see PinYinUtil.compare), with the avatar and the
 * counts a person row shows.
 */
public abstract class BaseSortItem {
    private String avatarPath;
    private String title;
    private int unpublishedCount;
    // The number of photos newly selected for the person in the last scan, shown as "+n".
    private int selectedCount;

    public abstract String getSortTitle();

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUnpublishedCount() {
        return unpublishedCount;
    }

    public void setUnpublishedCount(int unpublishedCount) {
        this.unpublishedCount = unpublishedCount;
    }

    public int getNewCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }
}
