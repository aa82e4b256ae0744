/*
 * Exposes the photo picker's view ids as constants copied from the app module's R.id. This lets
 * code in this package refer to those views without importing that R class. If a view id is
 * renamed or removed in the layouts, this class no longer compiles.
 */
package com.soldelix.libphoto;

/**
 * View ids of the photo picker, from the generated R table.
 */
public final class ViewIds {
    public static final int too_much = com.soldelix.littlememory.R.id.too_much;
    /**
     * Reads the same R.id fields as the avatar and count constants in IdResIds, so the values in
     * the two classes are equal.
     */
    public static final int avatar = com.soldelix.littlememory.R.id.avatar;
    public static final int delete = com.soldelix.littlememory.R.id.delete;
    public static final int count = com.soldelix.littlememory.R.id.count;
    public static final int finish = com.soldelix.littlememory.R.id.finish;
    public static final int fl_finish = com.soldelix.littlememory.R.id.fl_finish;
    public static final int fl_publish = com.soldelix.littlememory.R.id.fl_publish;
    public static final int gallery = com.soldelix.littlememory.R.id.gallery;
    public static final int publish = com.soldelix.littlememory.R.id.publish;
    public static final int recycler_view = com.soldelix.littlememory.R.id.recycler_view;
    public static final int selected = com.soldelix.littlememory.R.id.selected;
    public static final int spinner = com.soldelix.littlememory.R.id.spinner;
    public static final int tiled_photo = com.soldelix.littlememory.R.id.tiled_photo;
}
