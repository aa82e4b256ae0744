/*
 * View ids copied from the app's generated R table.
 */
package app.base.ui.res;

import com.soldelix.littlememory.R;

public final class id {
    public static final int bottom_progress_bar = R.id.bottom_progress_bar;
    public static final int bottom_text = R.id.bottom_text;
}
