package app.lib.module;

/**
 * Resource ids (color), one per name, from the generated R table.
 */
public final class ColorIds {
    public static final int color_ff333333 = com.soldelix.littlememory.R.color.color_ff333333;
    public static final int color_ff999999 = com.soldelix.littlememory.R.color.color_ff999999;
}
