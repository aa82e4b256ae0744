/*
 * Holds a single group id, fixed at construction since there is no setter.
 */
package com.soldelix.bizparent.ui.group.item;

/**
 * Group Id
 */
public class GroupIdItem {
    private int groupId;

    public GroupIdItem(int groupId) {
        this.groupId = groupId;
    }

    public int getGroupId() {
        return groupId;
    }
}
