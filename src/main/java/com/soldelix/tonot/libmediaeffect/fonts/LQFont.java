/*
 * Gson-mapped font record read from the JSON keys "id" and "version"; absent keys leave "" and 0.
 */
package com.soldelix.tonot.libmediaeffect.fonts;

import com.google.gson.annotations.SerializedName;

public final class LQFont {

    @SerializedName("id")
    private String mId = "";

    @SerializedName("version")
    private int mVersion = 0;

    public final String getId() {
        return this.mId;
    }

    public final int getVersion() {
        return this.mVersion;
    }
}
