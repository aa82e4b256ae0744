package com.soldelix.libphoto;

/**
 * View ids of the photo picker, from the generated R table.
 */
public final class ViewIds {
    public static final int too_much = com.soldelix.littlememory.R.id.too_much;
    public static final int avatar = com.soldelix.littlememory.R.id.avatar;
    public static final int delete = com.soldelix.littlememory.R.id.delete;
}
