/*
 * Gives process-wide access to the face SDK. A singleton owns one lazily built FaceCluster,
 * created on first request with the given thresholds and dropped again by releaseCluster. Static
 * factories build a new tracker, comparer or attribute detector on each call from shared model
 * paths and detect configuration, apart from the singleton. Cluster setup and teardown log their
 * time and native-heap change.
 */
package app.face.cluster;

import com.sensetime.faceapi.FaceLibrary;
import com.sensetime.faceapi.a_2;
import com.sensetime.faceapi.FaceCluster;
import com.sensetime.faceapi.FaceDetector;
import com.sensetime.faceapi.FaceVerifier;

import app.imageutil.GroupFileUtils;
import app.imageutil.MemoryUtils;

public class FaceGroupSdkProxy {
    /**
     * Stays null until getOrInitCluster builds it and goes back to null after releaseCluster,
     * which lets the next request rebuild it.
     */
    private FaceCluster faceCluster = null;

    /**
     * The holder idiom creates the singleton when getInstance first touches this class, and the
     * constructor then turns off library debugging.
     */
    private static class SingletonHolder {
        static FaceGroupSdkProxy instance = new FaceGroupSdkProxy();
    }

    /**
     * Each call returns a fresh detector that the caller owns, so thresholds set here do not
     * affect other trackers.
     */
    public static FaceDetector createTracker(float threshold) {
        FaceDetector tracker = new FaceDetector(null, FaceGroupHelper.detectConfig, FaceGroupHelper.pointCount);
        tracker.setDetectThreshold(threshold);

        return tracker;
    }

    public static FaceVerifier createComparer() {
        FaceVerifier comparer = new FaceVerifier(GroupFileUtils.verifyModelPath);
        return comparer;
    }

    public static a_2 createFaceDetector() {
        a_2 detectorV2 = new a_2(GroupFileUtils.attributeModelPath, FaceGroupHelper.detectConfig);
        return detectorV2;
    }

    public static FaceGroupSdkProxy getInstance() {
        return SingletonHolder.instance;
    }

    private FaceGroupSdkProxy() {
        FaceLibrary.setDebug(false);
    }

    /**
     * The first argument becomes the affinity threshold and the second the quality threshold. The
     * native heap is sampled before and after so the log shows what loading the model cost.
     */
    private void initCluster(float yuzhi, float yuzhi1) {
        long startTime = System.currentTimeMillis();
        long nativeHeapSizeBegin = MemoryUtils.getNativeHeapSizeKb();
        faceCluster = FaceCluster.getInstance(GroupFileUtils.clusterModelPath);
        faceCluster.openLog(false);
        faceCluster.setAffinityThreshold(yuzhi);
        faceCluster.setQualityThreshold(yuzhi1);
        com.winom.olog.b_2.c("FaceGroupSDKProxy", " Yu Zhi: " + yuzhi + " Threshold: " + yuzhi1);
        faceCluster.setPasserByThreshold(5);
        long nativeHeapSizeEnd = MemoryUtils.getNativeHeapSizeKb();
        com.winom.olog.b_2.a("FaceGroupSDKProxy", "init cluster model cost time:"
                + (System.currentTimeMillis() - startTime) + "ms,memory:" + (nativeHeapSizeEnd - nativeHeapSizeBegin)
                + "kb");
    }

    /**
     * Thresholds apply only when the cluster is first built. A later call with different values
     * returns the existing cluster unchanged until releaseCluster runs.
     */
    public FaceCluster getOrInitCluster(float yuzhi, float yuzhi1) {
        if (faceCluster == null) {
            initCluster(yuzhi, yuzhi1);
        }
        return faceCluster;
    }

    /**
     * Does nothing when no cluster exists, so repeated calls are harmless.
     */
    public void releaseCluster() {
        if (faceCluster != null) {
            long startTime = System.currentTimeMillis();
            long nativeHeapSizeBegin = MemoryUtils.getNativeHeapSizeKb();
            faceCluster.release();
            faceCluster = null;
            long nativeHeapSizeEnd = MemoryUtils.getNativeHeapSizeKb();
            com.winom.olog.b_2.a("FaceGroupSDKProxy", "Release cluster cost time:"
                    + (System.currentTimeMillis() - startTime) + "ms,memory:" + (nativeHeapSizeEnd -
                    nativeHeapSizeBegin) + "kb");
        }
    }
}
