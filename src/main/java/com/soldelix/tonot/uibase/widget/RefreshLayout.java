/*
 * SwipeRefreshLayout that sets its spinner color from a color resource, but only in the
 * two-argument constructor used when inflating from XML; the one-argument constructor keeps the
 * default color.
 */
package com.soldelix.tonot.uibase.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.base.display.AppUtils;
import app.common.ui.res.ColorResources;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshLayout extends SwipeRefreshLayout {
    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeColors(AppUtils.getColor(ColorResources.color_ff1fd3e0));
    }
}
