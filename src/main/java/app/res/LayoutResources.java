package app.res;

/**
 * Layout ids, one per name, from the generated R table.
 */
public final class LayoutResources {
    public static final int activity_trial = com.soldelix.littlememory.R.layout.activity_trial;
    public static final int activity_update_storage = com.soldelix.littlememory.R.layout.activity_update_storage;
    public static final int dialog_protocol = com.soldelix.littlememory.R.layout.dialog_protocol;
    public static final int activity_keep_alive = com.soldelix.littlememory.R.layout.activity_keep_alive;
    public static final int activity_set_upload_quality = com.soldelix.littlememory.R.layout.activity_set_upload_quality;
    public static final int activity_upload_log = com.soldelix.littlememory.R.layout.activity_upload_log;
    public static final int dialog_update = com.soldelix.littlememory.R.layout.dialog_update;
    public static final int layout_common_web_view = com.soldelix.littlememory.R.layout.layout_common_web_view;
    public static final int layout_feedback_and_help = com.soldelix.littlememory.R.layout.layout_feedback_and_help;
}
