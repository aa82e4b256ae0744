package com.soldelix.tonot.libmediaeffect.gesture;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

/**
 * Reports taps through the listener. getType tells a Single tap from a Double tap.
 */
public class LQTapGestureDetector extends LQGestureDetector {

    public enum Type {
        Unknown,
        Single,
        Double
    }

    public interface LQDoubleTapGestureListener {
        void onAction(LQTapGestureDetector detector);
    }

    private WeakReference<LQDoubleTapGestureListener> mListener;

    // time stamp of the recorded finger down
    private long mLastDownStamp = 0;
    // time stamp of the last tap up
    private long mLastUpStamp = 0;
    private int mPointID = INVALID_ID;

    private float mX = .0f;
    private float mY = .0f;

    private Type mType = Type.Unknown;

    private Runnable mSingleTap = null;
    /**
     * Bound to the main looper, so the delayed single-tap callback always runs on the main thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public LQTapGestureDetector(LQDoubleTapGestureListener listener) {
        this.mListener = new WeakReference<>(listener);
        mSingleTap = new Runnable() {
            @Override
            public void run() {
                onActionListener();
            }
        };
    }

    private void clearTap() {
        mPointID = INVALID_ID;
        mLastUpStamp = 0;
        mLastDownStamp = 0;
        mX = 0.0f;
        mY = 0.0f;
        mType = Type.Unknown;

        // Only mSingleTap is ever posted to this handler, so clearing everything cancels just the
        // pending single tap.
        mMainHandler.removeCallbacksAndMessages(null);
    }

    private void onActionDown(MotionEvent e) {
        mType = Type.Unknown;
        // A new down cancels a pending single tap, so the second tap of a pair suppresses the
        // first report.
        mMainHandler.removeCallbacks(mSingleTap);

        if (INVALID_ID == mPointID) {
            // record the first finger id, down begin stamp
            mPointID = e.getPointerId(e.getActionIndex());
            mLastDownStamp = SystemClock.elapsedRealtime();
        }
    }

    final void onActionListener() {
        LQDoubleTapGestureListener listener = mListener.get();
        if (null != listener) {
            listener.onAction(this);
        }
    }

    private void onActionUp(MotionEvent e) {
        int index = e.getActionIndex();
        int id = e.getPointerId(index);
        if (id != mPointID) {
            // not the recorded finger, clear record to enter the next tap event
            clearTap();
            return;
        } else if (300 < (SystemClock.elapsedRealtime() - mLastDownStamp)) {
            // pressed too long to be a tap
            clearTap();
            return;
        }

        mX = e.getX(index);
        mY = e.getY(index);
        mType = Type.Single;
        // the singleTap be called with delay of 310 ms
        mMainHandler.postDelayed(mSingleTap, 310);
        // a second tap within 300 ms of the last one is a double tap
        if (300 > (SystemClock.elapsedRealtime() - mLastUpStamp)) {
            mX = e.getX(index);
            mY = e.getY(index);

            mType = Type.Double;
            onActionListener();
            // clearTap also removes the single tap posted above, so a double tap never produces an
            // extra single.
            clearTap();
        } else {
            // Only a first tap records its up time. Starting from 0 means the very first tap
            // cannot count as a double.
            mLastUpStamp = SystemClock.elapsedRealtime();
            // release the finger id so the next down records a fresh down stamp
            mPointID = INVALID_ID;
        }
    }

    /**
     * current gesture touch point type, singleTap and doubleTap can get
     * @return touch point type
     */
    public Type getType() {
        return mType;
    }

    /**
     * current gesture touch point x
     *
     * @return touch point location x
     */
    public float getX() {
        return mX;
    }

    /**
     * current gesture touch point y
     *
     * @return touch point location y
     */
    public float getY() {
        return mY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        super.onTouchEvent(e);

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(e);
                break;
            case MotionEvent.ACTION_UP:
                onActionUp(e);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger cancels any tap in progress.
                clearTap();
                break;
            default:
                break;
        }

        return true;
    }
}
