/*
 * A text view used as a divider line. Only the context-only constructor gives it its full-width,
 * half-dp, light-grey look.
 */
package com.soldelix.bizalbum.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import core.kit.base.app.utils.ResUtils;

public final class AlbumLineView extends AppCompatTextView {
    public AlbumLineView(Context context) {
        super(context);
        // 0.5 dp is converted to pixels for the height; -1 makes it fill the parent's width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, ResUtils.dpToPx(0.5f));
        params.topMargin = ResUtils.dpToPx(5.0f);
        setLayoutParams(params);
        setBackgroundColor(Color.parseColor("#dddddd"));
    }

    public AlbumLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
