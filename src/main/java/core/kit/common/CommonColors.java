/*
 * Exposes two colour resource ids of the app's R class under the same names.
 */
package core.kit.common;

import com.soldelix.littlememory.R;

public final class CommonColors {
    public static final int color_ff333333 = R.color.color_ff333333;
    public static final int color_ff999999 = R.color.color_ff999999;
}
