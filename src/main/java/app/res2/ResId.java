package app.res2;

import com.soldelix.littlememory.R;

/**
 * View id resource identifiers.
 */
public final class ResId {
    public static final int rv = R.id.rv;
    public static final int tv_done = R.id.tv_done;
    public static final int edit_text = R.id.edit_text;
    public static final int tv_ok = R.id.tv_ok;
    public static final int fl_bg = R.id.fl_bg;
    public static final int tv_right = R.id.tv_right;
    public static final int sidebar = R.id.sidebar;
    public static final int tv_select = R.id.tv_select;
    public static final int tv_name = R.id.tv_name;
    public static final int iv_check = R.id.iv_check;
    public static final int choose = R.id.choose;
    public static final int choose_tip = R.id.choose_tip;
    public static final int cover = R.id.cover;
    public static final int ll_no_data = R.id.ll_no_data;
    public static final int name = R.id.name;
    public static final int page_count = R.id.page_count;
    public static final int progress = R.id.progress;
    public static final int recycler_view = R.id.recycler_view;
    public static final int select = R.id.select;
    public static final int tab_layout = R.id.tab_layout;
    public static final int tv_album_name = R.id.tv_album_name;
    public static final int tv_tip = R.id.tv_tip;
    public static final int view_pager = R.id.view_pager;
    public static final int fl_date = R.id.fl_date;
    public static final int tv_person_title = R.id.tv_person_title;
    public static final int tv_date = R.id.tv_date;
    public static final int tv_empty = R.id.tv_empty;
    public static final int tv_album_origin = R.id.tv_album_origin;
    public static final int view_finish = R.id.view_finish;
    public static final int avatar = R.id.avatar;
    public static final int iv_look = R.id.iv_look;
    public static final int tv_desc = R.id.tv_desc;
    public static final int tv_cancel = R.id.tv_cancel;
    public static final int tv_bottom = R.id.tv_bottom;
    public static final int cl_line = R.id.cl_line;
    public static final int tv_title = R.id.tv_title;
    public static final int tv_time = R.id.tv_time;
    public static final int tv_look = R.id.tv_look;
    public static final int iv_select = R.id.iv_select;
    public static final int cv_bg = R.id.cv_bg;
    public static final int tv_photo = R.id.tv_photo;
    public static final int tv_text = R.id.tv_text;
    public static final int all = R.id.all;
    public static final int image = R.id.image;
    public static final int tv_location = R.id.tv_location;
    public static final int tv_select_photo = R.id.tv_select_photo;
    public static final int tv_edit_text = R.id.tv_edit_text;
    public static final int tv_all_album = R.id.tv_all_album;
    public static final int tv_person_album = R.id.tv_person_album;
    public static final int iv_preview_close = R.id.iv_preview_close;
    public static final int tv_fine_tuning = R.id.tv_fine_tuning;
    public static final int tv_distinct = R.id.tv_distinct;
    public static final int ll_desc = R.id.ll_desc;
    public static final int tv_empty_photo = R.id.tv_empty_photo;
    public static final int tv_empty_text = R.id.tv_empty_text;
    public static final int tv_invite = R.id.tv_invite;
}
