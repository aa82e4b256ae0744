/*
 * Colour resource ids for the common UI, each copied by name from the app's generated R table.
 */
package app.common.ui.res;

import com.soldelix.littlememory.R;

public final class ColorResources {
    public static final int app_color = R.color.app_color;
    public static final int app_dialog_text = R.color.app_dialog_text;
    public static final int color_ff1fd3e0 = R.color.color_ff1fd3e0;
    public static final int color_ff222222 = R.color.color_ff222222;
    public static final int color_ff999999 = R.color.color_ff999999;
}
