package com.soldelix.bizparent.model;

import com.soldelix.bizgroup.model.PhotoFeatureItem;

import java.util.List;

/**
 * One group's media prepared for smart publishing.
 */
public class SmartPublishItem {
    private int groupId;
    private List<PhotoFeatureItem> photoInfos;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public List<PhotoFeatureItem> getPhotoInfos() {
        return photoInfos;
    }

    public void setPhotoInfos(List<PhotoFeatureItem> photoInfos) {
        this.photoInfos = photoInfos;
    }
}
