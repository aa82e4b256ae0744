/*
 * Holds int identifiers for layout entries as public static final constants, with no methods,
 * shared state or call order. Each is a compile-time constant that the compiler inlines into
 * reading classes, so a changed value reaches them only when they are recompiled. Values span
 * 2131492864 to 2131493182, clear of the drawable and string constants in this package.
 */
package app.resource;

/**
 * Final class with only static members; the implicit public constructor yields an instance holding
 * nothing.
 */
public final class LayoutIds {

    /**
     * Lowest value here; the fields count up by one each through abc_tooltip at 2131492891.
     */
    public static final int abc_action_bar_title_item = 2131492864;
    public static final int abc_action_bar_up_container = 2131492865;
    public static final int abc_action_menu_item_layout = 2131492866;
    public static final int abc_action_menu_layout = 2131492867;
    public static final int abc_action_mode_bar = 2131492868;
    public static final int abc_action_mode_close_item_material = 2131492869;
    public static final int abc_activity_chooser_view = 2131492870;
    public static final int abc_activity_chooser_view_list_item = 2131492871;
    public static final int abc_alert_dialog_button_bar_material = 2131492872;
    public static final int abc_alert_dialog_material = 2131492873;
    public static final int abc_alert_dialog_title_material = 2131492874;
    public static final int abc_cascading_menu_item_layout = 2131492875;
    public static final int abc_dialog_title_material = 2131492876;
    public static final int abc_expanded_menu_layout = 2131492877;
    public static final int abc_list_menu_item_checkbox = 2131492878;
    public static final int abc_list_menu_item_icon = 2131492879;
    public static final int abc_list_menu_item_layout = 2131492880;
    public static final int abc_list_menu_item_radio = 2131492881;
    public static final int abc_popup_menu_header_item_layout = 2131492882;
    public static final int abc_popup_menu_item_layout = 2131492883;
    public static final int abc_screen_content_include = 2131492884;
    public static final int abc_screen_simple = 2131492885;
    public static final int abc_screen_simple_overlay_action_mode = 2131492886;
    public static final int abc_screen_toolbar = 2131492887;
    public static final int abc_search_dropdown_item_icons_2line = 2131492888;
    public static final int abc_search_view = 2131492889;
    public static final int abc_select_dialog_material = 2131492890;
    public static final int abc_tooltip = 2131492891;
    /**
     * Jumps by 63 from abc_tooltip, after which the values become sparse.
     */
    public static final int custom_dialog = 2131492954;
    public static final int notification_action = 2131493130;
    public static final int notification_action_tombstone = 2131493131;
    /**
     * Skips from 2131493131 to 2131493138, so adjacent fields here do not always differ by one.
     */
    public static final int notification_template_custom_big = 2131493138;
    public static final int notification_template_icon_group = 2131493139;
    public static final int notification_template_part_chronometer = 2131493143;
    public static final int notification_template_part_time = 2131493144;
    public static final int select_dialog_item_material = 2131493174;
    public static final int select_dialog_multichoice_material = 2131493175;
    public static final int select_dialog_singlechoice_material = 2131493176;
    /**
     * Largest value in the class, 2131493182, six above select_dialog_singlechoice_material.
     */
    public static final int support_simple_spinner_dropdown_item = 2131493182;

}
