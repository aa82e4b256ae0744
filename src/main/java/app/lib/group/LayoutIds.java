package app.lib.group;

/**
 * Resource ids (layout), one per name, from the generated R table.
 */
public final class LayoutIds {
    public static final int item_unnamed_group = com.soldelix.littlememory.R.layout.item_unnamed_group;
    public static final int item_unnamed_title = com.soldelix.littlememory.R.layout.item_unnamed_title;
    public static final int activity_group_error = com.soldelix.littlememory.R.layout.activity_group_error;
    public static final int group_error_item = com.soldelix.littlememory.R.layout.group_error_item;
}
