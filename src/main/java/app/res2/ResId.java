package app.res2;

import com.soldelix.littlememory.R;

/**
 * View id resource identifiers.
 */
public final class ResId {
    public static final int rv = R.id.rv;
    public static final int tv_done = R.id.tv_done;
    public static final int tv_right = R.id.tv_right;
    public static final int sidebar = R.id.sidebar;
    public static final int tv_select = R.id.tv_select;
    public static final int tv_name = R.id.tv_name;
    public static final int iv_check = R.id.iv_check;
}
