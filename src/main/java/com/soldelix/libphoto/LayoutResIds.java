package com.soldelix.libphoto;

/**
 * Layout resource ids of the photo grid, from the generated R table.
 */
public final class LayoutResIds {
    public static final int item_choose_image = com.soldelix.littlememory.R.layout.item_choose_image;
}
