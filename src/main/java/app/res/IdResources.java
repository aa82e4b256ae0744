package app.res;

/**
 * View ids, one per name, from the generated R table.
 */
public final class IdResources {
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
