/*
 * Maps drawable names to int resource ids through public static final int fields that other code
 * reads by name. Most fields take an integer literal, so they are compile-time constants that
 * javac copies into every class reading them. A second group are blank finals that get their
 * values in the static initializer when the class is initialized. One field copies its value from
 * the generated R drawable class. The literal and static-initializer fields rise strictly in
 * declaration order from 2131165190 to 2131165760, so each blank final's value lies between those
 * of its declared neighbours and no two of these fields share an id.
 */
package app.res3;

/**
 * Holds only static fields and declares no constructor or methods, so it is used purely by reading
 * its constants. Because it is final, it cannot be subclassed.
 */
public final class DrawableIds {
    /**
     * Takes its id from the generated R drawable field instead of a literal, so it follows
     * whatever value the build assigns there. It is the only field whose number is not written in
     * this class, so the ascending order of the other ids tells nothing about where this one
     * falls.
     */
    public static final int ic_list_download_empty = com.soldelix.littlememory.R.drawable.ic_list_download_empty;

    /**
     * Literal ids start here at 2131165190, and each later literal is larger than the one before.
     * A static final int with a literal initializer is a constant variable: reading classes get
     * the number compiled in and do not trigger this class's initialization. Editing a value here
     * therefore reaches those readers only after they are recompiled.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material = 2131165192;
    public static final int abc_btn_check_material = 2131165193;
    public static final int abc_btn_check_material_anim = 2131165194;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
    public static final int abc_btn_colored_material = 2131165197;
    public static final int abc_btn_default_mtrl_shape = 2131165198;
    public static final int abc_btn_radio_material = 2131165199;
    public static final int abc_btn_radio_material_anim = 2131165200;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
    public static final int abc_cab_background_internal_bg = 2131165205;
    public static final int abc_cab_background_top_material = 2131165206;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
    public static final int abc_control_background_material = 2131165208;
    public static final int abc_dialog_material_background = 2131165209;
    public static final int abc_edit_text_material = 2131165210;
    public static final int abc_ic_ab_back_material = 2131165211;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
    public static final int abc_ic_clear_material = 2131165213;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
    public static final int abc_ic_go_search_api_material = 2131165215;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
    public static final int abc_ic_menu_overflow_material = 2131165218;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
    public static final int abc_ic_search_api_material = 2131165222;
    public static final int abc_ic_star_black_16dp = 2131165223;
    public static final int abc_ic_star_black_36dp = 2131165224;
    public static final int abc_ic_star_black_48dp = 2131165225;
    public static final int abc_ic_star_half_black_16dp = 2131165226;
    public static final int abc_ic_star_half_black_36dp = 2131165227;
    public static final int abc_ic_star_half_black_48dp = 2131165228;
    public static final int abc_ic_voice_search_api_material = 2131165229;
    public static final int abc_item_background_holo_dark = 2131165230;
    public static final int abc_item_background_holo_light = 2131165231;
    public static final int abc_list_divider_material = 2131165232;
    public static final int abc_list_divider_mtrl_alpha = 2131165233;
    public static final int abc_list_focused_holo = 2131165234;
    public static final int abc_list_longpressed_holo = 2131165235;
    public static final int abc_list_pressed_holo_dark = 2131165236;
    public static final int abc_list_pressed_holo_light = 2131165237;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165238;
    public static final int abc_list_selector_background_transition_holo_light = 2131165239;
    public static final int abc_list_selector_disabled_holo_dark = 2131165240;
    public static final int abc_list_selector_disabled_holo_light = 2131165241;
    public static final int abc_list_selector_holo_dark = 2131165242;
    public static final int abc_list_selector_holo_light = 2131165243;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165244;
    public static final int abc_popup_background_mtrl_mult = 2131165245;
    public static final int abc_ratingbar_indicator_material = 2131165246;
    public static final int abc_ratingbar_material = 2131165247;
    public static final int abc_ratingbar_small_material = 2131165248;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165253;
    public static final int abc_seekbar_thumb_material = 2131165254;
    public static final int abc_seekbar_tick_mark_material = 2131165255;
    public static final int abc_seekbar_track_material = 2131165256;
    public static final int abc_spinner_mtrl_am_alpha = 2131165257;
    public static final int abc_spinner_textfield_background_material = 2131165258;
    public static final int abc_switch_thumb_material = 2131165259;
    public static final int abc_switch_track_mtrl_alpha = 2131165260;
    public static final int abc_tab_indicator_material = 2131165261;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165262;
    public static final int abc_text_cursor_material = 2131165263;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165264;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165265;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165266;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165267;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165268;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165269;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165270;
    public static final int abc_textfield_default_mtrl_alpha = 2131165271;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165272;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165273;
    public static final int abc_textfield_search_material = 2131165274;
    /**
     * Consecutive literals differ by one through this stretch. For example, abc_vector_test is
     * 2131165275 and audio_to_text_shadow, the next field, is 2131165276.
     */
    public static final int abc_vector_test = 2131165275;
    public static final int audio_to_text_shadow = 2131165276;
    /**
     * First of the blank finals. It has no initializer, so Java requires the static initializer to
     * assign it exactly once. That assignment gives 2131165277, between audio_to_text_shadow's
     * 2131165276 and avd_hide_password's 2131165280. Its two siblings below take 2131165278 and
     * 2131165279, so the three fill that span in declaration order.
     */
    public static final int avatar_bg_ff5e54_select_round;
    public static final int avatar_bg_quick_select_round;
    public static final int avatar_bg_quick_un_select_round;
    public static final int avd_hide_password = 2131165280;
    public static final int avd_show_password = 2131165281;
    /**
     * The sequence skips a value here: avd_show_password is 2131165281 and this field is
     * 2131165283. Ids ascend but are not always consecutive, so a new id cannot be derived by
     * adding one to its predecessor.
     */
    public static final int batch_edit_oval = 2131165283;
    public static final int batch_video_check = 2131165284;
    /**
     * Blank final set to 2131165285 in the static initializer. That lies between batch_video_check
     * (2131165284) and bg_000000_round_10 (2131165286), which keeps the ascending order intact.
     */
    public static final int bg_000000_bottom_round_10;
    public static final int bg_000000_round_10 = 2131165286;
    public static final int bg_000000_round_100 = 2131165287;
    public static final int bg_000000_round_3 = 2131165288;
    public static final int bg_000000_round_5 = 2131165289;
    /**
     * This field and bg_00cac4_round receive 2131165290 and 2131165291 at class initialization.
     * Both sit just below the literal 2131165292 of bg_00cac4_round_10.
     */
    public static final int bg_00cac4_bottom_round_10;
    public static final int bg_00cac4_round;
    public static final int bg_00cac4_round_10 = 2131165292;
    public static final int bg_00cac4_round_30 = 2131165293;
    /**
     * Assigned 2131165294 at class initialization, between bg_00cac4_round_30 (2131165293) and
     * bg_00cac4_stroke_30 (2131165295).
     */
    public static final int bg_00cac4_round_count;
    public static final int bg_00cac4_stroke_30 = 2131165295;
    /**
     * Gets 2131165296 from the static initializer, one above bg_00cac4_stroke_30 and one below
     * bg_1fd3e0_end_round at 2131165297.
     */
    public static final int bg_1eb6ff_bottom_round_10;
    public static final int bg_1fd3e0_end_round = 2131165297;
    public static final int bg_1fd3e0_round = 2131165298;
    public static final int bg_1fd3e0_round_10 = 2131165299;
    /**
     * Assigned 2131165300, between bg_1fd3e0_round_10 (2131165299) and bg_1fd3e0_start_round
     * (2131165301).
     */
    public static final int bg_1fd3e0_round_100;
    public static final int bg_1fd3e0_start_round = 2131165301;
    public static final int bg_1fd3e0_stroke_round_100 = 2131165302;
    public static final int bg_1fd3e0_stroke_round_2 = 2131165303;
    /**
     * Assigned 2131165304, between bg_1fd3e0_stroke_round_2 (2131165303) and bg_24bbc6_stroke_30
     * (2131165305).
     */
    public static final int bg_24bbc6_round_20;
    public static final int bg_24bbc6_stroke_30 = 2131165305;
    public static final int bg_33000000_round_20 = 2131165306;
    public static final int bg_44d7b6_2dp = 2131165307;
    public static final int bg_4a90e2_round_30 = 2131165308;
    public static final int bg_70_white_stroke_white_half = 2131165309;
    public static final int bg_80000000_round_6 = 2131165310;
    public static final int bg_99000000_round_100 = 2131165311;
    public static final int bg_ad000000_round = 2131165312;
    /**
     * Assigned 2131165313, between bg_ad000000_round (2131165312) and bg_audit_selected
     * (2131165314).
     */
    public static final int bg_add_img;
    public static final int bg_audit_selected = 2131165314;
    public static final int bg_audit_stroke_30 = 2131165315;
    public static final int bg_audit_text_selected = 2131165316;
    public static final int bg_b3000000_round_30 = 2131165317;
    public static final int bg_batch_name = 2131165318;
    public static final int bg_batch_name_group = 2131165319;
    public static final int bg_black_round = 2131165320;
    public static final int bg_d8d8d8_stroke = 2131165321;
    public static final int bg_d8d8d8_stroke_round_100 = 2131165322;
    /**
     * Assigned 2131165323, between bg_d8d8d8_stroke_round_100 (2131165322) and bg_dddddd_select
     * (2131165324).
     */
    public static final int bg_dddddd_round_count;
    public static final int bg_dddddd_select = 2131165324;
    public static final int bg_dddddd_stroke_10 = 2131165325;
    public static final int bg_dddddd_stroke_5 = 2131165326;
    public static final int bg_dddddd_stroke_5_shadow = 2131165327;
    public static final int bg_dddddd_stroke_nom = 2131165328;
    public static final int bg_dddddd_stroke_press = 2131165329;
    public static final int bg_divider = 2131165330;
    /**
     * This field and bg_edit_class_un_select take 2131165331 and 2131165332 from the static
     * initializer. They fill the span between bg_divider (2131165330) and bg_edit_header_other
     * (2131165333).
     */
    public static final int bg_edit_class_select;
    public static final int bg_edit_class_un_select;
    public static final int bg_edit_header_other = 2131165333;
    public static final int bg_edit_list_header = 2131165334;
    public static final int bg_edit_list_round_header = 2131165335;
    /**
     * Three blank finals follow one another across this and the next two declarations, assigned
     * 2131165336, 2131165337 and 2131165338. They sit between bg_edit_list_round_header
     * (2131165335) and bg_eeeeee_round_30 (2131165339).
     */
    public static final int bg_edit_photo_selected;
    public static final int bg_edit_photo_un_selected;
    public static final int bg_eeeeee_round_20;
    public static final int bg_eeeeee_round_30 = 2131165339;
    public static final int bg_eeeeee_stroke_5 = 2131165340;
    /**
     * Assigned 2131165341, between bg_eeeeee_stroke_5 (2131165340) and bg_f3f3f3_top_radius_dialog
     * (2131165342).
     */
    public static final int bg_f0f0f0_round_4;
    public static final int bg_f3f3f3_top_radius_dialog = 2131165342;
    /**
     * Assigned 2131165343, one above bg_f3f3f3_top_radius_dialog and one below bg_f8f8f8_round at
     * 2131165344.
     */
    public static final int bg_f5a623_round_20;
    public static final int bg_f8f8f8_round = 2131165344;
    /**
     * Three blank finals in a row, assigned 2131165345, 2131165346 and 2131165347. They sit
     * between bg_f8f8f8_round (2131165344) and bg_f8f8f8_shadow (2131165348).
     */
    public static final int bg_f8f8f8_round_10;
    public static final int bg_f8f8f8_round_4;
    public static final int bg_f8f8f8_round_6;
    public static final int bg_f8f8f8_shadow = 2131165348;
    public static final int bg_f8f9ff_round_20 = 2131165349;
    public static final int bg_f8faff_round = 2131165350;
    public static final int bg_f8faff_round_10 = 2131165351;
    /**
     * Assigned 2131165352, between bg_f8faff_round_10 (2131165351) and bg_fafafa_round_30
     * (2131165353).
     */
    public static final int bg_fafafa_round_10;
    public static final int bg_fafafa_round_30 = 2131165353;
    public static final int bg_fafafa_stroke = 2131165354;
    public static final int bg_ff759c_round = 2131165355;
    public static final int bg_ff827a_round_stroke = 2131165356;
    /**
     * Assigned 2131165357, between bg_ff827a_round_stroke (2131165356) and bg_ffac2a_round_30
     * (2131165358).
     */
    public static final int bg_ff8c8c_bottom_round_10;
    public static final int bg_ffac2a_round_30 = 2131165358;
    public static final int bg_fff8f8_round_20 = 2131165359;
    public static final int bg_ffffff_round_6 = 2131165360;
    public static final int bg_frist_combine = 2131165361;
    public static final int bg_grid_item = 2131165362;
    public static final int bg_group_home_smart_publish = 2131165363;
    public static final int bg_guide_bubble = 2131165364;
    public static final int bg_item_group_other = 2131165365;
    public static final int bg_item_group_other_10 = 2131165366;
    public static final int bg_location = 2131165367;
    public static final int bg_not_enable_photo = 2131165368;
    public static final int bg_person_check = 2131165369;
    public static final int bg_preview_round_50 = 2131165370;
    public static final int bg_publish_effect = 2131165371;
    public static final int bg_publish_selected = 2131165372;
    public static final int bg_quick_select_round = 2131165373;
    public static final int bg_quick_un_select_round = 2131165374;
    public static final int bg_select_photo = 2131165375;
    public static final int bg_select_photo_white = 2131165376;
    public static final int bg_stroke_f2f2f2_round_4 = 2131165377;
    public static final int bg_thumbnail = 2131165378;
    public static final int bg_thumbnail_10 = 2131165379;
    public static final int bg_thumbnail_3 = 2131165380;
    public static final int bg_thumbnail_5 = 2131165381;
    public static final int bg_thumbnail_no_radius = 2131165382;
    public static final int bg_thumbnail_round_6 = 2131165383;
    public static final int bg_top_radius_dialog = 2131165384;
    public static final int bg_transparent_round = 2131165385;
    public static final int bg_video_publish_round = 2131165386;
    public static final int bg_video_speed = 2131165387;
    public static final int bg_white_round = 2131165388;
    public static final int bg_white_round_10 = 2131165389;
    public static final int bg_white_round_20 = 2131165390;
    public static final int bg_white_stroke = 2131165391;
    public static final int bg_white_stroke_avatar = 2131165392;
    public static final int bg_white_top_round_10 = 2131165393;
    public static final int brvah_sample_footer_loading = 2131165394;
    public static final int brvah_sample_footer_loading_progress = 2131165395;
    public static final int btn_checkbox_checked_mtrl = 2131165396;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165397;
    public static final int btn_checkbox_unchecked_mtrl = 2131165398;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165399;
    public static final int btn_radio_off_mtrl = 2131165400;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165401;
    public static final int btn_radio_on_mtrl = 2131165402;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165403;
    public static final int commit_no_data = 2131165404;
    public static final int corners = 2131165405;
    public static final int customactivityoncrash_error_image = 2131165406;
    public static final int day_divider = 2131165407;
    public static final int design_bottom_navigation_item_background = 2131165408;
    public static final int design_fab_background = 2131165409;
    public static final int design_ic_visibility = 2131165410;
    public static final int design_ic_visibility_off = 2131165411;
    public static final int design_password_eye = 2131165412;
    public static final int design_snackbar_background = 2131165413;
    public static final int dialog_first_choice_bg = 2131165414;
    public static final int dialog_first_choice_bg_long = 2131165415;
    public static final int dot_album_finished = 2131165416;
    public static final int dot_album_unfinish = 2131165417;
    public static final int drawable_red_dot = 2131165418;
    public static final int edit_text_cursor = 2131165419;
    /**
     * Assigned 2131165420 at class initialization, between edit_text_cursor (2131165419) and
     * exo_controls_fastforward (2131165421).
     */
    public static final int effect_loading;
    public static final int exo_controls_fastforward = 2131165421;
    public static final int exo_controls_fullscreen_enter = 2131165422;
    public static final int exo_controls_fullscreen_exit = 2131165423;
    public static final int exo_controls_next = 2131165424;
    public static final int exo_controls_pause = 2131165425;
    public static final int exo_controls_play = 2131165426;
    public static final int exo_controls_previous = 2131165427;
    public static final int exo_controls_repeat_all = 2131165428;
    public static final int exo_controls_repeat_off = 2131165429;
    public static final int exo_controls_repeat_one = 2131165430;
    public static final int exo_controls_rewind = 2131165431;
    public static final int exo_controls_shuffle = 2131165432;
    public static final int exo_edit_mode_logo = 2131165433;
    public static final int exo_icon_fastforward = 2131165434;
    public static final int exo_icon_next = 2131165435;
    public static final int exo_icon_pause = 2131165436;
    public static final int exo_icon_play = 2131165437;
    public static final int exo_icon_previous = 2131165438;
    public static final int exo_icon_rewind = 2131165439;
    public static final int exo_icon_stop = 2131165440;
    public static final int exo_notification_fastforward = 2131165441;
    public static final int exo_notification_next = 2131165442;
    public static final int exo_notification_pause = 2131165443;
    public static final int exo_notification_play = 2131165444;
    public static final int exo_notification_previous = 2131165445;
    public static final int exo_notification_rewind = 2131165446;
    public static final int exo_notification_small_icon = 2131165447;
    public static final int exo_notification_stop = 2131165448;
    /**
     * Blank finals and literals interleave here. This field gets 2131165449, face_list_bg_blue
     * keeps its literal 2131165450, and face_list_bg_red gets 2131165451. Declaration order
     * therefore still matches value order.
     */
    public static final int face_list_bg;
    public static final int face_list_bg_blue = 2131165450;
    public static final int face_list_bg_red;
    public static final int face_list_bg_yellow = 2131165452;
    public static final int face_shadow_bg = 2131165453;
    public static final int gallery_seek_bar = 2131165454;
    public static final int help_qrcode = 2131165455;
    public static final int ic_add_student = 2131165456;
    public static final int ic_album = 2131165457;
    public static final int ic_album_close = 2131165458;
    public static final int ic_album_edit = 2131165459;
    public static final int ic_album_effect_pack_download = 2131165460;
    public static final int ic_album_loading_transparent = 2131165461;
    public static final int ic_album_location = 2131165462;
    public static final int ic_album_next = 2131165463;
    public static final int ic_album_page_progress = 2131165464;
    public static final int ic_album_photo = 2131165465;
    public static final int ic_album_progress = 2131165466;
    public static final int ic_album_progress_commit = 2131165467;
    public static final int ic_album_progress_make = 2131165468;
    public static final int ic_album_progress_nomake = 2131165469;
    public static final int ic_album_text = 2131165470;
    public static final int ic_album_title_text = 2131165471;
    public static final int ic_album_update = 2131165472;
    public static final int ic_album_white_update = 2131165473;
    public static final int ic_arrow_down_24dp = 2131165474;
    public static final int ic_arrow_right_00cac4 = 2131165475;
    public static final int ic_arrow_right_red = 2131165476;
    public static final int ic_audio = 2131165477;
    public static final int ic_audio_to_keyboard = 2131165478;
    public static final int ic_audit_pool = 2131165479;
    public static final int ic_auto_fill = 2131165480;
    /**
     * Another skipped value: ic_auto_fill is 2131165480 and this field is 2131165482.
     */
    public static final int ic_batch_add_student_ocr = 2131165482;
    public static final int ic_batch_name_delete = 2131165483;
    public static final int ic_batch_name_look = 2131165484;
    public static final int ic_batch_name_right = 2131165485;
    public static final int ic_batch_video_class = 2131165486;
    public static final int ic_batch_video_edit = 2131165487;
    public static final int ic_batch_video_publish = 2131165488;
    public static final int ic_calendar_black_24dp = 2131165489;
    public static final int ic_class = 2131165490;
    public static final int ic_class_drawable_left = 2131165491;
    public static final int ic_clear_black_24dp = 2131165492;
    public static final int ic_close = 2131165493;
    public static final int ic_create_album = 2131165494;
    /**
     * Three consecutive blank finals, assigned 2131165495, 2131165496 and 2131165497. They sit
     * between ic_create_album (2131165494) and ic_dot_published (2131165498).
     */
    public static final int ic_detail_add;
    public static final int ic_detail_down;
    public static final int ic_detail_up;
    public static final int ic_dot_published = 2131165498;
    public static final int ic_dot_publishing = 2131165499;
    public static final int ic_dot_unpublish = 2131165500;
    public static final int ic_download_item_delete = 2131165501;
    public static final int ic_edit_black_24dp = 2131165502;
    /**
     * This field and ic_edit_green receive 2131165503 and 2131165504. They sit between
     * ic_edit_black_24dp (2131165502) and ic_edit_list_action_send_all (2131165505).
     */
    public static final int ic_edit_detail_delete;
    public static final int ic_edit_green;
    public static final int ic_edit_list_action_send_all = 2131165505;
    public static final int ic_edit_list_add_photo = 2131165506;
    /**
     * The longest run of blank finals: five fields from here to ic_edit_list_dot_unpublish take
     * 2131165507 through 2131165511 in order, all above ic_edit_list_add_photo's 2131165506.
     */
    public static final int ic_edit_list_all_avatar;
    public static final int ic_edit_list_dot_ignored;
    public static final int ic_edit_list_dot_published;
    public static final int ic_edit_list_dot_publishing;
    public static final int ic_edit_list_dot_unpublish;
    public static final int ic_edit_list_edit_delete = 2131165512;
    public static final int ic_edit_list_edit_effect_image = 2131165513;
    public static final int ic_edit_list_edit_effect_video = 2131165514;
    public static final int ic_edit_list_edit_error_check = 2131165515;
    public static final int ic_edit_list_edit_join_group = 2131165516;
    public static final int ic_edit_list_edit_send = 2131165517;
    public static final int ic_edit_list_empty = 2131165518;
    public static final int ic_edit_list_filter = 2131165519;
    /**
     * This field and ic_edit_list_media_no_group take 2131165520 and 2131165521, after
     * ic_edit_list_filter (2131165519).
     */
    public static final int ic_edit_list_media_has_group;
    public static final int ic_edit_list_media_no_group;
    public static final int ic_edit_list_menu_edit = 2131165522;
    /**
     * Assigned 2131165523, between ic_edit_list_menu_edit (2131165522) and ic_edit_menu_add
     * (2131165524).
     */
    public static final int ic_edit_list_name_arrow;
    public static final int ic_edit_menu_add = 2131165524;
    public static final int ic_edit_menu_add_no = 2131165525;
    /**
     * Assigned 2131165526, between ic_edit_menu_add_no (2131165525) and ic_edit_menu_migrate
     * (2131165527).
     */
    public static final int ic_edit_menu_delete;
    public static final int ic_edit_menu_migrate = 2131165527;
    public static final int ic_edit_more = 2131165528;
    /**
     * This field and ic_edit_yellow receive 2131165529 and 2131165530. They sit between
     * ic_edit_more (2131165528) and ic_effect_go_gallery (2131165531).
     */
    public static final int ic_edit_red;
    public static final int ic_edit_yellow;
    public static final int ic_effect_go_gallery = 2131165531;
    public static final int ic_effect_pack_download = 2131165532;
    public static final int ic_effect_pack_download_hint = 2131165533;
    public static final int ic_effect_pack_holder = 2131165534;
    public static final int ic_effect_pack_re_try = 2131165535;
    public static final int ic_effect_pack_selected = 2131165536;
    public static final int ic_emoji_clapping = 2131165537;
    public static final int ic_emoji_smiling_face = 2131165538;
    public static final int ic_empty_not_edit_photo = 2131165539;
    public static final int ic_exo_video_play = 2131165540;
    public static final int ic_exo_video_stop = 2131165541;
    public static final int ic_exo_video_zoom_in = 2131165542;
    public static final int ic_exo_video_zoom_out = 2131165543;
    public static final int ic_filter_title_arrow_bottom = 2131165544;
    public static final int ic_filter_title_arrow_top = 2131165545;
    public static final int ic_group_combine_close = 2131165546;
    public static final int ic_group_combine_person = 2131165547;
    public static final int ic_group_edit_name = 2131165548;
    /**
     * Assigned 2131165549, between ic_group_edit_name (2131165548) and ic_group_first_close
     * (2131165550).
     */
    public static final int ic_group_empty_top;
    public static final int ic_group_first_close = 2131165550;
    public static final int ic_group_report_close = 2131165551;
    public static final int ic_home_activity = 2131165552;
    public static final int ic_home_invite = 2131165553;
    public static final int ic_home_local = 2131165554;
    public static final int ic_home_notice = 2131165555;
    public static final int ic_home_onepublish = 2131165556;
    public static final int ic_home_path = 2131165557;
    public static final int ic_home_summary = 2131165558;
    public static final int ic_invite = 2131165559;
    public static final int ic_invite_parent = 2131165560;
    public static final int ic_keyboard_arrow_left_black_24dp = 2131165561;
    public static final int ic_keyboard_arrow_right_black_24dp = 2131165562;
    /**
     * Literals jump here from 2131165562 on the previous field to 2131165567. Neighbouring
     * declarations can differ by more than one.
     */
    public static final int ic_list_upload_empty = 2131165567;
    public static final int ic_loading = 2131165568;
    public static final int ic_manage = 2131165570;
    public static final int ic_memory_error = 2131165571;
    public static final int ic_menu_arrow_down_black_24dp = 2131165572;
    public static final int ic_menu_arrow_up_black_24dp = 2131165573;
    public static final int ic_menu_help = 2131165574;
    public static final int ic_menu_publish = 2131165575;
    public static final int ic_menu_start = 2131165576;
    public static final int ic_message = 2131165578;
    public static final int ic_message_one = 2131165579;
    public static final int ic_message_qrcode = 2131165580;
    public static final int ic_mtrl_checked_circle = 2131165581;
    public static final int ic_mtrl_chip_checked_black = 2131165582;
    public static final int ic_mtrl_chip_checked_circle = 2131165583;
    public static final int ic_mtrl_chip_close_circle = 2131165584;
    public static final int ic_named_group_unpublish_count = 2131165585;
    /**
     * Assigned 2131165586, between ic_named_group_unpublish_count (2131165585) and ic_not_photo
     * (2131165587).
     */
    public static final int ic_not_network;
    public static final int ic_not_photo = 2131165587;
    public static final int ic_not_student = 2131165588;
    public static final int ic_notification_small = 2131165589;
    public static final int ic_person = 2131165591;
    public static final int ic_photo_skill_one = 2131165592;
    public static final int ic_photo_skill_two = 2131165593;
    public static final int ic_photo_upload_quality_selected = 2131165594;
    public static final int ic_play_back = 2131165595;
    public static final int ic_privacy_security = 2131165596;
    /**
     * Assigned 2131165597; ic_publish_failed below gets 2131165601. Literals 2131165598 to
     * 2131165600 lie between them.
     */
    public static final int ic_pubish_success;
    public static final int ic_publish_apply = 2131165598;
    public static final int ic_publish_clear = 2131165599;
    public static final int ic_publish_copy = 2131165600;
    public static final int ic_publish_failed;
    public static final int ic_publish_top = 2131165602;
    public static final int ic_quick_class = 2131165603;
    public static final int ic_quick_clear_no = 2131165605;
    public static final int ic_quick_title_class = 2131165606;
    public static final int ic_quick_title_date = 2131165607;
    /**
     * Assigned 2131165608, between ic_quick_title_date (2131165607) and ic_rendering_error
     * (2131165609).
     */
    public static final int ic_quick_un_select;
    public static final int ic_rendering_error = 2131165609;
    public static final int ic_rule = 2131165610;
    public static final int ic_scan_report_finish = 2131165611;
    public static final int ic_scroll_to_top = 2131165612;
    public static final int ic_select_date = 2131165613;
    public static final int ic_select_photo_delete = 2131165614;
    public static final int ic_select_photo_empty = 2131165615;
    public static final int ic_setting_next = 2131165616;
    public static final int ic_smart_album = 2131165618;
    /**
     * Assigned 2131165619, between ic_smart_album (2131165618) and ic_smart_album_empty
     * (2131165620).
     */
    public static final int ic_smart_album_delete;
    public static final int ic_smart_album_empty = 2131165620;
    public static final int ic_smart_album_line = 2131165621;
    public static final int ic_smart_album_story = 2131165622;
    public static final int ic_smart_album_time = 2131165623;
    public static final int ic_smart_down = 2131165624;
    public static final int ic_smart_up = 2131165625;
    public static final int ic_student_album_cover = 2131165626;
    public static final int ic_switch_batch_name = 2131165627;
    public static final int ic_switch_class_back = 2131165628;
    public static final int ic_switch_off = 2131165629;
    public static final int ic_switch_on = 2131165630;
    public static final int ic_template = 2131165631;
    public static final int ic_theme_mode_dialog_locate = 2131165632;
    public static final int ic_theme_next = 2131165633;
    /**
     * The widest jump between neighbouring declarations: ic_theme_next is 2131165633 and this
     * field is 2131165639.
     */
    public static final int ic_update_re_select = 2131165639;
    public static final int ic_video_name_check = 2131165640;
    public static final int ic_wait_publish = 2131165641;
    public static final int icon_add_photo = 2131165642;
    public static final int icon_audit_pool = 2131165643;
    public static final int icon_batch_name = 2131165644;
    public static final int icon_batch_name_checked = 2131165645;
    public static final int icon_change = 2131165646;
    public static final int icon_class = 2131165647;
    public static final int icon_class_selected = 2131165648;
    public static final int icon_class_selector = 2131165649;
    public static final int icon_class_switch = 2131165650;
    public static final int icon_delete = 2131165651;
    public static final int icon_down_arrow = 2131165652;
    public static final int icon_enter = 2131165653;
    public static final int icon_face_down = 2131165654;
    public static final int icon_gallery = 2131165656;
    public static final int icon_gallery_selected = 2131165657;
    public static final int icon_gallery_selector = 2131165658;
    public static final int icon_generate_longpic = 2131165659;
    public static final int icon_generatealbum = 2131165660;
    public static final int icon_generatepic = 2131165661;
    public static final int icon_headimg_choose = 2131165662;
    public static final int icon_left_arrow = 2131165663;
    public static final int icon_make_back = 2131165664;
    public static final int icon_make_photo = 2131165665;
    public static final int icon_make_select = 2131165666;
    public static final int icon_make_vedio = 2131165667;
    public static final int icon_mine = 2131165668;
    public static final int icon_mine_selected = 2131165669;
    public static final int icon_mine_selector = 2131165670;
    public static final int icon_more = 2131165671;
    public static final int icon_multi_choice = 2131165672;
    public static final int icon_next_face = 2131165673;
    public static final int icon_notice_success = 2131165674;
    public static final int icon_playing = 2131165675;
    public static final int icon_pre_face = 2131165676;
    public static final int icon_prompt = 2131165677;
    public static final int icon_question = 2131165678;
    public static final int icon_right = 2131165679;
    public static final int icon_rightarrow = 2131165680;
    public static final int icon_smart_publish_add = 2131165682;
    public static final int icon_student_intro = 2131165683;
    public static final int icon_text_embellish = 2131165684;
    public static final int icon_tool = 2131165685;
    public static final int icon_tool_selected = 2131165686;
    public static final int icon_tool_selector = 2131165687;
    public static final int icon_top_four_dismiss = 2131165688;
    public static final int icon_uncheck = 2131165689;
    /**
     * Assigned 2131165690, between icon_uncheck (2131165689) and icon_video_tag (2131165691).
     */
    public static final int icon_upload_summary;
    public static final int icon_video_tag = 2131165691;
    public static final int icon_videochecked = 2131165692;
    public static final int icon_videoplay = 2131165693;
    public static final int icon_videotime_shape = 2131165694;
    public static final int information_bg_shadow = 2131165695;
    public static final int information_bg_shadow_30 = 2131165697;
    public static final int information_bg_shadow_6 = 2131165698;
    public static final int mtrl_dialog_background = 2131165701;
    public static final int mtrl_dropdown_arrow = 2131165702;
    public static final int mtrl_ic_arrow_drop_down = 2131165703;
    public static final int mtrl_ic_arrow_drop_up = 2131165704;
    public static final int mtrl_ic_cancel = 2131165705;
    public static final int mtrl_ic_error = 2131165706;
    public static final int mtrl_popupmenu_background = 2131165707;
    public static final int mtrl_popupmenu_background_dark = 2131165708;
    public static final int mtrl_tabs_default_indicator = 2131165709;
    public static final int navigation_empty_icon = 2131165710;
    public static final int no_remind_checked = 2131165711;
    public static final int no_remind_unchecked = 2131165712;
    public static final int normal_list_item_bg = 2131165713;
    public static final int normal_positive_button_bg = 2131165714;
    public static final int normal_positive_button_disabled = 2131165715;
    public static final int normal_positive_button_normal = 2131165716;
    public static final int normal_positive_button_press = 2131165717;
    public static final int normal_progress = 2131165718;
    public static final int notification_action_background = 2131165719;
    public static final int notification_bg = 2131165720;
    public static final int notification_bg_low = 2131165721;
    public static final int notification_bg_low_normal = 2131165722;
    public static final int notification_bg_low_pressed = 2131165723;
    public static final int notification_bg_normal = 2131165724;
    public static final int notification_bg_normal_pressed = 2131165725;
    public static final int notification_icon_background = 2131165726;
    public static final int notification_template_icon_bg = 2131165727;
    public static final int notification_template_icon_low_bg = 2131165728;
    public static final int notification_tile_bg = 2131165729;
    public static final int notify_panel_notification_icon_bg = 2131165730;
    public static final int preference_list_divider_material = 2131165731;
    /**
     * Assigned 2131165734, above preference_list_divider_material (2131165731) and one below
     * publish_unselected (2131165735).
     */
    public static final int publish_selected;
    public static final int publish_unselected = 2131165735;
    public static final int pull_down_loading = 2131165736;
    public static final int pull_down_loading_rotate = 2131165737;
    public static final int quick_title_select = 2131165738;
    public static final int quick_title_select_color = 2131165739;
    public static final int seekbar = 2131165740;
    public static final int seekbar_thumb = 2131165741;
    public static final int selector_ic_switch = 2131165742;
    public static final int selector_pickerview_btn = 2131165743;
    public static final int show_password = 2131165744;
    public static final int smart_album_line = 2131165745;
    public static final int smart_album_template_bg = 2131165746;
    public static final int story_album_placeholder_bg = 2131165748;
    public static final int summary_no_headimg = 2131165749;
    public static final int switch_btn_selector = 2131165750;
    public static final int switch_off = 2131165751;
    public static final int switch_on = 2131165752;
    public static final int test_custom_background = 2131165753;
    public static final int toolbar_pic_shadows = 2131165754;
    public static final int tooltip_frame_dark = 2131165755;
    public static final int tooltip_frame_light = 2131165756;
    public static final int triangle_up = 2131165757;
    public static final int vd_home_black = 2131165758;
    /**
     * Last blank final, assigned 2131165759, one below vd_menu_black.
     */
    public static final int vd_home_white;
    /**
     * Highest id in the class: 2131165760 − 2131165190 = 570 above the first literal. This still
     * fits in an int, whose maximum is 2147483647.
     */
    public static final int vd_menu_black = 2131165760;

    // Assigned at class init, so these ids are not compile-time constants
    static {
        // Runs once, in this textual order, when the class is initialized. The first read of any
        // of these non-constant fields from another class triggers that initialization, so outside
        // readers never see the default 0. Each blank final above must be assigned exactly once
        // here; dropping an assignment or adding a second one fails compilation. Because these
        // fields are not constant variables, they cannot serve as switch case labels or annotation
        // element values.
        avatar_bg_ff5e54_select_round = 2131165277;
        avatar_bg_quick_select_round = 2131165278;
        avatar_bg_quick_un_select_round = 2131165279;
        bg_000000_bottom_round_10 = 2131165285;
        bg_00cac4_bottom_round_10 = 2131165290;
        bg_00cac4_round = 2131165291;
        bg_00cac4_round_count = 2131165294;
        bg_1eb6ff_bottom_round_10 = 2131165296;
        bg_1fd3e0_round_100 = 2131165300;
        bg_24bbc6_round_20 = 2131165304;
        bg_add_img = 2131165313;
        bg_dddddd_round_count = 2131165323;
        bg_edit_class_select = 2131165331;
        bg_edit_class_un_select = 2131165332;
        bg_edit_photo_selected = 2131165336;
        bg_edit_photo_un_selected = 2131165337;
        bg_eeeeee_round_20 = 2131165338;
        bg_f0f0f0_round_4 = 2131165341;
        bg_f5a623_round_20 = 2131165343;
        bg_f8f8f8_round_10 = 2131165345;
        bg_f8f8f8_round_4 = 2131165346;
        bg_f8f8f8_round_6 = 2131165347;
        bg_fafafa_round_10 = 2131165352;
        bg_ff8c8c_bottom_round_10 = 2131165357;
        // Values in this block also ascend. After the bg_ run ends at 2131165357, the next
        // assignment is 2131165420, matching the gap between the corresponding declarations above.
        effect_loading = 2131165420;
        face_list_bg = 2131165449;
        face_list_bg_red = 2131165451;
        ic_detail_add = 2131165495;
        ic_detail_down = 2131165496;
        ic_detail_up = 2131165497;
        ic_edit_detail_delete = 2131165503;
        ic_edit_green = 2131165504;
        // These five assignments, 2131165507 through 2131165511, go to the five blank finals
        // declared one after another in the edit-list run above.
        ic_edit_list_all_avatar = 2131165507;
        ic_edit_list_dot_ignored = 2131165508;
        ic_edit_list_dot_published = 2131165509;
        ic_edit_list_dot_publishing = 2131165510;
        ic_edit_list_dot_unpublish = 2131165511;
        ic_edit_list_media_has_group = 2131165520;
        ic_edit_list_media_no_group = 2131165521;
        ic_edit_list_name_arrow = 2131165523;
        ic_edit_menu_delete = 2131165526;
        ic_edit_red = 2131165529;
        ic_edit_yellow = 2131165530;
        ic_group_empty_top = 2131165549;
        // Assignments stay in declaration order: 2131165586 here, then 2131165597, 2131165601 and
        // 2131165608 for the fields declared after it.
        ic_not_network = 2131165586;
        ic_pubish_success = 2131165597;
        ic_publish_failed = 2131165601;
        ic_quick_un_select = 2131165608;
        ic_smart_album_delete = 2131165619;
        icon_upload_summary = 2131165690;
        publish_selected = 2131165734;
        // Last assignment. Once the block completes, every blank final holds its id, and the
        // values from this block never collide with any literal in the class.
        vd_home_white = 2131165759;
    }
}
