package com.soldelix.tonot.uibase.helper;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import app.base.display.AppProperties;

/**
 * The app's bundled typefaces, loaded once each.
 */
public final class FontHelper {

    /**
     * Index of the typeface DinBoldTextView applies.
     */
    public static int fontIndex = 0;

    private static final int[] FONTS = {com.soldelix.littlememory.R.font.din_bold};

    private static final Typeface[] TYPEFACES = new Typeface[FONTS.length];

    private FontHelper() {
    }

    public static Typeface getTypeface(int index) {
        if (TYPEFACES[index] == null) {
            TYPEFACES[index] = ResourcesCompat.getFont(AppProperties.getInstance().getContext(), FONTS[index]);
        }
        return TYPEFACES[index];
    }
}
