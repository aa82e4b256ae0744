/*
 * Minimal group model for ConfirmAdapter rows, which use getGroupId for click callbacks and
 * getName as the avatar image tag.
 */
package com.soldelix.bizparent.ui.group.item;

public class GroupInfo {
    private int groupId;
    private String name;
    private long createTime;

    public static GroupInfo fromEntity(GroupEntity entity) {
        GroupInfo info = new GroupInfo();
        info.groupId = entity.getGroupId();
        // name takes the entity's avatar value, not its title.
        info.name = entity.getAvatar();
        info.createTime = entity.getCreateTime();
        return info;
    }


    public long getCreateTime() {
        return createTime;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }
}
