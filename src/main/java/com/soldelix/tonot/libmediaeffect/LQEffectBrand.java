/*
 * Holds one brand entry that Gson reads from an effect's JSON description: a name, a horizontal
 * and vertical alignment, and a colour type. A missing key leaves its default in place: an empty
 * name, centred on both axes, or Normal.
 */
package com.soldelix.tonot.libmediaeffect;

import com.google.gson.annotations.SerializedName;

public final class LQEffectBrand {
    enum AlignX {
        Center,
        Left,
        Right,
    }

    enum AlignY {
        Center,
        Top,
        Bottom,
    }

    /**
     * Type is also the key for the brand image paths stored in LQEffectPackage.
     */
    enum Type {
        Normal,
        White,
        Black,
    }

    @SerializedName("name")
    private String mName = "";

    @SerializedName("alignX")
    private AlignX mAlignX = AlignX.Center;

    @SerializedName("alignY")
    private AlignY mAlignY = AlignY.Center;

    @SerializedName("type")
    private Type mType = Type.Normal;

    public final String getName() {
        return mName;
    }

    public final AlignX getAlignX() {
        return mAlignX;
    }

    public final AlignY getAlignY() {
        return mAlignY;
    }

    public final Type getType() {
        return mType;
    }
}
