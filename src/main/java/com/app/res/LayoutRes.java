package com.app.res;

/**
 * Layout ids, one per name, from the generated R table.
 */
public final class LayoutRes {
    public static final int activity_information = com.soldelix.littlememory.R.layout.activity_information;
}
