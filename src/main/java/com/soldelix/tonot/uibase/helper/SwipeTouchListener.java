package com.soldelix.tonot.uibase.helper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handling of a home tab: a single tap reports onSwipeBack (go to the tab), a double tap
 * reports onSwipeOpen (the shown list goes back to its top).
 */
public class SwipeTouchListener implements View.OnTouchListener {
    private final GestureDetector detector;

    public SwipeTouchListener(Context context, SwipeCallback callback) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                callback.onSwipeBack();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                callback.onSwipeOpen();
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public abstract static class SwipeCallback {
        public abstract void onSwipeOpen();

        public abstract void onSwipeBack();
    }
}
