/*
 * Colour resource ids copied from the app's generated R table.
 */
package app.base.ui.res;

import com.soldelix.littlememory.R;

public final class color {
    public static final int white = R.color.white;
    public static final int color_ff1fd3e0 = R.color.color_ff1fd3e0;
}
