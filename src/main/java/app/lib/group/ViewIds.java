package app.lib.group;

/**
 * Resource ids (id), one per name, from the generated R table.
 */
public final class ViewIds {
    public static final int avatar = com.soldelix.littlememory.R.id.avatar;
    public static final int no = com.soldelix.littlememory.R.id.no;
    public static final int repeat = com.soldelix.littlememory.R.id.repeat;
    public static final int yes = com.soldelix.littlememory.R.id.yes;
}
