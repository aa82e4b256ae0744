package lib.app.common.base.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.base.display.AppUtils;

/**
 * Resource helpers: a string by id and dp to pixels; and hiding the keyboard of a view.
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

    public static void hideSoftInput(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
