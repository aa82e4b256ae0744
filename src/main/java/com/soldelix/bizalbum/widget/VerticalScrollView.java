/*
 * A ScrollView that records where each touch went down. On later moves it lets children keep the
 * gesture whenever the horizontal distance from that point exceeds the vertical one. Horizontal
 * swipes therefore reach child views, while mostly vertical drags still scroll.
 */
package com.soldelix.bizalbum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public final class VerticalScrollView extends ScrollView {
    private float downX;
    private float downY;

    public VerticalScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Does not intercept moves that are more horizontal than vertical.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        int action = motionEvent.getAction();
        // 0 is ACTION_DOWN and 2 is ACTION_MOVE; every other action uses the default handling.
        if (action != 0) {
            if (action == 2) {
                // Ties go to scrolling. For example, dx 10 and dy 10 lets the ScrollView decide,
                // while dx 12 and dy 5 returns false.
                if (Math.abs(x - this.downX) <= Math.abs(y - this.downY)) {
                    return super.onInterceptTouchEvent(motionEvent);
                }
                return false;
            }
        } else {
            // Saved for the later moves of the same gesture, so a move is only measured correctly
            // after a down has been seen.
            this.downX = x;
            this.downY = y;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }
}
