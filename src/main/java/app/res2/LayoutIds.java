/*
 * Gives short aliases for layout resources: each constant holds the same int as the R.layout field
 * of its name, so a renamed or removed layout stops this class compiling. Code passes these ids
 * wherever a layout id is wanted. ResourceOrRetainAdapter, for one, hands item_resource_or_retain
 * to its base adapter as the layout of every row.
 */
package app.res2;

import com.soldelix.littlememory.R;

/**
 * Layout resource identifiers.
 */
public final class LayoutIds {
    /**
     * All these fields are plain ints, so the compiler will not catch a layout id passed where a
     * colour, string or view id belongs; the constant name is the only guide.
     */
    public static final int switch_school_dialog = R.layout.switch_school_dialog;
    public static final int item_switch_school = R.layout.item_switch_school;
    public static final int activity_album_commit = R.layout.activity_album_commit;
    public static final int fragment_wait_commit = R.layout.fragment_wait_commit;
    public static final int item_album_commit = R.layout.item_album_commit;
    public static final int item_wait_commit_tip = R.layout.item_wait_commit_tip;
    public static final int dialog_date_select = R.layout.dialog_date_select;
    /**
     * Same R entry as LayoutRes.pickerview_custom_time in app.res3, so both constants hold one
     * value and either can be used.
     */
    public static final int pickerview_custom_time = R.layout.pickerview_custom_time;
    public static final int pickerview_custom_options = R.layout.pickerview_custom_options;
    public static final int layout_select_photo = R.layout.layout_select_photo;
    public static final int layout_single_select_photo = R.layout.layout_single_select_photo;
    public static final int layout_smart = R.layout.layout_smart;
    public static final int item_select_photo = R.layout.item_select_photo;
    public static final int item_select_photo_date = R.layout.item_select_photo_date;
    public static final int item_update_record = R.layout.item_update_record;
    public static final int item_theme = R.layout.item_theme;
    public static final int item_list_title = R.layout.item_list_title;
    public static final int dialog_theme = R.layout.dialog_theme;
    public static final int item_single_detail = R.layout.item_single_detail;
    public static final int activity_effect_view = R.layout.activity_effect_view;
    public static final int activity_update_record = R.layout.activity_update_record;
    public static final int activity_single_edit = R.layout.activity_single_edit;
    public static final int activity_list_detail = R.layout.activity_list_detail;
    public static final int dialog_check_album = R.layout.dialog_check_album;
    public static final int layout_drag_preview = R.layout.layout_drag_preview;
    /**
     * The row layout of ResourceOrRetainAdapter, which looks up tv_title and iv_select in each row
     * built from it.
     */
    public static final int item_resource_or_retain = R.layout.item_resource_or_retain;
    public static final int item_edit_text = R.layout.item_edit_text;
    public static final int dialog_edit_text = R.layout.dialog_edit_text;
    public static final int item_edit_title = R.layout.item_edit_title;
    public static final int activity_edit_text = R.layout.activity_edit_text;
    public static final int edit_text_toolbar = R.layout.edit_text_toolbar;
    public static final int activity_choose_mode = R.layout.activity_choose_mode;
    public static final int dialog_theme_mode = R.layout.dialog_theme_mode;
    public static final int item_student_album = R.layout.item_student_album;
    public static final int item_theme_mode_child = R.layout.item_theme_mode_child;
    public static final int item_theme_mode_dialog = R.layout.item_theme_mode_dialog;
    public static final int item_theme_mode_parent = R.layout.item_theme_mode_parent;
    public static final int layout_theme_mode = R.layout.layout_theme_mode;
}
