/*
 * Exposes the edit hint string resource id of the app's R class.
 */
package core.kit.common;

import com.soldelix.littlememory.R;

public final class CommonStrings {
    public static final int str_edit_hint = R.string.str_edit_hint;
}
