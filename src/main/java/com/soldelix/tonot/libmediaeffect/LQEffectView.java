/*
 * Hosts the effect renderer in a GLSurfaceView that draws continuously on an OpenGL ES 2 context.
 * Scene loading and unloading go through an inner control that posts effect work to the GL thread
 * with queueEvent and callbacks to the UI thread with post. Touches go to the current scene's
 * gesture detectors, which are held weakly. pause and resume block the caller until the renderer's
 * own pause or resume has run on the GL thread.
 */
package com.soldelix.tonot.libmediaeffect;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.soldelix.tonot.libmediaeffect.gesture.LQGestureDetector;
import com.winom.olog.b_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

public final class LQEffectView extends GLSurfaceView {

    private static final String TAG = "LQEffectView";

    LQEffectControlInner mControl;
    Semaphore mSemaphore = null;
    /**
     * Weak references let detectors be collected when the scene that owns them goes away;
     * collected entries are skipped on touch.
     */
    private ArrayList<WeakReference<LQGestureDetector>> mGestures = new ArrayList<WeakReference<LQGestureDetector>>();

    public LQEffectView(Context context) {
        super(context);
        initEffectView();
    }

    public LQEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEffectView();
    }

    private void initEffectView() {
        // A fair single-permit semaphore serves as a handshake between the UI thread and the GL
        // thread in onPause and onResume.
        mSemaphore = new Semaphore(1, true);
        setEGLContextClientVersion(2);
        mControl = new LQEffectControlInner();
        mControl.mRenderer = new LQEffectRenderer();
        setRenderer(mControl.mRenderer);
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    @Deprecated
    public final void export(String mediaPath, LQEffectControl.EffectListener listener) {
        mControl.export(mediaPath, listener);
    }

    @Deprecated
    public final void loadEffect(LQEffectScene scene, LQEffectControl.EffectListener listener) {
        mControl.loadEffect(scene, listener);
    }

    public final void loadScene(LQEffectScene scene, LQEffectControl.EffectListener listener) {
        mGestures.clear();
        LQGestureDetector[] detectors = scene.getGestureDetectors();
        if (null != detectors) {
            for (LQGestureDetector item : detectors) {
                mGestures.add(new WeakReference<LQGestureDetector>(item));
            }
        }
        mControl.loadScene(scene, listener);
    }

    /**
     * The first acquire takes the only permit, the GL-thread event gives it back, and the second
     * acquire blocks until then before returning the permit. super.onPause comes last because it
     * stops the GL thread, which must still be running to execute the queued pause.
     */
    @Override
    public final void onPause() {
        b_2.c(TAG, "start pause");
        try {
            mSemaphore.acquire(1);
        } catch (InterruptedException e) {
            b_2.b(TAG, "onPause acquire error " + e);
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                b_2.c(TAG, "executing pause");
                mControl.mRenderer.onPause();
                mSemaphore.release();
            }
        });
        try {
            mSemaphore.acquire(1);
            mSemaphore.release();
        } catch (InterruptedException e) {
            b_2.b(TAG, "onPause acquire 2 error " + e);
        }
        b_2.c(TAG, "end pause");
        super.onPause();
    }

    @Override
    public final void onResume() {
        // super.onResume comes first here so the GL thread is running and can execute the queued
        // resume event the caller waits for.
        super.onResume();
        b_2.c(TAG, "start resume");
        try {
            mSemaphore.acquire(1);
        } catch (InterruptedException e) {
            b_2.b(TAG, "onResume acquire error " + e);
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                b_2.c(TAG, "executing resume");
                mControl.mRenderer.onResume();
                mSemaphore.release();
            }
        });
        try {
            mSemaphore.acquire(1);
            mSemaphore.release();
        } catch (InterruptedException e) {
            b_2.b(TAG, "onResume acquire 2 error " + e);
        }
        b_2.c(TAG, "end resume");
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Every live detector sees the event, because |= does not short-circuit. The result is
        // true if any detector handled it, and false when there are none.
        boolean result = false;
        for (WeakReference<LQGestureDetector> item : mGestures) {
            LQGestureDetector d = item.get();
            if (null != d) {
                result |= d.onTouchEvent(event);
            }
        }
        return result;
    }

    @Deprecated
    public final void unLoadEffect(LQEffectControl.EffectListener listener) {
        mControl.unLoadEffect(listener);
    }

    public final void unLoadScene(LQEffectScene scene, LQEffectControl.EffectListener listener) {
        mGestures.clear();
        mControl.unLoadScene(scene, listener);
    }

    /**
     * Binds the base control's thread hooks to this view: effect work runs on the GL thread and
     * callbacks run on the UI thread.
     */
    class LQEffectControlInner extends LQEffectControl {

        @Override
        protected void postEvent(Runnable r) {
            LQEffectView.this.queueEvent(r);
        }

        @Override
        protected void runOnMainThread(Runnable r) {
            LQEffectView.this.post(r);
        }
    }
}
