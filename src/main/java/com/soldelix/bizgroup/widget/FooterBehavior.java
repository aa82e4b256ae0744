package com.soldelix.bizgroup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Slides a bottom bar out of sight while the list scrolls down and back in while it scrolls up;
 * a disabled behavior leaves the bar where it is.
 */
public class FooterBehavior extends CoordinatorLayout.Behavior<View> {
    private boolean footerEnabled = true;

    public FooterBehavior() {
    }

    public FooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFooterEnabled(boolean enabled) {
        this.footerEnabled = enabled;
    }

    /** Shows the footer in place, or moves it below the bottom edge. */
    public void setFooterVisible(boolean visible, View footer) {
        footer.animate().cancel();
        footer.animate().translationY(visible ? 0 : footer.getHeight()).start();
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        return footerEnabled && (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (!footerEnabled || dy == 0) {
            return;
        }
        setFooterVisible(dy < 0, child);
    }
}
