/*
 * Holds a Gson-parsed sheet: its type, id, name and pages, with findPage for id lookup.
 */
package com.soldelix.tonot.libmediaeffect.album;

import com.google.gson.annotations.SerializedName;

public final class LQAlbumSheet {
    @SerializedName("type")
    private Type mType = Type.Normal;

    @SerializedName("id")
    private String mId = "";

    @SerializedName("name")
    private String mName = "";

    @SerializedName("pages")
    private LQAlbumPage mPages[] = {};

    public final String getId() {
        return this.mId;
    }

    public final String getName() {
        return this.mName;
    }

    public final Type getType() {
        return this.mType;
    }

    public final LQAlbumPage[] getPages() {
        return this.mPages;
    }

    /**
     * A linear scan that returns the first page with an exactly equal id, or null when none
     * matches.
     */
    public final LQAlbumPage findPage(String id) {
        for (final LQAlbumPage page : this.mPages) {
            if (id.compareTo(page.getId()) == 0) {
                return page;
            }
        }

        return null;
    }

    public enum Type {
        Normal,
        Cover,
        Wide
    }
}
