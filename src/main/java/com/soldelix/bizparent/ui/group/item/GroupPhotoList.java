/*
 * Pairs a group id with its photos and a count; fromEntity copies only the id, leaving photos an
 * empty list and count 0 until they are set.
 */
package com.soldelix.bizparent.ui.group.item;

import com.soldelix.bizgroup.storage.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Group Photo List
 */
public class GroupPhotoList {
    private int groupId;
    private List<PhotoInfo> photos = new ArrayList<>();
    private int count;

    public static GroupPhotoList fromEntity(GroupEntity entity) {
        GroupPhotoList item = new GroupPhotoList();
        item.setGroupId(entity.getGroupId());
        return item;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getGroupId() {
        return groupId;
    }

    public List<PhotoInfo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoInfo> photos) {
        // Stores the given reference directly, so passing null makes getPhotos return null.
        this.photos = photos;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
