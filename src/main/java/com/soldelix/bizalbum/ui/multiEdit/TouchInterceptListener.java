/*
 * Stops the effect view's parent from intercepting touches while a finger is down or moving
 * (MotionEvent ACTION_DOWN and ACTION_MOVE), and releases it on any other action. Returning false
 * leaves the event to the view itself.
 */
package com.soldelix.bizalbum.ui.multiEdit;

import android.view.MotionEvent;
import android.view.View;

final class TouchInterceptListener implements View.OnTouchListener {
    public static final TouchInterceptListener INSTANCE = new TouchInterceptListener();

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case 0:
            case 2:
                view.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            default:
                view.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return false;
    }
}
