/*
 * Keeps one three-thread executor whose threads each own a FaceDetector, a FaceVerifier and an a_2
 * handle, created in the thread factory when each thread starts; extractFaces reaches them by
 * casting the current thread. init builds the executor only when none is live, and execute queues
 * work on an unbounded queue. release frees every handle created and shuts the executor down, so
 * init must run again before the next execute. The shared instance is created lazily with
 * double-checked locking on a volatile field.
 */
package app.face.cluster;

import com.sensetime.faceapi.a_2;
import com.sensetime.faceapi.FaceDetector;
import com.sensetime.faceapi.FaceVerifier;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FaceThreadPool {
    /**
     * Null before the first init and after release.
     */
    private ThreadPoolExecutor executor;

    /**
     * 工作线程, 每个线程持有自己的一组SDK句柄
     */
    public static class FaceWorkerThread extends Thread {
        /**
         * Set by the thread factory before the thread is returned; a thread built any other way
         * leaves them null.
         */
        private FaceDetector detector;
        private FaceVerifier tracker;
        private a_2 attributor;

        public FaceWorkerThread(Runnable runnable) {
            super(runnable);
        }

        public FaceDetector getDetector() {
            return detector;
        }

        public FaceVerifier getTracker() {
            return tracker;
        }

        public a_2 getAttributor() {
            return attributor;
        }
    }

    /**
     * Every handle created, kept so release can free them all.
     */
    private List<FaceDetector> detectors = new ArrayList<>(3);
    private List<FaceVerifier> trackers = new ArrayList<>(3);
    private List<a_2> attributors = new ArrayList<>(3);
    private static volatile FaceThreadPool instance;

    private FaceThreadPool() {

    }

    public static FaceThreadPool getInstance() {
        if (instance == null) {
            synchronized (FaceThreadPool.class) {
                if (instance == null) {
                    instance = new FaceThreadPool();
                }
            }
        }
        return instance;
    }

    public void init(final float maxFaceFilter) {
        if (executor == null || executor.isShutdown() || executor.isTerminating() || executor.isTerminated()) {
            // Three core threads, created as work arrives and kept alive, since core threads do
            // not time out by default.
            executor = new ThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    FaceWorkerThread thread = new FaceWorkerThread(runnable);
                    // maxFaceFilter here is the groupThreshold that groupFaces passes to init.
                    FaceDetector detector = FaceGroupSdkProxy.createTracker(maxFaceFilter);
                    detectors.add(detector);
                    thread.detector = detector;
                    FaceVerifier tracker = FaceGroupSdkProxy.createComparer();
                    trackers.add(tracker);
                    thread.tracker = tracker;
                    a_2 attributor = FaceGroupSdkProxy.createFaceDetector();
                    attributors.add(attributor);
                    thread.attributor = attributor;
                    thread.setPriority(Thread.NORM_PRIORITY);
                    return thread;
                }
            }) {
            };
        }
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void release() {
        for (FaceDetector detector : detectors) {
            detector.release();
        }
        detectors.clear();
        for (FaceVerifier tracker : trackers) {
            tracker.release();
        }
        trackers.clear();
        for (a_2 attributor : attributors) {
            attributor.release();
        }
        attributors.clear();
        // Handles are freed before shutdownNow. groupFaces calls this only after taking back every
        // semaphore permit, when no submitted file is still being processed.
        executor.shutdownNow();
        executor = null;
    }
}
