package host;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

/** The user's finger (README, "Start"): a tap is a touch, down then up, as on a touch screen. */
final class Finger {
    private Finger() {
    }

    /**
     * Touches the middle of {@code spot} through {@code view}, the view that takes the touch (the
     * spot itself or its nearest clickable parent): the views under the finger see it as a finger's
     * tap, their touch listeners first. Answers whether the touch clicks {@code view}: it does not
     * where the view is not clickable or enabled, or where the touch only gives it the focus.
     */
    static boolean tap(View view, View spot) {
        int[] origin = new int[2];
        int[] at = new int[2];
        view.getLocationInWindow(origin);
        spot.getLocationInWindow(at);
        float x = at[0] - origin[0] + spot.getWidth() / 2f;
        float y = at[1] - origin[1] + spot.getHeight() / 2f;
        boolean clicks = view.isClickable() && view.isEnabled()
                && !(view.isFocusable() && view.isFocusableInTouchMode() && !view.isFocused());
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        return clicks;
    }
}
