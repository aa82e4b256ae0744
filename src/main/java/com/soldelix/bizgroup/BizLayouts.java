package com.soldelix.bizgroup;

/**
 * Resource ids (layout), one per name, from the generated R table.
 */
public final class BizLayouts {
    public static final int dialog_scan_stop = com.soldelix.littlememory.R.layout.dialog_scan_stop;
    public static final int dialog_smart_album = com.soldelix.littlememory.R.layout.dialog_smart_album;
    public static final int item_effect_adapter = com.soldelix.littlememory.R.layout.item_effect_adapter;
    public static final int dialog_quick_ignore = com.soldelix.littlememory.R.layout.dialog_quick_ignore;
}
