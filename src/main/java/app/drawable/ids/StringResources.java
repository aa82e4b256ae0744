/*
 * Holds integer string-resource ids as public static final int fields, grouped loosely by the
 * screens and components their names mention. Most fields get a literal on the declaration, which
 * makes them compile-time constants. A smaller set is declared blank and filled in by the static
 * block at the end. The class has no methods and no mutable state, so callers only read fields.
 * The first read of any blank field runs the class's static initialization, which assigns all of
 * them in one pass.
 */
package app.drawable.ids;

// String resource ids.
public final class StringResources {
    /**
     * A field with a literal initializer like this is a constant variable. javac copies 2131690286
     * into every class that reads str_ok, so a new value here reaches callers only after they are
     * recompiled too. Such fields can also serve as switch case labels or annotation values.
     */
    public static final int str_ok                              = 2131690286;
    /**
     * This is a blank final with no initializer; only the static block sets it, to 2131690197.
     * Because it is not a constant variable, callers read it through the field at run time and
     * cannot use it as a switch case label. Java requires exactly one assignment in the static
     * block, so removing that line or adding a second is a compile error.
     */
    public static final int str_cancel;
    /**
     * This follows the same blank-final pattern as str_cancel, and the static block gives it
     * 2131690208. Moving a field between the two styles changes whether callers get a compiled-in
     * copy or a runtime field read. The declaration and the static-block line therefore have to be
     * edited together.
     */
    public static final int str_confirm;



    /**
     * Nothing in the class relates these ids to one another. Their order in the source has no
     * effect, and a new id can go anywhere, as long as its name is declared only once.
     */
    public static final int str_upload_album                    = 2131690398;
    public static final int str_check_album                     = 2131690198;
    public static final int str_not_register                    = 2131690282;
    public static final int str_say_something                   = 2131690319;

    /**
     * Field order does not follow numeric order. For example, str_album_not_publish (2131690156)
     * is lower than str_all_album (2131690174) two lines above it. Code that walks this list must
     * not assume ascending ids.
     */
    public static final int str_all_album                       = 2131690174;
    public static final int str_person_album                    = 2131690292;
    public static final int str_album_not_publish               = 2131690156;
    public static final int str_trial_explain                   = 2131690384;
    public static final int str_trial_explain_desc              = 2131690385;
    public static final int str_no_remind                       = 2131690278;
    public static final int str_trial                           = 2131690381;
    public static final int str_trial_title                     = 2131690390;
    public static final int str_go_trial                        = 2131690237;
    /**
     * Unlike its neighbours, this name has no str_ prefix. Callers must spell it exactly as
     * declared here.
     */
    public static final int not_set                             = 2131689949;
    public static final int str_new_trial                       = 2131690275;
    public static final int str_trial_desc                      = 2131690383;
    public static final int str_trial_content                   = 2131690382;
    public static final int str_trial_finish_desc               = 2131690387;
    public static final int str_trial_finish_title              = 2131690388;
    public static final int str_trial_finish                    = 2131690386;
    public static final int str_trial_prohibit                  = 2131690389;
    /**
     * This field holds only the id of a formatting string. The pattern text itself lives outside
     * this class and has to be looked up by this id before any date is formatted with it.
     */
    public static final int str_date_formatter_ymd              = 2131690214;
    public static final int str_confirming                      = 2131690209;
    public static final int str_select_area                     = 2131690325;
    public static final int str_select_area_hint                = 2131690326;
    public static final int str_sync_page                       = 2131690364;
    public static final int str_no_techer                       = 2131690279;
    public static final int str_ta_hint                         = 2131690365;
    public static final int str_close                           = 2131690205;
    public static final int str_init_aai_error                  = 2131690252;
    /**
     * These are share-target labels with consecutive-looking ids, such as str_share_friend
     * 2131690336 and str_share_more 2131690340. The class maps none of them to an action, so code
     * that picks one has to keep its own mapping.
     */
    public static final int str_share_memory_failed             = 2131690338;
    public static final int str_share_wechat                    = 2131690346;
    public static final int str_share_friend                    = 2131690336;
    public static final int str_share_qq                        = 2131690343;
    public static final int str_share_qzone                     = 2131690344;
    public static final int str_share_weishi                    = 2131690347;
    public static final int str_share_sina                      = 2131690345;
    public static final int str_share_more                      = 2131690340;
    public static final int str_skip                            = 2131690353;
    public static final int str_index_page                      = 2131690251;
    public static final int str_web_load_failed_tips            = 2131690404;
    public static final int str_web_load_retry_tips             = 2131690405;

    //for smart_album group
    public static final int smart_album_choose_photo;
    /**
     * This is another blank final in the smart_album group. The static block sets it to
     * 2131690108, next to smart_album_select_photo (2131690107). The unnumbered
     * smart_album_choose_photo declaration just above gets 2131690090 there as well.
     */
    public static final int smart_album_select_photo_no;
    public static final int smart_album_not_photo;
    /**
     * Literal and blank declarations alternate in this group. A caller reading
     * smart_album_not_template gets an inlined constant. A caller reading smart_album_not_photo,
     * one line above, goes through the field, and its first read initializes the class.
     */
    public static final int smart_album_not_template            = 2131690101;
    public static final int smart_album_template_no             = 2131690109;
    public static final int smart_album_save;
    public static final int smart_album_not_group               = 2131690099;
    public static final int smart_album_save_desc               = 2131690103;
    public static final int smart_album_save_title              = 2131690105;
    public static final int smart_album_image_save_title        = 2131690098;
    public static final int smart_album_select_class            = 2131690106;
    public static final int smart_album_edit_desc               = 2131690092;
    public static final int smart_album_edit_title              = 2131690093;
    /**
     * Both of these are blank. The static block assigns smart_album_select_photo 2131690107 and
     * smart_album_save_success 2131690104.
     */
    public static final int smart_album_select_photo;
    public static final int smart_album_save_success;
    /**
     * Despite the names, these values are ids to look up, not day, month or year quantities. Doing
     * arithmetic on them as dates would produce nothing usable.
     */
    public static final int smart_day                           = 2131690112;
    public static final int smart_month                         = 2131690114;
    public static final int smart_year                          = 2131690128;

    public static final int smart_publish_fail                  = 2131690116;
    /**
     * This is the only blank field among the smart_publish ids, and the static block assigns it
     * 2131690119. It can therefore not be a case label, while its literal neighbours can.
     */
    public static final int smart_publish_next;
    public static final int smart_publish_select_all            = 2131690124;
    public static final int smart_publish_not_select_all        = 2131690121;
    public static final int smart_publish_time_ok               = 2131690126;
    public static final int smart_loading                       = 2131690113;

    public static final int select_finish                       = 2131690079;

    //for Notification
    public static final int notification_name;
    /**
     * Both notification fields, this one and notification_name on the unnumbered line above, are
     * blank. The static block sets notification_desc to 2131689958 and notification_name to
     * 2131689959.
     */
    public static final int notification_desc;

    //for common
    public static final int cpb_default_rotation_speed  = 2131689603;
    public static final int cpb_default_sweep_speed     = 2131689604;
    public static final int copy                        = 2131689602;
    /**
     * These nine customactivityoncrash ids run consecutively from 2131689611 to 2131689619. Their
     * order here matches their numeric order, unlike many other groups in this class.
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
     * define_roundedimageview stands apart at 2131689621. The eight library_roundedimageview ids
     * that follow run consecutively from 2131689888 to 2131689896.
     */
    public static final int define_roundedimageview                      = 2131689621;
    public static final int library_roundedimageview_author              = 2131689888;
    public static final int library_roundedimageview_authorWebsite       = 2131689889;
    public static final int library_roundedimageview_isOpenSource        = 2131689890;
    public static final int library_roundedimageview_libraryDescription  = 2131689891;
    public static final int library_roundedimageview_libraryName         = 2131689892;
    public static final int library_roundedimageview_libraryVersion      = 2131689893;
    public static final int library_roundedimageview_libraryWebsite      = 2131689894;
    public static final int library_roundedimageview_licenseId           = 2131689895;
    public static final int library_roundedimageview_repositoryLink      = 2131689896;
    public static final int help                                = 2131689876;
    public static final int done                                = 2131689630;
    public static final int repeat                              = 2131690064;
    public static final int save                                = 2131690067;
    public static final int max_content                         = 2131689900;
    public static final int status_bar_notification_info_overflow = 2131690129;

    public static final int preference_copied                   = 2131689995;

    public static final int refresh_success                     = 2131690062;

    //for home
    public static final int tab_class                           = 2131690407;
    public static final int tab_gallery                         = 2131690408;
    public static final int tab_mine                            = 2131690409;
    public static final int home_permission_title               = 2131689879;

    //for effect
    public static final int str_save_error;

    public static final int effect_title                    = 2131689735;
    public static final int effect_network_fail             = 2131689734;
    public static final int effect_export_fail              = 2131689729;
    public static final int effect_export                   = 2131689728;
    public static final int upload_effect_mark              = 2131690432;
    /**
     * Blank and literal fields in the effect group fill one unbroken range. effect_export is
     * 2131689728 and effect_export_fail is 2131689729. The static block supplies
     * effect_load_image_fail 2131689730, then effect_load_pack_empty is 2131689731. The static
     * block also supplies effect_load_pack_fail 2131689732 and effect_loading 2131689733.
     */
    public static final int effect_loading;
    public static final int effect_load_pack_empty          = 2131689731;
    public static final int effect_load_pack_fail;
    public static final int effect_load_image_fail;
    public static final int effect_ensure                   = 2131689727;
    /**
     * All four effect_choose fields are blank. The static block gives them 2131689723 to
     * 2131689726, just below effect_ensure at 2131689727.
     */
    public static final int effect_choose_global_confirm_title;
    public static final int effect_choose_global_confirm_message;
    public static final int effect_choose_global_updated;
    public static final int effect_choose_single_updated;




    // edit
    public static final int expand_button_title  = 2131689770;
    /**
     * Both select-all fields are blank; the static block gives edit_select_all 2131689715 and
     * edit_un_select_all 2131689722. The literal edit_select_all_photo and edit_select_all_video
     * ids, 2131689716 and 2131689717, fall between them.
     */
    public static final int edit_select_all;
    public static final int edit_un_select_all;
    public static final int edit_select_all_video  = 2131689717;
    public static final int edit_select_all_photo  = 2131689716;
    public static final int edit_copy_tip  = 2131689643;
    public static final int edit_un_know_nick  = 2131689721;
    public static final int edit_un_know_hint  = 2131689720;
    public static final int edit_delete_photo_success  = 2131689645;
    public static final int edit_delete_photo_fail  = 2131689644;


    public static final int audio_to_text   = 2131689522;
    public static final int audio_to_text_next   = 2131689524;
    public static final int audio_to_text_feaild   = 2131689523;
    public static final int audio_to_text_silent   = 2131689525;
    public static final int audio_permission_title   = 2131689521;
    public static final int audio_permission_confim   = 2131689520;


    /**
     * These short generic names can collide with a caller's own locals or static imports.
     * Qualifying them as StringResources.yes keeps the reference unambiguous.
     */
    public static final int yes   = 2131690478;
    public static final int no   = 2131689944;
    public static final int all   = 2131689517;



    public static final int batch_edit_apply_all   = 2131689528;
    public static final int batch_edit_clear_all   = 2131689530;
    public static final int batch_edit_hint   = 2131689532;
    public static final int batch_edit_copy   = 2131689531;
    public static final int batch_edit_clear   = 2131689529;
    public static final int batch_edit_is_apply_all   = 2131689533;
    public static final int exit_confirm   = 2131689737;



    /**
     * The four story fields here are blank, and the static block assigns them 2131690132 to
     * 2131690135. With the literal story_album_modify_select_photo at 2131690131, the story ids
     * form one consecutive run.
     */
    public static final int story_image_repeat_photo;
    public static final int story_image_repeat_less;
    public static final int story_image_equal_photo;
    public static final int story_next;
    public static final int story_album_modify_select_photo   = 2131690131;

    /**
     * The group ids are not listed in numeric order. group_parent_title is 2131689845, while
     * group_check_publish further down is 2131689780.
     */
    public static final int group_parent_title = 2131689845;
    public static final int group_parent_choose_album = 2131689843;
    public static final int group_parent_desc = 2131689844;
    public static final int group_choose_album = 2131689781;
    public static final int group_publish_progress = 2131689849;
    public static final int group_check_publish = 2131689780;
    public static final int group_request_permission = 2131689859;
    public static final int group_request_tips = 2131689860;
    public static final int group_request_desc = 2131689858;
    public static final int group_request_title = 2131689861;

    //upload
    public static final int upload_clearall = 2131690428;
    public static final int upload_tryall = 2131690460;
    public static final int upload_detail = 2131690430;
    public static final int upload_success = 2131690458;
    public static final int upload_ing = 2131690445;

    public static final int upload_delete = 2131690429;
    public static final int upload_try = 2131690459;
    public static final int upload_activity_mark = 2131690427;
    public static final int upload_larg_mark = 2131690446;

    public static final int quick_publish_copy = 2131690045;
    public static final int quick_clear_select = 2131690040;
    public static final int quick_clear_un_select = 2131690041;

    public static final int publish_finish = 2131690012;
    public static final int publish_play_error = 2131690021;
    public static final int webview_error = 2131690468;
    public static final int error_icon_content_description = 2131689736;

    public static final int published = 2131690034;
    /**
     * The four brvah ids are consecutive, from 2131689547 to 2131689550.
     */
    public static final int brvah_app_name = 2131689547;
    public static final int brvah_load_end = 2131689548;
    public static final int brvah_load_failed = 2131689549;
    public static final int brvah_loading = 2131689550;
    public static final int olog__app_name = 2131689960;
    /**
     * abc_search_hint (2131689491) is listed ahead of abc_action_bar_home_description
     * (2131689473). This is one more place where source order and value order differ.
     */
    public static final int abc_search_hint = 2131689491;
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
    public static final int abc_searchview_description_clear = 2131689492;
    public static final int abc_searchview_description_query = 2131689493;
    public static final int abc_searchview_description_search = 2131689494;
    public static final int abc_searchview_description_submit = 2131689495;
    public static final int abc_searchview_description_voice = 2131689496;
    public static final int abc_shareactionprovider_share_with = 2131689497;
    public static final int abc_shareactionprovider_share_with_application = 2131689498;
    public static final int abc_toolbar_collapse_description = 2131689499;
    public static final int app_name = 2131689518;
    public static final int appbar_scrolling_view_behavior = 2131689519;
    public static final int bottom_sheet_behavior = 2131689546;
    public static final int character_counter_content_description = 2131689553;
    public static final int character_counter_overflowed_content_description = 2131689554;
    public static final int character_counter_pattern = 2131689555;
    public static final int chip_text = 2131689560;
    public static final int clear_text_end_icon_content_description = 2131689584;
    /**
     * The exo ids run consecutively in source order, from 2131689738 for fastforward to 2131689769
     * for exo_track_unknown.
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
    public static final int exposed_dropdown_menu_content_description = 2131689771;
    public static final int fab_transformation_scrim_behavior = 2131689772;
    public static final int fab_transformation_sheet_behavior = 2131689773;
    public static final int hide_bottom_view_on_scroll_behavior = 2131689877;
    public static final int icon_content_description = 2131689881;
    /**
     * The mtrl ids likewise run consecutively, from 2131689907 to 2131689940 at
     * mtrl_picker_toggle_to_year_selection.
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
    public static final int password_toggle_content_description = 2131689963;
    public static final int path_password_eye = 2131689964;
    public static final int path_password_eye_mask_strike_through = 2131689965;
    public static final int path_password_eye_mask_visible = 2131689966;
    public static final int path_password_strike_through = 2131689967;
    /**
     * These twelve permission_name ids run from 2131689968 to 2131689979. Nothing here links them
     * to actual permissions, so callers choose which label goes with which permission.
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
    public static final int search_menu_title = 2131690075;
    /**
     * All three of these are blank. The static block assigns select_count 2131690077,
     * str_section_day_formatter 2131690322 and str_section_year_month_formater 2131690323.
     */
    public static final int select_count;
    public static final int str_section_day_formatter;
    public static final int str_section_year_month_formater;
    public static final int summary_collapsed_preference_list = 2131690406;
    public static final int v7_preference_off = 2131690466;
    public static final int v7_preference_on = 2131690467;
    /**
     * The week fields are ordered by name, not by weekday: week_friday is 2131690470 and
     * week_wednesday is 2131690476. Code that needs a Monday-first or Sunday-first sequence must
     * build it explicitly rather than sort by id.
     */
    public static final int week_friday = 2131690470;
    public static final int week_monday = 2131690471;
    public static final int week_saturday = 2131690472;
    public static final int week_sunday = 2131690473;
    public static final int week_thursday = 2131690474;
    public static final int week_tuesday = 2131690475;
    public static final int week_wednesday = 2131690476;

    static {
        // The block runs once, when the class is initialized, and assigns all 28 blank finals
        // declared above. Each line only stores an int literal, so nothing in initialization can
        // throw. The assignments are sorted by field name, not by declaration order, which has no
        // effect on the result.
        edit_select_all = 2131689715;
        edit_un_select_all = 2131689722;
        effect_choose_global_confirm_message = 2131689723;
        effect_choose_global_confirm_title = 2131689724;
        effect_choose_global_updated = 2131689725;
        effect_choose_single_updated = 2131689726;
        effect_load_image_fail = 2131689730;
        effect_load_pack_fail = 2131689732;
        effect_loading = 2131689733;
        notification_desc = 2131689958;
        notification_name = 2131689959;
        select_count = 2131690077;
        smart_album_choose_photo = 2131690090;
        smart_album_not_photo = 2131690100;
        smart_album_save = 2131690102;
        smart_album_save_success = 2131690104;
        smart_album_select_photo = 2131690107;
        smart_album_select_photo_no = 2131690108;
        smart_publish_next = 2131690119;
        story_image_equal_photo = 2131690132;
        story_image_repeat_less = 2131690133;
        story_image_repeat_photo = 2131690134;
        story_next = 2131690135;
        // These two values back the blank str_cancel and str_confirm near the top of the class.
        // Until this block has run, no outside caller can observe them, because reading either
        // field first triggers initialization.
        str_cancel = 2131690197;
        str_confirm = 2131690208;
        str_save_error = 2131690316;
        str_section_day_formatter = 2131690322;
        str_section_year_month_formater = 2131690323;
    }
}
