package app.res3;

/**
 * Resource ids (layout), one per name, from the generated R table.
 */
public final class LayoutRes {
    public static final int item_named_group = com.soldelix.littlememory.R.layout.item_named_group;
    public static final int item_named_title = com.soldelix.littlememory.R.layout.item_named_title;
    public static final int layout_empty_group = com.soldelix.littlememory.R.layout.layout_empty_group;
    public static final int repeat_dialog_first = com.soldelix.littlememory.R.layout.repeat_dialog_first;
}
