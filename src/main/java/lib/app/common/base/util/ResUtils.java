package lib.app.common.base.util;

import app.base.display.AppUtils;

/**
 * Resource helpers: a string by id and dp to pixels.
 */
public final class ResUtils {

    private ResUtils() {
    }

    public static String getString(int resId) {
        return AppUtils.getString2(resId);
    }

    public static int dp2px(float dp) {
        return AppUtils.dp2px(dp);
    }
}
