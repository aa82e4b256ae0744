package app.lib.module;

/**
 * Resource ids (id), one per name, from the generated R table.
 */
public final class ViewIds {
    public static final int avatar = com.soldelix.littlememory.R.id.avatar;
    public static final int tv_cloud_name = com.soldelix.littlememory.R.id.tv_cloud_name;
    public static final int tv_name = com.soldelix.littlememory.R.id.tv_name;
    public static final int photoview = com.soldelix.littlememory.R.id.photoview;
    public static final int player_view = com.soldelix.littlememory.R.id.player_view;
    public static final int iv_face = com.soldelix.littlememory.R.id.iv_face;
    public static final int tv_ok_face = com.soldelix.littlememory.R.id.tv_ok_face;
    public static final int view_face_bg = com.soldelix.littlememory.R.id.view_face_bg;
    public static final int view_shadow = com.soldelix.littlememory.R.id.view_shadow;
    public static final int count = com.soldelix.littlememory.R.id.count;
    public static final int fl_bg = com.soldelix.littlememory.R.id.fl_bg;
    public static final int iv_add = com.soldelix.littlememory.R.id.iv_add;
    public static final int iv_class = com.soldelix.littlememory.R.id.iv_class;
    public static final int iv_select = com.soldelix.littlememory.R.id.iv_select;
    public static final int tv_date = com.soldelix.littlememory.R.id.tv_date;
}
