/*
 * Maps each name to a fixed int. The class holds only public static final int fields set from
 * literals, with no methods and no mutable state, so callers read DrawableIds.name and get the
 * number. Each field is a compile-time constant, and javac copies it into every class that reads
 * it. A changed value therefore reaches a caller only after that caller is recompiled. The values
 * rise as the list goes down and never repeat, but many numbers are skipped, so a name's value has
 * to be read from its initializer rather than worked out from its position.
 */
package com.soldelix.libphoto;

/**
 * Declared final, so no subclass can add to or shadow the table. No constructor is written, so
 * Java still supplies a public no-argument one, but every member is static and is reached through
 * the class name, as in DrawableIds.corners.
 */
public final class DrawableIds {
    /**
     * Lowest value in the table. This field and the 86 after it form one unbroken run, each one
     * more than the last. Inside that run a field's value is 2131165190 plus its position counted
     * from zero; the eleventh field, for example, is 2131165190 + 10 = 2131165200.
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
    /**
     * Names that differ only in a final dark or light hold adjacent values, with dark first: here
     * 2131165242 and 2131165243. The disabled pair above (2131165240, 2131165241), the transition
     * pair (2131165238, 2131165239) and the pressed pair (2131165236, 2131165237) follow the same
     * rule.
     */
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
    /**
     * The six select-handle fields run left, middle, right, each as a dark-then-light pair, so
     * their values climb by one from 2131165264 to 2131165269 in that order.
     */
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
    public static final int abc_vector_test = 2131165275;
    /**
     * Last field of the opening run: 2131165276 equals 2131165190 + 86, which matches its place as
     * the 87th field.
     */
    public static final int audio_to_text_shadow = 2131165276;
    /**
     * The run breaks here, jumping from 2131165276 to 2131165280, so 2131165277 through 2131165279
     * name nothing in this table.
     */
    public static final int avd_hide_password = 2131165280;
    public static final int avd_show_password = 2131165281;
    public static final int bg_000000_bottom_round_10 = 2131165285;
    public static final int bg_000000_round_10 = 2131165286;
    public static final int bg_000000_round_100 = 2131165287;
    public static final int bg_000000_round_3 = 2131165288;
    /**
     * Single-number holes start to recur. 2131165289 is skipped before this field, 2131165292
     * before the field two lines down and 2131165294 before the one after that, so neighbouring
     * fields cannot be assumed to differ by one.
     */
    public static final int bg_00cac4_bottom_round_10 = 2131165290;
    public static final int bg_00cac4_round = 2131165291;
    public static final int bg_00cac4_round_30 = 2131165293;
    public static final int bg_00cac4_stroke_30 = 2131165295;
    public static final int bg_1eb6ff_bottom_round_10 = 2131165296;
    public static final int bg_1fd3e0_end_round = 2131165297;
    public static final int bg_1fd3e0_round = 2131165298;
    public static final int bg_1fd3e0_round_10 = 2131165299;
    public static final int bg_1fd3e0_start_round = 2131165301;
    public static final int bg_1fd3e0_stroke_round_100 = 2131165302;
    public static final int bg_1fd3e0_stroke_round_2 = 2131165303;
    /**
     * A wider hole of seven numbers, 2131165304 through 2131165310, lies between the previous
     * field and this one. The next field skips eight more, 2131165312 through 2131165319.
     */
    public static final int bg_99000000_round_100 = 2131165311;
    public static final int bg_black_round = 2131165320;
    public static final int bg_dddddd_select = 2131165324;
    public static final int bg_dddddd_stroke_10 = 2131165325;
    public static final int bg_dddddd_stroke_5 = 2131165326;
    public static final int bg_dddddd_stroke_5_shadow = 2131165327;
    public static final int bg_dddddd_stroke_nom = 2131165328;
    public static final int bg_dddddd_stroke_press = 2131165329;
    public static final int bg_divider = 2131165330;
    public static final int bg_edit_header_other = 2131165333;
    public static final int bg_edit_photo_selected = 2131165336;
    public static final int bg_edit_photo_un_selected = 2131165337;
    public static final int bg_eeeeee_round_30 = 2131165339;
    public static final int bg_eeeeee_stroke_5 = 2131165340;
    public static final int bg_f8f8f8_round = 2131165344;
    public static final int bg_f8f8f8_round_10 = 2131165345;
    public static final int bg_ff759c_round = 2131165355;
    public static final int bg_ff827a_round_stroke = 2131165356;
    public static final int bg_ff8c8c_bottom_round_10 = 2131165357;
    public static final int bg_ffffff_round_6 = 2131165360;
    public static final int bg_grid_item = 2131165362;
    public static final int bg_guide_bubble = 2131165364;
    public static final int bg_person_check = 2131165369;
    public static final int bg_preview_round_50 = 2131165370;
    public static final int bg_thumbnail = 2131165378;
    public static final int bg_thumbnail_10 = 2131165379;
    public static final int bg_thumbnail_3 = 2131165380;
    public static final int bg_thumbnail_no_radius = 2131165382;
    public static final int bg_video_speed = 2131165387;
    public static final int bg_white_round = 2131165388;
    public static final int bg_white_round_10 = 2131165389;
    public static final int bg_white_stroke = 2131165391;
    public static final int bg_white_stroke_avatar = 2131165392;
    public static final int brvah_sample_footer_loading = 2131165394;
    public static final int brvah_sample_footer_loading_progress = 2131165395;
    /**
     * The eight fields from here to btn_radio_on_to_off_mtrl_animation are consecutive, 2131165396
     * to 2131165403. Each checked, unchecked, on or off name therefore sits next to its matching
     * animation name in value as well as in the listing.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165396;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165397;
    public static final int btn_checkbox_unchecked_mtrl = 2131165398;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165399;
    public static final int btn_radio_off_mtrl = 2131165400;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165401;
    public static final int btn_radio_on_mtrl = 2131165402;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165403;
    public static final int corners = 2131165405;
    /**
     * The ten fields from here to dialog_first_choice_bg_long have no gaps, running 2131165406 to
     * 2131165415. The next field then skips 2131165416 and 2131165417.
     */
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
    public static final int drawable_red_dot = 2131165418;
    /**
     * Start of a 28-field unbroken run ending at exo_notification_stop: 2131165421 + 27 =
     * 2131165448, the value that field holds.
     */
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
     * The value jumps from 2131165448 to 2131165454, leaving 2131165449 to 2131165453 unassigned.
     * Two lines down, a 12-number hole (2131165462 to 2131165473) separates
     * ic_album_loading_transparent from ic_arrow_down_24dp.
     */
    public static final int gallery_seek_bar = 2131165454;
    public static final int ic_album_loading_transparent = 2131165461;
    public static final int ic_arrow_down_24dp = 2131165474;
    public static final int ic_arrow_right_00cac4 = 2131165475;
    public static final int ic_arrow_right_red = 2131165476;
    public static final int ic_audio = 2131165477;
    public static final int ic_audio_to_keyboard = 2131165478;
    public static final int ic_batch_video_class = 2131165486;
    public static final int ic_calendar_black_24dp = 2131165489;
    public static final int ic_class_drawable_left = 2131165491;
    public static final int ic_clear_black_24dp = 2131165492;
    public static final int ic_dot_published = 2131165498;
    public static final int ic_edit_black_24dp = 2131165502;
    public static final int ic_edit_green = 2131165504;
    /**
     * Second-widest hole in the table: after 2131165504 the next value is 2131165532, so the 27
     * numbers 2131165505 to 2131165531 appear nowhere here.
     */
    public static final int ic_effect_pack_download = 2131165532;
    public static final int ic_effect_pack_re_try = 2131165535;
    public static final int ic_effect_pack_selected = 2131165536;
    public static final int ic_exo_video_play = 2131165540;
    public static final int ic_exo_video_stop = 2131165541;
    public static final int ic_exo_video_zoom_in = 2131165542;
    public static final int ic_exo_video_zoom_out = 2131165543;
    public static final int ic_group_empty_top = 2131165549;
    public static final int ic_home_path = 2131165557;
    public static final int ic_keyboard_arrow_left_black_24dp = 2131165561;
    public static final int ic_keyboard_arrow_right_black_24dp = 2131165562;
    public static final int ic_loading = 2131165568;
    public static final int ic_menu_arrow_down_black_24dp = 2131165572;
    public static final int ic_menu_arrow_up_black_24dp = 2131165573;
    public static final int ic_menu_help = 2131165574;
    /**
     * Six numbers, 2131165575 to 2131165580, are skipped before this field. The four fields from
     * here to ic_mtrl_chip_close_circle then run without a break, 2131165581 to 2131165584.
     */
    public static final int ic_mtrl_checked_circle = 2131165581;
    public static final int ic_mtrl_chip_checked_black = 2131165582;
    public static final int ic_mtrl_chip_checked_circle = 2131165583;
    public static final int ic_mtrl_chip_close_circle = 2131165584;
    public static final int ic_notification_small = 2131165589;
    public static final int ic_publish_apply = 2131165598;
    public static final int ic_publish_clear = 2131165599;
    public static final int ic_publish_copy = 2131165600;
    /**
     * Thirteen numbers, 2131165601 to 2131165613, are skipped between ic_publish_copy and this
     * field.
     */
    public static final int ic_select_photo_delete = 2131165614;
    public static final int ic_setting_next = 2131165616;
    /**
     * Widest hole of all: the previous field holds 2131165616 and this one holds 2131165647, so 30
     * numbers, 2131165617 to 2131165646, are skipped.
     */
    public static final int icon_class = 2131165647;
    public static final int icon_class_selected = 2131165648;
    /**
     * The class, class-selected and class-selector names hold three consecutive values, 2131165647
     * to 2131165649. The gallery (2131165656 to 2131165658), mine (2131165668 to 2131165670) and
     * tool (2131165685 to 2131165687) groups below use the same three-in-a-row layout.
     */
    public static final int icon_class_selector = 2131165649;
    public static final int icon_enter = 2131165653;
    public static final int icon_gallery = 2131165656;
    public static final int icon_gallery_selected = 2131165657;
    public static final int icon_gallery_selector = 2131165658;
    public static final int icon_left_arrow = 2131165663;
    public static final int icon_make_photo = 2131165665;
    public static final int icon_make_vedio = 2131165667;
    public static final int icon_mine = 2131165668;
    public static final int icon_mine_selected = 2131165669;
    public static final int icon_mine_selector = 2131165670;
    public static final int icon_multi_choice = 2131165672;
    public static final int icon_prompt = 2131165677;
    public static final int icon_question = 2131165678;
    public static final int icon_right = 2131165679;
    public static final int icon_smart_publish_add = 2131165682;
    public static final int icon_text_embellish = 2131165684;
    public static final int icon_tool = 2131165685;
    public static final int icon_tool_selected = 2131165686;
    public static final int icon_tool_selector = 2131165687;
    public static final int icon_videoplay = 2131165693;
    public static final int information_bg_shadow_6 = 2131165698;
    /**
     * Start of the second-longest unbroken run: 31 fields, from 2131165701 here to 2131165731 at
     * preference_list_divider_material, each one above the last.
     */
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
     * Four numbers, 2131165732 to 2131165735, are skipped before this field, which ends the
     * 31-field run above.
     */
    public static final int pull_down_loading = 2131165736;
    public static final int pull_down_loading_rotate = 2131165737;
    public static final int show_password = 2131165744;
    public static final int smart_album_template_bg = 2131165746;
    /**
     * These three fields, 2131165750 to 2131165752, follow a three-number hole after 2131165746.
     * No value repeats anywhere in the table, so any of these constants can serve as a case label
     * in a single switch over an int without a duplicate-label compile error.
     */
    public static final int switch_btn_selector = 2131165750;
    public static final int switch_off = 2131165751;
    public static final int switch_on = 2131165752;
    public static final int test_custom_background = 2131165753;
    public static final int tooltip_frame_dark = 2131165755;
    public static final int tooltip_frame_light = 2131165756;
    public static final int triangle_up = 2131165757;
    public static final int vd_home_black = 2131165758;
    public static final int vd_home_white = 2131165759;
    /**
     * Highest value in the table. The span from 2131165190 to 2131165760 covers 571 numbers but
     * holds only 295 fields, so 276 numbers are unused. The top value is still 16317887 below
     * Integer.MAX_VALUE, so every constant is a positive int.
     */
    public static final int vd_menu_black = 2131165760;
}
