/*
 * Gives short aliases for view ids: each constant holds the same int as the R.id field of its
 * name. An R.id value names an id, not one view, so every layout that declares, say, tv_title
 * shares this single int. A lookup with it finds the view in whichever layout was inflated, or
 * nothing if that layout lacks the id. A renamed or removed id stops this class compiling.
 */
package com.soldelix.bizgroup;

/**
 * Resource ids (id), one per name, from the generated R table.
 */
public final class BizIds {
    /**
     * avatar, cover, name, progress and selected have no type prefix, unlike the tv_ and iv_ ids
     * below; a view is found by one of them only if its layout gives it that id.
     */
    public static final int avatar = com.soldelix.littlememory.R.id.avatar;
    public static final int cover = com.soldelix.littlememory.R.id.cover;
    public static final int name = com.soldelix.littlememory.R.id.name;
    public static final int progress = com.soldelix.littlememory.R.id.progress;
    public static final int selected = com.soldelix.littlememory.R.id.selected;
    public static final int re_try = com.soldelix.littlememory.R.id.re_try;
    public static final int download = com.soldelix.littlememory.R.id.download;
    /**
     * iv_close, like tv_name below, is also aliased in com.app.res.IdRes; both take the same R
     * entry and hold equal values.
     */
    public static final int iv_close = com.soldelix.littlememory.R.id.iv_close;
    public static final int iv_count = com.soldelix.littlememory.R.id.iv_count;
    public static final int ll_bottom = com.soldelix.littlememory.R.id.ll_bottom;
    public static final int tv_cancel = com.soldelix.littlememory.R.id.tv_cancel;
    public static final int tv_confirm = com.soldelix.littlememory.R.id.tv_confirm;
    public static final int tv_desc = com.soldelix.littlememory.R.id.tv_desc;
    public static final int tv_subtitle = com.soldelix.littlememory.R.id.tv_subtitle;
    public static final int tv_title = com.soldelix.littlememory.R.id.tv_title;
    public static final int iv_img = com.soldelix.littlememory.R.id.iv_img;
    public static final int rv = com.soldelix.littlememory.R.id.rv;
    public static final int tv_person_title = com.soldelix.littlememory.R.id.tv_person_title;
    public static final int tv_save = com.soldelix.littlememory.R.id.tv_save;
    public static final int tv_size = com.soldelix.littlememory.R.id.tv_size;
    public static final int tv_status = com.soldelix.littlememory.R.id.tv_status;
    public static final int tv_time = com.soldelix.littlememory.R.id.tv_time;
    public static final int iv_face = com.soldelix.littlememory.R.id.iv_face;
    public static final int tv_face = com.soldelix.littlememory.R.id.tv_face;
    public static final int tv_see = com.soldelix.littlememory.R.id.tv_see;
    public static final int view_shadow = com.soldelix.littlememory.R.id.view_shadow;
    public static final int tv_right = com.soldelix.littlememory.R.id.tv_right;
    public static final int tv_all_album = com.soldelix.littlememory.R.id.tv_all_album;
    public static final int tv_person_album = com.soldelix.littlememory.R.id.tv_person_album;
    public static final int recycler_view = com.soldelix.littlememory.R.id.recycler_view;
    public static final int sidebar = com.soldelix.littlememory.R.id.sidebar;
    public static final int tv_select = com.soldelix.littlememory.R.id.tv_select;
    public static final int view = com.soldelix.littlememory.R.id.view;
    /**
     * et_zhixin and et_fazhi are R ids as spelled; the constant names mirror them exactly, so
     * searching the layouts for either spelling finds the views.
     */
    public static final int et_zhixin = com.soldelix.littlememory.R.id.et_zhixin;
    public static final int et_fazhi = com.soldelix.littlememory.R.id.et_fazhi;
    public static final int et_quality_threshold = com.soldelix.littlememory.R.id.et_quality_threshold;
    /**
     * st_delete_database and st_use_angle follow the same one-to-one naming; a new id added to a
     * layout needs a line here only if code reaches it through this class.
     */
    public static final int st_delete_database = com.soldelix.littlememory.R.id.st_delete_database;
    public static final int st_use_angle = com.soldelix.littlememory.R.id.st_use_angle;
    public static final int et_one = com.soldelix.littlememory.R.id.et_one;
    public static final int et_two = com.soldelix.littlememory.R.id.et_two;
    public static final int et_three = com.soldelix.littlememory.R.id.et_three;
    /**
     * start_yaw through top_in_step are seven ids from the same R table, each a separate entry
     * with its own value, so swapping two of them makes a lookup return the other view.
     */
    public static final int start_yaw = com.soldelix.littlememory.R.id.start_yaw;
    public static final int end_yaw = com.soldelix.littlememory.R.id.end_yaw;
    public static final int start_pitch = com.soldelix.littlememory.R.id.start_pitch;
    public static final int end_pitch = com.soldelix.littlememory.R.id.end_pitch;
    public static final int yaw_count = com.soldelix.littlememory.R.id.yaw_count;
    public static final int pitch_count = com.soldelix.littlememory.R.id.pitch_count;
    public static final int top_in_step = com.soldelix.littlememory.R.id.top_in_step;
    public static final int save = com.soldelix.littlememory.R.id.save;
    public static final int tv_class = com.soldelix.littlememory.R.id.tv_class;
    public static final int tv_name = com.soldelix.littlememory.R.id.tv_name;
}
