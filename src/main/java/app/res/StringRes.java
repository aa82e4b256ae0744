/*
 * Maps each string name to a fixed int identifier, which other code reads as StringRes.name. Most
 * fields are compile-time constants set where they are declared. The rest are blank finals that
 * get their values in the static initializer at the end, which runs once when the class is first
 * initialized. Both kinds share one rising sequence: app_name, set in the initializer to
 * 2131689518, fills the slot between all at 2131689517 and appbar_scrolling_view_behavior at
 * 2131689519. The class has no methods and no mutable state, and every field keeps the value it
 * gets at initialization.
 */
package app.res;

/**
 * Declared final, so no subclass can extend it. No constructor is written, so the compiler
 * supplies a public no-argument one. Every member is static, so an instance carries nothing, and
 * callers read the fields through the class name.
 */
public final class StringRes {
    /**
     * Smallest value in the class. From here, the names up to abc_toolbar_collapse_description
     * take every id from 2131689472 through 2131689499 in turn: 28 fields on 28 consecutive
     * values, with no gap.
     */
    public static final int WeChat_not_install = 2131689472;
    public static final int abc_action_bar_home_description = 2131689473;
    public static final int abc_action_bar_up_description = 2131689474;
    public static final int abc_action_menu_overflow_description = 2131689475;
    public static final int abc_action_mode_done = 2131689476;
    public static final int abc_activity_chooser_view_see_all = 2131689477;
    public static final int abc_activitychooserview_choose_application = 2131689478;
    public static final int abc_capital_off = 2131689479;
    public static final int abc_capital_on = 2131689480;
    public static final int abc_menu_alt_shortcut_label = 2131689481;
    public static final int abc_menu_ctrl_shortcut_label = 2131689482;
    public static final int abc_menu_delete_shortcut_label = 2131689483;
    public static final int abc_menu_enter_shortcut_label = 2131689484;
    public static final int abc_menu_function_shortcut_label = 2131689485;
    public static final int abc_menu_meta_shortcut_label = 2131689486;
    public static final int abc_menu_shift_shortcut_label = 2131689487;
    public static final int abc_menu_space_shortcut_label = 2131689488;
    public static final int abc_menu_sym_shortcut_label = 2131689489;
    public static final int abc_prepend_shortcut_label = 2131689490;
    public static final int abc_search_hint = 2131689491;
    public static final int abc_searchview_description_clear = 2131689492;
    public static final int abc_searchview_description_query = 2131689493;
    public static final int abc_searchview_description_search = 2131689494;
    public static final int abc_searchview_description_submit = 2131689495;
    public static final int abc_searchview_description_voice = 2131689496;
    public static final int abc_shareactionprovider_share_with = 2131689497;
    public static final int abc_shareactionprovider_share_with_application = 2131689498;
    public static final int abc_toolbar_collapse_description = 2131689499;
    /**
     * The sequence jumps here from 2131689499 to 2131689517, leaving 17 ids that no field of this
     * class names. Consecutive names therefore need not have consecutive ids, so one id must never
     * be computed from another by adding an offset.
     */
    public static final int all = 2131689517;
    /**
     * Blank final with no initializer here, so the compiler demands exactly one assignment in the
     * static block, where it gets 2131689518. Dropping that assignment, or adding a second one, is
     * a compile error.
     */
    public static final int app_name;
    public static final int appbar_scrolling_view_behavior = 2131689519;
    /**
     * Not a constant expression, because its value (2131689520) is assigned in the static block. A
     * switch over ids cannot use it as a case label, and an annotation element cannot take it, so
     * compare it in an if chain instead.
     */
    public static final int audio_permission_confim;
    public static final int audio_permission_title = 2131689521;
    public static final int audio_to_text = 2131689522;
    public static final int audio_to_text_feaild = 2131689523;
    public static final int audio_to_text_next = 2131689524;
    public static final int audio_to_text_silent = 2131689525;
    /**
     * Gap of two: audio_to_text_silent ends at 2131689525 and this field starts at 2131689528, so
     * 2131689526 and 2131689527 are unnamed here. The six batch_edit_ fields then run from
     * 2131689528 to 2131689533, one step apart.
     */
    public static final int batch_edit_apply_all = 2131689528;
    public static final int batch_edit_clear = 2131689529;
    public static final int batch_edit_clear_all = 2131689530;
    public static final int batch_edit_copy = 2131689531;
    public static final int batch_edit_hint = 2131689532;
    public static final int batch_edit_is_apply_all = 2131689533;
    /**
     * Gets 2131689538 in the static block. That lies between batch_edit_is_apply_all at 2131689533
     * and batch_video_select_success at 2131689542, and the ids on either side of it belong to no
     * field here.
     */
    public static final int batch_video_check_video_photo;
    public static final int batch_video_select_success = 2131689542;
    public static final int battery_optimization_desc = 2131689543;
    public static final int battery_optimization_title = 2131689544;
    public static final int bottom_sheet_behavior = 2131689546;
    public static final int brvah_app_name = 2131689547;
    public static final int brvah_load_end = 2131689548;
    public static final int brvah_load_failed = 2131689549;
    public static final int brvah_loading = 2131689550;
    /**
     * After brvah_loading at 2131689550, the ids 2131689551 and 2131689552 are skipped. The three
     * character_counter_ names then take 2131689553 to 2131689555 in order.
     */
    public static final int character_counter_content_description = 2131689553;
    public static final int character_counter_overflowed_content_description = 2131689554;
    public static final int character_counter_pattern = 2131689555;
    public static final int check_result_title = 2131689556;
    public static final int check_update = 2131689557;
    /**
     * Assigned 2131689558 in the static block. That is one above check_update and one below
     * checked_database_list_title, so here the static-block value keeps the order of the names
     * around it.
     */
    public static final int check_update_failed;
    public static final int checked_database_list_title = 2131689559;
    public static final int chip_text = 2131689560;
    /**
     * Set to 2131689561 in the static block. choose_folder below jumps to 2131689566, so
     * 2131689562 through 2131689565 have no field here.
     */
    public static final int choose_avatar;
    public static final int choose_folder = 2131689566;
    public static final int choose_image = 2131689567;
    /**
     * This field and choose_path_min are both blank finals, with adjacent values 2131689579 and
     * 2131689580. A run of consecutive ids can thus mix declaration-time constants and
     * static-block assignments; neither kind has a numeric range of its own.
     */
    public static final int choose_path_cancel;
    public static final int choose_path_min;
    /**
     * Jumps from 2131689580 to 2131689584, so this field is not the next id after choose_path_min.
     */
    public static final int clear_text_end_icon_content_description = 2131689584;
    public static final int combine_list_title = 2131689598;
    public static final int complete_setup = 2131689601;
    public static final int copy = 2131689602;
    /**
     * The int here is the identifier 2131689603, not a rotation speed; cpb_default_sweep_speed
     * likewise holds the id 2131689604. Treated as a speed, either number would be a value in the
     * billions.
     */
    public static final int cpb_default_rotation_speed = 2131689603;
    public static final int cpb_default_sweep_speed = 2131689604;
    /**
     * Gap of four: cpb_default_sweep_speed ends at 2131689604 and crop_image starts at 2131689609.
     * From crop_image onward, the ids run without a gap to edit_delete_photo_success at
     * 2131689645.
     */
    public static final int crop_image = 2131689609;
    public static final int crop_photo_fail = 2131689610;
    /**
     * The nine customactivityoncrash_error_activity_ names take the consecutive ids 2131689611
     * through 2131689619, in alphabetical order of their suffixes.
     */
    public static final int customactivityoncrash_error_activity_close_app = 2131689611;
    public static final int customactivityoncrash_error_activity_error_details = 2131689612;
    public static final int customactivityoncrash_error_activity_error_details_clipboard_label = 2131689613;
    public static final int customactivityoncrash_error_activity_error_details_close = 2131689614;
    public static final int customactivityoncrash_error_activity_error_details_copied = 2131689615;
    public static final int customactivityoncrash_error_activity_error_details_copy = 2131689616;
    public static final int customactivityoncrash_error_activity_error_details_title = 2131689617;
    public static final int customactivityoncrash_error_activity_error_occurred_explanation = 2131689618;
    public static final int customactivityoncrash_error_activity_restart_app = 2131689619;
    /**
     * Blank final set to 2131689620. That is exactly one above
     * customactivityoncrash_error_activity_restart_app and one below define_roundedimageview, so
     * this static-block value closes what would otherwise be a hole in the gapless run.
     */
    public static final int customer_service_help;
    public static final int define_roundedimageview = 2131689621;
    public static final int delete_photo = 2131689622;
    public static final int diagnosis_detail_btn_title = 2131689623;
    public static final int diagnosis_detail_title = 2131689624;
    public static final int diagnosis_ext_info_title = 2131689625;
    /**
     * The four diagnosis_level_ names sort as error, suggestion, tips and warning, and take
     * 2131689626 to 2131689629 in that order. The ids follow the names alphabetically, not any
     * ranking of severity.
     */
    public static final int diagnosis_level_error = 2131689626;
    public static final int diagnosis_level_suggestion = 2131689627;
    public static final int diagnosis_level_tips = 2131689628;
    public static final int diagnosis_level_warning = 2131689629;
    public static final int done = 2131689630;
    /**
     * The twelve download_ fields are all blank finals, with consecutive ids 2131689631 through
     * 2131689642. Reading any of them from another class first initializes StringRes if needed. A
     * constant field such as done is instead copied into the reading class when that class is
     * compiled, so reading it never triggers this initialization.
     */
    public static final int download_apk_fail;
    public static final int download_apk_md5_error;
    public static final int download_clear;
    public static final int download_empty_ing;
    public static final int download_empty_success;
    public static final int download_image;
    public static final int download_image_in;
    public static final int download_ing;
    public static final int download_network_error;
    public static final int download_success;
    public static final int download_video;
    public static final int download_video_in;
    /**
     * edit_copy_tip at 2131689643, plus the two blank finals after it at 2131689644 and
     * 2131689645, end the gapless run. The next field, edit_select_all, jumps to 2131689715,
     * leaving 69 ids unnamed here.
     */
    public static final int edit_copy_tip = 2131689643;
    public static final int edit_delete_photo_fail;
    public static final int edit_delete_photo_success;
    /**
     * Assigned 2131689715 in the static block. The two constants below it follow at 2131689716 and
     * 2131689717, then edit_un_know_hint skips to 2131689720.
     */
    public static final int edit_select_all;
    public static final int edit_select_all_photo = 2131689716;
    public static final int edit_select_all_video = 2131689717;
    public static final int edit_un_know_hint = 2131689720;
    public static final int edit_un_know_nick = 2131689721;
    /**
     * Blank final at 2131689722, directly below effect_choose_global_confirm_message at
     * 2131689723, so it holds the last id before the effect_ run.
     */
    public static final int edit_un_select_all;
    /**
     * The thirteen effect_ fields run from 2131689723 to 2131689735 without a gap.
     * error_icon_content_description and exit_confirm continue the sequence at 2131689736 and
     * 2131689737.
     */
    public static final int effect_choose_global_confirm_message = 2131689723;
    public static final int effect_choose_global_confirm_title = 2131689724;
    public static final int effect_choose_global_updated = 2131689725;
    public static final int effect_choose_single_updated = 2131689726;
    public static final int effect_ensure = 2131689727;
    public static final int effect_export = 2131689728;
    public static final int effect_export_fail = 2131689729;
    public static final int effect_load_image_fail = 2131689730;
    public static final int effect_load_pack_empty = 2131689731;
    public static final int effect_load_pack_fail = 2131689732;
    public static final int effect_loading = 2131689733;
    public static final int effect_network_fail = 2131689734;
    public static final int effect_title = 2131689735;
    public static final int error_icon_content_description = 2131689736;
    public static final int exit_confirm = 2131689737;
    /**
     * The exo_ fields cover 32 names on 32 consecutive ids, 2131689738 through 2131689769. The ids
     * follow the names alphabetically, rather than grouping controls, downloads and tracks:
     * exo_track_stereo at 2131689765 comes just before exo_track_surround at 2131689766.
     */
    public static final int exo_controls_fastforward_description = 2131689738;
    public static final int exo_controls_fullscreen_description = 2131689739;
    public static final int exo_controls_next_description = 2131689740;
    public static final int exo_controls_pause_description = 2131689741;
    public static final int exo_controls_play_description = 2131689742;
    public static final int exo_controls_previous_description = 2131689743;
    public static final int exo_controls_repeat_all_description = 2131689744;
    public static final int exo_controls_repeat_off_description = 2131689745;
    public static final int exo_controls_repeat_one_description = 2131689746;
    public static final int exo_controls_rewind_description = 2131689747;
    public static final int exo_controls_shuffle_description = 2131689748;
    public static final int exo_controls_stop_description = 2131689749;
    public static final int exo_download_completed = 2131689750;
    public static final int exo_download_description = 2131689751;
    public static final int exo_download_downloading = 2131689752;
    public static final int exo_download_failed = 2131689753;
    public static final int exo_download_notification_channel_name = 2131689754;
    public static final int exo_download_removing = 2131689755;
    public static final int exo_item_list = 2131689756;
    public static final int exo_track_bitrate = 2131689757;
    public static final int exo_track_mono = 2131689758;
    public static final int exo_track_resolution = 2131689759;
    public static final int exo_track_selection_auto = 2131689760;
    public static final int exo_track_selection_none = 2131689761;
    public static final int exo_track_selection_title_audio = 2131689762;
    public static final int exo_track_selection_title_text = 2131689763;
    public static final int exo_track_selection_title_video = 2131689764;
    public static final int exo_track_stereo = 2131689765;
    public static final int exo_track_surround = 2131689766;
    public static final int exo_track_surround_5_point_1 = 2131689767;
    public static final int exo_track_surround_7_point_1 = 2131689768;
    public static final int exo_track_unknown = 2131689769;
    public static final int expand_button_title = 2131689770;
    public static final int exposed_dropdown_menu_content_description = 2131689771;
    public static final int fab_transformation_scrim_behavior = 2131689772;
    public static final int fab_transformation_sheet_behavior = 2131689773;
    /**
     * Skips 2131689774 and 2131689775 after fab_transformation_sheet_behavior at 2131689773.
     */
    public static final int from_camera = 2131689776;
    public static final int from_gallery = 2131689777;
    public static final int gallery = 2131689778;
    public static final int get_permission_fail = 2131689779;
    /**
     * group_check_publish and group_choose_album take 2131689780 and 2131689781. The next group_
     * field starts at 2131689813, so 31 ids between them are unnamed here.
     */
    public static final int group_check_publish = 2131689780;
    public static final int group_choose_album = 2131689781;
    /**
     * The ten group_face_ fields span 2131689813 to 2131689822, in alphabetical order of their
     * suffixes.
     */
    public static final int group_face_count_title = 2131689813;
    public static final int group_face_fazhi = 2131689814;
    public static final int group_face_one_title = 2131689815;
    public static final int group_face_save = 2131689816;
    public static final int group_face_setting_title = 2131689817;
    public static final int group_face_size_filter = 2131689818;
    public static final int group_face_three_title = 2131689819;
    public static final int group_face_two_title = 2131689820;
    public static final int group_face_unit = 2131689821;
    public static final int group_face_zhixin = 2131689822;
    /**
     * Another gap: from 2131689822 straight to 2131689843, leaving 20 ids unnamed here.
     */
    public static final int group_parent_choose_album = 2131689843;
    public static final int group_parent_desc = 2131689844;
    public static final int group_parent_title = 2131689845;
    public static final int group_publish_progress = 2131689849;
    public static final int group_request_desc = 2131689858;
    public static final int group_request_permission = 2131689859;
    public static final int group_request_tips = 2131689860;
    public static final int group_request_title = 2131689861;
    /**
     * group_stopped through group_stopping_title run from 2131689866 to 2131689872; help then
     * skips to 2131689876.
     */
    public static final int group_stopped = 2131689866;
    public static final int group_stopping = 2131689867;
    public static final int group_stopping_cancel = 2131689868;
    public static final int group_stopping_confirm = 2131689869;
    public static final int group_stopping_desc = 2131689870;
    public static final int group_stopping_message = 2131689871;
    public static final int group_stopping_title = 2131689872;
    public static final int help = 2131689876;
    public static final int hide_bottom_view_on_scroll_behavior = 2131689877;
    public static final int home_permission_title = 2131689879;
    public static final int icon_content_description = 2131689881;
    /**
     * Blank final at 2131689882. The next blank final, is_new_version, is at 2131689885, so
     * 2131689883 and 2131689884 lie unnamed between them. All four fields here are static-block
     * assignments, framed by constants: icon_content_description at 2131689881 and
     * library_roundedimageview_author at 2131689888.
     */
    public static final int input_facesize;
    public static final int is_new_version;
    public static final int is_setting;
    public static final int laboratory;
    /**
     * The nine library_roundedimageview_ fields take 2131689888 to 2131689896. load_more_fail, a
     * blank final, continues the sequence at 2131689897.
     */
    public static final int library_roundedimageview_author = 2131689888;
    public static final int library_roundedimageview_authorWebsite = 2131689889;
    public static final int library_roundedimageview_isOpenSource = 2131689890;
    public static final int library_roundedimageview_libraryDescription = 2131689891;
    public static final int library_roundedimageview_libraryName = 2131689892;
    public static final int library_roundedimageview_libraryVersion = 2131689893;
    public static final int library_roundedimageview_libraryWebsite = 2131689894;
    public static final int library_roundedimageview_licenseId = 2131689895;
    public static final int library_roundedimageview_repositoryLink = 2131689896;
    public static final int load_more_fail;
    public static final int local = 2131689898;
    public static final int local_online = 2131689899;
    public static final int max_content = 2131689900;
    public static final int memory_add_download = 2131689901;
    public static final int memory_download_error = 2131689902;
    public static final int min_album = 2131689903;
    public static final int mine_parent = 2131689904;
    /**
     * The mtrl_ names occupy 34 consecutive ids, 2131689907 through 2131689940, and network_failed
     * continues at 2131689941.
     */
    public static final int mtrl_badge_numberless_content_description = 2131689907;
    public static final int mtrl_chip_close_icon_content_description = 2131689908;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131689909;
    public static final int mtrl_picker_a11y_next_month = 2131689910;
    public static final int mtrl_picker_a11y_prev_month = 2131689911;
    public static final int mtrl_picker_announce_current_selection = 2131689912;
    public static final int mtrl_picker_cancel = 2131689913;
    public static final int mtrl_picker_confirm = 2131689914;
    public static final int mtrl_picker_date_header_selected = 2131689915;
    public static final int mtrl_picker_date_header_title = 2131689916;
    public static final int mtrl_picker_date_header_unselected = 2131689917;
    public static final int mtrl_picker_day_of_week_column_header = 2131689918;
    public static final int mtrl_picker_invalid_format = 2131689919;
    public static final int mtrl_picker_invalid_format_example = 2131689920;
    public static final int mtrl_picker_invalid_format_use = 2131689921;
    public static final int mtrl_picker_invalid_range = 2131689922;
    public static final int mtrl_picker_navigate_to_year_description = 2131689923;
    public static final int mtrl_picker_out_of_range = 2131689924;
    public static final int mtrl_picker_range_header_only_end_selected = 2131689925;
    public static final int mtrl_picker_range_header_only_start_selected = 2131689926;
    public static final int mtrl_picker_range_header_selected = 2131689927;
    public static final int mtrl_picker_range_header_title = 2131689928;
    public static final int mtrl_picker_range_header_unselected = 2131689929;
    public static final int mtrl_picker_save = 2131689930;
    public static final int mtrl_picker_text_input_date_hint = 2131689931;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131689932;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131689933;
    public static final int mtrl_picker_text_input_day_abbr = 2131689934;
    public static final int mtrl_picker_text_input_month_abbr = 2131689935;
    public static final int mtrl_picker_text_input_year_abbr = 2131689936;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131689937;
    public static final int mtrl_picker_toggle_to_day_selection = 2131689938;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131689939;
    public static final int mtrl_picker_toggle_to_year_selection = 2131689940;
    public static final int network_failed = 2131689941;
    public static final int new_version = 2131689943;
    /**
     * no at 2131689944 and not_set at 2131689949 leave four ids between them unnamed here. no and
     * yes are not neighbours: yes, at the end of the class, is 2131690478.
     */
    public static final int no = 2131689944;
    public static final int not_set = 2131689949;
    public static final int notification_desc = 2131689958;
    public static final int notification_name = 2131689959;
    public static final int olog__app_name = 2131689960;
    public static final int online = 2131689961;
    public static final int password_toggle_content_description = 2131689963;
    public static final int path_password_eye = 2131689964;
    public static final int path_password_eye_mask_strike_through = 2131689965;
    public static final int path_password_eye_mask_visible = 2131689966;
    public static final int path_password_strike_through = 2131689967;
    /**
     * The twelve permission_name_ fields take 2131689968 through 2131689979, one id per name, in
     * alphabetical order.
     */
    public static final int permission_name_accounts = 2131689968;
    public static final int permission_name_activity_recognition = 2131689969;
    public static final int permission_name_calendar = 2131689970;
    public static final int permission_name_call_log = 2131689971;
    public static final int permission_name_camera = 2131689972;
    public static final int permission_name_contacts = 2131689973;
    public static final int permission_name_location = 2131689974;
    public static final int permission_name_microphone = 2131689975;
    public static final int permission_name_phone = 2131689976;
    public static final int permission_name_sensors = 2131689977;
    public static final int permission_name_sms = 2131689978;
    public static final int permission_name_storage = 2131689979;
    public static final int photo_origin_image = 2131689980;
    public static final int photo_save_fail = 2131689981;
    public static final int photo_upload = 2131689982;
    public static final int photo_video_too_much = 2131689983;
    /**
     * The pickerview_ fields follow their names alphabetically (cancel, day, hours, minutes,
     * month, seconds, submit, year) over 2131689984 to 2131689991. Minutes therefore comes before
     * month, so these ids cannot be indexed by the size of a time unit.
     */
    public static final int pickerview_cancel = 2131689984;
    public static final int pickerview_day = 2131689985;
    public static final int pickerview_hours = 2131689986;
    public static final int pickerview_minutes = 2131689987;
    public static final int pickerview_month = 2131689988;
    public static final int pickerview_seconds = 2131689989;
    public static final int pickerview_submit = 2131689990;
    public static final int pickerview_year = 2131689991;
    public static final int power_saving_mode_desc = 2131689993;
    public static final int power_saving_mode_title = 2131689994;
    public static final int preference_copied = 2131689995;
    /**
     * protocol_dialog_message is a blank final at 2131689996, while negative, positive and title
     * are constants at 2131689997 to 2131689999. Code that switches on these ids can list the last
     * three as case labels but must test message separately.
     */
    public static final int protocol_dialog_message;
    public static final int protocol_dialog_negative = 2131689997;
    public static final int protocol_dialog_positive = 2131689998;
    public static final int protocol_dialog_title = 2131689999;
    public static final int publish = 2131690002;
    public static final int publish_face_not = 2131690009;
    public static final int publish_face_ok = 2131690010;
    public static final int publish_face_see = 2131690011;
    public static final int publish_finish = 2131690012;
    public static final int publish_img_title = 2131690014;
    public static final int publish_person_title = 2131690018;
    /**
     * Set to 2131690021 in the static block. It lies between publish_person_title at 2131690018
     * and publish_title at 2131690029.
     */
    public static final int publish_play_error;
    public static final int publish_title = 2131690029;
    public static final int published;
    public static final int publishing = 2131690035;
    /**
     * Of the six quick_clear fields, only quick_clear_empty is a constant. quick_clear,
     * quick_clear_confirm_delete and quick_clear_desc take 2131690036 to 2131690038 in the static
     * block. The constant follows at 2131690039, and the last two blank finals continue at
     * 2131690040 and 2131690041.
     */
    public static final int quick_clear;
    public static final int quick_clear_confirm_delete;
    public static final int quick_clear_desc;
    public static final int quick_clear_empty = 2131690039;
    public static final int quick_clear_select;
    public static final int quick_clear_un_select;
    public static final int quick_publish_copy = 2131690045;
    public static final int quick_publish_dialog_content = 2131690049;
    public static final int quick_publish_dialog_title = 2131690050;
    public static final int quick_publish_ignore = 2131690052;
    public static final int quick_publish_retain = 2131690057;
    /**
     * Blank final at 2131690061; refresh_success follows at 2131690062.
     */
    public static final int quick_setting;
    public static final int refresh_success = 2131690062;
    public static final int repeat = 2131690064;
    public static final int resource_canary_leak_tip = 2131690065;
    public static final int resource_canary_wait_for_heapdump_message = 2131690066;
    public static final int save = 2131690067;
    public static final int save_success = 2131690068;
    public static final int search_menu_title = 2131690075;
    /**
     * select_count, select_duration_max and select_finish take 2131690077 to 2131690079, then
     * select_photo_max skips to 2131690081.
     */
    public static final int select_count = 2131690077;
    public static final int select_duration_max = 2131690078;
    public static final int select_finish = 2131690079;
    public static final int select_photo_max = 2131690081;
    public static final int single_dialog_publish = 2131690086;
    public static final int single_dialog_save = 2131690087;
    public static final int single_dialog_size = 2131690088;
    public static final int single_dialog_time = 2131690089;
    public static final int smart_album_choose_photo = 2131690090;
    public static final int smart_album_edit_desc = 2131690092;
    public static final int smart_album_edit_title = 2131690093;
    public static final int smart_album_image_save_title = 2131690098;
    public static final int smart_album_not_group = 2131690099;
    public static final int smart_album_not_photo = 2131690100;
    public static final int smart_album_not_template = 2131690101;
    public static final int smart_album_save = 2131690102;
    public static final int smart_album_save_desc = 2131690103;
    public static final int smart_album_save_success = 2131690104;
    public static final int smart_album_save_title = 2131690105;
    public static final int smart_album_select_class = 2131690106;
    public static final int smart_album_select_photo = 2131690107;
    public static final int smart_album_select_photo_no = 2131690108;
    public static final int smart_album_template_no = 2131690109;
    /**
     * smart_day, smart_loading and smart_month take 2131690112 to 2131690114, but smart_year is at
     * 2131690128. The date-unit names therefore do not form a contiguous block.
     */
    public static final int smart_day = 2131690112;
    public static final int smart_loading = 2131690113;
    public static final int smart_month = 2131690114;
    public static final int smart_publish_fail = 2131690116;
    public static final int smart_publish_next = 2131690119;
    /**
     * Both smart_publish_ select-all fields are blank finals, at 2131690121 and 2131690124.
     * smart_publish_time_ok follows them as a constant at 2131690126.
     */
    public static final int smart_publish_not_select_all;
    public static final int smart_publish_select_all;
    public static final int smart_publish_time_ok = 2131690126;
    public static final int smart_year = 2131690128;
    public static final int status_bar_notification_info_overflow = 2131690129;
    /**
     * Blank final at 2131690130: one above status_bar_notification_info_overflow at 2131690129 and
     * one below story_album_modify_select_photo at 2131690131.
     */
    public static final int storage_permission_lack;
    public static final int story_album_modify_select_photo = 2131690131;
    public static final int story_image_equal_photo = 2131690132;
    public static final int story_image_repeat_less = 2131690133;
    public static final int story_image_repeat_photo = 2131690134;
    public static final int story_next = 2131690135;
    public static final int str_account_kickoff = 2131690137;
    public static final int str_account_kickoff_title = 2131690138;
    public static final int str_album_market = 2131690155;
    public static final int str_album_not_publish = 2131690156;
    public static final int str_all_album = 2131690174;
    /**
     * str_app_setting and str_app_version are blank finals at 2131690176 and 2131690177.
     * str_cancel, also a blank final, jumps to 2131690197, one below the constant str_check_album.
     */
    public static final int str_app_setting;
    public static final int str_app_version;
    public static final int str_cancel;
    public static final int str_check_album = 2131690198;
    public static final int str_close = 2131690205;
    /**
     * str_compress_log_failed, str_compress_loging and str_confirm are blank finals at 2131690206
     * to 2131690208, and the constant str_confirming follows at 2131690209. So str_confirming can
     * serve as a case label, but str_confirm cannot.
     */
    public static final int str_compress_log_failed;
    public static final int str_compress_loging;
    public static final int str_confirm;
    public static final int str_confirming = 2131690209;
    public static final int str_date_formatter_ymd = 2131690214;
    public static final int str_download = 2131690215;
    public static final int str_download_add_task_success = 2131690216;
    public static final int str_download_delete_all_title = 2131690217;
    public static final int str_download_delete_one_task = 2131690218;
    public static final int str_download_empty = 2131690219;
    public static final int str_download_title = 2131690220;
    /**
     * Blank final at 2131690231. str_feedback_and_help follows at 2131690232, and str_glass_about
     * skips to 2131690235.
     */
    public static final int str_exit_wechat;
    public static final int str_feedback_and_help;
    public static final int str_glass_about = 2131690235;
    public static final int str_go_trial = 2131690237;
    public static final int str_help_center = 2131690238;
    /**
     * str_help_save_fail, str_help_save_no_permission and str_help_save_success are blank finals
     * at 2131690239 to 2131690241. The constant str_help_save_to_gallery at 2131690242 sits
     * between them and the blank final str_help_save_to_gallery_title at 2131690243.
     */
    public static final int str_help_save_fail;
    public static final int str_help_save_no_permission;
    public static final int str_help_save_success;
    public static final int str_help_save_to_gallery = 2131690242;
    public static final int str_help_save_to_gallery_title;
    public static final int str_help_through_qrcode = 2131690244;
    public static final int str_index_page = 2131690251;
    public static final int str_init_aai_error = 2131690252;
    public static final int str_invitation_auto_jump = 2131690254;
    public static final int str_invite_parent = 2131690256;
    public static final int str_invite_title = 2131690257;
    /**
     * Blank final at 2131690263, just below the constant str_logout at 2131690264. That constant
     * is in turn just below the blank final str_logout_confirm_content at 2131690265.
     */
    public static final int str_log_upload;
    public static final int str_logout = 2131690264;
    public static final int str_logout_confirm_content;
    public static final int str_message_one_desc = 2131690267;
    public static final int str_message_one_title = 2131690268;
    public static final int str_message_see = 2131690269;
    public static final int str_message_see_desc = 2131690270;
    /**
     * Blank final at 2131690272; the constant str_network_is_unsafe follows at 2131690273.
     */
    public static final int str_network_failed;
    public static final int str_network_is_unsafe = 2131690273;
    public static final int str_new_trial = 2131690275;
    public static final int str_no_remind = 2131690278;
    public static final int str_no_techer = 2131690279;
    public static final int str_not_register = 2131690282;
    public static final int str_ok = 2131690286;
    public static final int str_person_album = 2131690292;
    public static final int str_photo_upload_quality = 2131690296;
    public static final int str_play_error;
    public static final int str_privacy_protocol = 2131690300;
    public static final int str_save_error = 2131690316;
    public static final int str_say_something = 2131690319;
    /**
     * Blank final at 2131690320, one below the constant str_scan_history_title at 2131690321. The
     * two str_section_ blank finals then continue at 2131690322 and 2131690323.
     */
    public static final int str_scan_history_sub_title;
    public static final int str_scan_history_title = 2131690321;
    public static final int str_section_day_formatter;
    public static final int str_section_year_month_formater;
    public static final int str_select_area;
    public static final int str_select_area_hint = 2131690326;
    public static final int str_set_scan_path = 2131690335;
    public static final int str_share_friend = 2131690336;
    public static final int str_share_log;
    public static final int str_share_memory_failed = 2131690338;
    public static final int str_share_memory_title = 2131690339;
    public static final int str_share_more = 2131690340;
    public static final int str_share_qq = 2131690343;
    public static final int str_share_qzone = 2131690344;
    public static final int str_share_sina = 2131690345;
    public static final int str_share_wechat = 2131690346;
    public static final int str_share_weishi = 2131690347;
    public static final int str_show_group = 2131690349;
    public static final int str_skip = 2131690353;
    public static final int str_sync_page = 2131690364;
    public static final int str_ta_hint = 2131690365;
    /**
     * The ten str_tool_ fields run 2131690370 through 2131690379, and str_trial then starts at
     * 2131690381.
     */
    public static final int str_tool_album = 2131690370;
    public static final int str_tool_album_title = 2131690371;
    public static final int str_tool_cloud_album = 2131690372;
    public static final int str_tool_invite = 2131690373;
    public static final int str_tool_invite_parent = 2131690374;
    public static final int str_tool_manage = 2131690375;
    public static final int str_tool_message = 2131690376;
    public static final int str_tool_order = 2131690377;
    public static final int str_tool_other = 2131690378;
    public static final int str_tool_portfolio = 2131690379;
    /**
     * The ten str_trial fields take 2131690381 to 2131690390, in alphabetical order of their
     * names.
     */
    public static final int str_trial = 2131690381;
    public static final int str_trial_content = 2131690382;
    public static final int str_trial_desc = 2131690383;
    public static final int str_trial_explain = 2131690384;
    public static final int str_trial_explain_desc = 2131690385;
    public static final int str_trial_finish = 2131690386;
    public static final int str_trial_finish_desc = 2131690387;
    public static final int str_trial_finish_title = 2131690388;
    public static final int str_trial_prohibit = 2131690389;
    public static final int str_trial_title = 2131690390;
    public static final int str_upload = 2131690397;
    public static final int str_upload_album = 2131690398;
    public static final int str_user_protocol = 2131690399;
    public static final int str_web_load_failed_tips = 2131690404;
    public static final int str_web_load_retry_tips = 2131690405;
    public static final int summary_collapsed_preference_list = 2131690406;
    public static final int tab_class = 2131690407;
    public static final int tab_gallery = 2131690408;
    public static final int tab_mine = 2131690409;
    public static final int tab_tool = 2131690410;
    public static final int take_photo_fail = 2131690411;
    public static final int take_photo_permission_fail = 2131690412;
    public static final int tiled_photo = 2131690416;
    public static final int unpublish = 2131690418;
    public static final int update = 2131690419;
    /**
     * update_apk_size through update_storage_ing_tip take 2131690420 to 2131690425 with no gap,
     * mixing both kinds. update_apk_size and the two update_storage_finish fields are blank
     * finals; update_install_permission and the two update_storage_ing fields are constants.
     */
    public static final int update_apk_size;
    public static final int update_install_permission = 2131690421;
    public static final int update_storage_finish;
    public static final int update_storage_finish_tip;
    public static final int update_storage_ing = 2131690424;
    public static final int update_storage_ing_tip = 2131690425;
    public static final int upload = 2131690426;
    public static final int upload_activity_mark = 2131690427;
    public static final int upload_clearall = 2131690428;
    public static final int upload_delete = 2131690429;
    /**
     * Blank final at 2131690430. upload_effect_mark then skips to 2131690432, and upload_ing to
     * 2131690445.
     */
    public static final int upload_detail;
    public static final int upload_effect_mark = 2131690432;
    public static final int upload_ing = 2131690445;
    public static final int upload_larg_mark = 2131690446;
    public static final int upload_log_summary = 2131690449;
    public static final int upload_log_title = 2131690450;
    /**
     * The three upload_quality_ level fields are blank finals at 2131690452, 2131690454 and
     * 2131690456. Each is followed by its _title constant one id higher, so the levels interleave
     * with their titles instead of forming their own run.
     */
    public static final int upload_quality_high;
    public static final int upload_quality_high_title = 2131690453;
    public static final int upload_quality_low;
    public static final int upload_quality_low_title = 2131690455;
    public static final int upload_quality_normal;
    public static final int upload_quality_normal_title = 2131690457;
    public static final int upload_success = 2131690458;
    public static final int upload_try = 2131690459;
    public static final int upload_tryall = 2131690460;
    public static final int v7_preference_off = 2131690466;
    public static final int v7_preference_on = 2131690467;
    public static final int webview_error = 2131690468;
    public static final int wechat_login = 2131690469;
    /**
     * The week_ ids follow the alphabetical order of the day names, from friday at 2131690470
     * through wednesday at 2131690476, not calendar order. week_monday is 2131690471 but
     * week_tuesday is 2131690475, so a day-of-week index must be mapped to each field by name,
     * never added to a base id.
     */
    public static final int week_friday = 2131690470;
    public static final int week_monday =2131690471 ;
    public static final int week_saturday = 2131690472;
    public static final int week_sunday = 2131690473;
    public static final int week_thursday = 2131690474;
    public static final int week_tuesday = 2131690475;
    public static final int week_wednesday = 2131690476;
    public static final int year_month_day = 2131690477;
    /**
     * Largest value in the class. The fields thus span 2131689472 to 2131690478, a range of 1007
     * values, many of which no field here names.
     */
    public static final int yes = 2131690478;

    // Values assigned here are not compile-time constants.
    static {
        // Each assignment here is the only one its field gets, and the block runs once when the
        // class is initialized. Callers read these fields at run time instead of copying their
        // values in when they are compiled. A changed value here therefore reaches calling classes
        // without recompiling them, unlike the constants above, whose values are copied into their
        // callers.
        app_name = 2131689518;
        // The statements follow declaration order, but that order has no effect on the results.
        // Each field simply gets the literal written beside it, and no assignment reads another
        // field.
        audio_permission_confim = 2131689520;
        batch_video_check_video_photo = 2131689538;
        check_update_failed = 2131689558;
        choose_avatar = 2131689561;
        choose_path_cancel = 2131689579;
        choose_path_min = 2131689580;
        customer_service_help = 2131689620;
        download_apk_fail = 2131689631;
        download_apk_md5_error = 2131689632;
        download_clear = 2131689633;
        download_empty_ing = 2131689634;
        download_empty_success = 2131689635;
        download_image = 2131689636;
        download_image_in = 2131689637;
        download_ing = 2131689638;
        download_network_error = 2131689639;
        download_success = 2131689640;
        download_video = 2131689641;
        download_video_in = 2131689642;
        edit_delete_photo_fail = 2131689644;
        edit_delete_photo_success = 2131689645;
        // 2131689715 places this field right below edit_select_all_photo at 2131689716, far above
        // edit_delete_photo_success at 2131689645. Editing a literal here can break that ordering
        // without any compile error.
        edit_select_all = 2131689715;
        edit_un_select_all = 2131689722;
        input_facesize = 2131689882;
        is_new_version = 2131689885;
        is_setting = 2131689886;
        laboratory = 2131689887;
        load_more_fail = 2131689897;
        protocol_dialog_message = 2131689996;
        publish_play_error = 2131690021;
        // 2131690034 lies between the constants publish_title at 2131690029 and publishing at
        // 2131690035.
        published = 2131690034;
        quick_clear = 2131690036;
        quick_clear_confirm_delete = 2131690037;
        quick_clear_desc = 2131690038;
        quick_clear_select = 2131690040;
        quick_clear_un_select = 2131690041;
        quick_setting = 2131690061;
        smart_publish_not_select_all = 2131690121;
        smart_publish_select_all = 2131690124;
        storage_permission_lack = 2131690130;
        str_app_setting = 2131690176;
        str_app_version = 2131690177;
        // 2131690197 is one below the constant str_check_album at 2131690198.
        str_cancel = 2131690197;
        str_compress_log_failed = 2131690206;
        str_compress_loging = 2131690207;
        str_confirm = 2131690208;
        str_exit_wechat = 2131690231;
        str_feedback_and_help = 2131690232;
        str_help_save_fail = 2131690239;
        str_help_save_no_permission = 2131690240;
        str_help_save_success = 2131690241;
        str_help_save_to_gallery_title = 2131690243;
        str_log_upload = 2131690263;
        str_logout_confirm_content = 2131690265;
        str_network_failed = 2131690272;
        str_play_error = 2131690297;
        str_scan_history_sub_title = 2131690320;
        str_section_day_formatter = 2131690322;
        str_section_year_month_formater = 2131690323;
        str_select_area = 2131690325;
        str_share_log = 2131690337;
        update_apk_size = 2131690420;
        update_storage_finish = 2131690422;
        update_storage_finish_tip = 2131690423;
        upload_detail = 2131690430;
        upload_quality_high = 2131690452;
        upload_quality_low = 2131690454;
        // Last statement of the block. Once it finishes, the compiler's definite-assignment check
        // guarantees that each blank final declared above has been assigned exactly once.
        upload_quality_normal = 2131690456;
    }
}
