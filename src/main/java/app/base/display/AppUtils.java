/*
 * Static helpers that read resources, screen and package info, drive the soft keyboard and format
 * numbers. Most resource helpers go through AppProperties, so they fail with its RuntimeException
 * if init has not run. The edit-flow helpers combine ActivityStack lookups with finishAbove to
 * close screens back to a named activity.
 */
package app.base.display;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;

import app.event.NewTaskEvent;

import java.text.DecimalFormat;

public class AppUtils {

    public static int dp2px(float dp) {
        final float scale = AppProperties.getInstance().getDensity();
        // Adds 0.5 before truncating to round to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * get resource color.
     *
     * @param colorResId resource id
     * @return color
     */
    public static int getColor(int colorResId) {
        return ContextCompat.getColor(AppProperties.getInstance().getContext(), colorResId);
    }

    public static float getDimen(int resId) {
        return AppProperties.getInstance().getContext().getResources().getDimension(resId);
    }

    public static Drawable getDrawable(int resId) {
        Drawable drawable = ContextCompat.getDrawable(AppProperties.getInstance().getContext(), resId);
        if (null != drawable) {
            // Bounds are set to the intrinsic size so callers can draw the drawable without
            // setting bounds first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    public static String getString2(int resId) {
        return AppProperties.getInstance().getContext().getString(resId);
    }

    public static String getFormattedString(int resId, Object... objects) {
        return AppProperties.getInstance().getContext().getString(resId, objects);
    }

    public static int getScreenWidth() {
        // Uses the system Resources rather than the app context, so the screen size helpers work
        // even before AppProperties.init.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static String getVersionName(Context context) {
        // Starts as an empty string, which is what the method returns if the package lookup fails.
        String versionName = "";
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
            com.winom.olog.b_2.b("AppUtils", "get versionName error");
        }
        return versionName;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static long getVersionCode(Context context) {
        long versionCode = 0;
        try {
            PackageInfo info = context.getApplicationContext().getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode exists from API 28. Older releases only have the int versionCode
            // field, which is widened to long here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = info.getLongVersionCode();
            } else {
                versionCode = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException ignore) {
            com.winom.olog.b_2.b("AppUtils", "get versionName error");
        }
        return versionCode;
    }

    /**
     * 切换软键盘
     *
     * @param context
     */
    public static void toggleSoftKeyboard(Context context, View view) {
        // A null context or view makes these keyboard helpers return without doing anything.
        if (context == null || view == null) {
            return;
        }
        //显示或者隐藏输入法
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // HIDE_NOT_ALWAYS as the hide flag means a keyboard that was shown with SHOW_FORCED is
            // not hidden by this toggle.
            inputMethodManager.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            com.winom.olog.b_2.b("AppUtils", "can't get InputMethodManager");
        }
    }

    /**
     * 弹出软件盘
     *
     * @param context
     */
    public static void showSoftKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        //显示输入法
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, 0);
        } else {
            com.winom.olog.b_2.b("AppUtils", "can't get InputMethodManager");
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param context
     */
    public static void hideSoftKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        //隐藏输入法
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    view.getWindowToken(), 0);
        } else {
            com.winom.olog.b_2.b("AppUtils", "can't get InputMethodManager");
        }
    }

    /**
     * 格式化所需显示数字
     *
     * @param number
     * @return
     */
    public static String formatNumber(int number) {
        // The grouping pattern turns 1234567 into "1,234,567" where the default locale uses a
        // comma separator. An exception leaves the empty string as the result.
        String pattern = "#,###";
        String result = "";
        try {
            DecimalFormat decimalFormat = new DecimalFormat(pattern);
            result = decimalFormat.format(number);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Looks up the platform dimension by name. If it is not found, the id is 0 and the height
        // stays 0.
        int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = Resources.getSystem().getDimensionPixelOffset(resourceId);
        }
        return statusBarHeight;
    }

    public static void finishEditList() {
        // Shorthand for finishEditFlow(true).
        finishEditFlow(true);
    }

    /**
     * If an EditListActivity is on the stack and finishEditList is true, everything above it is
     * finished and a NewTaskEvent is posted. In every other case the screens above ParentActivity
     * are finished. If no ParentActivity is on the stack, finishAbove finishes all of them.
     */
    public static void finishEditFlow(boolean finishEditList) {
        if (ActivityStack.getInstance().containsActivity("EditListActivity")) {
            if (finishEditList) {
                ActivityStack.getInstance().finishAbove("EditListActivity");
                EventBus.getDefault().post(new NewTaskEvent());
            } else {
                ActivityStack.getInstance().finishAbove("ParentActivity");
            }
        } else {
            ActivityStack.getInstance().finishAbove("ParentActivity");
        }
    }
}
