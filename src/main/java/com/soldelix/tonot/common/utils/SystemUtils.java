package com.soldelix.tonot.common.utils;

import android.os.Process;

import app.base.display.ActivityStack;

public final class SystemUtils {

    private SystemUtils() {
    }

    /**
     * Finishes every open activity and ends the app's process.
     */
    public static void exitApp() {
        ActivityStack.getInstance().finishAll();
        Process.killProcess(Process.myPid());
    }
}
