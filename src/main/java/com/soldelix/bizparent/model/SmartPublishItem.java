/*
 * Carries one group's media for smart publishing as a mutable holder. Every field has a getter and
 * setter pair except selectVideo, which can only be set. Two photo lists sit side by side: the
 * group's photos and the subset picked from them. Two select-all flags also sit side by side, one
 * for the row and one for the whole group. Nothing in this class keeps the lists or the flags in
 * step, so a caller that changes one has to update the related one itself.
 */
package com.soldelix.bizparent.model;

import com.soldelix.bizgroup.model.PhotoFeatureItem;

import java.util.List;

/**
 * One group's media prepared for smart publishing: its title, remark, the photos chosen from it
 * and whether the whole row and the whole group are selected.
 */
public class SmartPublishItem {
    private int groupId;
    /**
     * All photos of the group. It stays null until setPhotoInfos is called.
     */
    private List<PhotoFeatureItem> photoInfos;
    /**
     * The photos picked from the group, held as a list separate from photoInfos. Its accessors are
     * named getmSelectPhotoInfos and setmSelectPhotoInfos.
     */
    private List<PhotoFeatureItem> mSelectPhotoInfos;
    private String classOrPerson;
    private String path;
    private String title;
    private String content;
    private int type;
    /**
     * Row-level select-all, independent of selectGroupAll. Setting one leaves the other unchanged.
     */
    private boolean selectAll;
    private boolean selectGroupAll;
    /**
     * Has a setter but no getter in this class, so it cannot be read back through this type.
     */
    private boolean selectVideo;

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

    public List<PhotoFeatureItem> getmSelectPhotoInfos() {
        return mSelectPhotoInfos;
    }

    public void setmSelectPhotoInfos(List<PhotoFeatureItem> mSelectPhotoInfos) {
        this.mSelectPhotoInfos = mSelectPhotoInfos;
    }

    public String getClassOrPerson() {
        return classOrPerson;
    }

    public void setClassOrPerson(String classOrPerson) {
        this.classOrPerson = classOrPerson;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public boolean isSelectGroupAll() {
        return selectGroupAll;
    }

    public void setSelectGroupAll(boolean selectGroupAll) {
        this.selectGroupAll = selectGroupAll;
    }

    public void setSelectVideo(boolean selectVideo) {
        this.selectVideo = selectVideo;
    }
}
