package com.soldelix.bizalbum.model;

import com.google.gson.annotations.SerializedName;

/**
 * One saved edit of an album page, as /v1/galbum/queryhistory lists it: its version, the page
 * content, when and by whom it was saved.
 */
public class HistoryItem {
    @SerializedName("v")
    private int version;
    @SerializedName("c")
    private String content;
    @SerializedName("t")
    private long time;
    @SerializedName("n")
    private String userName;

    public HistoryItem() {
    }

    /** A record of the page as it stands now, at version 0. */
    public HistoryItem(String userName, long time, String content) {
        this.userName = userName;
        this.time = time;
        this.content = content;
    }

    public int getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public String getUserName() {
        return userName;
    }
}
