package com.soldelix.tonot.common.utils;

import android.app.Activity;

/**
 * Base of the objects a web page reaches through addJavascriptInterface: holds the page's activity.
 */
public class BaseJsInterface {

    protected final Activity activity;

    public BaseJsInterface(Activity activity) {
        this.activity = activity;
    }
}
