package com.soldelix.tonot.common.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Text styling helpers.
 */
public final class TextStyleUtils {
    private TextStyleUtils() {
    }

    /**
     * Shows text in the view with the characters from start to end (capped at the text's length)
     * in the given colour.
     */
    public static void applyStyle(TextView view, String text, String color, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, Math.min(end, text.length()),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
    }
}
