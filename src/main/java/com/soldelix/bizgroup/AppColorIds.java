package com.soldelix.bizgroup;

/**
 * Resource ids (color), one per name, from the generated R table.
 */
public final class AppColorIds {
    public static final int app_progress_bar_color = com.soldelix.littlememory.R.color.app_progress_bar_color;
    public static final int white = com.soldelix.littlememory.R.color.white;
}
