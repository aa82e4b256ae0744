/*
 * Holds a Gson-parsed image slot: its id and a content type. When "contentType" is absent, the
 * type defaults to Normal.
 */
package com.soldelix.tonot.libmediaeffect.album;

import com.google.gson.annotations.SerializedName;

public final class LQAlbumImage {
    @SerializedName("id")
    private String mId = "";

    @SerializedName("contentType")
    private ContentType mContentType = ContentType.Normal;

    public final String getId() {
        return this.mId;
    }

    public final ContentType getContentType() {
        return this.mContentType;
    }

    public enum ContentType {
        Normal,
        Portrait,
        Logo,
    }
}
