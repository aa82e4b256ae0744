package app.lib.group;

/**
 * Resource ids (id), one per name, from the generated R table.
 */
public final class ViewIds {
    public static final int avatar = com.soldelix.littlememory.R.id.avatar;
    public static final int no = com.soldelix.littlememory.R.id.no;
    public static final int repeat = com.soldelix.littlememory.R.id.repeat;
    public static final int yes = com.soldelix.littlememory.R.id.yes;
    public static final int fl_bottom = com.soldelix.littlememory.R.id.fl_bottom;
    public static final int ll_bottom = com.soldelix.littlememory.R.id.ll_bottom;
    public static final int ll_content = com.soldelix.littlememory.R.id.ll_content;
    public static final int ll_skill = com.soldelix.littlememory.R.id.ll_skill;
    public static final int ll_title = com.soldelix.littlememory.R.id.ll_title;
    public static final int rv_group = com.soldelix.littlememory.R.id.rv_group;
    public static final int tv_back = com.soldelix.littlememory.R.id.tv_back;
    public static final int tv_confirm = com.soldelix.littlememory.R.id.tv_confirm;
    public static final int tv_content = com.soldelix.littlememory.R.id.tv_content;
    public static final int tv_dissmiss = com.soldelix.littlememory.R.id.tv_dissmiss;
    public static final int tv_one = com.soldelix.littlememory.R.id.tv_one;
    public static final int tv_skill_title = com.soldelix.littlememory.R.id.tv_skill_title;
    public static final int tv_start = com.soldelix.littlememory.R.id.tv_start;
    public static final int tv_three = com.soldelix.littlememory.R.id.tv_three;
    public static final int tv_title = com.soldelix.littlememory.R.id.tv_title;
    public static final int tv_two = com.soldelix.littlememory.R.id.tv_two;
}
