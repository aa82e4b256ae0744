/*
 * Text view that applies FontHelper's typeface for the current fontIndex once, at construction;
 * the first two constructors chain to the three-argument one with defStyle 0.
 */
package com.soldelix.tonot.uibase.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.soldelix.tonot.uibase.helper.FontHelper;

public class DinBoldTextView extends androidx.appcompat.widget.AppCompatTextView {

    public DinBoldTextView(Context context) {
        this(context, null);
    }

    public DinBoldTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DinBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(FontHelper.getTypeface(FontHelper.fontIndex));
    }
}
