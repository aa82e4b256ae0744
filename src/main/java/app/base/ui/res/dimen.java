/*
 * Dimension ids for stroke widths, copied from the app's generated R table.
 */
package app.base.ui.res;

import com.soldelix.littlememory.R;

public final class dimen {
    public static final int default_background_stroke_width = R.dimen.default_background_stroke_width;
    public static final int default_stroke_width = R.dimen.default_stroke_width;
}
