/*
 * Edit text whose two-argument constructor, the one used when inflating from XML, limits input to
 * 3000 characters. The other constructors add no limit.
 */
package com.soldelix.tonot.uibase.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 文字限制长度
 */

public class SupEditText extends AppCompatEditText {


    public SupEditText(Context context) {
        super(context);
    }


    public SupEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(3000);
        setFilters(filterArray);
    }


    public SupEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
