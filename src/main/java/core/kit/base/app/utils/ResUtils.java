package core.kit.base.app.utils;

import app.base.display.AppUtils;

/**
 * Resource helpers: dp to pixels, a colour and a string by id.
 */
public final class ResUtils {

    private ResUtils() {
    }

    public static int dpToPx(float dp) {
        return AppUtils.dp2px(dp);
    }

    public static int getColor(int colorResId) {
        return AppUtils.getColor(colorResId);
    }

    public static String getString(int resId) {
        return AppUtils.getString2(resId);
    }
}
