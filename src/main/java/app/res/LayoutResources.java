package app.res;

/**
 * Layout ids, one per name, from the generated R table.
 */
public final class LayoutResources {
    public static final int activity_trial = com.soldelix.littlememory.R.layout.activity_trial;
    public static final int activity_update_storage = com.soldelix.littlememory.R.layout.activity_update_storage;
    public static final int dialog_protocol = com.soldelix.littlememory.R.layout.dialog_protocol;
}
