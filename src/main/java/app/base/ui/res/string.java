/*
 * String resource ids copied from the app's generated R table.
 */
package app.base.ui.res;

import com.soldelix.littlememory.R;

public final class string {
    public static final int click_to_load = R.string.click_to_load;
    public static final int load_view_loading = R.string.load_view_loading;
}
