package app.res;

/**
 * Style ids, one per name, from the generated R table.
 */
public final class ThemeResources {
    public static final int CommonDialog = com.soldelix.littlememory.R.style.CommonDialog;
    public static final int MyDialogStyle = com.soldelix.littlememory.R.style.MyDialogStyle;
}
