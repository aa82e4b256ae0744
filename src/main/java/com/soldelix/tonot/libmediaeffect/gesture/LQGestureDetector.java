package com.soldelix.tonot.libmediaeffect.gesture;

import android.view.MotionEvent;

/**
 * Base for the detectors. Subclasses set mState and call this onTouchEvent first.
 */
public class LQGestureDetector {
    /**
     * Marks a slot with no tracked pointer. Android pointer ids are never negative, so this value
     * cannot clash with a real id.
     */
    protected static final int INVALID_ID = -1234567;

    // gesture state
    public enum State {
        Possible(-1),   /* The recognizer has not yet recognized its gesture. */
        Began(0),       /* The recognizer has received touches recognized as the
                           gesture. */
        Changed(1),     /* The recognizer has received touches recognized as a
                           change to the gesture. */
        End(2);         /* The recognizer has received touches recognized as the
                           end of the gesture. */

        private final int value;

        State(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }
    }

    protected State mState = State.Possible;

    public LQGestureDetector() {

    }

    /**
     * Returns the gesture receiver's current touch event state.
     *
     * @return gesture state
     */
    public State getState() {
        return mState;
    }

    /**
     * touch screen event
     *
     * @param e touch event
     * @return success or failure
     */
    public boolean onTouchEvent(MotionEvent e) {
        // Always reports the event as consumed. Every subclass shown also returns true.
        return true;
    }
}
