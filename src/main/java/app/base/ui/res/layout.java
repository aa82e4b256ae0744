/*
 * A layout id copied from the app's generated R table.
 */
package app.base.ui.res;

import com.soldelix.littlememory.R;

public final class layout {
    public static final int bottom_loading_view = R.layout.bottom_loading_view;
}
