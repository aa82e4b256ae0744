/*
 * Re-exports the LoadingDialog style resource id from R.style under its own name.
 */
package app.lib.base.res;

import com.soldelix.littlememory.R;

public final class StyleIds {
    public static final int LoadingDialog = R.style.LoadingDialog;
}
