/*
 * Runs scene loading, unloading and export on a thread the subclass provides through postEvent,
 * then reports results to an EffectListener through runOnMainThread. Subclasses must set mRenderer
 * before any request runs, because every posted task uses it. loadScene stores a weak reference to
 * itself in the scene and calls the scene's sceneDidLoad hook only after a successful renderer
 * load. unLoadScene clears that reference, unloads and calls sceneDidUnload, while the deprecated
 * loadEffect and unLoadEffect skip both scene hooks.
 */
package com.soldelix.tonot.libmediaeffect;

import androidx.core.util.Consumer;

import java.lang.ref.WeakReference;

public abstract class LQEffectControl {
    public interface EffectListener {
        /**
         * 加载/卸载特效
         */
        void onLoad(boolean ret);
        void onUnload(boolean ret);

        @Deprecated
        void onExportBegin();

        @Deprecated
        void onExportEnd(int ret);

    }

    /**
     * Set by a subclass; posted tasks read it when they run on the posted thread, not when the
     * request is made.
     */
    protected LQEffectRenderer mRenderer = null;

    /**
     * The subclass queues work onto the thread where renderer calls must run.
     */
    protected abstract void postEvent(Runnable runnable);
    protected abstract void runOnMainThread(Runnable runnable);

    @Deprecated
    public void loadEffect(final LQEffectScene scene, final EffectListener listener) {
        postEvent(new Runnable() {
            @Override
            public void run() {
                final boolean ret = mRenderer.loadScenes(scene);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoad(ret);
                    }
                });
            }
        });
    }

    @Deprecated
    public void unLoadEffect(final EffectListener listener) {
        postEvent(new Runnable() {
            @Override
            public void run() {
                final boolean ret = mRenderer.unLoadScenes();
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUnload(ret);
                    }
                });
            }
        });
    }

    public void loadScene(final LQEffectScene scene, final EffectListener listener) {
        // A weak reference keeps the scene from holding this controller alive. It is set before
        // posting so the scene can already reach the controller when sceneDidLoad runs.
        scene.mControl = new WeakReference<>(this);
        postEvent(new Runnable() {
            @Override
            public void run() {
                boolean ret = mRenderer.loadScenes(scene);
                // Because of the short-circuit, sceneDidLoad runs only if loadScenes returned
                // true, and its result then decides what is reported.
                ret = ret && scene.sceneDidLoad(mRenderer.getEffect().getContext());
                // Copied into a final local because the inner Runnable can only capture
                // effectively final values.
                final boolean innerRet = ret;
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoad(innerRet);
                    }
                });
            }
        });
    }

    public void unLoadScene(final LQEffectScene scene, final EffectListener listener) {
        // The back-reference is dropped at once on the calling thread, before the unload task
        // runs.
        scene.mControl = null;
        postEvent(new Runnable() {
            @Override
            public void run() {
                final boolean ret = mRenderer.unLoadScenes();
                // sceneDidUnload runs whatever unLoadScenes returned; only the listener receives
                // that result.
                scene.sceneDidUnload(mRenderer.getEffect().getContext());
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUnload(ret);
                    }
                });
            }
        });
    }

    @Deprecated
    public void export(final String absPath, final EffectListener listener) {
        postEvent(new Runnable() {
            @Override
            public void run() {
                // Both export callbacks are forwarded through runOnMainThread, so the listener
                // runs on the main thread whichever thread the renderer calls them on.
                mRenderer.exportMedia(absPath, new LQMediaEffect.OnExportListener() {
                    @Override
                    public void onBegin() {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onExportBegin();
                            }
                        });
                    }

                    @Override
                    public void onEnd(final int ret) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onExportEnd(ret);
                            }
                        });
                    }
                });
            }
        });
    }

    //** 需要在render的线程执行操作 **//

    public void postEvent(final Consumer<Long> task) {
        // The context is read when the task runs on the render thread, so the consumer gets the
        // native context that is current at that moment.
        postEvent(new Runnable() {
            @Override
            public void run() {
                task.accept(mRenderer.getEffect().getContext());
            }
        });
    }
}
