package com.soldelix.tonot.common.utils;

/**
 * URL text helpers.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * The URL without surrounding blanks; null stays null.
     */
    public static String normalize(String url) {
        return url == null ? null : url.trim();
    }
}
