/*
 * Tracks a single finger as a pan. ACTION_DOWN records its pointer id and position and sets Began;
 * ACTION_MOVE updates the position and sets Changed; cancel, up, outside or pointer-up for that
 * finger clears the id and sets End. Each transition calls the listener's onAction, which can then
 * read getX, getY and getState. While the stored id is INVALID_ID, moves and ends are ignored.
 */
package com.soldelix.tonot.libmediaeffect.gesture;

import android.view.MotionEvent;

import java.lang.ref.WeakReference;

public class LQPanGestureDetector extends LQGestureDetector {

    public interface LQPanGestureListener {
        void onAction(LQPanGestureDetector detector);
    }

    /**
     * Held weakly so the detector does not keep the listener alive; once the listener is
     * collected, notifications are silently dropped.
     */
    private WeakReference<LQPanGestureListener> mListener;

    private int mPointID = INVALID_ID;

    private float mX = .0f;
    private float mY = .0f;

    public LQPanGestureDetector(LQPanGestureListener listener) {
        this.mListener = new WeakReference<>(listener);
    }

    private void onActionListener() {
        LQPanGestureListener listener = mListener.get();
        if (null != listener) {
            listener.onAction(this);
        }
    }

    private void onPanBegan(MotionEvent e) {
        // A down while a finger is already tracked changes nothing.
        if (INVALID_ID == mPointID) {
            int index = e.getActionIndex();
            mPointID = e.getPointerId(index);
            mX = e.getX(index);
            mY = e.getY(index);

            mState = State.Began;
            onActionListener();
        }
    }

    private void onPanEnd(MotionEvent e) {
        if (INVALID_ID == mPointID) {
            return;
        }

        int index = e.getActionIndex();
        int id = e.getPointerId(index);
        // Another finger lifting while the tracked one is held leaves the pan running.
        if (id == mPointID) {
            mPointID = INVALID_ID;
            mX = e.getX(index);
            mY = e.getY(index);

            mState = State.End;
            onActionListener();
        }
    }

    private void onPanMove(MotionEvent e) {
        if (INVALID_ID == mPointID) {
            return;
        }

        int index = e.getActionIndex();
        int id = e.getPointerId(index);
        if (id != mPointID) {
            return;
        }

        // Pointer indices can change between events, so the index is looked up again by id; -1
        // means the pointer is absent and no update is sent.
        index = e.findPointerIndex(mPointID);
        if (-1 != index) {
            mX = e.getX(index);
            mY = e.getY(index);

            mState = State.Changed;
            onActionListener();
        }
    }

    /**
     * pan finger current location x
     *
     * @return location x
     */
    public float getX() {
        return mX;
    }

    /**
     * pan finger current location y
     *
     * @return location y
     */
    public float getY() {
        return mY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        super.onTouchEvent(e);

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onPanBegan(e);
                break;
            case MotionEvent.ACTION_MOVE:
                onPanMove(e);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_POINTER_UP:
                onPanEnd(e);
                break;
            default:
                break;
        }

        // Reports every event as consumed, whatever its action.
        return true;
    }
}
