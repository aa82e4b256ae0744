/*
 * Gives short aliases for colour resources: each constant holds the same int as the R.color field
 * of its name, so removing or renaming a resource stops this class compiling.
 */
package app.res2;

import com.soldelix.littlememory.R;

/**
 * Colour resource identifiers.
 */
public final class ColorIds {
    public static final int white = R.color.white;
    public static final int black = R.color.black;
    public static final int color_ff333333 = R.color.color_ff333333;
    public static final int color_ff999999 = R.color.color_ff999999;
    public static final int color_ffd9d9d9 = R.color.color_ffd9d9d9;
    public static final int color_ff1fd3e0 = R.color.color_ff1fd3e0;
    public static final int color_ffff5e54 = R.color.color_ffff5e54;
    public static final int transparent = R.color.transparent;
}
