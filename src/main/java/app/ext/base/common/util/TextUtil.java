/*
 * Wraps Android's TextUtils.isEmpty, which is true for null or zero-length text.
 */
package app.ext.base.common.util;

import android.text.TextUtils;

public final class TextUtil {
    private TextUtil() {
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }
}
