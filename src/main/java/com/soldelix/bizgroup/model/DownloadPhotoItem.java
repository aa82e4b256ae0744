package com.soldelix.bizgroup.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * A web page's download request: the URLs to fetch and their type (0 photos, any other videos).
 */
@Keep
public class DownloadPhotoItem {
    private int type;
    private List<String> res;

    public int getType() {
        return this.type;
    }

    public List<String> getRes() {
        return this.res;
    }
}
