package com.soldelix.bizparent.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * One row of the send-to list: a group (name, cover path) and the cloud albums it is linked to,
 * with their names joined for display.
 */
@Keep
public class ShareAlbumItem {
    private List<String> cloudIds;
    private String cloudName;
    private int groupId;
    private String name;
    private String path;

    public List<String> getCloudIds() {
        return this.cloudIds;
    }

    public String getCloudName() {
        return this.cloudName;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public void setCloudIds(List<String> cloudIds) {
        this.cloudIds = cloudIds;
    }

    public void setCloudName(String cloudName) {
        this.cloudName = cloudName;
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
}
