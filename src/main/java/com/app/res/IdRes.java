/*
 * Gives short aliases for view ids, each holding the same int as the R.id field of its name;
 * iv_close and tv_name are also aliased in BizIds with equal values.
 */
package com.app.res;

/**
 * View ids, one per name, from the generated R table.
 */
public final class IdRes {
    public static final int et_name = com.soldelix.littlememory.R.id.et_name;
    public static final int iv_close = com.soldelix.littlememory.R.id.iv_close;
    public static final int tv_address = com.soldelix.littlememory.R.id.tv_address;
    public static final int tv_name = com.soldelix.littlememory.R.id.tv_name;
    public static final int tv_name_title = com.soldelix.littlememory.R.id.tv_name_title;
    public static final int view_name = com.soldelix.littlememory.R.id.view_name;
}
