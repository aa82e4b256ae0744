package com.soldelix.tonot.common.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The process-wide background executor.
 */
public final class ThreadUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final ThreadUtils INSTANCE = new ThreadUtils();

    private ThreadUtils() {
    }

    public static ThreadUtils getInstance() {
        return INSTANCE;
    }

    private static Handler operator;

    /**
     * One background thread that runs the posted tasks in order.
     */
    public static synchronized Handler getOperatorThread() {
        if (operator == null) {
            HandlerThread thread = new HandlerThread("operator");
            thread.start();
            operator = new Handler(thread.getLooper());
        }
        return operator;
    }

    /**
     * Runs task on the background executor.
     */
    public void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    /**
     * Runs task on the background executor; an exception it throws goes to onError on that thread.
     */
    public void execute(Runnable task, ErrorCallback onError) {
        EXECUTOR.execute(() -> {
            try {
                task.run();
            } catch (Exception e) {
                onError.onError(e);
            }
        });
    }

    public void runInBackground(Runnable task) {
        execute(task);
    }

    public void runAsync(Runnable task, ErrorCallback onError) {
        execute(task, onError);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs task on the main thread.
     */
    public void post(Runnable task) {
        MAIN.post(task);
    }

    public void runDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    public interface ErrorCallback {
        void onError(Exception e);
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static ThreadUtils getPool() {
        return INSTANCE;
    }

    public ExecutorService getIoExecutor() {
        return EXECUTOR;
    }

    public void postTask(Runnable task) {
        execute(task);
    }
}
