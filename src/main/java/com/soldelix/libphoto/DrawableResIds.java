package com.soldelix.libphoto;

/**
 * Drawable resource ids of the photo grid, from the generated R table.
 */
public final class DrawableResIds {
    public static final int bg_edit_photo_un_selected = com.soldelix.littlememory.R.drawable.bg_edit_photo_un_selected;
    public static final int bg_edit_photo_selected = com.soldelix.littlememory.R.drawable.bg_edit_photo_selected;
}
