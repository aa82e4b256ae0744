/*
 * Sortable group entry built from a GroupEntity and ordered by compareTo. Among items with
 * positive ids, type 1 entries come first and the rest follow. Within each of those classes, items
 * with a sort key precede items without one, and keyed items are ordered by PinYinUtil.compare.
 * The title inherited from BaseSortItem holds the name, while getSortTitle reports the sort key.
 */
package com.soldelix.bizparent.ui.group.item;

import android.text.TextUtils;

import com.soldelix.tonot.common.model.BaseSortItem;
import com.soldelix.tonot.uibase.utils.PinYinUtil;

/**
 * 分组标签
 */
public class GroupSortItem extends BaseSortItem implements Comparable {
    private String sortKey;
    private int groupId;
    private int photoCount;
    private int memberCount;
    private int type;

    /**
     * Only id, name, cover, sort key, photo count and type are copied; memberCount stays 0.
     */
    public static GroupSortItem fromEntity(GroupEntity entity) {
        GroupSortItem item = new GroupSortItem();
        item.setGroupId(entity.getGroupId());
        item.setName(entity.getAvatar());
        item.setAvatarPath(entity.getCoverPath());
        item.setSortKey(entity.getTitle());
        item.setPhotoCount(entity.getMemberCount());
        item.setType(entity.getType());
        return item;
    }

    /**
     * Overrides the base sort title with the key taken from the entity's title, so it does not
     * depend on the name set through setName.
     */
    @Override
    public String getSortTitle() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getSortKey() {
        return sortKey;
    }

    @Override
    public int compareTo(Object o) {
        // Objects of other classes compare as equal.
        if (!(o instanceof GroupSortItem)) {
            return 0;
        }
        GroupSortItem item = (GroupSortItem) o;
        // Non-positive ids are ordered by id, highest first: this id 0 against 5 gives
        // Integer.compare(5, 0) = 1, so this item sorts after.
        if (groupId <= 0 || item.getGroupId() <= 0) {
            return Integer.compare(item.getGroupId(), groupId);
        }
        // When both ids are positive, type 1 items precede every other type.
        if (type == 1) {
            if (item.getType() != 1) {
                return -1;
            }
            // As in the non-type-1 branch, two empty keys compare equal.
            if (TextUtils.isEmpty(sortKey)) {
                if (TextUtils.isEmpty(item.getSortKey())) {
                    return 0;
                }

                // A missing key sorts after a present one, in both type branches.
                return 1;
            }

            if (TextUtils.isEmpty(item.getSortKey())) {
                return -1;
            }

            return PinYinUtil.compare(this, item);
        }

        // Mirror of the type 1 check: a non-type-1 item sorts after a type 1 item.
        if (item.getType() == 1) {
            return 1;
        }

        if (TextUtils.isEmpty(sortKey)) {
            if (TextUtils.isEmpty(item.getSortKey())) {
                return 0;
            }

            return 1;
        }

        if (TextUtils.isEmpty(item.getSortKey())) {
            return -1;
        }

        return PinYinUtil.compare(this, item);
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getType() {
        return type;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return getTitle();
    }

    public void setName(String name) {
        setTitle(name);
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }
}
