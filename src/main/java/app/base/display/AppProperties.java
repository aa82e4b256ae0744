/*
 * Holds app-wide values captured once at init: the context, the app key, the display density and
 * whether a fixed content provider answers a query. init must run before getInstance, which throws
 * until then, and a later init replaces the instance. The two boolean flags are static, so they
 * outlive a re-init and every instance shares them.
 */
package app.base.display;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.soldelix.tonot.common.utils.ScreenSize;

import org.greenrobot.eventbus.EventBus;

import app.config.BuildConfig;

public class AppProperties {
    @SuppressLint("StaticFieldLeak")
    private static AppProperties instance;
    private final Context context;
    private final String appKey;
    private float density;
    private static boolean enabledFlag = false;
    private static boolean memoryAssistInstalled;

    private AppProperties(Context context, String appKey) {
        this.context = context;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // The ScreenSize object is built from the default display's pixel size and is not kept
        // here.
        new ScreenSize(metrics.widthPixels, metrics.heightPixels);
        this.density = this.context.getResources().getDisplayMetrics().density;
        this.appKey = appKey;
        // Runs a content query on the calling thread during construction, so the result stays
        // fixed until the next init.
        memoryAssistInstalled = checkMemoryAssistProvider();
    }

    public static void init(Context context, String appKey) {
        instance = new AppProperties(context, appKey);
    }

    public static AppProperties getInstance() {
        if (null == instance) {
            throw new RuntimeException("Please init AppProperties first!");
        }
        return instance;
    }

    /**
     * Reports true only when the query returns a cursor that can move to a first row. A null
     * cursor, an empty one or any exception gives false, and an exception is also logged.
     */
    private boolean checkMemoryAssistProvider() {
        boolean result = false;
        try {
            Cursor cursor = context.getContentResolver().query(
                    Uri.parse("content://com.soldelix.memoryassist.provider"), new String[]{"value"},
                    null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result = true;
                }
                cursor.close();
            }
        } catch (Exception e) {
            com.winom.olog.b_2.e(EventBus.TAG, "query failed, " + e.getMessage());
        }
        return result;
    }

    public boolean getMemoryAssistInstalled() {
        return memoryAssistInstalled;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public float getDensity() {
        return density;
    }

    public boolean getEnabledFlag() {
        return enabledFlag;
    }

    public void setEnabledFlag(boolean flag) {
        enabledFlag = flag;
    }

    public boolean isDebugMode() {
        return BuildConfig.DEBUG;
    }

    public Context getContext() {
        return context;
    }
}
