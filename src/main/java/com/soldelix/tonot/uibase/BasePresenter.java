/*
 * Base presenter that observes a lifecycle through annotated callbacks and holds its view until
 * ON_DESTROY nulls it; runOnMain uses that null to skip work once the view is gone.
 */
package com.soldelix.tonot.uibase;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * 基类
 */
public abstract class BasePresenter<V> implements LifecycleObserver {
    protected V view;
    private Handler handler;

    public BasePresenter(V view) {
        this.view = view;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Posts to the main looper and checks view again when the runnable runs, so work queued before
     * ON_DESTROY is dropped if destroy happens first.
     */
    public void runOnMain(final Runnable runnable) {
        if (view == null) {
            return;
        }
        if (runnable == null) {
            return;
        }
        handler.post(() -> {
            if (view != null) {
                runnable.run();
            }
        });
    }

    /**
     * Empty hooks for subclasses to override.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        view = null;
    }
}
