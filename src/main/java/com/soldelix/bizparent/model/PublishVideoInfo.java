/*
 * Holds one video entry for the video publish list. The full constructor fills every field, and
 * only the nickname, remark and checked flag can be changed afterwards through setters. The video,
 * recipient ids, class and school, time and group ids stay as they were given at construction.
 */
package com.soldelix.bizparent.model;

import com.soldelix.bizgroup.storage.PhotoInfo;

import java.util.List;

/**
 * One video row of the video publish list: the video, who and which class it goes to, its remark
 * and whether it is checked for publishing.
 */
public class PublishVideoInfo {
    /**
     * The video itself. It is set only by the full constructor and has no setter, so it cannot be
     * swapped on an existing entry.
     */
    private PhotoInfo photoInfo;
    private String userId;
    private String nickName;
    private String className;
    private String schoolName;
    private String classId;
    private String childId;
    private String remark;
    private long time;
    private String hours;
    /**
     * Stores the list reference that was passed in, not a copy. getGroupId returns that same
     * object, so a change made through either side shows up in both.
     */
    private List<Integer> groupId;
    /**
     * Marks whether the row is ticked for publishing. After the no-argument constructor it is
     * false, because boolean fields default to false.
     */
    private boolean checked;

    /**
     * Leaves every reference field null, time at 0 and checked at false. Most fields have no
     * setter, so an entry made this way keeps those defaults.
     */
    public PublishVideoInfo() {
    }

    public PublishVideoInfo(PhotoInfo photoInfo, String userId, String nickName, String className,
                            String schoolName, String classId, String childId, String remark, long time,
                            String hours, List<Integer> groupId, boolean checked) {
        this.photoInfo = photoInfo;
        this.userId = userId;
        this.nickName = nickName;
        this.className = className;
        this.schoolName = schoolName;
        this.classId = classId;
        this.childId = childId;
        this.remark = remark;
        this.time = time;
        this.hours = hours;
        this.groupId = groupId;
        this.checked = checked;
    }

    public PhotoInfo getPhotoInfo() {
        return photoInfo;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getClassName() {
        return className;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getClassId() {
        return classId;
    }

    public String getChildId() {
        return childId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getTime() {
        return time;
    }

    public List<Integer> getGroupId() {
        return groupId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
