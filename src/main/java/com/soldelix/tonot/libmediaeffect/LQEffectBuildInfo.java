/*
 * Holds build settings for an effect, mapped by Gson: a cover stamp value, a list of image counts,
 * and an equation that says how an image count is compared against them. A missing key leaves its
 * default in place: 1, an empty list, or None.
 */
package com.soldelix.tonot.libmediaeffect;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class LQEffectBuildInfo {
    public enum SuitableImageEquation {
        None,
        Equal,
        Less,
        Greater,
        LessOrEqual,
        GreaterOrEqual,
    }

    @SerializedName("coverStamp")
    private int mCoverStamp = 1;

    @SerializedName("suitableImageCount")
    private List<Integer> mSuitableImageCount = new ArrayList<>();

    @SerializedName("suitableImageEquation")
    private SuitableImageEquation mSuitableImageEquation = SuitableImageEquation.None;

    public final int getCoverStamp() {
        return mCoverStamp;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made by a caller alter this
     * object.
     */
    public final List<Integer> getSuitableImageCount() {
        return mSuitableImageCount;
    }

    public final SuitableImageEquation getSuitableImageEquation() {
        return mSuitableImageEquation;
    }
}
