/*
 * Re-exports two layout resource ids from R.layout under the same names.
 */
package app.lib.base.res;

import com.soldelix.littlememory.R;

public final class LayoutIds {
    public static final int layout_loading_content = R.layout.layout_loading_content;
    public static final int view_video_player = R.layout.view_video_player;
}
