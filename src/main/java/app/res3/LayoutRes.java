/*
 * Gives short aliases for layout resources: each constant holds the same int as the R.layout field
 * of its name, so code can pass it to whatever inflates a layout or takes a row layout id. A
 * renamed or removed layout stops this class compiling. The fields are plain ints, so nothing
 * checks at compile time that one is used as a layout rather than as another kind of id.
 */
package app.res3;

/**
 * Resource ids (layout), one per name, from the generated R table.
 */
public final class LayoutRes {
    /**
     * Every alias here bears exactly its R field's name, so a search for one finds the other; keep
     * that when adding a layout, as the classes in app.res2 and com.app.res do. This class shares
     * its simple name with com.app.res.LayoutRes, so a file using both must write one of them
     * fully qualified.
     */
    public static final int activity_choose_person = com.soldelix.littlememory.R.layout.activity_choose_person;
    public static final int activity_cloud_album = com.soldelix.littlememory.R.layout.activity_cloud_album;
    public static final int cloud_album_header = com.soldelix.littlememory.R.layout.cloud_album_header;
    public static final int cloud_album_item = com.soldelix.littlememory.R.layout.cloud_album_item;
    public static final int dialog_edit_list_all_group = com.soldelix.littlememory.R.layout.dialog_edit_list_all_group;
    public static final int dialog_switch_media_type = com.soldelix.littlememory.R.layout.dialog_switch_media_type;
    public static final int item_edit_list_date = com.soldelix.littlememory.R.layout.item_edit_list_date;
    /**
     * item_edit_list_group_avatar and item_edit_list_group_avatar_linear (below) are separate
     * layouts with their own ids; changing which constant a caller passes changes the XML it
     * inflates, not just a name.
     */
    public static final int item_edit_list_group_avatar = com.soldelix.littlememory.R.layout.item_edit_list_group_avatar;
    public static final int item_edit_list_media = com.soldelix.littlememory.R.layout.item_edit_list_media;
    public static final int item_named_group = com.soldelix.littlememory.R.layout.item_named_group;
    public static final int item_named_title = com.soldelix.littlememory.R.layout.item_named_title;
    public static final int item_switch_media_type = com.soldelix.littlememory.R.layout.item_switch_media_type;
    public static final int layout_empty_group = com.soldelix.littlememory.R.layout.layout_empty_group;
    public static final int person_class_dialog = com.soldelix.littlememory.R.layout.person_class_dialog;
    public static final int repeat_dialog_first = com.soldelix.littlememory.R.layout.repeat_dialog_first;
    public static final int share_album_dialog = com.soldelix.littlememory.R.layout.share_album_dialog;
    public static final int item_combine = com.soldelix.littlememory.R.layout.item_combine;
    public static final int view_combine_dialog = com.soldelix.littlememory.R.layout.view_combine_dialog;
    public static final int person_choose_dialog = com.soldelix.littlememory.R.layout.person_choose_dialog;
    /**
     * shiled_dialog and shiled_dialog_first are separate layouts, as is repeat_dialog_first, which
     * has no plain counterpart in this class.
     */
    public static final int shiled_dialog = com.soldelix.littlememory.R.layout.shiled_dialog;
    public static final int shiled_dialog_first = com.soldelix.littlememory.R.layout.shiled_dialog_first;
    public static final int fragment_face_group = com.soldelix.littlememory.R.layout.fragment_face_group;
    public static final int item_group_other = com.soldelix.littlememory.R.layout.item_group_other;
    public static final int choose_class_or_student_dialog = com.soldelix.littlememory.R.layout.choose_class_or_student_dialog;
    public static final int activity_img_preview = com.soldelix.littlememory.R.layout.activity_img_preview;
    public static final int activity_recyclerview_video = com.soldelix.littlememory.R.layout.activity_recyclerview_video;
    public static final int activity_uploadlist = com.soldelix.littlememory.R.layout.activity_uploadlist;
    public static final int fragment_uploadlist = com.soldelix.littlememory.R.layout.fragment_uploadlist;
    public static final int item_edit_photo = com.soldelix.littlememory.R.layout.item_edit_photo;
    public static final int item_img_preview = com.soldelix.littlememory.R.layout.item_img_preview;
    public static final int item_upload_memory = com.soldelix.littlememory.R.layout.item_upload_memory;
    public static final int activity_edit_detail = com.soldelix.littlememory.R.layout.activity_edit_detail;
    public static final int item_can_put = com.soldelix.littlememory.R.layout.item_can_put;
    public static final int item_class = com.soldelix.littlememory.R.layout.item_class;
    public static final int item_edit_video = com.soldelix.littlememory.R.layout.item_edit_video;
    public static final int item_single_image = com.soldelix.littlememory.R.layout.item_single_image;
    public static final int activity_smart_image = com.soldelix.littlememory.R.layout.activity_smart_image;
    public static final int activity_unrecognized = com.soldelix.littlememory.R.layout.activity_unrecognized;
    public static final int item_allmedia = com.soldelix.littlememory.R.layout.item_allmedia;
    public static final int video_name_item = com.soldelix.littlememory.R.layout.video_name_item;
    public static final int activity_publish_video = com.soldelix.littlememory.R.layout.activity_publish_video;
    public static final int activity_smart_rule = com.soldelix.littlememory.R.layout.activity_smart_rule;
    public static final int fragment_publish_class = com.soldelix.littlememory.R.layout.fragment_publish_class;
    public static final int item_publish = com.soldelix.littlememory.R.layout.item_publish;
    public static final int item_publish_video = com.soldelix.littlememory.R.layout.item_publish_video;
    public static final int item_publishvideodate = com.soldelix.littlememory.R.layout.item_publishvideodate;
    public static final int item_quick_dialog = com.soldelix.littlememory.R.layout.item_quick_dialog;
    public static final int item_quick_publish_avatar = com.soldelix.littlememory.R.layout.item_quick_publish_avatar;
    public static final int layout_child_item = com.soldelix.littlememory.R.layout.layout_child_item;
    /**
     * Also aliased as LayoutIds.pickerview_custom_time in app.res2; both constants come from the
     * same R entry and are equal.
     */
    public static final int pickerview_custom_time = com.soldelix.littlememory.R.layout.pickerview_custom_time;
    public static final int quick_publish_dialog = com.soldelix.littlememory.R.layout.quick_publish_dialog;
    public static final int smart_batch_publish_item = com.soldelix.littlememory.R.layout.smart_batch_publish_item;
    /**
     * activity_publish, activity_quick_publish, activity_home_publish and activity_publish_video
     * are four separate layouts; each constant picks exactly one of them.
     */
    public static final int activity_publish = com.soldelix.littlememory.R.layout.activity_publish;
    public static final int activity_quick_publish = com.soldelix.littlememory.R.layout.activity_quick_publish;
    public static final int quick_publish_empty = com.soldelix.littlememory.R.layout.quick_publish_empty;
    public static final int activity_edit_list = com.soldelix.littlememory.R.layout.activity_edit_list;
    public static final int item_edit_list_group_avatar_linear = com.soldelix.littlememory.R.layout.item_edit_list_group_avatar_linear;
    public static final int layout_edit_list_person = com.soldelix.littlememory.R.layout.layout_edit_list_person;
    /**
     * When adding a layout, append one more line of the same form; the order of the fields has no
     * effect on their values, which come from R alone.
     */
    public static final int activity_home_publish = com.soldelix.littlememory.R.layout.activity_home_publish;
}
