/*
 * Runs an effect renderer on its own thread against an offscreen 720x1280 EGL pbuffer, with no
 * view involved. start spawns the thread, which sets up EGL, creates the renderer and loops
 * drawing frames. pause and resume park and wake the thread through a flag and the thread object's
 * monitor, and stop ends the loop and joins it. Work posted by the base control class is queued
 * and run on that thread, one item per frame, while main-thread work goes through a Handler on the
 * context's main looper.
 */
package com.soldelix.tonot.libmediaeffect;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;

import com.winom.olog.b_2;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class LQEffectSurface extends LQEffectControl {

    /**
     * Owns the EGL context: all EGL setup, rendering and teardown happen inside run on this one
     * thread, because a context is current on only one thread at a time.
     */
    private class GLThread extends Thread {
        /**
         * The flags are atomic because pause, resume and stop set them from other threads while
         * run reads them.
         */
        private AtomicBoolean mSuspended = new AtomicBoolean(false);
        private AtomicBoolean mRunning = new AtomicBoolean(true);

        GLThread(String threadName) {
            super(threadName);
        }

        @Override
        public void run() {
            if (!initEGL()) {
                return;
            }
            // The renderer is created only after the context is current, because its create and
            // size calls issue GL work.
            if (EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
                mRenderer = new LQEffectRenderer();
                mRenderer.onSurfaceCreated(null, null);
                // Sizes are fixed to the pbuffer dimensions because there is no window to report a
                // size.
                mRenderer.onSurfaceChanged(null, Surface_Width, Surface_Height);
                mRenderer.onResume();
                while (mRunning.get()) {
                    // block while suspended; resume() and stop() notify on this thread object
                    synchronized (this) {
                        while (mSuspended.get()) {
                            try {
                                wait();
                            } catch (InterruptedException e) {
                                b_2.e(TAG, "suppend egl thread exception " + e);
                            }
                        }
                    }
                    // At most one queued event runs per frame, so a burst of posted events takes
                    // that many frames to work through.
                    Runnable r = mEventQueue.poll();
                    if (null != r) {
                        r.run();
                    }
                    mRenderer.onDrawFrame(null);
                    // A failed swap ends the loop, which then drains events and tears down the
                    // same way as a normal stop.
                    if (!EGL14.eglSwapBuffers(mEGLDisplay, mEGLSurface)) {
                        b_2.b(TAG, "egl failed to swap buffer " + EGL14.eglGetError());
                        break;
                    }
                }
                // Events still queued at stop run before the renderer is paused, so posted work is
                // carried out rather than dropped.
                while (!mEventQueue.isEmpty()) {
                    Runnable r = mEventQueue.poll();
                    if (null != r) {
                        r.run();
                    }
                }
                mRenderer.onPause();
                mRenderer = null;
            } else {
                b_2.a(TAG, "egl failed to make current %d", EGL14.eglGetError());
            }
            releaseEGL();
        }
    }

    private static final String TAG = "LQEffectSurface";
    private static final int Surface_Width = 720;
    private static final int Surface_Height = 1280;

    private Handler mMainHandler = null;

    private EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;
    private EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;

    private LinkedBlockingQueue<Runnable> mEventQueue = new LinkedBlockingQueue<Runnable>();

    private GLThread mEGLThread = null;

    public LQEffectSurface(Context context) {
        mMainHandler = new Handler(context.getMainLooper());
    }

    /**
     * The do-while(false) acts as a breakable block. Each failed step records a message and
     * breaks, and any partly built EGL state is then freed by releaseEGL.
     */
    private boolean initEGL() {
        String errMsg = "";
        boolean result = false;
        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        do {
            if (EGL14.EGL_NO_DISPLAY == mEGLDisplay) {
                errMsg = "failed to create egl display";
                break;
            }
            int[] major = new int[]{0,0};
            int[] minor = new int[]{0,0};
            if (!EGL14.eglInitialize(mEGLDisplay, major, 0, minor, 1)) {
                errMsg = "failed to initialize egl";
                break;
            }
            b_2.b(TAG, "init egl major %d minor %d", major[0], minor[1]);
            // Asks for an RGBA8888 config usable with OpenGL ES 2 and pbuffer surfaces; only the
            // first match is kept.
            int[] attributes = new int[] {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE,
            };
            EGLConfig[] eglConfigs = new EGLConfig[1];
            int[] numConfigs = new int[] {
                0,
            };
            boolean isSucceed = EGL14.eglChooseConfig(mEGLDisplay, attributes, 0, eglConfigs, 0, 1, numConfigs, 0);
            int eglErrno = EGL14.eglGetError();
            if (!isSucceed || eglErrno != EGL14.EGL_SUCCESS) {
                errMsg = "egl failed to choose config " + isSucceed + " " + eglErrno;
                break;
            }
            mEGLContext = EGL14.eglCreateContext(mEGLDisplay, eglConfigs[0], EGL14.EGL_NO_CONTEXT, new int[] {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE,
            }, 0);
            if (EGL14.EGL_NO_CONTEXT == mEGLContext) {
                errMsg = "egl failed to create context";
                break;
            }
            mEGLSurface = EGL14.eglCreatePbufferSurface(mEGLDisplay, eglConfigs[0], new int[] {
                EGL14.EGL_WIDTH, Surface_Width,
                EGL14.EGL_HEIGHT, Surface_Height,
                EGL14.EGL_NONE,
            }, 0);
            int lastError = EGL14.eglGetError();
            if (EGL14.EGL_NO_SURFACE == mEGLSurface || lastError != EGL14.EGL_SUCCESS) {
                errMsg = "egl failed to create pbuffer surface %d" + lastError;
                break;
            }
            result = true;
        } while (false);
        if (!result) {
            b_2.b(TAG, errMsg);
            releaseEGL();
        }
        return result;
    }

    /**
     * Works on partly initialized state: with no display it does nothing, and it skips a surface
     * or context that was never created. The handles are reset afterwards either way, so a second
     * call does nothing.
     */
    private void releaseEGL() {
        do {
            if (EGL14.EGL_NO_DISPLAY == mEGLDisplay) {
                break;
            }
            if (!EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)) {
                b_2.b(TAG, "egl failed to make current to no surface " + EGL14.eglGetError());
            }
            if (EGL14.EGL_NO_SURFACE != mEGLSurface && !EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface)) {
                b_2.b(TAG, "egl failed to destroy surface " + EGL14.eglGetError());
            }
            if (EGL14.EGL_NO_CONTEXT != mEGLContext && !EGL14.eglDestroyContext(mEGLDisplay, mEGLContext)) {
                b_2.b(TAG, "egl failed to destroy context " + EGL14.eglGetError());
            }
            if (!EGL14.eglReleaseThread()) {
                b_2.b(TAG, "egl failed to release thread " + EGL14.eglGetError());
            }
            if (!EGL14.eglTerminate(mEGLDisplay)) {
                b_2.b(TAG, "egl failed to terminate display " + EGL14.eglGetError());
            }
        } while (false);
        mEGLSurface = EGL14.EGL_NO_SURFACE;
        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
        mEGLContext = EGL14.EGL_NO_CONTEXT;
    }

    /**
     * Takes effect at the top of the thread's next loop iteration, after the frame in progress
     * finishes.
     */
    public boolean pause() {
        if (null == mEGLThread) {
            b_2.e(TAG, "pause egl thread but null");
            return false;
        }
        mEGLThread.mSuspended.set(true);
        return true;
    }

    @Override
    protected void postEvent(Runnable r) {
        mEventQueue.add(r);
    }

    /**
     * The flag is cleared before notifying under the thread's monitor, so the woken wait loop sees
     * false and carries on.
     */
    public boolean resume() {
        if (null == mEGLThread) {
            b_2.e(TAG, "resume egl thread but null");
            return false;
        }
        mEGLThread.mSuspended.set(false);
        synchronized (mEGLThread) {
            mEGLThread.notify();
        }
        return true;
    }

    @Override
    protected void runOnMainThread(Runnable r) {
        mMainHandler.post(r);
    }

    /**
     * Clears leftover events so a new thread does not run work posted for an earlier one. Returns
     * false if a thread already exists.
     */
    public boolean start() {
        if (null != mEGLThread) {
            b_2.e(TAG, "thread already started " + this);
            return false;
        }
        mEventQueue.clear();
        b_2.c(TAG, "thread begin start " + this);
        mEGLThread = new GLThread("Thread-" + TAG + "-" + this);
        mEGLThread.start();
        b_2.c(TAG, "thread started " + this);
        return true;
    }

    /**
     * A suspended thread must be woken, or it would stay in wait and join would block. If join is
     * interrupted, the thread is interrupted and the field is kept, so a later stop can join
     * again.
     */
    public boolean stop() {
        if (null != mEGLThread) {
            b_2.c(TAG, "thread begin stop " + this);
            mEGLThread.mRunning.set(false);
            try {
                if (mEGLThread.mSuspended.get()) {
                    mEGLThread.mSuspended.set(false);
                    synchronized (mEGLThread) {
                        mEGLThread.notify();
                    }
                }
                mEGLThread.join();
                mEGLThread = null;
                b_2.c(TAG, "thread stop " + this);
            } catch (InterruptedException e) {
                b_2.b(TAG, "thread join exception" + e);
                mEGLThread.interrupt();
                return false;
            }
        } else {
            b_2.e(TAG, "thread already stopped " + this);
            return false;
        }
        return true;
    }
}
