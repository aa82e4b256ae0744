package com.soldelix.tonot.common.utils;

import android.net.Uri;

/**
 * Uri helpers.
 */
public final class UriUtils {

    private UriUtils() {
    }

    /**
     * The parsed Uri of the text; null stays null.
     */
    public static Uri parse(String uri) {
        return uri == null ? null : Uri.parse(uri);
    }
}
