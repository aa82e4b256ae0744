/*
 * Caches typefaces by index, creating each lazily on first request and returning that same
 * instance afterwards.
 */
package com.soldelix.tonot.uibase.util;

import android.graphics.Typeface;

/**
 * The typefaces the screens use by index.
 */
public final class TypefaceIds {
    /**
     * Roboto medium.
     */
    public static final int ROBOT_COM_MED = 0;

    /**
     * One slot, so only index 0 (ROBOT_COM_MED) is valid; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final Typeface[] TYPEFACES = new Typeface[1];

    private TypefaceIds() {
    }

    public static Typeface getTypeface(int index) {
        if (TYPEFACES[index] == null) {
            TYPEFACES[index] = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        }
        return TYPEFACES[index];
    }
}
