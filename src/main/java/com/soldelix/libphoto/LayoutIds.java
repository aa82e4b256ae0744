package com.soldelix.libphoto;

/**
 * Layout resource ids of the photo picker, from the generated R table.
 */
public final class LayoutIds {
    public static final int item_select_photo_selected = com.soldelix.littlememory.R.layout.item_select_photo_selected;
    public static final int fragment_choose_image = com.soldelix.littlememory.R.layout.fragment_choose_image;
}
