/*
 * Holds one Gson-parsed page element: an id with its label and image slots. Absent arrays stay
 * empty.
 */
package com.soldelix.tonot.libmediaeffect.album;

import com.google.gson.annotations.SerializedName;

public final class LQAlbumElement {
    @SerializedName("id")
    private String mId = "";

    @SerializedName("labels")
    private LQAlbumLabel mLabels[] = {};

    @SerializedName("images")
    private LQAlbumImage mImages[] = {};

    public final String getId() {
        return this.mId;
    }

    public final LQAlbumImage[] getImages() {
        return this.mImages;
    }

    public final LQAlbumLabel[] getLabels() {
        return this.mLabels;
    }
}
