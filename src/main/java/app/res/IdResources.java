package app.res;

/**
 * View ids, one per name, from the generated R table.
 */
public final class IdResources {
    public static final int iv_select = com.soldelix.littlememory.R.id.iv_select;
    public static final int avatar = com.soldelix.littlememory.R.id.avatar;
    public static final int recycler_view = com.soldelix.littlememory.R.id.recycler_view;
    public static final int cpb_loading = com.soldelix.littlememory.R.id.cpb_loading;
    public static final int et_area = com.soldelix.littlememory.R.id.et_area;
    public static final int message = com.soldelix.littlememory.R.id.message;
    public static final int tv_cancel = com.soldelix.littlememory.R.id.tv_cancel;
    public static final int tv_confirm = com.soldelix.littlememory.R.id.tv_confirm;
    public static final int tv_desc = com.soldelix.littlememory.R.id.tv_desc;
    public static final int tv_title = com.soldelix.littlememory.R.id.tv_title;
    public static final int tv_trial = com.soldelix.littlememory.R.id.tv_trial;
}
