package app.res2;

import com.soldelix.littlememory.R;

/**
 * Layout resource identifiers.
 */
public final class LayoutIds {
    public static final int switch_school_dialog = R.layout.switch_school_dialog;
    public static final int item_switch_school = R.layout.item_switch_school;
}
