package com.soldelix.tonot.libmediaeffect.gesture;

import android.view.MotionEvent;

import java.lang.ref.WeakReference;

/**
 * Pairs the first two pointers down. Began fires once both are held, Changed fires on each move
 * with a nonzero distance, and End fires once both are released.
 */
public class LQPinchGestureDetector extends LQGestureDetector {

    public interface LQPinchGestureListener {
        void onAction(LQPinchGestureDetector detector);
    }

    private WeakReference<LQPinchGestureListener> mListener;

    /**
     * Slot 1 is filled before slot 2. If slot 1 is free while slot 2 is held, a new finger goes
     * into slot 1.
     */
    private int mPointID1 = INVALID_ID;
    private int mPointID2 = INVALID_ID;

    private float mX1 = .0f;
    private float mY1 = .0f;
    private float mX2 = .0f;
    private float mY2 = .0f;

    /**
     * The scale is never reset, so it keeps its last value across pinches.
     */
    private float mScale = 1.0f;
    /**
     * A negative value means no earlier distance, so the first move after Began keeps the old
     * scale.
     */
    private float mLastDistance = -1.0f;

    public LQPinchGestureDetector(LQPinchGestureListener listener) {
        mListener = new WeakReference<>(listener);
    }

    private void onActionListener() {
        LQPinchGestureListener listener = mListener.get();
        if (null != listener) {
            listener.onAction(this);
        }
    }

    private void onPinchBegan(MotionEvent e) {
        if ((INVALID_ID != mPointID1)&&(INVALID_ID != mPointID2)) {
            // pinch only handle two finger
            return;
        }

        int index = e.getActionIndex();
        int id = e.getPointerId(index);

        // check the valid fingers
        if (INVALID_ID == mPointID1) {
            mPointID1 = id;
            mX1 = e.getX(index);
            mY1 = e.getY(index);
        } else if ((INVALID_ID == mPointID2) && (id != mPointID1)) {
            mPointID2 = id;
            mX2 = e.getX(index);
            mY2 = e.getY(index);
        }

        // two finger satisfy gesture began state, update and notify
        if ((INVALID_ID != mPointID1) && (INVALID_ID != mPointID2)
                && (State.Began != mState)) {
            mState = State.Began;
            // Cleared so the scale is not measured against a distance from an earlier pinch.
            mLastDistance = -1.0f;
            onActionListener();
        }
    }

    private void onPinchEnd(MotionEvent e) {
        if ((INVALID_ID == mPointID1)&&(INVALID_ID == mPointID2)) {
            // no finger hold, so state is Possible, no need to update and notify
            return;
        }

        int index = e.getActionIndex();
        int id = e.getPointerId(index);

        // check the valid finger in event
        // if has one, update the position and state, and notify if all fingers be discard
        if (id == mPointID1) {
            mPointID1 = INVALID_ID;
            mX1 = e.getX(index);
            mY1 = e.getY(index);
        } else if (id == mPointID2) {
            mPointID2 = INVALID_ID;
            mX2 = e.getX(index);
            mY2 = e.getY(index);
        }

        if ((INVALID_ID == mPointID1) && (INVALID_ID == mPointID2)
                && (State.End != mState)) {
            mState = State.End;
            onActionListener();
        }
    }

    private void onPinchMove(MotionEvent e) {
        if ((INVALID_ID == mPointID1) || (INVALID_ID == mPointID2)) {
            // gesture state is not correct, no need to update and notify
            return;
        }

        int index = e.getActionIndex();
        int id = e.getPointerId(index);
        // For ACTION_MOVE the action index is 0, so moves count only while a tracked pointer sits
        // at index 0.
        if ((id != mPointID1) && (id != mPointID2)) {
            // not valid finger
            return;
        }

        int index1 = e.findPointerIndex(mPointID1);
        int index2 = e.findPointerIndex(mPointID2);
        if ((-1 == index1) || (-1 == index2)) {
            return;
        }

        // update the fingers position and state, notify
        mX1 = e.getX(index1);
        mY1 = e.getY(index1);

        mX2 = e.getX(index2);
        mY2 = e.getY(index2);

        // The state becomes Changed even when the sample is dropped below for zero distance.
        mState = State.Changed;
        // squared distance between the two fingers
        float distance = (mX1 - mX2) * (mX1 - mX2) + (mY1 - mY2) * (mY1 - mY2);
        // Touching fingers would leave a zero divisor for the next move, so the sample is skipped
        // without notifying.
        if (distance == .0) {
            return;
        }
        if (0 < mLastDistance) {
            // The ratio is of squared distances. Fingers moving from 100 to 200 px apart give
            // 40000 / 10000 = 4, not 2.
            mScale = distance / mLastDistance;
        }

        mLastDistance = distance;

        onActionListener();
    }

    /**
     * ratio of the squared finger distance to the previous one
     *
     * @return distance ratio
     */
    public float getScale() {
        return mScale;
    }

    /**
     * first pinch finger current location x
     *
     * @return location x
     */
    public float getX1() {
        return mX1;
    }

    /**
     * second pinch finger current location x.
     * x2 may be stale when the finger is not held, so need to check the validity of gesture state
     *
     * @return location x
     */
    public float getX2() {
        return mX2;
    }

    /**
     * first pinch finger current location y
     *
     * @return location y
     */
    public float getY1() {
        return mY1;
    }

    /**
     * second pinch finger current location y.
     * y2 may be stale when the finger is not held, so need to check the validity of gesture state
     *
     * @return location y
     */
    public float getY2() {
        return mY2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        super.onTouchEvent(e);

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                onPinchBegan(e);
                break;
            case MotionEvent.ACTION_MOVE:
                onPinchMove(e);
                break;
            case MotionEvent.ACTION_CANCEL:
                if ((INVALID_ID != mPointID1) || (INVALID_ID != mPointID2)) {
                    mPointID1 = INVALID_ID;
                    mPointID2 = INVALID_ID;
                    if (State.End != mState) {
                        mState = State.End;
                        onActionListener();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_POINTER_UP:
                onPinchEnd(e);
                break;
            default:
                break;
        }

        return true;
    }
}
