package com.soldelix.tonot.common.utils;

/**
 * Small text helpers.
 */
public final class MiscUtils {

    private MiscUtils() {
    }

    /**
     * The text cut to at most maxLength characters, with an ellipsis where it was cut.
     */
    public static CharSequence truncateWithEllipsis(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "…";
    }
}
