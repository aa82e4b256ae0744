/*
 * Gives short aliases for colour resources: each constant holds the same int as the R.color field
 * of its name. That int is a resource id rather than a colour value, so it has to be resolved
 * through the app's resources before it can be drawn with. A renamed or removed colour stops this
 * class compiling.
 */
package app.res3;

/**
 * Resource ids (color), one per name, from the generated R table.
 */
public final class ColorRes {
    /**
     * Every constant in ColorIds (app.res2) has a twin here of the same name, taken from the same
     * R entry, so either class gives the same id.
     */
    public static final int color_ff333333 = com.soldelix.littlememory.R.color.color_ff333333;
    public static final int color_ff999999 = com.soldelix.littlememory.R.color.color_ff999999;
    public static final int color_ffeaffd9 = com.soldelix.littlememory.R.color.color_ffeaffd9;
    public static final int color_ffffe8e8 = com.soldelix.littlememory.R.color.color_ffffe8e8;
    public static final int color_fffffbe8 = com.soldelix.littlememory.R.color.color_fffffbe8;
    public static final int app_color = com.soldelix.littlememory.R.color.app_color;
    /**
     * AppColorIds in com.soldelix.bizgroup aliases this same R entry, as it does white, so those
     * constants are equal too.
     */
    public static final int app_progress_bar_color = com.soldelix.littlememory.R.color.app_progress_bar_color;
    public static final int app_text_hint = com.soldelix.littlememory.R.color.app_text_hint;
    public static final int black = com.soldelix.littlememory.R.color.black;
    public static final int color_warning = com.soldelix.littlememory.R.color.color_warning;
    public static final int transparent = com.soldelix.littlememory.R.color.transparent;
    public static final int white = com.soldelix.littlememory.R.color.white;
    public static final int color_ff1fd3e0 = com.soldelix.littlememory.R.color.color_ff1fd3e0;
    public static final int color_ff555555 = com.soldelix.littlememory.R.color.color_ff555555;
    public static final int color_ff888888 = com.soldelix.littlememory.R.color.color_ff888888;
    public static final int color_fffecd44 = com.soldelix.littlememory.R.color.color_fffecd44;
    public static final int color_ffff5e54 = com.soldelix.littlememory.R.color.color_ffff5e54;
    public static final int color_ffcccccc = com.soldelix.littlememory.R.color.color_ffcccccc;
    public static final int color_ffd9d9d9 = com.soldelix.littlememory.R.color.color_ffd9d9d9;
}
