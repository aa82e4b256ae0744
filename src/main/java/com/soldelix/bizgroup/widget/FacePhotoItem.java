package com.soldelix.bizgroup.widget;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensetime.faceapi.model.FaceInfo;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.PhotoInfo;

import java.util.List;

/**
 * One photo shown for a group: the stored photo, the face of the group in it and the photo's
 * relations. Its item type is the photo's type (0 photo, 1 video).
 */
public class FacePhotoItem implements MultiItemEntity {
    private long id;
    private int groupId;
    private int publishType;
    private FaceInfo faceInfo;
    private PhotoInfo photoInfo;
    private List<GroupRelationInfo> relations;
    /**
     * The group relation's publish state: 0 not published, 1 published, other values publishing.
     */
    private int publishStatus;
    private float extra;
    private List<String> groupNames;
    private List<String> images;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getPublishType() {
        return publishType;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public FaceInfo getFaceInfo() {
        return faceInfo;
    }

    public void setFaceInfo(FaceInfo faceInfo) {
        this.faceInfo = faceInfo;
    }

    public PhotoInfo getPhotoInfo() {
        return photoInfo;
    }

    public void setPhotoInfo(PhotoInfo photoInfo) {
        this.photoInfo = photoInfo;
    }

    public List<GroupRelationInfo> getRelations() {
        return relations;
    }

    public void setRelations(List<GroupRelationInfo> relations) {
        this.relations = relations;
    }

    /**
     * Takes the feature item's photo, face, publish state and relation id.
     */
    public void setFeatureItem(PhotoFeatureItem item) {
        photoInfo = item.getPhotoInfo();
        faceInfo = item.getFaceInfo();
        publishType = item.getPublishType();
        id = item.getRelationId();
    }

    @Override
    public int getItemType() {
        return photoInfo == null ? PhotoInfo.TYPE_PHOTO : photoInfo.getType();
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public void setState(int state) {
        this.publishStatus = state;
    }

    public void setExtra(float extra) {
        this.extra = extra;
    }

    public void setGroupNames(List<String> groupNames) {
        this.groupNames = groupNames;
    }

    /**
     * Image sources of the people in the photo, shown by the photo information dialog.
     */
    public List<String> getImages() {
        return images;
    }
}
