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
