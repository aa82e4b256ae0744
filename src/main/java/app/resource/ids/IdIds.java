/*
 * Gives short aliases for view ids: each constant holds the same int as the R.id field of its
 * name, to be passed to lookups such as findViewById. A renamed or removed id stops this class
 * compiling.
 */
package app.resource.ids;

import com.soldelix.littlememory.R;

public final class IdIds {
    public static final int et_desc = R.id.et_desc;
    public static final int exo_player_view = R.id.exo_player_view;
    public static final int fl_apply = R.id.fl_apply;
    public static final int fl_clear = R.id.fl_clear;
    public static final int fl_copy = R.id.fl_copy;
    public static final int fl_edit = R.id.fl_edit;
    public static final int iv_bottom = R.id.iv_bottom;
    public static final int ll_edit = R.id.ll_edit;
    public static final int fl_audio = R.id.fl_audio;
    public static final int ll_done = R.id.ll_done;
    public static final int sw_view_left = R.id.sw_view_left;
    public static final int sw_view_right = R.id.sw_view_right;
    public static final int tv_audio = R.id.tv_audio;
    public static final int tv_keyboard = R.id.tv_keyboard;
    public static final int tv_next = R.id.tv_next;
    /**
     * speed and zoom carry no prefix, unlike the ids above, but they are still R.id entries.
     */
    public static final int speed = R.id.speed;
    public static final int zoom = R.id.zoom;
}
