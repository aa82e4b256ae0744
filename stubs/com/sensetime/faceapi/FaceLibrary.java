// Stand-in for the SenseTime mobile face SDK's native library (the vendor SDK is not served
// anywhere), written from the calls of FaceDetector, FaceVerifier, FaceCluster, a_2 and
// GroupBitmapUtils. Plain Java in place of the native code, working on the BGR888 pixels it is
// given:
// - detection: an image whose brightness varies enough (score = stddev / 32, up to 1, at least
//   the detect threshold) holds one face, the whole image; a flat image holds none;
// - attributes: quality = score * 100, cover 0;
// - feature: the face region shrunk to an 8x8 grid of average B, G, R (192 bytes); two features
//   compare by the correlation of their values (below 0 counts as 0);
// - clustering: faces whose features compare at or above the affinity threshold are linked;
//   a linked set that holds a face of a kept group (id 3 and up) joins that group, a set of at
//   least the passer-by threshold becomes a new group, a smaller set goes to the default group 1
//   and a lone face to 0; a face whose quality score (quality / 100) is under the quality
//   threshold goes to 2.
// A handle is made only with a model: a model path of "" names none (the state before the licence
// check passes), so creation fails with handle 0 and every call on it reports E_HANDLE. null means
// the model built into the library.
package com.sensetime.faceapi;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.sensetime.faceapi.model.FaceAttrInfo;
import com.sensetime.faceapi.model.FaceInfo;
import com.sensetime.faceapi.model.ResultCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FaceLibrary {
    private static final int GRID = 8;
    private static boolean debug;
    private static boolean insideModel;
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Object> handles = new ConcurrentHashMap<>();

    private static class Detector {
        float threshold = 0.5f;
    }

    private static class Cluster {
        float affinity = 0.5f;
        float qualityThreshold = 0f;
        int passerBy = 5;
        float[] qualities;
        float[] scores = new float[0];
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void cvFaceShowInsideModel() {
        insideModel = true;
    }

    private static long create(String modelPath, Object state) {
        if (modelPath != null && modelPath.isEmpty()) {
            return 0;
        }
        long handle = nextHandle.getAndIncrement();
        handles.put(handle, state);
        return handle;
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(long handle, Class<T> type, int[] result) {
        Object state = handles.get(handle);
        if (!type.isInstance(state)) {
            result[0] = ResultCode.E_HANDLE.getValue();
            return null;
        }
        result[0] = ResultCode.OK.getValue();
        return (T) state;
    }

    public static void getBGRFromBitmap(Bitmap bitmap, byte[] bgr) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length && i * 3 + 2 < bgr.length; i++) {
            bgr[i * 3] = (byte) (pixels[i] & 0xff);
            bgr[i * 3 + 1] = (byte) ((pixels[i] >> 8) & 0xff);
            bgr[i * 3 + 2] = (byte) ((pixels[i] >> 16) & 0xff);
        }
    }

    // Brightness contrast of the image, 0..1.
    private static float contrast(byte[] bgr, int width, int height, int stride) {
        double sum = 0;
        double sumSq = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = y * stride + x * 3;
                double l = 0.114 * (bgr[p] & 0xff) + 0.587 * (bgr[p + 1] & 0xff) + 0.299 * (bgr[p + 2] & 0xff);
                sum += l;
                sumSq += l * l;
            }
        }
        double n = (double) width * height;
        double variance = Math.max(0, sumSq / n - (sum / n) * (sum / n));
        return (float) Math.min(1, Math.sqrt(variance) / 32);
    }

    private static boolean validImage(byte[] data, int width, int height, int stride) {
        return data != null && width > 0 && height > 0 && stride >= width * 3 && data.length >= stride * height;
    }

    // Detector

    public static long cvFaceCreateDetector(String modelPath, int config) {
        return create(modelPath, new Detector());
    }

    public static void setDetectThreshold(long handle, float threshold, int[] result) {
        Detector detector = get(handle, Detector.class, result);
        if (detector != null) {
            detector.threshold = threshold;
        }
    }

    public static FaceInfo[] cvFaceDetectBytes(long handle, byte[] data, int format, int width, int height, int stride,
                                               int orientation, int[] result) {
        Detector detector = get(handle, Detector.class, result);
        if (detector == null) {
            return null;
        }
        if (!validImage(data, width, height, stride)) {
            result[0] = ResultCode.E_INVALIDARG.getValue();
            return null;
        }
        float score = contrast(data, width, height, stride);
        if (score < detector.threshold || score == 0) {
            return new FaceInfo[0];
        }
        FaceInfo face = new FaceInfo();
        face.faceRect = new Rect(0, 0, width, height);
        face.score = score;
        return new FaceInfo[]{face};
    }

    public static void cvFaceDestroyDetector(long handle) {
        handles.remove(handle);
    }

    // Attributes

    public static long cvFaceCreateAttribute(String modelPath, int config) {
        return create(modelPath, new Object[0]);
    }

    public static FaceAttrInfo cvFaceAttributeBytes(long handle, byte[] data, int format, int width, int height, int stride,
                                                    FaceInfo face, int[] result) {
        if (get(handle, Object[].class, result) == null) {
            return null;
        }
        if (!validImage(data, width, height, stride) || face == null) {
            result[0] = ResultCode.E_INVALIDARG.getValue();
            return null;
        }
        FaceAttrInfo attr = new FaceAttrInfo();
        attr.quality = contrast(data, width, height, stride) * 100;
        return attr;
    }

    public static void cvFaceDestroyAttribute(long handle) {
        handles.remove(handle);
    }

    // Verifier

    public static long cvFaceCreateVerify(String modelPath) {
        return create(modelPath, new int[0]);
    }

    public static byte[] cvFaceGetFeatureBytes(long handle, byte[] data, int format, int width, int height, int stride,
                                               FaceInfo face, int[] result) {
        if (get(handle, int[].class, result) == null) {
            return null;
        }
        if (!validImage(data, width, height, stride) || face == null || face.faceRect == null) {
            result[0] = ResultCode.E_INVALIDARG.getValue();
            return null;
        }
        Rect r = new Rect(face.faceRect);
        if (!r.intersect(0, 0, width, height) || r.isEmpty()) {
            result[0] = ResultCode.E_INVALIDARG.getValue();
            return null;
        }
        long[] sums = new long[GRID * GRID * 3];
        int[] counts = new int[GRID * GRID];
        for (int y = r.top; y < r.bottom; y++) {
            int gy = (y - r.top) * GRID / r.height();
            for (int x = r.left; x < r.right; x++) {
                int cell = gy * GRID + (x - r.left) * GRID / r.width();
                int p = y * stride + x * 3;
                for (int c = 0; c < 3; c++) {
                    sums[cell * 3 + c] += data[p + c] & 0xff;
                }
                counts[cell]++;
            }
        }
        byte[] feature = new byte[sums.length];
        for (int i = 0; i < feature.length; i++) {
            int count = counts[i / 3];
            feature[i] = (byte) (count == 0 ? 0 : sums[i] / count);
        }
        return feature;
    }

    public static float cvFaceCompareFeature(long handle, byte[] feature1, byte[] feature2, int[] result) {
        if (get(handle, int[].class, result) == null) {
            return 0;
        }
        return similarity(feature1, feature2);
    }

    private static float similarity(byte[] a, byte[] b) {
        if (a == null || b == null || a.length != b.length || a.length == 0) {
            return 0;
        }
        double meanA = 0;
        double meanB = 0;
        for (int i = 0; i < a.length; i++) {
            meanA += a[i] & 0xff;
            meanB += b[i] & 0xff;
        }
        meanA /= a.length;
        meanB /= b.length;
        double ab = 0;
        double aa = 0;
        double bb = 0;
        for (int i = 0; i < a.length; i++) {
            double da = (a[i] & 0xff) - meanA;
            double db = (b[i] & 0xff) - meanB;
            ab += da * db;
            aa += da * da;
            bb += db * db;
        }
        if (aa == 0 || bb == 0) {
            return 0;
        }
        return (float) Math.max(0, ab / Math.sqrt(aa * bb));
    }

    public static void cvFaceDestroyVerify(long handle) {
        handles.remove(handle);
    }

    // Cluster

    public static long cvFaceCreateCluster(String modelPath) {
        return create(modelPath, new Cluster());
    }

    public static void OpenClusterLog(long handle, boolean enable) {
    }

    public static void setClusterAffinityThreshold(long handle, float threshold, int[] result) {
        Cluster cluster = get(handle, Cluster.class, result);
        if (cluster != null) {
            cluster.affinity = threshold;
        }
    }

    public static void setClusterQualityThreshold(long handle, float threshold, int[] result) {
        Cluster cluster = get(handle, Cluster.class, result);
        if (cluster != null) {
            cluster.qualityThreshold = threshold;
        }
    }

    public static void setClusterPasserByThreshold(long handle, int passerBy, int[] result) {
        Cluster cluster = get(handle, Cluster.class, result);
        if (cluster != null) {
            cluster.passerBy = passerBy;
        }
    }

    public static void loadQualityThreshold(long handle, float[] qualities, int[] result) {
        Cluster cluster = get(handle, Cluster.class, result);
        if (cluster != null) {
            cluster.qualities = qualities == null ? null : qualities.clone();
        }
    }

    public static void getClusterQualityScore(long handle, float[] scores, int[] result) {
        Cluster cluster = get(handle, Cluster.class, result);
        if (cluster != null) {
            System.arraycopy(cluster.scores, 0, scores, 0, Math.min(scores.length, cluster.scores.length));
        }
    }

    private static int find(int[] parent, int i) {
        while (parent[i] != i) {
            parent[i] = parent[parent[i]];
            i = parent[i];
        }
        return i;
    }

    public static void cvFaceCluster(long handle, byte[][] features, int[] labels, int[] result) {
        Cluster cluster = get(handle, Cluster.class, result);
        if (cluster == null) {
            return;
        }
        if (features == null || labels == null || features.length != labels.length) {
            result[0] = ResultCode.E_INVALIDARG.getValue();
            return;
        }
        int n = features.length;
        float[] scores = new float[n];
        boolean[] usable = new boolean[n];
        int maxLabel = 2;
        for (int i = 0; i < n; i++) {
            boolean loaded = cluster.qualities != null && cluster.qualities.length == n;
            scores[i] = loaded ? Math.max(0, Math.min(1, cluster.qualities[i] / 100f)) : 1f;
            maxLabel = Math.max(maxLabel, labels[i]);
            usable[i] = features[i] != null && scores[i] >= cluster.qualityThreshold;
            if (labels[i] < 3) {
                labels[i] = features[i] == null ? 0 : (usable[i] ? 0 : 2);
            }
        }
        cluster.scores = scores;
        int[] parent = new int[n];
        for (int i = 0; i < n; i++) {
            parent[i] = i;
        }
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; usable[i] && j < n; j++) {
                if (usable[j] && similarity(features[i], features[j]) >= cluster.affinity) {
                    parent[find(parent, i)] = find(parent, j);
                }
            }
        }
        Map<Integer, List<Integer>> sets = new HashMap<>();
        for (int i = 0; i < n; i++) {
            if (usable[i]) {
                int root = find(parent, i);
                if (!sets.containsKey(root)) {
                    sets.put(root, new ArrayList<>());
                }
                sets.get(root).add(i);
            }
        }
        for (List<Integer> members : sets.values()) {
            // The kept group most of the set's known faces belong to.
            Map<Integer, Integer> votes = new HashMap<>();
            int kept = 0;
            for (int i : members) {
                if (labels[i] >= 3) {
                    int votesFor = votes.containsKey(labels[i]) ? votes.get(labels[i]) + 1 : 1;
                    votes.put(labels[i], votesFor);
                    if (kept == 0 || votesFor > votes.get(kept)) {
                        kept = labels[i];
                    }
                }
            }
            int label;
            if (kept != 0) {
                label = kept;
            } else if (members.size() >= cluster.passerBy) {
                label = ++maxLabel;
            } else {
                label = members.size() == 1 ? 0 : 1;
            }
            for (int i : members) {
                if (labels[i] < 3) {
                    labels[i] = label;
                }
            }
        }
    }

    public static void cvFaceDestroyCluster(long handle) {
        handles.remove(handle);
    }
}
