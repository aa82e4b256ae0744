/*
 * Face entry from an effect's JSON description, mapped by Gson: a name and a blend mode under the
 * key blend, defaulting to an empty name and SrcOver.
 */
package com.soldelix.tonot.libmediaeffect;

import com.google.gson.annotations.SerializedName;

public final class LQEffectFace {
    public enum BlendModel {
        SrcOver,
        SrcAtTop,
    }

    @SerializedName("name")
    private String mName = "";

    @SerializedName("blend")
    private BlendModel mBlendModel = BlendModel.SrcOver;

    public final String getName() {
        return mName;
    }

    public final BlendModel getBlendModel() {
        return mBlendModel;
    }
}
