package host;

import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device's part of a GLSurfaceView, for the start (README, "Start"): Robolectric gives the view
 * neither a surface nor GL. Here each view with a renderer has a GL thread of its own, as on a
 * device: once the view is attached and laid out it has a surface, and the thread calls the
 * renderer's onSurfaceCreated, then onSurfaceChanged with the view's size, then onDrawFrame,
 * continuously (a display frame at a time, as buffer swaps wait for the display) or on
 * requestRender, as the render mode says. Events given to queueEvent run on the thread first, with
 * or without a surface. onPause waits for the frame being drawn and loses the GL context unless the
 * view preserves it, so onResume creates it again; detaching ends the thread (its queued events are
 * dropped) and attaching again starts a new one. No GL is made: the renderer is handed no GL
 * objects, and what it draws through the engine stand-in is drawn there. The thread logs the
 * surface it is given and, when paused or ended, how many frames it drew.
 */
@Implements(GLSurfaceView.class)
public class DeviceGLSurfaceView extends ShadowGLSurfaceView {
    /** A display frame, in ms. */
    private static final long FRAME = 16;
    private static final String TAG = "GLThread";
    private static final Set<DeviceGLSurfaceView> LIVE = ConcurrentHashMap.newKeySet();

    @RealObject
    private GLSurfaceView view;
    private final Object lock = new Object();
    private final List<Runnable> events = new ArrayList<>();
    private GLSurfaceView.Renderer renderer;
    private Thread thread;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean paused, surface, context, sizeChanged, requested, drawing;
    private int width, height, frames;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        if (this.renderer != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
        this.renderer = renderer;
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                start();
                resize(v.getWidth(), v.getHeight());
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                stop();
            }
        });
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                resize(right - left, bottom - top));
        start();
    }

    @Implementation
    protected void queueEvent(Runnable event) {
        if (event == null) {
            throw new IllegalArgumentException("r must not be null");
        }
        synchronized (lock) {
            events.add(event);
            lock.notifyAll();
        }
    }

    @Implementation
    protected void requestRender() {
        synchronized (lock) {
            requested = true;
            lock.notifyAll();
        }
    }

    @Implementation
    protected void setRenderMode(int mode) {
        if (mode != GLSurfaceView.RENDERMODE_WHEN_DIRTY && mode != GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
            throw new IllegalArgumentException("renderMode");
        }
        synchronized (lock) {
            renderMode = mode;
            lock.notifyAll();
        }
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    @Override
    @Implementation
    protected void onPause() {
        synchronized (lock) {
            paused = true;
            context &= view.getPreserveEGLContextOnPause();
            while (drawing) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            drawn();
        }
    }

    @Override
    @Implementation
    protected void onResume() {
        synchronized (lock) {
            paused = false;
            requested = true;
            lock.notifyAll();
        }
    }

    @Resetter
    public static void reset() {
        for (DeviceGLSurfaceView shadow : LIVE) {
            shadow.stop();
        }
    }

    /** The window gives the view a surface of its laid-out size, or resizes it. */
    private void resize(int w, int h) {
        synchronized (lock) {
            if (!view.isAttachedToWindow() || w <= 0 || h <= 0 || surface && w == width && h == height) {
                return;
            }
            surface = true;
            width = w;
            height = h;
            sizeChanged = true;
            requested = true;
            lock.notifyAll();
        }
    }

    private void drawn() {
        if (frames > 0) {
            Log.i(TAG, view.getClass().getSimpleName() + " drew " + frames + " frames");
            frames = 0;
        }
    }

    private void start() {
        synchronized (lock) {
            if (thread != null) {
                return;
            }
            context = false;
            thread = new Thread(this::guardedRun, "GLThread " + view.getClass().getSimpleName());
            thread.start();
            LIVE.add(this);
        }
    }

    /** Ends the GL thread and waits for it; the surface goes with the window. */
    private void stop() {
        Thread ending;
        synchronized (lock) {
            ending = thread;
            thread = null;
            surface = false;
            events.clear();
            lock.notifyAll();
        }
        LIVE.remove(this);
        if (ending != null && ending != Thread.currentThread()) {
            try {
                ending.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        synchronized (lock) {
            drawn();
        }
    }

    private void guardedRun() {
        long swapped = System.nanoTime();
        while (true) {
            Runnable event = null;
            boolean create = false;
            boolean change = false;
            int w = 0;
            int h = 0;
            synchronized (lock) {
                while (true) {
                    if (thread != Thread.currentThread()) {
                        return;
                    }
                    if (!events.isEmpty()) {
                        event = events.remove(0);
                        break;
                    }
                    if (!paused && surface && (requested || sizeChanged || !context
                            || renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY)) {
                        create = !context;
                        change = sizeChanged || create;
                        context = true;
                        sizeChanged = false;
                        requested = false;
                        drawing = true;
                        w = width;
                        h = height;
                        break;
                    }
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            if (event != null) {
                event.run();
                continue;
            }
            try {
                if (create) {
                    Log.i(TAG, view.getClass().getSimpleName() + " surface created");
                    renderer.onSurfaceCreated(null, null);
                }
                if (change) {
                    Log.i(TAG, view.getClass().getSimpleName() + " surface changed " + w + "x" + h);
                    renderer.onSurfaceChanged(null, w, h);
                }
                renderer.onDrawFrame(null);
            } finally {
                synchronized (lock) {
                    frames++;
                    drawing = false;
                    lock.notifyAll();
                }
            }
            // the swap waits for the display's next frame
            long wait = FRAME - (System.nanoTime() - swapped) / 1_000_000;
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    return;
                }
            }
            swapped = System.nanoTime();
        }
    }
}
