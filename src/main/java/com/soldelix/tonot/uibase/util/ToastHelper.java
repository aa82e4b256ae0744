/*
 * Keeps one shared toast so each new short message cancels the one before it, then shows. Both
 * show overloads end in the text form.
 */
package com.soldelix.tonot.uibase.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts, replacing the one still on screen.
 */
public class ToastHelper {
    private static final ToastHelper INSTANCE = new ToastHelper();
    private Toast toast;

    public static ToastHelper getInstance() {
        return INSTANCE;
    }

    public void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public void show(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }
        // The application context keeps the toast from holding on to the calling activity.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
