package app.core.common.tools;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Keeps the app running in the background by taking it out of the system's battery optimisation
 * (Android 6.0 and later).
 */
@TargetApi(Build.VERSION_CODES.M)
public final class KeepAliveHelper {
    private KeepAliveHelper() {
    }

    public static boolean isKeepAliveEnabled(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /** Asks the user to exempt the app; the answer comes back to the activity under requestCode. */
    public static void requestKeepAlive(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }
}
