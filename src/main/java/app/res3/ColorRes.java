package app.res3;

/**
 * Resource ids (color), one per name, from the generated R table.
 */
public final class ColorRes {
    public static final int color_ff333333 = com.soldelix.littlememory.R.color.color_ff333333;
    public static final int color_ff999999 = com.soldelix.littlememory.R.color.color_ff999999;
    public static final int color_ffeaffd9 = com.soldelix.littlememory.R.color.color_ffeaffd9;
    public static final int color_ffffe8e8 = com.soldelix.littlememory.R.color.color_ffffe8e8;
    public static final int color_fffffbe8 = com.soldelix.littlememory.R.color.color_fffffbe8;
    public static final int color_ffd9d9d9 = com.soldelix.littlememory.R.color.color_ffd9d9d9;
    public static final int transparent = com.soldelix.littlememory.R.color.transparent;
    public static final int white = com.soldelix.littlememory.R.color.white;
    public static final int black = com.soldelix.littlememory.R.color.black;
}
