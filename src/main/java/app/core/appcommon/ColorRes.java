/*
 * Each constant names its R field directly, so a colour that is removed or renamed in the
 * resources makes this class fail to compile.
 */
package app.core.appcommon;

/**
 * Colour ids, one per name, from the generated R table.
 */
public final class ColorRes {
    public static final int color_ff13c7d3 = com.soldelix.littlememory.R.color.color_ff13c7d3;
    public static final int color_ff333333 = com.soldelix.littlememory.R.color.color_ff333333;
    public static final int color_ff222222 = com.soldelix.littlememory.R.color.color_ff222222;
    public static final int color_ffdddddd = com.soldelix.littlememory.R.color.color_ffdddddd;
    public static final int color_ffff5e54 = com.soldelix.littlememory.R.color.color_ffff5e54;
}
