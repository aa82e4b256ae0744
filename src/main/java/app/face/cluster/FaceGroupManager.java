/*
 * Detects faces in a list of photos and videos on a three-thread worker pool and, as faces
 * accumulate, clusters the shared face list into groups. groupFaces submits one file at a time,
 * and a three-permit semaphore keeps at most three files in flight. On a worker, processFile
 * decodes a photo or samples video frames, and collectFaces runs extractFaces, filters the results
 * and appends them to faceArray under a lock. When enough new faces have arrived, and always after
 * the last file, groupFaces takes every permit so no file is being processed, then runs
 * clusterFeatures, which reassigns group ids and passes accepted faces to assignGroup. Progress
 * and results go to the FaceGroupCallback, and lifecycle listeners are notified through runnables
 * posted via ThreadUtils.
 */
package app.face.cluster;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import androidx.core.util.Pair;

import com.soldelix.libgroup.model.FaceGroupItem;
import com.soldelix.tonot.common.utils.BitmapUtils;
import com.soldelix.tonot.common.utils.FileUtils;
import com.soldelix.tonot.common.utils.MediaUtils;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.sensetime.faceapi.FaceCluster;
import com.sensetime.faceapi.model.FaceAttrInfo;
import com.sensetime.faceapi.model.FaceInfo;
import com.sensetime.faceapi.model.IFaceFeatureInfo;
import com.sensetime.faceapi.model.ImageFeature;
import com.sensetime.faceapi.model.Orientation;
import com.sensetime.faceapi.model.d_2;
import com.winom.olog.b_2;

import app.imageutil.GroupBitmapUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 执行人脸检测-分组
 *
 */
public class FaceGroupManager {

    /**
     * Set for the length of a run; a groupFaces call that finds it set returns without doing
     * anything.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Lifecycle listeners; they are only iterated inside runnables posted through ThreadUtils.
     */
    private Set<FaceGroupLifecycle> listeners = new HashSet<>();
    /**
     * MD5s of files already handled, refilled from the caller's set at the start of each run.
     * Workers test and insert with a single add call on this synchronized set, so a file whose
     * content matches one already seen is skipped even when both files are in flight at once.
     */
    private Set<String> processedMd5s = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Read only before each file is submitted, so files already handed to the pool still finish.
     * groupFaces never clears it: while it stays set, a run submits no file at all, until resume
     * is called.
     */
    private AtomicBoolean paused = new AtomicBoolean(false);
    /**
     * Like paused, it only stops further submissions; groupFaces clears it on entry, so a stop
     * issued between runs does not affect the next run.
     */
    private AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * Guards appends to faceArray from the worker threads.
     */
    private final Object lock = new Object();

    private FaceGroupManager() {

    }

    private static class FaceGroupManagerHolder {
        /**
         * Built once by JVM class initialisation on the first getInstance call.
         */
        static FaceGroupManager instance = new FaceGroupManager();
    }

    public static FaceGroupManager getInstance() {
        return FaceGroupManagerHolder.instance;
    }

    public void addListener(FaceGroupLifecycle listener) {
        listeners.add(listener);
    }

    public void removeListener(FaceGroupLifecycle listener) {
        listeners.remove(listener);
    }

    public boolean isRunning() {
        return running.get();
    }

    /**
     * groupFaces calls this only for an empty file list, after onReset.
     */
    public void notifyStart() {
        ThreadUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (FaceGroupLifecycle listener : listeners) {
                    listener.start();
                }
            }
        });
    }

    /**
     * Work already running is not interrupted; the run ends once the files in flight finish and
     * still reports onClusterResult, but no final clustering round happens.
     */
    public void stop() {
        stopped.set(true);
    }

    public void pause() {
        paused.set(true);
    }

    public boolean isPaused() {
        return paused.get();
    }

    public void resume() {
        paused.set(false);
    }

    /**
     * Runs one full detection and grouping pass and blocks the caller until it ends; faceArray
     * must not be null. Pool workers issue onGroupRemoved, onFaceRecorded, onGroupCreated and
     * onFacesDetected, while the calling thread issues onProgress, onFeaturesAdded and
     * onClusterResult. faceArray is extended in place and handed back in onClusterResult, and
     * assignGroup fills faceTcMap and newFeatureTc. groupOne, groupTwo and groupThree are the
     * numbers of new faces that trigger a clustering round while the face total is under 100,
     * under 1000, and from 1000 up.
     */
    public void groupFaces(List<FaceGroupItem> fileArray, List<IFaceFeatureInfo> faceArray, FaceGroupCallback groupCallback,
                           final SparseArray<Set<String>> faceTcMap, final SparseBooleanArray newFeatureTc,
                           Set<String> processedMd5sIn, int groupOne, int groupTwo, int groupThree,
                           boolean cluster, boolean qualityCheck, float groupThreshold, float mergeThreshold,
                           float secondClusterThreshold, float maxFaceFilter) {
        stopped.set(false);
        // An empty or null list resets the caller and signals start instead of pause and release;
        // the pool is never touched.
        if (fileArray == null || fileArray.size() == 0) {
            b_2.b("FaceGroupManager", "File Array empty");
            if (groupCallback != null) {
                groupCallback.onReset();
            }
            notifyStart();
            running.set(false);
            return;
        }
        // A run already in progress makes this call return with no callback at all.
        if (running.get()) {
            return;
        }
        running.set(true);
        processedMd5s.clear();
        processedMd5s.addAll(processedMd5sIn);
        // Listeners get pause at the start of a run and release at the end.
        ThreadUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (FaceGroupLifecycle listener : listeners) {
                    listener.pause();
                }
            }
        });
        final long startTime = System.currentTimeMillis();
        b_2.c("FaceGroupManager", "Step One: " + groupOne + " Two: " + groupTwo + " Three: "
                + groupThree + " useAngle: " + cluster + " LoadPhotoQuality: " + qualityCheck
                + " sizeFilter: " + maxFaceFilter);
        // Three permits, one per pool thread: each submitted file holds one until its task ends,
        // and a clustering step takes all three to wait for every running file.
        final int batchCount = 3;
        final int count = fileArray.size();
        final Set<String> newFeatureMd5s = Collections.synchronizedSet(new HashSet<String>());

        // Files that yielded no detected face.
        final AtomicInteger emptyFiles = new AtomicInteger(0);
        // Every finished file, skipped ones included.
        final AtomicInteger processedFiles = new AtomicInteger(0);
        // Incremented inside clusterFeatures each time a brand-new group is accepted.
        final AtomicInteger extraFaces = new AtomicInteger(0);
        // Faces detected so far. It starts from the faces already in faceArray and grows by each
        // file's detected count, which includes faces the size filter dropped.
        AtomicInteger curFaceCount = new AtomicInteger(faceArray.size());
        // The value of curFaceCount when the last clustering round began; the gap to curFaceCount
        // decides when to cluster again.
        AtomicInteger prevFaceCount = new AtomicInteger(faceArray.size());
        Semaphore semaphore = new Semaphore(batchCount);

        // groupThreshold becomes the value FaceThreadPool passes to
        // FaceGroupSdkProxy.createTracker for each new worker thread; a pool still live from
        // before is reused as is.
        FaceThreadPool.getInstance().init(groupThreshold);

        for (int i = 0; i < fileArray.size(); i++) {
            // Checked before each submit, so pause and stop take effect between files.
            if (paused.get() || stopped.get()) {
                break;
            }
            final FaceGroupItem item = fileArray.get(i);
            // Blocks until fewer than three files are in flight.
            semaphore.acquireUninterruptibly();
            final AtomicInteger finalReadCount3 = processedFiles;
            final AtomicInteger finalEmptyCount1 = emptyFiles;
            final Semaphore finalSemaphore1 = semaphore;
            final AtomicInteger finalExtraCount1 = curFaceCount;
            FaceThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    System.currentTimeMillis();
                    // result.first is -1 for a skipped file, 0 for no faces, or else the number of
                    // faces detected; result.second is the file MD5.
                    final Pair<Integer, String> result = processFile(item, faceArray, groupCallback, maxFaceFilter);
                    finalReadCount3.incrementAndGet();
                    if (result.first == 0) {
                        finalEmptyCount1.incrementAndGet();
                    } else if (result.first > 0) {
                        // Only files with faces enter newFeatureMd5s; assignGroup removes a file
                        // once one of its faces lands in an accepted group, so the size reported
                        // at the end counts files with no such face.
                        newFeatureMd5s.add(result.second);
                        finalExtraCount1.addAndGet(result.first);
                    }
                    // Released after the counters are updated, so a clustering step holding all
                    // permits sees this file's counts.
                    finalSemaphore1.release();
                }
            });
            // Counts submitted files, so i + 1 can run up to three ahead of finished ones.
            if (groupCallback != null) {
                groupCallback.onProgress(i + 1, count);
            }
            // The last file always triggers a clustering round, whatever the step sizes are.
            if (i == fileArray.size() - 1) {
                // Taking all permits waits for every in-flight file, so faceArray does not change
                // while clustering reads and reorders it.
                semaphore.acquireUninterruptibly(batchCount);
                // Captured before clustering; it becomes the new baseline for the step check.
                int count2 = curFaceCount.get();
                System.currentTimeMillis();
                // clusterFeatures receives mergeThreshold as its clusterThreshold parameter,
                // secondClusterThreshold as its mergeThreshold parameter, and cluster as burst.
                final Pair<Integer, List<IFaceFeatureInfo>> clusterResult = clusterFeatures(faceArray, newFeatureMd5s, cluster, qualityCheck, extraFaces, newFeatureTc, faceTcMap, mergeThreshold, secondClusterThreshold);
                clusterResult.first.intValue();
                // Only a round that accepted at least one face reports onFeaturesAdded.
                if (!clusterResult.second.isEmpty()) {
                    if (groupCallback != null) {
                        groupCallback.onFeaturesAdded(clusterResult.second, startTime, i, count);
                    }
                }
                // Handing back all permits lets submissions continue.
                semaphore.release(batchCount);
                prevFaceCount.set(count2);
            } else {
                // 按当前人脸数量选择触发聚类的新增人脸步长
                int faceCount = curFaceCount.get();
                // Example: with groupOne at 20, a total of 85 faces and a baseline of 60, extra is
                // 25 and a round runs. At 500 faces groupTwo applies instead, and from 1000 faces
                // groupThree. curFaceCount can still grow from files in flight while it is read
                // here.
                int extra = faceCount - prevFaceCount.get();
                if (faceCount < 100) {
                    if (extra >= groupOne) {
                        semaphore.acquireUninterruptibly(batchCount);
                        int count2 = curFaceCount.get();
                        System.currentTimeMillis();
                        final Pair<Integer, List<IFaceFeatureInfo>> clusterResult = clusterFeatures(faceArray, newFeatureMd5s, cluster, qualityCheck, extraFaces, newFeatureTc, faceTcMap, mergeThreshold, secondClusterThreshold);
                        clusterResult.first.intValue();
                        if (!clusterResult.second.isEmpty()) {
                            if (groupCallback != null) {
                                groupCallback.onFeaturesAdded(clusterResult.second, startTime, i, count);
                            }
                        }
                        semaphore.release(batchCount);
                        prevFaceCount.set(count2);
                    }
                } else if (faceCount < 1000) {
                    if (extra >= groupTwo) {
                        semaphore.acquireUninterruptibly(batchCount);
                        int count2 = curFaceCount.get();
                        System.currentTimeMillis();
                        final Pair<Integer, List<IFaceFeatureInfo>> clusterResult = clusterFeatures(faceArray, newFeatureMd5s, cluster, qualityCheck, extraFaces, newFeatureTc, faceTcMap, mergeThreshold, secondClusterThreshold);
                        clusterResult.first.intValue();
                        if (!clusterResult.second.isEmpty()) {
                            if (groupCallback != null) {
                                groupCallback.onFeaturesAdded(clusterResult.second, startTime, i, count);
                            }
                        }
                        semaphore.release(batchCount);
                        prevFaceCount.set(count2);
                    }
                } else {
                    if (extra >= groupThree) {
                        semaphore.acquireUninterruptibly(batchCount);
                        int count2 = curFaceCount.get();
                        System.currentTimeMillis();
                        final Pair<Integer, List<IFaceFeatureInfo>> clusterResult = clusterFeatures(faceArray, newFeatureMd5s, cluster, qualityCheck, extraFaces, newFeatureTc, faceTcMap, mergeThreshold, secondClusterThreshold);
                        clusterResult.first.intValue();
                        if (!clusterResult.second.isEmpty()) {
                            if (groupCallback != null) {
                                groupCallback.onFeaturesAdded(clusterResult.second, startTime, i, count);
                            }
                        }
                        semaphore.release(batchCount);
                        prevFaceCount.set(count2);
                    }
                }
            }
        }
        // Waits for files still in flight, which matters when the loop ended early on pause or
        // stop; in that case no final clustering round runs.
        semaphore.acquireUninterruptibly(batchCount);
        semaphore.release(batchCount);
        // Frees the per-thread SDK handles and shuts the pool down; the next run's init builds a
        // new pool.
        FaceThreadPool.getInstance().release();
        b_2.c("FaceGroupManager", "total group cost: " + (System.currentTimeMillis() - startTime));
        if (groupCallback != null) {
            // Reports finished files, files still in newFeatureMd5s, files with no face, and the
            // number of accepted new groups.
            groupCallback.onClusterResult(faceArray, processedFiles.get(), newFeatureMd5s.size(), emptyFiles.get(), extraFaces.get(), faceTcMap, newFeatureTc);
        }
        // Cleared before the release runnable is posted, so a listener may already see no run in
        // progress.
        running.set(false);
        ThreadUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (FaceGroupLifecycle listener : listeners) {
                    listener.release();
                }
            }
        });

        // Paired with the getOrInitCluster call in clusterFeatures.
        FaceGroupSdkProxy.getInstance().releaseCluster();
    }

    /**
     * Runs on a pool worker and handles one file end to end. It returns the detected face count
     * with the file's MD5, or -1 when the file is skipped. Every skip reports onGroupRemoved with
     * the path. A processed file reports onFaceRecorded, plus onGroupCreated when no face was
     * found.
     */
    private Pair<Integer, String> processFile(FaceGroupItem item, List<IFaceFeatureInfo> faceArray, FaceGroupCallback groupCallback, float maxFaceFilter) {
        final String md5 = FileUtils.computeMd5(item.getPath());
        // A failed hash or a repeat of an already seen MD5 skips the file; add returns false for a
        // repeat.
        if (TextUtils.isEmpty(md5) || !processedMd5s.add(md5)) {
            // 文件MD5计算失败或者已经提取过特征
            b_2.b("FaceGroupManager", "Md5 is null or exists: " + md5 + " " + item.getPath());
            if (groupCallback != null) {
                groupCallback.onGroupRemoved(item.getPath());
            }
            return new Pair<>(-1, md5);
        }
        processedMd5s.add(md5);
        if (!item.isVideo()) {
            // 处理照片
            item.setVideo(false);
            // 从解码结果取得图片尺寸
            BitmapFactory.Options options = BitmapUtils.readImageBounds(item.getPath());
            // options keeps the original dimensions, which onFaceRecorded later reports next to
            // the decoded size.
            Bitmap bitmap = BitmapUtils.decodeScaledBitmap(item.getPath(), options.outWidth, options.outHeight, FaceGroupHelper.maxSide);
            if (!GroupBitmapUtils.isBitmapValid(bitmap)) {
                b_2.b("FaceGroupManager", "createScaleBitmap fail: " + item.getPath());
                if (groupCallback != null) {
                    groupCallback.onGroupRemoved(item.getPath());
                }
                return new Pair<>(-1, md5);
            }
            // Three bytes per pixel to match FaceGroupHelper.imageFormat: a 1000x750 bitmap has
            // stride 3000 and needs 2,250,000 bytes.
            ImageFeature feature = new ImageFeature(bitmap.getWidth(), bitmap.getHeight(), bitmap.getWidth() * 3);
            byte[] imageData = new byte[feature.getStride() * feature.getHeight()];
            GroupBitmapUtils.getBgrFromBitmap(bitmap, imageData);

            // After this only the sizes in feature and the copied bytes are used.
            GroupBitmapUtils.recycleBitmap(bitmap);
            final long timestamp = FileUtils.getExifTimestamp(item.getPath());
            // Photos use video flag 0 and frame id 0.
            final int count = collectFaces(item.getPath(), 0, feature, imageData, timestamp, md5, groupCallback, faceArray, 0, maxFaceFilter);

            if (groupCallback != null) {
                // The trailing 0 and 0L stand for the video flag and the duration of a photo.
                groupCallback.onFaceRecorded(md5, item.getPath(), options.outWidth, options.outHeight, feature.getWidth(), feature.getHeight(),
                        timestamp, count, item.getSize(), 0, 0L);
                if (count == 0) {
                    // no face, create empty group
                    groupCallback.onGroupCreated(md5);
                }
            }
            return new Pair<>(count, md5);
        } else {
            // 处理视频
            String path = item.getPath();
            item.setVideo(true);
            android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
            try {
                // A path the retriever cannot open skips the file; the retriever is released
                // before each return.
                retriever.setDataSource(path);
            } catch (Exception e) {
                b_2.b("FaceGroupManager", "Invalid Video Path: " + path);
                if (groupCallback != null) {
                    groupCallback.onGroupRemoved(item.getPath());
                }
                MediaUtils.releaseRetriever(retriever);
                return new Pair<>(-1, md5);
            }
            long timestamp = FileUtils.getVideoTimestamp(path);
            int duration = 0;
            int width = 0;
            int height = 0;
            try {
                // A missing or non-numeric value makes parseInt throw and leaves the later values
                // at zero; a zero duration then skips the file.
                duration = Integer.parseInt(retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION));
                int rotation = Integer.parseInt(retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                // For a 90 or 270 degree rotation, width and height are swapped so the reported
                // size matches the upright video.
                if (rotation == 90 || rotation == 270) {
                    width = Integer.parseInt(retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    height = Integer.parseInt(retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                } else {
                    width = Integer.parseInt(retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    height = Integer.parseInt(retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                }
            } catch (Exception e) {
                b_2.a("FaceGroupManager", "ExtractMetadata fail: " + path, e);
            }
            // Videos with no known duration, or longer than 120000 ms, are skipped.
            if (duration == 0 || duration > 120000) {
                b_2.b("FaceGroupManager", "Video Duration Skip " + path + " duration: " + duration);
                if (groupCallback != null) {
                    groupCallback.onGroupRemoved(item.getPath());
                }
                MediaUtils.releaseRetriever(retriever);
                return new Pair<>(-1, md5);
            }
            // With frameCount 5 the duration is cut into four steps: a 10000 ms video gives a step
            // of 2500 and samples frames at 0, 2500, 5000, 7500 and 10000 ms.
            final int increase = duration / (FaceGroupHelper.frameCount - 1);
            byte[] imageData = null;
            byte[] lastImageData = null;
            int scaleWidth = width;
            int scaleHeight = height;
            int countTotal = 0;
            for (int time = 0; time <= duration; time += increase) {
                // Sample times are in milliseconds, while getFrameAtTime takes microseconds; with
                // OPTION_CLOSEST_SYNC, nearby sample times can return the same sync frame.
                Bitmap bitmap = retriever.getFrameAtTime(time * 1000, android.media.MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                bitmap = GroupBitmapUtils.limitBitmapSize(bitmap, FaceGroupHelper.maxSide);
                // A failed frame is skipped and does not replace the last compared frame.
                if (!GroupBitmapUtils.isBitmapValid(bitmap)) {
                    continue;
                }
                ImageFeature feature = new ImageFeature(bitmap.getWidth(), bitmap.getHeight(), bitmap.getWidth() * 3);
                scaleWidth = feature.getWidth();
                scaleHeight = feature.getHeight();
                imageData = new byte[feature.getStride() * feature.getHeight()];
                GroupBitmapUtils.getBgrFromBitmap(bitmap, imageData);
                GroupBitmapUtils.recycleBitmap(bitmap);
                // Bytes identical to the last processed frame are not detected again, so a
                // repeated sync frame is not counted twice; the first frame always passes because
                // lastImageData is still null.
                if (!Arrays.equals(imageData, lastImageData)) {
                    // The sample time in milliseconds is passed as the frame id.
                    final int count = collectFaces(path, 1, feature, imageData, timestamp, md5, groupCallback, faceArray, time, maxFaceFilter);
                    countTotal += count;
                    lastImageData = imageData;
                }
            }

            if (groupCallback != null) {
                // Reports the rotated source size, the scaled size of the last valid frame, video
                // flag 1 and the duration.
                groupCallback.onFaceRecorded(md5, path, width, height, scaleWidth, scaleHeight,
                        timestamp, countTotal, item.getSize(), 1, duration);
                if (countTotal == 0) {
                    // no face, create empty group
                    groupCallback.onGroupCreated(md5);
                }
            }
            MediaUtils.releaseRetriever(retriever);
            return new Pair<>(countTotal, md5);
        }
    }

    /**
     * Detects faces in one image and keeps those whose box lies roughly inside the image and whose
     * area is large enough compared with the biggest face. It stamps the kept faces with the file
     * MD5 and timestamp, reports them and appends them to faceArray. It returns the number of
     * faces detected before filtering.
     */
    private int collectFaces(final String path, int videoFlag, ImageFeature feature, byte[] imageData, final long timestamp,
                             final String md5, FaceGroupCallback groupCallback, List<IFaceFeatureInfo> faceArray, int frameId, float maxFaceFilter) {
        System.currentTimeMillis();
        final d_2[] detect = extractFaces(path, videoFlag, feature, imageData, frameId);
        System.currentTimeMillis();
        // extractFaces returns null on a thread outside the pool, which counts as no faces.
        if (detect == null || detect.length == 0) {
            return 0;
        }
        List<d_2> largeFaceArray = new LinkedList<>();
        double maxRatio = 0;
        boolean[] passed = new boolean[detect.length];
        for (int i = 0; i < detect.length; i++) {
            // Faces without a rectangle are left out of both the maximum and the result.
            if (detect[i].d() == null || detect[i].d().faceRect == null) {
                continue;
            }
            Rect rect = detect[i].d().faceRect;
            // A box may overhang the left or right edge by 15% of its width, the top by 5% and the
            // bottom by 10% of its height. A 200-pixel-wide face with left at -25 passes; at -31
            // it is dropped.
            if (rect.left < -rect.width() * 0.15f || rect.top < -rect.height() * 0.05f
                    || rect.right > feature.getWidth() + rect.width() * 0.15f
                    || rect.bottom > feature.getHeight() + rect.height() * 0.1f) {
                continue;
            }
            // ratio is the box area as a percentage of the image; maxRatio tracks the largest
            // among faces that passed.
            double ratio = calcFaceAreaRatio(detect[i], feature);
            detect[i].a(ratio);
            passed[i] = true;
            if (ratio > maxRatio) {
                maxRatio = ratio;
            }
        }
        // 过滤的百分比
        double filter = maxRatio * maxFaceFilter;
        for (int i = 0; i < detect.length; i++) {
            if (passed[i] && detect[i].b() >= filter) {
                largeFaceArray.add(detect[i]);
            }
        }
        for (d_2 d : largeFaceArray) {
            d.a(md5);
            d.a(timestamp);
        }
        if (groupCallback != null) {
            groupCallback.onFacesDetected(largeFaceArray);
        }
        // Several workers append to the same list; clustering reads it only while holding every
        // semaphore permit.
        synchronized (lock) {
            faceArray.addAll(largeFaceArray);
        }
        // The count includes faces dropped above, and it is what groupFaces adds to curFaceCount.
        return detect == null ? 0 : detect.length;
    }

    /**
     * Returns the face box area as a percentage of the image area, or 0 when any input is missing.
     * For example, a 100x120 box in a 1000x750 image gives 12000 / 750000 * 100 = 1.6.
     */
    private double calcFaceAreaRatio(d_2 d, ImageFeature imageFeature) {
        if (d == null || d.d() == null || d.d().faceRect == null || imageFeature == null) {
            return 0;
        }
        Rect rect = d.d().faceRect;
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        int faceArea = (rect.bottom - rect.top) * (rect.right - rect.left);
        return (float) faceArea / (imageFeature.getWidth() * imageFeature.getHeight()) * 100f;
    }

    /**
     * Sorts faceArray so faces with the same id above 2 sit together, and passes each such run
     * through FaceSelector.selectBestFaces. Faces with ids of 2 or below are kept as they are, and
     * the result is written back into the same list. Example: ids 5, 3, 5, 0, 7 sort to 7, 5, 5,
     * 3, 0; the runs {7}, {5, 5} and {3} each go through selectBestFaces, and the 0 face follows.
     */
    private void regroupByGroupId(List<IFaceFeatureInfo> faceArray) {
        Collections.sort(faceArray, featureComparator);
        List<IFaceFeatureInfo> newFaceArray = new ArrayList<>();
        List<IFaceFeatureInfo> subFaceArray = new ArrayList<>();
        int curGroupId = 0;
        for (IFaceFeatureInfo feature : faceArray) {
            if (feature.getGroupId() <= 2) {
                if (!subFaceArray.isEmpty()) {
                    FaceSelector.selectBestFaces(subFaceArray);
                    newFaceArray.addAll(subFaceArray);
                    subFaceArray.clear();
                }
                newFaceArray.add(feature);
            } else {
                if (feature.getGroupId() != curGroupId) {
                    FaceSelector.selectBestFaces(subFaceArray);
                    newFaceArray.addAll(subFaceArray);
                    subFaceArray.clear();
                    curGroupId = feature.getGroupId();
                }
                subFaceArray.add(feature);
            }
        }
        // Flushes the final run, which is non-empty only when no face has an id of 2 or below.
        if (!subFaceArray.isEmpty()) {
            FaceSelector.selectBestFaces(subFaceArray);
            newFaceArray.addAll(subFaceArray);
            subFaceArray.clear();
        }
        // Cleared and refilled rather than replaced, because groupFaces and its callbacks hold
        // this same list.
        faceArray.clear();
        faceArray.addAll(newFaceArray);
    }

    /**
     * Sorts by descending group id; two group-0 faces sort by descending quality.
     */
    private Comparator<IFaceFeatureInfo> featureComparator = new Comparator<IFaceFeatureInfo>() {
        @Override
        public int compare(IFaceFeatureInfo c, IFaceFeatureInfo p) {
            if (c.getGroupId() == 0 && p.getGroupId() == 0) {
                return Float.compare(p.getQuality(), c.getQuality());
            } else {
                // Equal non-zero ids compare as equal, and Collections.sort is stable, so such
                // faces keep their relative order.
                return p.getGroupId() - c.getGroupId();
            }
        }
    };

    /**
     * Detects faces with the calling worker's own SDK handles and builds one face object per
     * detection. Each is built from the detector output, the feature array from the worker's
     * FaceVerifier, the a_2 result, the path, the video flag, the face count of the image and the
     * value frameId + i. A frame sampled at 2500 ms with two faces gives 2500 and 2501. Returns
     * null when nothing is found, or when called from a thread that is not a FaceWorkerThread.
     */
    private d_2[] extractFaces(String path, int videoFlag, ImageFeature feature, byte[] imageData, int frameId) {
        d_2[] detect = null;
        if (!(Thread.currentThread() instanceof FaceThreadPool.FaceWorkerThread)) {
            return detect;
        }
        FaceThreadPool.FaceWorkerThread worker = (FaceThreadPool.FaceWorkerThread) Thread.currentThread();
        FaceInfo[] faceInfo = worker.getDetector().detect(imageData, FaceGroupHelper.imageFormat, feature.getWidth(), feature.getHeight(), feature.getStride(), Orientation.UP);
        if (faceInfo != null && faceInfo.length != 0) {
            detect = new d_2[faceInfo.length];
            for (int i = 0; i < faceInfo.length; i++) {
                FaceAttrInfo attrInfo = worker.getAttributor().a(imageData, FaceGroupHelper.imageFormat, feature.getWidth(), feature.getHeight(), feature.getStride(), faceInfo[i]);
                byte[] feat128 = worker.getTracker().getFeature(imageData, FaceGroupHelper.imageFormat, feature.getWidth(), feature.getHeight(), feature.getStride(), faceInfo[i]);
                detect[i] = new d_2();
                detect[i].b(i + frameId);
                detect[i].a(feat128);
                detect[i].a(faceInfo[i]);
                detect[i].b(path);
                detect[i].c(videoFlag);
                detect[i].a(faceInfo.length);
                detect[i].a(attrInfo);
            }
        }
        return detect;
    }

    /**
     * Runs one clustering round over the whole faceArray. It returns the number of entries
     * assignGroup removed from newFeatureMd5s, together with the faces newly placed in an accepted
     * group. Ids 0, 1 and 2 name no group. A face moving into a group that existed before the
     * round is always accepted. A brand-new group is accepted only if its candidates carry at
     * least five distinct e() values; otherwise its faces go back to id 0 and can be tried again
     * next round.
     */
    private Pair<Integer, List<IFaceFeatureInfo>> clusterFeatures(List<IFaceFeatureInfo> faceArray, Set<String> newFeatureMd5s, boolean burst,
                                                                 boolean loadPhotoQuality, AtomicInteger extraCount, final SparseBooleanArray newFeatureTc,
                                                                 final SparseArray<Set<String>> faceTcMap,
                                                                 float clusterThreshold, float mergeThreshold) {
        System.currentTimeMillis();
        // 重新评估聚类
        System.currentTimeMillis();
        // burst carries groupFaces' cluster flag; only then is the list regrouped and reordered
        // first.
        if (burst) {
            regroupByGroupId(faceArray);
        }
        System.currentTimeMillis();

        // Maps each existing group id above 2 to the g() value of its first face in list order.
        final SparseIntArray idGroupIndex = new SparseIntArray();
        int[] groups = new int[faceArray.size()];
        float[] qualities = new float[faceArray.size()];
        int start = -1;
        for (int i = 0; i < faceArray.size(); i++) {
            d_2 d = (d_2) faceArray.get(i);
            qualities[i] = d.getQuality();
            // Ids 1 and 2 are reset to 0 so they are passed in as ungrouped. start becomes the
            // first face with id 0, 1 or 2, and faces before it are not re-examined after
            // grouping; after regroupByGroupId, those are exactly the faces with ids above 2.
            if (d.getGroupId() < 3) {
                if (d.getGroupId() == 1 || d.getGroupId() == 2) {
                    d.setGroupId(0);
                    d.d(0);
                }
                if (start == -1 && d.getGroupId() == 0) {
                    start = i;
                }
            } else {
                if (idGroupIndex.indexOfKey(d.getGroupId()) < 0) {
                    idGroupIndex.put(d.getGroupId(), d.g());
                }
            }
            groups[i] = d.getGroupId();
        }
        // With no ungrouped face, every entry is re-examined.
        if (start == -1) {
            start = 0;
        }
        // Receives one quality score per face from getQualityScores.
        float[] features = new float[faceArray.size()];
        // 开始聚类
        System.currentTimeMillis();
        FaceCluster cluster = FaceGroupSdkProxy.getInstance().getOrInitCluster(clusterThreshold, mergeThreshold);
        // The quality values reach the cluster only when loadPhotoQuality is set.
        if (loadPhotoQuality) {
            cluster.loadQualityThreshold(qualities);
        }
        // The group call sits inside this argument; groups is read afterwards as each face's new
        // id.
        b_2.c("FaceGroupManager", "group result: " + cluster.group(faceArray, groups));
        cluster.getQualityScores(features);
        System.currentTimeMillis();
        List<IFaceFeatureInfo> newClusterArray = new ArrayList<>();
        SparseArray<Set<String>> groupIdArray = new SparseArray<>();
        for (int i = start; i < faceArray.size(); i++) {
            d_2 di = (d_2) faceArray.get(i);
            di.setFeatureScore(features[i]);
            int newGroup = groups[i];
            //自动类增加
            if (newGroup > 2 && newGroup != di.getGroupId()) {
                // A face is a candidate when it moves to an id above 2 that differs from its
                // current one. groupIdArray gathers the distinct e() values per new id so
                // brand-new groups can be sized.
                newClusterArray.add(di);
                if (groupIdArray.indexOfKey(newGroup) >= 0) {
                    groupIdArray.get(newGroup).add(di.e());
                } else {
                    Set<String> set = new HashSet<>();
                    set.add(di.e());
                    groupIdArray.put(newGroup, set);
                }
            }
            // Every face from start adopts its new id, candidate or not.
            di.setGroupId(newGroup);
        }
        // 记录因新人脸而造成的聚类结果改变
        System.currentTimeMillis();
        int count = 0;
        if (!newClusterArray.isEmpty()) {
            Iterator<IFaceFeatureInfo> iterator = newClusterArray.iterator();
            while (iterator.hasNext()) {
                d_2 diNew = (d_2) iterator.next();
                int groupIdNew = diNew.getGroupId();
                // Once assignGroup records a new group in idGroupIndex, later candidates of that
                // group take this branch, so extraCount grows once per accepted new group.
                if (idGroupIndex.indexOfKey(groupIdNew) >= 0) {
                    count += assignGroup(diNew, idGroupIndex, faceTcMap, newFeatureTc, newFeatureMd5s);
                } else {
                    Set<String> set = groupIdArray.get(groupIdNew);
                    // Example: a new id whose candidates carry three distinct e() values has all
                    // of them reset to 0 and removed from the returned list.
                    if (set != null && set.size() >= 5) {
                        count += assignGroup(diNew, idGroupIndex, faceTcMap, newFeatureTc, newFeatureMd5s);
                        extraCount.incrementAndGet();
                    } else {
                        diNew.setGroupId(0);
                        iterator.remove();
                    }
                }
            }
            System.currentTimeMillis();
        }
        return new Pair<>(count, newClusterArray);
    }

    /**
     * Records an accepted face. index is the stored g() value for an existing group, or the group
     * id itself for a new one; a new id is then stored so later faces of that group reuse it. The
     * face's e() value is added to faceTcMap under index and newFeatureTc is updated for index. It
     * returns 1 only when that e() value was still in newFeatureMd5s, removing it so each value is
     * counted once.
     */
    private int assignGroup(d_2 diNew, final SparseIntArray idGroupIndex, final SparseArray<Set<String>> faceTcMap, final SparseBooleanArray newFeatureTc, Set<String> newFeatureMd5s) {
        int index = 0;
        int groupId = diNew.getGroupId();
        if (idGroupIndex.indexOfKey(groupId) >= 0) {
            index = idGroupIndex.get(groupId);
        } else {
            index = groupId;
            idGroupIndex.put(groupId, groupId);
        }
        diNew.d(index);
        if (faceTcMap.indexOfKey(index) >= 0) {
            faceTcMap.get(index).add(diNew.e());
        } else {
            Set<String> set = new HashSet<String>();
            set.add(diNew.e());
            faceTcMap.put(index, set);
        }
        if (!newFeatureTc.get(index, true)) {
            newFeatureTc.put(index, true);
        }
        if (newFeatureMd5s.contains(diNew.e())) {
            newFeatureMd5s.remove(diNew.e());
            return 1;
        }
        return 0;
    }
}
