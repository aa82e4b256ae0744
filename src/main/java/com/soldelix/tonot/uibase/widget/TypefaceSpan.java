/*
 * Span that applies a given Typeface to the text it covers. Applying it in both updateMeasureState
 * and updateDrawState makes layout measure the text with the same typeface it is drawn with, so
 * the widths match.
 */
package com.soldelix.tonot.uibase.widget;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    /**
     * Applies the given {@link Typeface} to the spanned text.
     */
    public TypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    private static void applyTypeface(Paint paint, Typeface typeface) {
        paint.setTypeface(typeface);
    }
}
