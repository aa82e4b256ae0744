/*
 * Holds a Gson-parsed album page: identifying strings, a page type, a numeric tag and its
 * elements. Missing keys keep the empty or Normal defaults.
 */
package com.soldelix.tonot.libmediaeffect.album;

import com.google.gson.annotations.SerializedName;

public final class LQAlbumPage {
    @SerializedName("id")
    private String mId = "";

    @SerializedName("layout")
    private String mLayout = "";

    @SerializedName("res")
    private String mRes = "";

    @SerializedName("name")
    private String mName = "";

    @SerializedName("theme")
    private String mTheme = "";

    @SerializedName("type")
    private Type mType = Type.Normal;

    @SerializedName("tag")
    private int mTag = 0;

    @SerializedName("elements")
    private LQAlbumElement mElements[] = {};

    public final String getId() {
        return this.mId;
    }

    public final String getLayout() {
        return this.mLayout;
    }

    public final String getRes() {
        return this.mRes;
    }

    public final String getName() {
        return this.mName;
    }

    public final String getTheme() {
        return this.mTheme;
    }

    public final Type getType() {
        return this.mType;
    }

    public final int getTag() {
        return this.mTag;
    }

    public final LQAlbumElement[] getElements() {
        return this.mElements;
    }

    /**
     * Scans elements in order and returns the first whose id equals the given one exactly. Returns
     * null when none matches; a null id throws NullPointerException.
     */
    public final LQAlbumElement findElement(String id) {
        for (final LQAlbumElement element : this.mElements) {
            if (id.compareTo(element.getId()) == 0) {
                return element;
            }
        }

        return null;
    }

    public enum Type {
        Normal,
        ShareAble,
        ShareReadyOnly
    }
}
