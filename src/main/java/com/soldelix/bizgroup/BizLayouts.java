/*
 * Gives short aliases for layout resources: each constant holds the same int as the R.layout field
 * of its name, to be passed wherever a layout is inflated. A renamed or removed layout stops this
 * class compiling.
 */
package com.soldelix.bizgroup;

/**
 * Resource ids (layout), one per name, from the generated R table.
 */
public final class BizLayouts {
    /**
     * dialog_scan_stop, dialog_smart_album and dialog_quick_ignore are three separate layouts;
     * changing a caller's constant changes which XML it inflates.
     */
    public static final int dialog_scan_stop = com.soldelix.littlememory.R.layout.dialog_scan_stop;
    public static final int dialog_smart_album = com.soldelix.littlememory.R.layout.dialog_smart_album;
    public static final int item_effect_adapter = com.soldelix.littlememory.R.layout.item_effect_adapter;
    public static final int img_information_dialog = com.soldelix.littlememory.R.layout.img_information_dialog;
    public static final int item_img_information = com.soldelix.littlememory.R.layout.item_img_information;
    public static final int item_face_publish = com.soldelix.littlememory.R.layout.item_face_publish;
    public static final int activity_check_album = com.soldelix.littlememory.R.layout.activity_check_album;
    public static final int activity_face_setting = com.soldelix.littlememory.R.layout.activity_face_setting;
    public static final int dialog_quick_ignore = com.soldelix.littlememory.R.layout.dialog_quick_ignore;
    public static final int item_check_album = com.soldelix.littlememory.R.layout.item_check_album;
}
