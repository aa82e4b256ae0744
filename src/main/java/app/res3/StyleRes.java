package app.res3;

/**
 * Resource ids (style), one per name, from the generated R table.
 */
public final class StyleRes {
    public static final int CommonDialog = com.soldelix.littlememory.R.style.CommonDialog;
    public static final int WhiteToolbarTitle = com.soldelix.littlememory.R.style.WhiteToolbarTitle;
}
