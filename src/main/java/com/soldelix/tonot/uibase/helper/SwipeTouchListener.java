package com.soldelix.tonot.uibase.helper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a horizontal fling on the view: towards the right opens, towards the left goes back.
 * Taps are left to the view.
 */
public class SwipeTouchListener implements View.OnTouchListener {
    private final GestureDetector detector;

    public SwipeTouchListener(Context context, SwipeCallback callback) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || Math.abs(e2.getX() - e1.getX()) <= Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                if (e2.getX() > e1.getX()) {
                    callback.onSwipeOpen();
                } else {
                    callback.onSwipeBack();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        return false;
    }

    public abstract static class SwipeCallback {
        public abstract void onSwipeOpen();

        public abstract void onSwipeBack();
    }
}
