package com.soldelix.libphoto;

/**
 * View ids of the photo grid, from the generated R table.
 */
public final class IdResIds {
    public static final int avatar = com.soldelix.littlememory.R.id.avatar;
    public static final int count = com.soldelix.littlememory.R.id.count;
    public static final int tv_transparent = com.soldelix.littlememory.R.id.tv_transparent;
    public static final int duration = com.soldelix.littlememory.R.id.duration;
}
