package com.soldelix.bizgroup;

/**
 * Resource ids (style), one per name, from the generated R table.
 */
public final class BizStyles {
    public static final int CommonDialog = com.soldelix.littlememory.R.style.CommonDialog;
    public static final int MyDialogStyle = com.soldelix.littlememory.R.style.MyDialogStyle;
}
