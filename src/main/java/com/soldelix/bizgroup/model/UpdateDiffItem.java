package com.soldelix.bizgroup.model;

/**
 * One uploaded resource of an album page: the element it fills, the id the upload got and the
 * id (local path or md5) it replaces in the page diff.
 */
public class UpdateDiffItem {
    private final String childElementId;
    private final String resId;
    private final String oldResId;

    public UpdateDiffItem(String childElementId, String resId, String oldResId) {
        this.childElementId = childElementId;
        this.resId = resId;
        this.oldResId = oldResId;
    }

    public String getChildElementId() {
        return childElementId;
    }

    public String getResId() {
        return resId;
    }

    public String getOldResId() {
        return oldResId;
    }
}
