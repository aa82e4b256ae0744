/*
 * Output settings of an effect, mapped by Gson: scale mode, output size, frame rate, and lists of
 * brand and face entries. A missing key leaves its default in place: Fill, 720x1280, 24 frames per
 * second, or an empty list.
 */
package com.soldelix.tonot.libmediaeffect;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class LQEffectParams {
    enum ScaleMode {
        Fill,
        FitWidth,
        FitHeight,
    }

    /**
     * The JSON key is ScaleMode with a capital S, unlike the camel-case keys of the other fields.
     */
    @SerializedName("ScaleMode")
    private ScaleMode mScaleMode = ScaleMode.Fill;

    @SerializedName("outWidth")
    private int mOutWidth = 720;

    @SerializedName("outHeight")
    private int mOutHeight = 1280;

    @SerializedName("FPS")
    private int mFPS = 24;

    @SerializedName("brands")
    private List<LQEffectBrand> mBrands = new ArrayList<>();

    @SerializedName("faces")
    private List<LQEffectFace> mFaces = new ArrayList<>();

    public final ScaleMode getScaleMode() {
        return mScaleMode;
    }

    public final int getOutWidth() {
        return mOutWidth;
    }

    public final int getOutHeight() {
        return mOutHeight;
    }

    public final int getFPS() {
        return mFPS;
    }

    public final List<LQEffectBrand> getBrands() {
        return mBrands;
    }

    public final List<LQEffectFace> getFaces() {
        return mFaces;
    }
}
