/*
 * Extends the stored group record with display fields: a member count, a title, a sort title and a
 * pinned flag, each with a plain getter and setter. GroupSortItem.fromEntity reads the title as
 * its sort key and the member count as its photo count.
 */
package com.soldelix.bizparent.ui.group.item;

import app.lib.group.storage.GroupRecord;

public class GroupEntity extends GroupRecord {
    private int memberCount;
    private String title;
    private String sortTitle;

    private boolean pinned;

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setSortTitle(String sortTitle) {
        this.sortTitle = sortTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSortTitle() {
        return sortTitle;
    }

    public String getTitle() {
        return title;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public boolean isPinned() {
        return pinned;
    }

}
