/*
 * Maps each named string to a fixed int identifier, one public static final field per name, with
 * no methods, no instances needed and no mutable state, so there is no call order to keep. Every
 * initializer is an int literal, so each field is a compile-time constant that other classes read
 * directly. Values climb down the list from 2131689473 to 2131690478, mostly in runs of
 * consecutive numbers split by skipped values. The class is final, so it cannot be subclassed to
 * add identifiers elsewhere.
 */
package app.res2;

/**
 * String resource identifiers.
 */
public final class StringResourceIds {

    // Common action bar strings.
    public static final int abc_action_bar_home_description = 2131689473;
    /**
     * Because each field is a compile-time constant, a class that reads
     * abc_action_bar_up_description has 2131689474 inlined into it when that class is compiled;
     * changing the number here does not reach such a class until it is recompiled as well.
     */
    public static final int abc_action_bar_up_description = 2131689474;
    /**
     * As constant expressions these fields may serve as case labels in a switch on an int
     * identifier. That compiles only while no two labels in one switch share a value, which holds
     * because the values strictly increase down the list, so no number appears on two fields.
     */
    public static final int abc_action_menu_overflow_description = 2131689475;
    public static final int abc_action_mode_done = 2131689476;
    public static final int abc_activity_chooser_view_see_all = 2131689477;
    public static final int abc_activitychooserview_choose_application = 2131689478;
    /**
     * abc_capital_off at 2131689479 and abc_capital_on at 2131689480 are adjacent only because of
     * where their names fall in the list; nothing in this class ties one to the other, so code
     * should name each field rather than derive one by adding or subtracting one.
     */
    public static final int abc_capital_off = 2131689479;
    public static final int abc_capital_on = 2131689480;
    /**
     * The shortcut-label fields from 2131689481 to 2131689489 are ordered by name, alt before ctrl
     * before delete and so on to sym, not by any key order, so stepping through them by offset
     * picks labels by spelling alone.
     */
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
    // 相册字符串
    public static final int album_back_exit = 2131689501;
    public static final int album_back_title = 2131689502;
    public static final int album_crash_data_cloud = 2131689503;
    public static final int album_crash_data_local = 2131689504;
    public static final int album_crash_data_message = 2131689505;
    public static final int album_crash_data_title = 2131689506;
    public static final int album_download_hint = 2131689507;
    public static final int album_download_message = 2131689508;
    public static final int album_download_negative = 2131689509;
    public static final int album_download_positive = 2131689510;
    public static final int album_download_progress = 2131689511;
    public static final int album_download_retry = 2131689512;
    public static final int album_download_title = 2131689513;
    public static final int album_state_local = 2131689514;
    public static final int album_student_count = 2131689515;
    /**
     * album_zip_progress at 2131689516 ends a hole-free album_ run of 2131689516 − 2131689501 + 1
     * = 16 fields, and all picks up at 2131689517 straight after it, so the blank lines that
     * follow group names visually without any break in numbering.
     */
    public static final int album_zip_progress = 2131689516;


    /**
     * all, app_name and appbar_scrolling_view_behavior continue the same count at 2131689517 to
     * 2131689519, and the run goes on unbroken to audio_to_text_silent at 2131689525; a field's
     * prefix does not fix its number range, only its place in the sequence does.
     */
    public static final int all = 2131689517;
    public static final int app_name = 2131689518;
    public static final int appbar_scrolling_view_behavior = 2131689519;
    public static final int audio_permission_confim = 2131689520;
    public static final int audio_permission_title = 2131689521;
    public static final int audio_to_text = 2131689522;
    public static final int audio_to_text_feaild = 2131689523;
    public static final int audio_to_text_next = 2131689524;
    public static final int audio_to_text_silent = 2131689525;
    /**
     * batch_edit_apply_all at 2131689528 follows audio_to_text_silent at 2131689525, so 2131689526
     * and 2131689527 belong to no field; across the whole table 2131690478 − 2131689473 + 1 = 1006
     * values are spanned by far fewer fields.
     */
    public static final int batch_edit_apply_all = 2131689528;
    public static final int batch_edit_clear = 2131689529;
    public static final int batch_edit_clear_all = 2131689530;
    public static final int batch_edit_copy = 2131689531;
    public static final int batch_edit_hint = 2131689532;
    public static final int batch_edit_is_apply_all = 2131689533;
    /**
     * batch_video_check_video_photo sits at 2131689538 and batch_video_select_success at
     * 2131689542, four apart, so even fields sharing a prefix are not consecutive; only the
     * equality between a value and its field carries meaning, not the distance between two values.
     */
    public static final int batch_video_check_video_photo = 2131689538;
    public static final int batch_video_select_success = 2131689542;
    public static final int bottom_sheet_behavior = 2131689546;
    public static final int brvah_app_name = 2131689547;
    public static final int brvah_load_end = 2131689548;
    public static final int brvah_load_failed = 2131689549;
    public static final int brvah_loading = 2131689550;
    /**
     * character_counter_* take 2131689553 to 2131689555 in a row, after brvah_loading at
     * 2131689550 leaves 2131689551 and 2131689552 without a field.
     */
    public static final int character_counter_content_description = 2131689553;
    public static final int character_counter_overflowed_content_description = 2131689554;
    public static final int character_counter_pattern = 2131689555;
    /**
     * check_update at 2131689557 and check_update_failed at 2131689558 are consecutive, while
     * 2131689556 just before them matches no field in this class.
     */
    public static final int check_update = 2131689557;
    public static final int check_update_failed = 2131689558;
    public static final int chip_text = 2131689560;
    public static final int choose_avatar = 2131689561;
    /**
     * choose_mode_* run from 2131689568 through 2131689578, eleven fields with no hole, and
     * choose_path_cancel and choose_path_min carry the count on to 2131689580; choose_avatar at
     * 2131689561 leaves the six values 2131689562 to 2131689567 unheld.
     */
    public static final int choose_mode_student = 2131689568;
    public static final int choose_mode_theme = 2131689569;
    public static final int choose_mode_theme_hint_bottom1 = 2131689570;
    public static final int choose_mode_theme_hint_bottom2 = 2131689571;
    public static final int choose_mode_theme_hint_top1 = 2131689572;
    public static final int choose_mode_theme_hint_top2 = 2131689573;
    public static final int choose_mode_title = 2131689574;
    public static final int choose_mode_upload_all = 2131689575;
    public static final int choose_mode_upload_all_empty = 2131689576;
    public static final int choose_mode_upload_all_message = 2131689577;
    public static final int choose_mode_upload_all_title = 2131689578;
    public static final int choose_path_cancel = 2131689579;
    public static final int choose_path_min = 2131689580;
    /**
     * clear_text_end_icon_content_description at 2131689584 is followed by combine_list_title at
     * 2131689598, so the 13 values 2131689585 to 2131689597 belong to no field.
     */
    public static final int clear_text_end_icon_content_description = 2131689584;
    public static final int combine_list_title = 2131689598;
    public static final int complete_setup = 2131689601;
    public static final int copy = 2131689602;
    public static final int cpb_default_rotation_speed = 2131689603;
    public static final int cpb_default_sweep_speed = 2131689604;
    /**
     * The nine customactivityoncrash_* fields occupy 2131689611 to 2131689619 with no hole, since
     * 2131689619 − 2131689611 + 1 = 9.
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
    public static final int define_roundedimageview = 2131689621;
    public static final int done = 2131689630;
    public static final int edit_copy_tip = 2131689643;
    public static final int edit_delete_photo_fail = 2131689644;
    public static final int edit_delete_photo_success = 2131689645;
    /**
     * edit_select_all at 2131689715 comes right after edit_delete_photo_success at 2131689645, so
     * 69 values, 2131689646 to 2131689714, lie between two edit_ fields with no field holding any
     * of them.
     */
    public static final int edit_select_all = 2131689715;
    public static final int edit_select_all_photo = 2131689716;
    public static final int edit_select_all_video = 2131689717;
    /**
     * edit_un_know_hint at 2131689720 starts an unbroken run through
     * fab_transformation_sheet_behavior at 2131689773, 54 values across edit_, effect_, error_,
     * exit_, exo_, expand_, exposed_ and fab_ names, so a change of prefix does not by itself mean
     * a gap in numbering.
     */
    public static final int edit_un_know_hint = 2131689720;
    public static final int edit_un_know_nick = 2131689721;
    public static final int edit_un_select_all = 2131689722;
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
     * The exo_ fields span 2131689738 to 2131689769, 32 fields in 32 values, with the controls
     * labels first, then download labels, exo_item_list at 2131689756, and track labels from
     * 2131689757 on.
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
    /**
     * The three track-selection titles are ordered audio, text, video at 2131689762, 2131689763
     * and 2131689764, which is their name order; nothing in the values groups audio with video
     * apart from text.
     */
    public static final int exo_track_selection_title_audio = 2131689762;
    public static final int exo_track_selection_title_text = 2131689763;
    public static final int exo_track_selection_title_video = 2131689764;
    public static final int exo_track_stereo = 2131689765;
    public static final int exo_track_surround = 2131689766;
    /**
     * The digits inside exo_track_surround_5_point_1 and exo_track_surround_7_point_1 bear no
     * relation to their values, 2131689767 and 2131689768; a value never encodes anything read
     * from its name.
     */
    public static final int exo_track_surround_5_point_1 = 2131689767;
    public static final int exo_track_surround_7_point_1 = 2131689768;
    public static final int exo_track_unknown = 2131689769;
    public static final int expand_button_title = 2131689770;
    public static final int exposed_dropdown_menu_content_description = 2131689771;
    public static final int fab_transformation_scrim_behavior = 2131689772;
    public static final int fab_transformation_sheet_behavior = 2131689773;
    public static final int group_check_publish = 2131689780;
    public static final int group_choose_album = 2131689781;
    /**
     * group_face_* fill 2131689813 to 2131689822 in name order, so group_face_one_title is
     * 2131689815, group_face_three_title 2131689819 and group_face_two_title 2131689820: three
     * sits below two, and the words one, two and three give no numeric order.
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
    public static final int group_parent_choose_album = 2131689843;
    public static final int group_parent_desc = 2131689844;
    public static final int group_parent_title = 2131689845;
    public static final int group_publish_progress = 2131689849;
    public static final int group_request_desc = 2131689858;
    public static final int group_request_permission = 2131689859;
    public static final int group_request_tips = 2131689860;
    public static final int group_request_title = 2131689861;
    /**
     * The seven group_stop* fields hold 2131689866 to 2131689872 consecutively; group_stopped
     * sorts ahead of group_stopping and so takes the lowest of the seven.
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
    public static final int input_facesize = 2131689882;
    public static final int is_new_version = 2131689885;
    /**
     * Each library_roundedimageview_* field holds only an int, for example
     * library_roundedimageview_libraryVersion is 2131689893; this class stores no text at all, so
     * nothing a name suggests can be read from the class itself.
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
    public static final int load_more_fail = 2131689897;
    public static final int local = 2131689898;
    public static final int local_online = 2131689899;
    public static final int max_content = 2131689900;
    public static final int memory_add_download = 2131689901;
    public static final int memory_download_error = 2131689902;
    public static final int min_album = 2131689903;
    public static final int mine_parent = 2131689904;
    /**
     * The mtrl_ fields run from 2131689907 to 2131689940, 34 fields with no hole, and
     * network_failed at 2131689941 carries the count straight on.
     */
    public static final int mtrl_badge_numberless_content_description = 2131689907;
    public static final int mtrl_chip_close_icon_content_description = 2131689908;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131689909;
    /**
     * mtrl_picker_a11y_next_month is 2131689910 and mtrl_picker_a11y_prev_month 2131689911, so
     * next is one below prev; direction words in a name say nothing about which value is larger.
     */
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
    /**
     * network_failed at 2131689941 is followed by no at 2131689944 and not_set at 2131689949, so
     * 2131689942, 2131689943 and 2131689945 to 2131689948 are unheld.
     */
    public static final int network_failed = 2131689941;
    public static final int no = 2131689944;
    public static final int not_set = 2131689949;

    /**
     * notification_desc at 2131689958 follows not_set at 2131689949 across the blank line, leaving
     * the eight values 2131689950 to 2131689957 without a field.
     */
    public static final int notification_desc = 2131689958;
    public static final int notification_name = 2131689959;
    public static final int olog__app_name = 2131689960;
    public static final int online = 2131689961;

    // 密码
    public static final int password_toggle_content_description = 2131689963;
    /**
     * The four path_password_* fields take 2131689964 to 2131689967 directly after
     * password_toggle_content_description at 2131689963, and the permission_name_* run after them
     * continues the count unbroken up to 2131689979.
     */
    public static final int path_password_eye = 2131689964;
    public static final int path_password_eye_mask_strike_through = 2131689965;
    public static final int path_password_eye_mask_visible = 2131689966;
    public static final int path_password_strike_through = 2131689967;

    /**
     * The twelve permission_name_* fields occupy 2131689968 to 2131689979 in name order, from
     * accounts at the bottom to storage at the top, so their values follow spelling and do not
     * group related permissions.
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
    /**
     * pickerview_* take 2131689984 to 2131689991 in name order, so pickerview_minutes at
     * 2131689987 sits below pickerview_month at 2131689988 and pickerview_seconds at 2131689989
     * sits above both; the values do not follow the size of the time units.
     */
    public static final int pickerview_cancel = 2131689984;
    public static final int pickerview_day = 2131689985;
    public static final int pickerview_hours = 2131689986;
    public static final int pickerview_minutes = 2131689987;
    public static final int pickerview_month = 2131689988;
    public static final int pickerview_seconds = 2131689989;
    public static final int pickerview_submit = 2131689990;
    public static final int pickerview_year = 2131689991;

    /**
     * preference_copied at 2131689995 leaves 2131689992 to 2131689994 unheld, and publish_face_not
     * then jumps to 2131690009, so the 13 values 2131689996 to 2131690008 match no field.
     */
    public static final int preference_copied = 2131689995;
    public static final int publish_face_not = 2131690009;
    public static final int publish_face_ok = 2131690010;
    public static final int publish_face_see = 2131690011;
    public static final int publish_finish = 2131690012;
    public static final int publish_img_title = 2131690014;
    public static final int publish_person_title = 2131690018;
    public static final int publish_play_error = 2131690021;
    /**
     * published at 2131690034 follows publish_play_error at 2131690021, with the twelve values
     * 2131690022 to 2131690033 between them unheld, and publishing follows at 2131690035.
     */
    public static final int published = 2131690034;
    public static final int publishing = 2131690035;

    /**
     * quick_clear_select at 2131690040 follows publishing at 2131690035, skipping 2131690036 to
     * 2131690039, and quick_clear_un_select takes 2131690041.
     */
    public static final int quick_clear_select = 2131690040;
    public static final int quick_clear_un_select = 2131690041;
    public static final int quick_publish_copy = 2131690045;
    public static final int quick_publish_dialog_content = 2131690049;
    public static final int quick_publish_dialog_title = 2131690050;
    public static final int quick_publish_ignore = 2131690052;
    /**
     * quick_publish_retain at 2131690057 is five past quick_publish_ignore at 2131690052; the
     * quick_publish_ fields sit at 2131690045, 2131690049, 2131690050, 2131690052 and 2131690057,
     * so one prefix can be scattered with gaps of varying size.
     */
    public static final int quick_publish_retain = 2131690057;
    public static final int refresh_success = 2131690062;
    public static final int repeat = 2131690064;
    public static final int save = 2131690067;
    public static final int search_menu_title = 2131690075;
    public static final int select_count = 2131690077;
    public static final int select_finish = 2131690079;
    /**
     * The four single_dialog_* fields are consecutive, 2131690086 to 2131690089, and
     * smart_album_choose_photo continues at 2131690090.
     */
    public static final int single_dialog_publish = 2131690086;
    public static final int single_dialog_save = 2131690087;
    public static final int single_dialog_size = 2131690088;
    public static final int single_dialog_time = 2131690089;
    /**
     * The smart_album_* fields span 2131690090 to 2131690109 with holes at 2131690091 and at
     * 2131690094 to 2131690097, so a loop over that range would meet five values that match no
     * field here.
     */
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
     * smart_day at 2131690112, smart_loading at 2131690113 and smart_month at 2131690114 fall in
     * name order, so a loading label sits between day and month; the smart_ time-unit fields are
     * not ordered by size.
     */
    public static final int smart_day = 2131690112;
    public static final int smart_loading = 2131690113;
    public static final int smart_month = 2131690114;
    public static final int smart_publish_fail = 2131690116;
    public static final int smart_publish_next = 2131690119;
    public static final int smart_publish_not_select_all = 2131690121;
    public static final int smart_publish_select_all = 2131690124;
    public static final int smart_publish_time_ok = 2131690126;

    /**
     * smart_year at 2131690128 is followed by status_bar_notification_info_overflow at 2131690129,
     * so the blank line and heading between them mark no break in numbering.
     */
    public static final int smart_year = 2131690128;
    // 状态栏
    public static final int status_bar_notification_info_overflow = 2131690129;
    public static final int storage_permission_lack = 2131690130;
    public static final int story_album_modify_select_photo = 2131690131;
    public static final int story_image_equal_photo = 2131690132;
    public static final int story_image_repeat_less = 2131690133;
    public static final int story_image_repeat_photo = 2131690134;
    public static final int story_next = 2131690135;
    /**
     * str_age at 2131690140 follows story_next at 2131690135, leaving 2131690136 to 2131690139
     * unheld.
     */
    public static final int str_age = 2131690140;
    /**
     * str_album_commit at 2131690141 begins a run of 2131690175 − 2131690141 + 1 = 35 consecutive
     * values that continues past the heading below and ends with str_all_of_album.
     */
    public static final int str_album_commit = 2131690141;
    public static final int str_album_commit_choose = 2131690142;

    // 相册送审
    public static final int str_album_commit_dialog_teacher_tip = 2131690143;
    public static final int str_album_commit_dialog_tip = 2131690144;
    public static final int str_album_commit_dialog_title = 2131690145;
    public static final int str_album_commit_dialog_yes = 2131690146;
    public static final int str_album_commit_fail = 2131690147;
    public static final int str_album_commit_left_tip = 2131690148;
    public static final int str_album_commit_no_data = 2131690149;
    public static final int str_album_commit_right_tip = 2131690150;
    public static final int str_album_commit_success = 2131690151;
    public static final int str_album_commit_title_left = 2131690152;
    public static final int str_album_commit_title_right = 2131690153;
    public static final int str_album_is_commit_not_edit = 2131690154;
    public static final int str_album_market = 2131690155;
    public static final int str_album_not_publish = 2131690156;
    public static final int str_album_origin = 2131690157;
    public static final int str_album_progress_click_commit = 2131690158;
    public static final int str_album_progress_click_make = 2131690159;
    public static final int str_album_progress_commit = 2131690160;
    public static final int str_album_progress_count = 2131690161;
    public static final int str_album_progress_finish = 2131690162;
    public static final int str_album_progress_make = 2131690163;
    public static final int str_album_progress_no_data = 2131690164;
    public static final int str_album_progress_no_data_album = 2131690165;
    public static final int str_album_progress_no_school = 2131690166;
    public static final int str_album_progress_switch = 2131690167;
    /**
     * The four str_album_progress_time_* fields are 2131690168 to 2131690171 in name order, day,
     * hour, min and then nothing, so their values rise with spelling alone.
     */
    public static final int str_album_progress_time_day = 2131690168;
    public static final int str_album_progress_time_hour = 2131690169;
    public static final int str_album_progress_time_min = 2131690170;
    public static final int str_album_progress_time_nothing = 2131690171;
    public static final int str_album_select_date = 2131690172;
    public static final int str_album_waitcommit_no_data = 2131690173;
    public static final int str_all_album = 2131690174;
    public static final int str_all_of_album = 2131690175;
    /**
     * str_app_version at 2131690177 skips 2131690176 and starts 15 consecutive values ending with
     * str_auto_fill_title at 2131690191.
     */
    public static final int str_app_version = 2131690177;
    public static final int str_apply_all_success = 2131690178;
    public static final int str_apply_cancel = 2131690179;
    public static final int str_apply_confirm = 2131690180;
    public static final int str_apply_empty_success = 2131690181;
    public static final int str_apply_error = 2131690182;
    public static final int str_apply_fail = 2131690183;
    public static final int str_apply_no = 2131690184;
    public static final int str_apply_smart_confirm = 2131690185;
    public static final int str_apply_smart_title = 2131690186;
    public static final int str_apply_success = 2131690187;
    public static final int str_apply_title = 2131690188;
    public static final int str_auto_apply = 2131690189;
    public static final int str_auto_fill = 2131690190;
    public static final int str_auto_fill_title = 2131690191;
    /**
     * str_can_commit at 2131690196 follows str_auto_fill_title at 2131690191, so 2131690192 to
     * 2131690195 have no field.
     */
    public static final int str_can_commit = 2131690196;
    public static final int str_cancel = 2131690197;
    public static final int str_check_album = 2131690198;
    public static final int str_check_photo = 2131690199;
    public static final int str_choose_mode_loading = 2131690204;
    public static final int str_close = 2131690205;
    public static final int str_confirm = 2131690208;
    public static final int str_confirming = 2131690209;
    public static final int str_current_date_not_photo = 2131690212;
    public static final int str_current_progress = 2131690213;
    /**
     * str_date_formatter_ymd holds only the int 2131690214; no pattern text is stored in this
     * class, so the number itself carries no date format.
     */
    public static final int str_date_formatter_ymd = 2131690214;
    /**
     * str_edit_class_hint at 2131690222 follows str_date_formatter_ymd at 2131690214, skipping
     * seven values, and begins ten consecutive fields up to str_exit_wechat at 2131690231.
     */
    public static final int str_edit_class_hint = 2131690222;
    public static final int str_edit_date_hint = 2131690223;
    public static final int str_edit_desc = 2131690224;
    public static final int str_edit_distinct = 2131690225;
    public static final int str_edit_hint = 2131690226;
    public static final int str_edit_name_hint = 2131690227;
    public static final int str_edit_person = 2131690228;
    public static final int str_edit_school_hint = 2131690229;
    public static final int str_edit_text = 2131690230;
    public static final int str_exit_wechat = 2131690231;
    public static final int str_fine_tuning = 2131690233;
    public static final int str_friend_edit = 2131690234;
    public static final int str_glass_about = 2131690235;
    public static final int str_go_edit_desc = 2131690236;
    public static final int str_go_trial = 2131690237;
    public static final int str_hint_cancel = 2131690245;
    public static final int str_hint_confirm = 2131690246;
    public static final int str_hint_empty_confirm = 2131690247;
    public static final int str_hint_empty_desc = 2131690248;
    public static final int str_hint_empty_title = 2131690249;
    public static final int str_hint_title = 2131690250;
    public static final int str_index_page = 2131690251;
    public static final int str_init_aai_error = 2131690252;
    public static final int str_invitation_auto_jump = 2131690254;
    public static final int str_invite_frend_edit = 2131690255;
    public static final int str_last_edit_person = 2131690258;
    public static final int str_last_edit_person_empty = 2131690259;
    public static final int str_location_photo = 2131690260;
    public static final int str_location_student = 2131690261;
    public static final int str_location_theme = 2131690262;
    public static final int str_logout = 2131690264;
    public static final int str_logout_confirm_content = 2131690265;
    public static final int str_look = 2131690266;
    public static final int str_message_one_desc = 2131690267;
    public static final int str_message_one_title = 2131690268;
    public static final int str_message_see = 2131690269;
    public static final int str_message_see_desc = 2131690270;
    /**
     * str_new_edit at 2131690274 begins 2131690292 − 2131690274 + 1 = 19 consecutive fields ending
     * with str_person_album.
     */
    public static final int str_new_edit = 2131690274;
    public static final int str_new_trial = 2131690275;
    public static final int str_no_commit = 2131690276;
    public static final int str_no_data_album = 2131690277;
    public static final int str_no_remind = 2131690278;
    public static final int str_no_techer = 2131690279;
    public static final int str_not_edit_photo = 2131690280;
    public static final int str_not_edit_text = 2131690281;
    public static final int str_not_register = 2131690282;
    public static final int str_number = 2131690283;
    public static final int str_number_now = 2131690284;
    public static final int str_of_album = 2131690285;
    public static final int str_ok = 2131690286;
    public static final int str_one_key_title = 2131690287;
    public static final int str_page = 2131690288;
    public static final int str_page_desc = 2131690289;
    public static final int str_page_progress = 2131690290;
    public static final int str_page_status = 2131690291;
    public static final int str_person_album = 2131690292;
    public static final int str_photo = 2131690295;
    public static final int str_photo_upload_quality = 2131690296;
    public static final int str_play_error = 2131690297;
    public static final int str_pre_view = 2131690298;
    public static final int str_preview = 2131690299;
    /**
     * str_reatain_all_desc at 2131690301 begins 36 consecutive fields ending with str_share_friend
     * at 2131690336, while 2131690300 just before it and 2131690337 just after are unheld.
     */
    public static final int str_reatain_all_desc = 2131690301;
    public static final int str_reatain_all_title = 2131690302;
    public static final int str_reatain_message = 2131690303;
    public static final int str_reatain_message_all = 2131690304;
    public static final int str_reatain_message_empty = 2131690305;
    public static final int str_reatain_title = 2131690306;
    public static final int str_render_error = 2131690307;
    public static final int str_replace_age = 2131690308;
    public static final int str_resource_all_desc = 2131690309;
    public static final int str_resource_all_title = 2131690310;
    public static final int str_resource_message = 2131690311;
    public static final int str_resource_message_all = 2131690312;
    public static final int str_resource_message_empty = 2131690313;
    public static final int str_retain_error = 2131690314;
    public static final int str_retain_success = 2131690315;
    public static final int str_save_error = 2131690316;
    public static final int str_save_success = 2131690317;
    public static final int str_save_to_upload = 2131690318;
    public static final int str_say_something = 2131690319;
    public static final int str_scan_history_sub_title = 2131690320;
    public static final int str_scan_history_title = 2131690321;
    public static final int str_section_day_formatter = 2131690322;
    public static final int str_section_year_month_formater = 2131690323;
    public static final int str_select_age = 2131690324;
    public static final int str_select_area = 2131690325;
    public static final int str_select_area_hint = 2131690326;
    public static final int str_select_birthday = 2131690327;
    public static final int str_select_chinese_zodiac = 2131690328;
    public static final int str_select_date = 2131690329;
    public static final int str_select_enrollment_date = 2131690330;
    public static final int str_select_graduation_date = 2131690331;
    public static final int str_select_photo = 2131690332;
    public static final int str_select_photo_empty = 2131690333;
    public static final int str_select_zodiac = 2131690334;
    public static final int str_set_scan_path = 2131690335;
    public static final int str_share_friend = 2131690336;
    /**
     * str_share_memory_failed at 2131690338 and str_share_more at 2131690340 each sit one past an
     * unheld value, 2131690337 and 2131690339; the seven fields from 2131690341 to 2131690347 then
     * follow without a hole.
     */
    public static final int str_share_memory_failed = 2131690338;
    public static final int str_share_more = 2131690340;
    public static final int str_share_page_desc = 2131690341;
    public static final int str_share_page_title = 2131690342;
    public static final int str_share_qq = 2131690343;
    public static final int str_share_qzone = 2131690344;
    public static final int str_share_sina = 2131690345;
    public static final int str_share_wechat = 2131690346;
    public static final int str_share_weishi = 2131690347;
    public static final int str_show_group = 2131690349;
    /**
     * str_single_edit at 2131690350 starts 2131690396 − 2131690350 + 1 = 47 consecutive fields
     * ending with str_update_record_title; str_show_group at 2131690349 is one below it but
     * 2131690348 is unheld.
     */
    public static final int str_single_edit = 2131690350;
    public static final int str_single_edit_desc = 2131690351;
    public static final int str_single_edit_tips = 2131690352;
    public static final int str_skip = 2131690353;
    public static final int str_smart_desc = 2131690354;
    public static final int str_smart_desc_single = 2131690355;
    public static final int str_smart_end = 2131690356;
    public static final int str_smart_item_end = 2131690357;
    public static final int str_smart_item_start = 2131690358;
    public static final int str_smart_select_student = 2131690359;
    public static final int str_smart_start = 2131690360;
    public static final int str_smart_title = 2131690361;
    public static final int str_speed_coomon_title = 2131690362;
    public static final int str_switch_school_title = 2131690363;
    public static final int str_sync_page = 2131690364;
    public static final int str_ta_hint = 2131690365;
    public static final int str_text = 2131690366;
    public static final int str_text_desc = 2131690367;
    public static final int str_theme_photo = 2131690368;
    public static final int str_theme_text = 2131690369;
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
    public static final int str_total_progress = 2131690380;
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
    public static final int str_update_record_dialog_isUniversally_no = 2131690391;
    public static final int str_update_record_dialog_isUniversally_yes = 2131690392;
    public static final int str_update_record_dialog_title = 2131690393;
    public static final int str_update_record_dialog_title_isUniversally = 2131690394;
    public static final int str_update_record_no_data = 2131690395;
    public static final int str_update_record_title = 2131690396;
    public static final int str_upload_album = 2131690398;
    public static final int str_validate_text_fail = 2131690400;
    public static final int str_validate_text_max_length = 2131690401;
    public static final int str_validate_text_max_line = 2131690402;
    public static final int str_web_load_failed_tips = 2131690404;
    public static final int str_web_load_retry_tips = 2131690405;
    public static final int summary_collapsed_preference_list = 2131690406;
    /**
     * tab_class, tab_gallery and tab_mine are 2131690407, 2131690408 and 2131690409 in name order;
     * these values say nothing about the order in which any tabs appear.
     */
    public static final int tab_class = 2131690407;
    public static final int tab_gallery = 2131690408;
    public static final int tab_mine = 2131690409;
    public static final int theme_common = 2131690413;
    public static final int theme_mode_dialog_progress = 2131690414;
    public static final int theme_mode_title = 2131690415;
    public static final int unpublish = 2131690418;
    public static final int update_install_permission = 2131690421;
    /**
     * upload_activity_mark at 2131690427 follows update_install_permission at 2131690421, skipping
     * five values, and upload_ing at 2131690445 comes twelve values after upload_effect_mark at
     * 2131690432.
     */
    public static final int upload_activity_mark = 2131690427;
    public static final int upload_clearall = 2131690428;
    public static final int upload_delete = 2131690429;
    public static final int upload_detail = 2131690430;
    public static final int upload_effect_mark = 2131690432;
    public static final int upload_ing = 2131690445;
    public static final int upload_larg_mark = 2131690446;
    /**
     * The upload_quality_* fields fill 2131690452 to 2131690457 in name order, high, then low,
     * then normal, with each plain field one below its _title partner, for example
     * upload_quality_low 2131690454 and upload_quality_low_title 2131690455.
     */
    public static final int upload_quality_high = 2131690452;
    public static final int upload_quality_high_title = 2131690453;
    public static final int upload_quality_low = 2131690454;
    public static final int upload_quality_low_title = 2131690455;
    public static final int upload_quality_normal = 2131690456;
    public static final int upload_quality_normal_title = 2131690457;
    public static final int upload_success = 2131690458;
    public static final int upload_try = 2131690459;
    public static final int upload_tryall = 2131690460;
    /**
     * v7_preference_off at 2131690466 and v7_preference_on at 2131690467 are adjacent only by name
     * order, so each should be referenced by name rather than reached from the other by adding or
     * subtracting one.
     */
    public static final int v7_preference_off = 2131690466;
    public static final int v7_preference_on = 2131690467;
    public static final int webview_error = 2131690468;
    /**
     * The week_ fields run 2131690470 to 2131690476 in name order, friday lowest and wednesday
     * highest, so week_monday + 1 = 2131690472 is week_saturday, not Tuesday; computing a
     * weekday's field from another by adding an offset gives the wrong label.
     */
    public static final int week_friday = 2131690470;
    public static final int week_monday = 2131690471;
    public static final int week_saturday = 2131690472;
    public static final int week_sunday = 2131690473;
    public static final int week_thursday = 2131690474;
    public static final int week_tuesday = 2131690475;
    public static final int week_wednesday = 2131690476;
    public static final int year_month_day = 2131690477;
    /**
     * The highest value in the table is 2131690478. With Integer.MAX_VALUE at 2147483647, adding
     * more than 15793169 to it overflows int, and since every value is positive, zero or any
     * negative number can never equal one of these fields.
     */
    public static final int yes = 2131690478;

}
