package app.res;

/**
 * Layout ids, one per name, from the generated R table.
 */
public final class LayoutResources {
    public static final int activity_quick_clear = com.soldelix.littlememory.R.layout.activity_quick_clear;
    public static final int activity_recyclerview = com.soldelix.littlememory.R.layout.activity_recyclerview;
    public static final int item_edit_date = com.soldelix.littlememory.R.layout.item_edit_date;
    public static final int item_edit_header_other = com.soldelix.littlememory.R.layout.item_edit_header_other;
    public static final int item_edit_photo = com.soldelix.littlememory.R.layout.item_edit_photo;
    public static final int activity_select_group_photo = com.soldelix.littlememory.R.layout.activity_select_group_photo;
    public static final int item_select_photo_selected = com.soldelix.littlememory.R.layout.item_select_photo_selected;
    public static final int fragment_effect = com.soldelix.littlememory.R.layout.fragment_effect;
    public static final int choose_album_item = com.soldelix.littlememory.R.layout.choose_album_item;
    public static final int activity_choose_path = com.soldelix.littlememory.R.layout.activity_choose_path;
    public static final int activity_download_detail = com.soldelix.littlememory.R.layout.activity_download_detail;
    public static final int activity_uploadlist = com.soldelix.littlememory.R.layout.activity_uploadlist;
    public static final int audit_full_screen_player = com.soldelix.littlememory.R.layout.audit_full_screen_player;
    public static final int fragment_uploadlist = com.soldelix.littlememory.R.layout.fragment_uploadlist;
    public static final int item_upload_memory = com.soldelix.littlememory.R.layout.item_upload_memory;
    public static final int quick_publish_child_item = com.soldelix.littlememory.R.layout.quick_publish_child_item;
    public static final int activity_trial = com.soldelix.littlememory.R.layout.activity_trial;
    public static final int activity_update_storage = com.soldelix.littlememory.R.layout.activity_update_storage;
    public static final int dialog_protocol = com.soldelix.littlememory.R.layout.dialog_protocol;
    public static final int activity_keep_alive = com.soldelix.littlememory.R.layout.activity_keep_alive;
    public static final int activity_set_upload_quality = com.soldelix.littlememory.R.layout.activity_set_upload_quality;
    public static final int activity_upload_log = com.soldelix.littlememory.R.layout.activity_upload_log;
    public static final int dialog_update = com.soldelix.littlememory.R.layout.dialog_update;
    public static final int layout_common_web_view = com.soldelix.littlememory.R.layout.layout_common_web_view;
    public static final int layout_feedback_and_help = com.soldelix.littlememory.R.layout.layout_feedback_and_help;
    public static final int activity_setting = com.soldelix.littlememory.R.layout.activity_setting;
    public static final int dialog_edittext = com.soldelix.littlememory.R.layout.dialog_edittext;
    public static final int activity_auditpool_image = com.soldelix.littlememory.R.layout.activity_auditpool_image;
    public static final int item_single_image = com.soldelix.littlememory.R.layout.item_single_image;
}
