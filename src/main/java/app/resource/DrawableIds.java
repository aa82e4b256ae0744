/*
 * Holds int identifiers for drawable entries as public static final constants that other code
 * reads by name and passes wherever an int handle is expected. There are no methods, no shared
 * state and no call order to respect. Each field is a compile-time constant, so the Java compiler
 * copies its value into every class that reads it, and a value edited here reaches
 * already-compiled readers only after they are rebuilt. Values rise by exactly one per field
 * within each run of declarations. All of them lie between 2131165190 and 2131165756, a span that
 * overlaps neither the layout nor the string constants in this package.
 */
package app.resource;

/**
 * Declared final so it cannot be subclassed; with no constructor written, Java still supplies a
 * public no-argument one, but such an instance carries nothing because every member is static.
 */
public final class DrawableIds {

    /**
     * Lowest value in the class and the start of the first run, where each later field adds one:
     * from 2131165190, four steps give 2131165194 at abc_btn_check_material_anim.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material = 2131165192;
    public static final int abc_btn_check_material = 2131165193;
    public static final int abc_btn_check_material_anim = 2131165194;
    /**
     * The suffixes 000 and 015 in these names are not reflected in the values, which differ by
     * only one, 2131165195 and 2131165196, purely from declaration order.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
    public static final int abc_btn_colored_material = 2131165197;
    public static final int abc_btn_default_mtrl_shape = 2131165198;
    public static final int abc_btn_radio_material = 2131165199;
    public static final int abc_btn_radio_material_anim = 2131165200;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    /**
     * Likewise the suffixes 00001 and 00012 sit at consecutive values 2131165203 and 2131165204,
     * not eleven apart.
     */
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
    /**
     * Each dark and light pair in this block sits at adjacent values with dark first, for example
     * 2131165238 and 2131165239; the pairing comes only from declaration order, and nothing in the
     * class ties the two together.
     */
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
     * Last field of the first run at 2131165275; the next field jumps to 2131165396, a step of
     * 121, so ids in this class are not contiguous and one cannot be derived from another by a
     * fixed offset.
     */
    public static final int abc_vector_test = 2131165275;
    /**
     * Second run starts here and again counts up by one, reaching 2131165403 at
     * btn_radio_on_to_off_mtrl_animation.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165396;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165397;
    public static final int btn_checkbox_unchecked_mtrl = 2131165398;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165399;
    public static final int btn_radio_off_mtrl = 2131165400;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165401;
    public static final int btn_radio_on_mtrl = 2131165402;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165403;
    /**
     * Third run begins after a jump of 316 from 2131165403 and covers 2131165719 through
     * 2131165730 with one-step increments.
     */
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
    /**
     * Final run follows a jump of 25 from 2131165730; its two values, 2131165755 and 2131165756,
     * are the largest in the class, so any range check over these ids tops out here.
     */
    public static final int tooltip_frame_dark = 2131165755;
    public static final int tooltip_frame_light = 2131165756;

}
