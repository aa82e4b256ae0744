/*
 * Plain data holder for one summary entry: the author's nickname and head image, text content, the
 * child, class and group it belongs to, a list of photo feature items and a long timestamp, each
 * read and written through a plain getter and setter with no checks.
 */
package com.soldelix.bizparent.model;

import androidx.annotation.Keep;

import com.soldelix.bizgroup.model.PhotoFeatureItem;

import java.util.List;

@Keep
public class SummaryItem {
    private String childId;
    private String classId;
    private String content;
    private int groupId;
    private String headImg;
    private String nickName;
    /**
     * The setter stores the given list reference and the getter returns that same reference, so a
     * caller that changes the returned list changes this item; it stays null until set.
     */
    private List<PhotoFeatureItem> photoFeatureItems;
    private long time;

    public String getChildId() {
        return this.childId;
    }

    public String getClassId() {
        return this.classId;
    }

    public String getContent() {
        return this.content;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public String getHeadImg() {
        return this.headImg;
    }

    public String getNickName() {
        return this.nickName;
    }

    public List<PhotoFeatureItem> getPhotoFeatureItems() {
        return this.photoFeatureItems;
    }

    public long getTime() {
        return this.time;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhotoFeatureItems(List<PhotoFeatureItem> photoFeatureItems) {
        this.photoFeatureItems = photoFeatureItems;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
