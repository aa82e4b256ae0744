/*
 * Holds named int constants, one per name, with no behavior; the values are distinct and rise in
 * the same order as the alphabetically sorted names.
 */
package com.soldelix.tonot.circularprogressbar;

/**
 * Being static final ints with constant values, each is copied into the code that reads it at
 * compile time, so changing a number here needs every user recompiled as well.
 */
public final class StringRes {
   /**
    * The abc_ entries take a gap-free run of 27 values, from 2131689473 through 2131689499.
    */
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
    * Values jump from here on; all sits 18 above abc_toolbar_collapse_description, so no
    * arithmetic across groups is valid.
    */
   public static final int all = 2131689517;
   public static final int app_name = 2131689518;
   /**
    * These two are adjacent, rotation first and sweep one higher.
    */
   public static final int cpb_default_rotation_speed = 2131689603;
   public static final int cpb_default_sweep_speed = 2131689604;
   /**
    * The nine customactivityoncrash_ entries are consecutive, 2131689611 to 2131689619.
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
   public static final int done = 2131689630;
   /**
    * The edit_ values are not contiguous: edit_un_select_all sits 5 above edit_select_all_video.
    */
   public static final int edit_select_all = 2131689715;
   public static final int edit_select_all_photo = 2131689716;
   public static final int edit_select_all_video = 2131689717;
   public static final int edit_un_select_all = 2131689722;
   public static final int help = 2131689876;
   public static final int olog__app_name = 2131689960;
   public static final int search_menu_title = 2131690075;
   /**
    * select_count and select_finish differ by 2, not 1.
    */
   public static final int select_count = 2131690077;
   public static final int select_finish = 2131690079;
   public static final int status_bar_notification_info_overflow = 2131690129;
   public static final int str_date_formatter_ymd = 2131690214;
   public static final int str_no_techer = 2131690279;
   public static final int str_not_register = 2131690282;
   /**
    * The weekday names are ordered alphabetically, not by week order, across seven consecutive
    * values; adding 1 to week_monday (2131690471) gives week_saturday, not week_tuesday, so days
    * must be mapped by name.
    */
   public static final int week_friday = 2131690470;
   public static final int week_monday = 2131690471;
   public static final int week_saturday = 2131690472;
   public static final int week_sunday = 2131690473;
   public static final int week_thursday = 2131690474;
   public static final int week_tuesday = 2131690475;
   public static final int week_wednesday = 2131690476;
}
