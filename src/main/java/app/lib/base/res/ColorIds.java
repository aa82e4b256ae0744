/*
 * Re-exports three colour resource ids from R.color under the same names.
 */
package app.lib.base.res;

import com.soldelix.littlememory.R;

public final class ColorIds {
    public static final int app_color = R.color.app_color;
    public static final int black = R.color.black;
    public static final int app_text_hint = R.color.app_text_hint;
}
