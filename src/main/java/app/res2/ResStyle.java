/*
 * Gives R.style.CommonDialog a short alias holding the same int.
 */
package app.res2;

import com.soldelix.littlememory.R;

/**
 * Style resource identifiers.
 */
public final class ResStyle {
    public static final int CommonDialog = R.style.CommonDialog;
}
