/*
 * Album entry for a sortable list, holding a display name, a path, a group id, an optional
 * PhotoInfo and a class flag. getSortTitle feeds the name into the shared pinyin sort. compareTo
 * adds group id, class flag and whether the name is empty on top of PinYinUtil.compare. The pinyin
 * and first-letter fields are only stored here, for callers to fill and read.
 */
package com.soldelix.bizgroup.model;

import android.text.TextUtils;

import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.tonot.common.model.BaseSortItem;
import com.soldelix.tonot.uibase.utils.PinYinUtil;

public class CheckAlbumItem extends BaseSortItem implements Comparable<CheckAlbumItem> {
    private String name;
    private String path;
    private int groupId;
    private PhotoInfo photoInfo;
    private boolean isClass;
    private String pinyin;
    private String firstLetter;

    public int getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public PhotoInfo getPhotoInfo() {
        return photoInfo;
    }

    @Override
    public String getSortTitle() {
        return name;
    }

    public boolean isClass() {
        return isClass;
    }

    public void setClass(boolean aClass) {
        isClass = aClass;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPhotoInfo(PhotoInfo photoInfo) {
        this.photoInfo = photoInfo;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    /**
     * When both group ids are positive, class items come first, then named items before unnamed
     * ones, and named pairs are ordered by pinyin. Two unnamed non-class items put the higher
     * group id first, and two unnamed class items compare equal.
     */
    @Override
    public int compareTo(CheckAlbumItem o) {
        if (groupId > 0 && o.getGroupId() > 0) {
            if (isClass) {
                if (!o.isClass()) {
                    return -1;
                }
                if (!TextUtils.isEmpty(name)) {
                    if (TextUtils.isEmpty(o.getName())) {
                        return -1;
                    } else {
                        return PinYinUtil.compare(this, o);
                    }
                } else {
                    return TextUtils.isEmpty(o.getName()) ? 0 : 1;
                }
            } else {
                if (o.isClass()) {
                    return 1;
                }
                if (TextUtils.isEmpty(name)) {
                    if (TextUtils.isEmpty(o.getName())) {
                        return Integer.compare(o.getGroupId(), groupId);
                    } else {
                        return 1;
                    }
                } else {
                    if (TextUtils.isEmpty(o.getName())) {
                        return -1;
                    } else {
                        return PinYinUtil.compare(this, o);
                    }
                }
            }
        } else if (groupId <= 0 && o.getGroupId() <= 0) {
            return Integer.compare(groupId, o.getGroupId());
        } else {
            return Integer.compare(o.getGroupId(), groupId);
        }
    }
}
