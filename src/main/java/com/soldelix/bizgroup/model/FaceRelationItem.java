/*
 * Row model for a face relation list. It carries a view type, a class id and name, an optional
 * GroupRelationInfo with a bitmap, and a path, index, status and group id. getItemType returns the
 * type field, so a multi-type adapter picks the row layout from it. Sorting puts class rows ahead
 * of other rows and orders rows of the same kind by pinyin, using getSortTitle.
 */
package com.soldelix.bizgroup.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.tonot.common.model.BaseSortItem;
import com.soldelix.tonot.uibase.utils.PinYinUtil;

/**
 * 人脸关系实体
 */

public class FaceRelationItem extends BaseSortItem implements MultiItemEntity, Comparable<FaceRelationItem> {
    private int type;
    private String classId;
    private String className;

    private boolean isClass;

    private GroupRelationInfo info;

    private String path;
    private int index;
    private int status;

    private int groupId;
    private Bitmap bitmap;
    private String name;

    public FaceRelationItem() {
    }

    /**
     * Used for rows that need only a type, an image path and a group id.
     */
    public FaceRelationItem(int type, String path, int groupId) {
        this.type = type;
        this.path = path;
        this.groupId = groupId;
    }

    /**
     * The group id is copied from info when info is not null; otherwise it stays 0.
     */
    public FaceRelationItem(GroupRelationInfo info, Bitmap bitmap, int type) {
        this.info = info;
        if(info != null)
            this.groupId = info.getGroupId();
        this.bitmap = bitmap;
        this.type = type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getIndex() {
        return index;
    }

    public GroupRelationInfo getInfo() {
        return info;
    }

    @Override
    public int getItemType() {
        return getType();
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /**
     * Feeds the pinyin sort. A missing or empty name gives an empty title rather than null.
     */
    @Override
    public String getSortTitle() {
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public boolean isClass() {
        return isClass;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setClass(boolean aClass) {
        isClass = aClass;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setInfo(GroupRelationInfo info) {
        this.info = info;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * Class rows always come before non-class rows. Within the same kind the order is
     * PinYinUtil.compare on the two items, and group ids play no part, unlike in CheckAlbumItem.
     */
    @Override
    public int compareTo(FaceRelationItem o) {
        boolean isEmpty = TextUtils.isEmpty(name);
        boolean isEmpty1 = TextUtils.isEmpty(o.getName());

        if (isClass) {
            if (o.isClass()) {
                return PinYinUtil.compare(this, o);
            } else {
                return -1;
            }
        } else {
            if (o.isClass()) {
                return 1;
            } else {
                return PinYinUtil.compare(this, o);
            }
        }
    }
}
