/*
 * Answers two process-level questions using the context stored in AppProperties: whether the
 * current process is the main one, and whether a network is connected.
 */
package com.soldelix.tonot.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.base.display.AppProperties;

/**
 * Process-level state helpers.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * True in the process named after the package, the one that runs the app's screens.
     */
    public static boolean isMainProcess() {
        Context context = AppProperties.getInstance().getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no activity manager or no process list, the answer is false rather than assuming
        // the main process.
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        // Finds this process by pid among the running ones and compares its name with the package
        // name. A secondary process such as "pkg:remote" has a different name, so it gets false.
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        // Reached when this pid is not in the list, which also gives false.
        return false;
    }

    /**
     * True only while the active network is CONNECTED.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppProperties.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }
}
