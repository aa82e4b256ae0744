/*
 * Exposes the ToolItemView attribute set and its indices under this package, so views here can
 * read their XML attributes.
 */
package app.core.appcommon;

import com.soldelix.littlememory.R;

/**
 * Styleable ids of ToolItemView, from the generated R table.
 */
public final class Styleables {
    /**
     * Pass this array to obtainStyledAttributes; each ToolItemView_ constant is the index of one
     * attribute in the TypedArray that comes back.
     */
    public static final int[] ToolItemView = R.styleable.ToolItemView;
    public static final int ToolItemView_icon = R.styleable.ToolItemView_icon;
    public static final int ToolItemView_isBottom = R.styleable.ToolItemView_isBottom;
    public static final int ToolItemView_isTop = R.styleable.ToolItemView_isTop;
    public static final int ToolItemView_name = R.styleable.ToolItemView_name;
    public static final int ToolItemView_point = R.styleable.ToolItemView_point;
    public static final int ToolItemView_right = R.styleable.ToolItemView_right;
}
