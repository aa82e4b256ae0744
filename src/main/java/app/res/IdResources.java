package app.res;

/**
 * View ids, one per name, from the generated R table.
 */
public final class IdResources {
    public static final int iv_select = com.soldelix.littlememory.R.id.iv_select;
    public static final int avatar = com.soldelix.littlememory.R.id.avatar;
    public static final int recycler_view = com.soldelix.littlememory.R.id.recycler_view;
    public static final int cb_choose = com.soldelix.littlememory.R.id.cb_choose;
    public static final int image = com.soldelix.littlememory.R.id.image;
    public static final int iv_back = com.soldelix.littlememory.R.id.iv_back;
    public static final int iv_img = com.soldelix.littlememory.R.id.iv_img;
    public static final int iv_play = com.soldelix.littlememory.R.id.iv_play;
    public static final int pb_ing = com.soldelix.littlememory.R.id.pb_ing;
    public static final int player_view = com.soldelix.littlememory.R.id.player_view;
    public static final int tab_layout = com.soldelix.littlememory.R.id.tab_layout;
    public static final int tv_clear = com.soldelix.littlememory.R.id.tv_clear;
    public static final int tv_date = com.soldelix.littlememory.R.id.tv_date;
    public static final int tv_empty = com.soldelix.littlememory.R.id.tv_empty;
    public static final int tv_name = com.soldelix.littlememory.R.id.tv_name;
    public static final int tv_retryall = com.soldelix.littlememory.R.id.tv_retryall;
    public static final int tv_selectall = com.soldelix.littlememory.R.id.tv_selectall;
    public static final int tv_time = com.soldelix.littlememory.R.id.tv_time;
    public static final int tv_try = com.soldelix.littlememory.R.id.tv_try;
    public static final int tv_type = com.soldelix.littlememory.R.id.tv_type;
    public static final int view_pager = com.soldelix.littlememory.R.id.view_pager;
    public static final int cpb_loading = com.soldelix.littlememory.R.id.cpb_loading;
    public static final int et_area = com.soldelix.littlememory.R.id.et_area;
    public static final int message = com.soldelix.littlememory.R.id.message;
    public static final int tv_cancel = com.soldelix.littlememory.R.id.tv_cancel;
    public static final int tv_confirm = com.soldelix.littlememory.R.id.tv_confirm;
    public static final int tv_desc = com.soldelix.littlememory.R.id.tv_desc;
    public static final int tv_title = com.soldelix.littlememory.R.id.tv_title;
    public static final int tv_trial = com.soldelix.littlememory.R.id.tv_trial;
    public static final int checked = com.soldelix.littlememory.R.id.checked;
    public static final int high = com.soldelix.littlememory.R.id.high;
    public static final int low = com.soldelix.littlememory.R.id.low;
    public static final int normal = com.soldelix.littlememory.R.id.normal;
    public static final int progress = com.soldelix.littlememory.R.id.progress;
    public static final int progress_layout = com.soldelix.littlememory.R.id.progress_layout;
    public static final int switch_btn = com.soldelix.littlememory.R.id.switch_btn;
    public static final int iv_qrcode = com.soldelix.littlememory.R.id.iv_qrcode;
    public static final int tv_error = com.soldelix.littlememory.R.id.tv_error;
    public static final int tv_progress = com.soldelix.littlememory.R.id.tv_progress;
    public static final int tv_setting = com.soldelix.littlememory.R.id.tv_setting;
    public static final int tv_size = com.soldelix.littlememory.R.id.tv_size;
    public static final int tv_update = com.soldelix.littlememory.R.id.tv_update;
    public static final int tv_upload = com.soldelix.littlememory.R.id.tv_upload;
    public static final int video_container = com.soldelix.littlememory.R.id.video_container;
    public static final int webview = com.soldelix.littlememory.R.id.webview;
}
