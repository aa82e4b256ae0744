/*
 * Uploads the videos of a publish task one resource at a time. Each resource without a server id
 * may be transcoded, is rewritten for fast start, is registered with the timeline service and sent
 * to OSS, and then its resource id is saved back into the task. upload drives the loop,
 * compressVideo and fastStartMp4 produce the file and its scale md5, and uploadToOss requests
 * upload info and transfers the file. createThumbOfVideo stores a first-frame thumbnail for videos
 * known to PhotoDao. Failures are reported through markPublishFailed with a code of 1, 2 or 10.
 */
package com.soldelix.bizgroup.upload;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.OSSClient;
import com.soldelix.bizgroup.storage.PhotoDao;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.tonot.common.network.OtherErrorCodeException;
import com.soldelix.tonot.common.network.TimelineService;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.storage.users.publish.PublishResource;
import com.soldelix.tonot.common.utils.BitmapUtils;
import com.soldelix.tonot.common.utils.FileIoUtils;
import com.soldelix.tonot.common.utils.FileUtils;
import com.soldelix.tonot.common.utils.MediaUtils;
import com.soldelix.tonot.libmediaeffect.LQMediaEffect;
import app.base.display.AppProperties;
import app.thumb.cache.ThumbCache;
import app.thumb.cache.ThumbCacheManager;
import app.thumb.cache.ThumbRecord;
import app.media.video.VideoCompressor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 视频上传逻辑
 */
public class VideoUploadHelper extends AbstractUploadHelper {
    private static final String TAG = "VideoUploadHelper";

    /**
     * Used to look up a resource's PhotoInfo by md5, and to store the scale md5 and state once a
     * thumbnail is made.
     */
    private PhotoDao photoDao;
    /**
     * Receives first-frame JPEG thumbnails keyed by the original video md5.
     */
    private ThumbCache thumbStore;

    public VideoUploadHelper() {
        photoDao = StorageManager.getInstance().getPhotoDao();
        thumbStore = ThumbCacheManager.getInstance().getThumbCache();
    }

    /**
     * Checks for cancellation (state 3 or a deleted task) before each resource, so a cancel stops
     * the loop between resources but not during one. Resources that already have a resource id are
     * skipped, which lets a repeated run resume after the last uploaded resource.
     */
    @Override
    public void upload(PublishInfo publishInfo) {
        long id = publishInfo.getId();
        com.winom.olog.b_2.c(TAG, "id=" + id + " start upload");
        List<PublishResource> list = publishInfo.getResourceList();
        for (PublishResource resource : list) {
            // 任务取消运行
            if (publishInfo.getState() == 3 || isTaskDeleted(publishInfo.getId())) {
                return;
            }
            String md5 = resource.getMd5();
            String path = resource.getPath();
            if (!TextUtils.isEmpty(resource.getResourceId())) {
                com.winom.olog.b_2.c(TAG, "id=" + id + " md5: " + md5 + " path: " + path + " resId already upload");
                continue;
            }
            CompressResult compressResult;
            long startUpload = System.currentTimeMillis();
            PhotoInfo photoInfo = photoDao.findByMd5(md5);
            com.winom.olog.b_2.c(TAG, "id=" + id + " current res md5: " + md5 + " path: " + path + " photoInfo: " + photoInfo);
            // A known photo that already has a scale md5 uploads its original path as is, with
            // needDelete false, so the user's file is left untouched.
            if (photoInfo != null) {
                if (!TextUtils.isEmpty(photoInfo.getScaleMd5())) {
                    String scaleMd5 = photoInfo.getScaleMd5();
                    uploadToOss(md5, scaleMd5, path, resource, photoInfo, publishInfo, false);
                } else {
                    // A known photo without a scale md5 is compressed; the original md5 stays the
                    // upload md5 and the PhotoInfo is passed on so a thumbnail can be created.
                    compressResult = compressVideo(publishInfo, path, md5);
                    if (compressResult == null) {
                        com.winom.olog.b_2.b(TAG, "id=" + id + " get scale md5 fail");
                        markPublishFailed(publishInfo, 10);
                        return;
                    }
                    uploadToOss(md5, compressResult.md5, compressResult.path, resource, photoInfo, publishInfo, compressResult.needDelete);
                }
            } else {
                // 需要压缩视频
                compressResult = compressVideo(publishInfo, path, md5);
                // A compression failure ends the whole upload with code 10; compressVideo may
                // already have marked code 2 for a missing file.
                if (compressResult == null) {
                    com.winom.olog.b_2.b(TAG, "id=" + id + " get scale md5 fail");
                    markPublishFailed(publishInfo, 10);
                    return;
                }
                // 文件未存在数据库中, 不需要创建缓存
                String md5ForUpload = FileUtils.computeMd5(path);
                // Files not in PhotoDao upload with the md5 of the original path and a null
                // PhotoInfo, so uploadToOss reads timestamp and size from the file and no
                // thumbnail is created.
                uploadToOss(md5ForUpload, compressResult.md5, compressResult.path, resource, null, publishInfo, compressResult.needDelete);
            }
            com.winom.olog.b_2.c(TAG, "id=" + id + " resource upload finish, cost: " + (System.currentTimeMillis() - startUpload));
        }
    }

    /**
     * Returns null on any failure, otherwise a CompressResult holding the file to upload, its md5
     * and whether it is a temporary file.
     */
    private CompressResult compressVideo(PublishInfo publishInfo, String path, String md5) {
        long id = publishInfo.getId();
        // A null or missing path fails the task with code 2 before any work is done.
        if (path == null || !MediaUtils.checkFileExists(path)) {
            com.winom.olog.b_2.b(TAG, "id=" + id + " Video Empty Or Deleted: " + path);
            markPublishFailed(publishInfo, 2);
            return null;
        }
        // Files up to 4 MiB (4,194,304 bytes) skip transcoding and pass their own md5 on, so the
        // scale md5 equals the original md5 even though fast start may rewrite the file.
        if (new File(path).length() <= 4 * 1024 * 1024) {
            com.winom.olog.b_2.c(TAG, "id=" + id + " Size too small, skip compress: " + path);
            return fastStartMp4(id, md5, path, false);
        }

        Context context = AppProperties.getInstance().getContext();
        boolean needDelete = false;
        long compressStart = System.currentTimeMillis();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Missing metadata makes parseInt throw, which the catch turns into a null path and
            // therefore a null result.
            int videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int videoBitrate = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            retriever.release();
            // The target bitrate depends on the shorter side: 1280x720 gets 2,000,000 and
            // 1920x1080 gets 2,500,000. So a 1920x1080 video at 8,000,000 bps is transcoded, while
            // a 1280x720 one at 1,500,000 bps is not.
            int targetRatio = (Math.min(videoWidth, videoHeight) < 1080) ? 2 * 1000 * 1000 : (int) (2.5 * 1000 * 1000);
            if (videoBitrate > targetRatio) {
                // Only a transcoded output is flagged for deletion; the user's original file is
                // not flagged here.
                needDelete = true;
                String cacheDir = context.getExternalCacheDir().getAbsolutePath();
                String format = "VIDEO_%d_%s.mp4";
                // The name combines the current thread's hash with a second-resolution timestamp,
                // so calls from different threads in the same second get different names.
                String fileName = String.format(Locale.ENGLISH, format, Thread.currentThread().hashCode(), new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()));
                String compressFile = new File(cacheDir, fileName).getAbsolutePath();
                boolean compressSuccess = VideoCompressor.compress(path, compressFile, videoWidth, videoHeight, targetRatio);
                if (compressSuccess) {
                    path = compressFile;
                } else {
                    path = null;
                }
            } else {
                com.winom.olog.b_2.c(TAG, "id=" + id + " Rate too small, skip compress: " + videoBitrate + " path: " + path);
            }
        } catch (Exception e) {
            path = null;
            com.winom.olog.b_2.a(TAG, "id=" + id + " get video info exception: ", e);
        }
        if (TextUtils.isEmpty(path)) {
            com.winom.olog.b_2.b(TAG, "id=" + id + " After Compress return null");
            return null;
        } else {
            com.winom.olog.b_2.c(TAG, "id=" + id + " Compress Cost " + (System.currentTimeMillis() - compressStart));
            // md5 is passed as null so fastStartMp4 computes it from the final file, and that
            // value becomes the scale md5.
            return fastStartMp4(id, null, path, needDelete);
        }
    }

    /**
     * Rewrites the MP4 into a new cache file named by the current millisecond. On success the
     * input is deleted if needDelete is set and the new file takes its place; on failure the input
     * path is kept. A null or empty md5 is computed from whichever file results.
     */
    private CompressResult fastStartMp4(long id, String md5, String path, boolean needDelete) {
        long start = System.currentTimeMillis();
        Context context = AppProperties.getInstance().getContext();
        String newPath = context.getExternalCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mp4";
        boolean result = LQMediaEffect.FastStartMp4(path, newPath);
        com.winom.olog.b_2.c(TAG, "id=" + id + " fast start mp4 result: " + result + " md5: " + md5 + " path: " + path + " needDelete: " + needDelete);
        if (result) {
            if (needDelete) {
                FileUtils.deleteFile(path);
            }
            path = newPath;
        }
        if (TextUtils.isEmpty(md5)) {
            md5 = FileUtils.computeMd5(new File(path));
        }
        com.winom.olog.b_2.c(TAG, "id=" + id + " After fastMp4 Video: " + md5 + " path: " + path + " cost: " + (System.currentTimeMillis() - start));
        return new CompressResult(md5, path, needDelete);
    }

    /**
     * Returns at once for a cancelled task (state 3). Metadata comes from PhotoInfo when present;
     * otherwise it is read from the file, and the task's create date is used when the file
     * timestamp reads 0.
     */
    private void uploadToOss(String videoMd5, String scaleMd5, String path, PublishResource resource, PhotoInfo info, PublishInfo publishInfo, boolean needDelete) {
        if (publishInfo.getState() == 3) {
            return;
        }
        long id = publishInfo.getId();
        com.winom.olog.b_2.a(TAG, "id=" + id + " upload() called with: md5 = [" + videoMd5 + "], scaleMd5 = [" + scaleMd5 + "], path = [" + path + "], needDelete = [" + needDelete + "], photoInfo = [" + info + "]");
        long timestamp;
        int width;
        int height;
        if (info != null) {
            timestamp = info.getTime();
            width = info.getWidth();
            height = info.getHeight();
        } else {
            timestamp = FileUtils.getVideoTimestamp(path);
            if (timestamp == 0) {
                timestamp = publishInfo.getCreateDate();
            }
            int[] widthAndHeight = new int[2];
            MediaUtils.readVideoSize(path, widthAndHeight);
            width = widthAndHeight[0];
            height = widthAndHeight[1];
        }

        TimelineService.UploadInfoResponse info2;
        try {
            // Requests the upload target with resource type 2, the original md5 and the scale md5;
            // blockingFirst makes the call synchronous on the current thread.
            info2 = timelineService.requestUploadInfo(new TimelineService.UploadInfoRequest(2, videoMd5, scaleMd5, timestamp, width, height, getNetworkType())).blockingFirst();
        } catch (Exception e1) {
            Throwable cause = e1.getCause();
            // Error code 10027 in the cause means the server already has the file. Its id is taken
            // from the exception and saved as the resource id, and a thumbnail is still created,
            // so the resource counts as uploaded without a transfer. Any other error fails the
            // task with code 1.
            if (cause instanceof OtherErrorCodeException
                    && ((OtherErrorCodeException) cause).getErrorCode() == 10027) {
                OtherErrorCodeException otherErrorCodeException = (OtherErrorCodeException) cause;
                resource.setResourceId(otherErrorCodeException.getId());
                savePublishTask(publishInfo);
                createThumbOfVideo(info, videoMd5, scaleMd5, publishInfo);
                com.winom.olog.b_2.c(TAG, "id=" + id + " file exist");
            } else {
                markPublishFailed(publishInfo, 1);
                com.winom.olog.b_2.a(TAG, "id=" + id + " net work error ", e1);
            }
            // Removes the transcoded file through the media store on this path when needDelete is
            // set.
            if (needDelete) {
                MediaUtils.deleteFromMediaStore(path);
            }
            return;
        }
        // Both a response and a non-empty path are needed to upload; otherwise the code after this
        // block marks failure code 1.
        if (info2 != null && !TextUtils.isEmpty(path)) {
            OSSClient ossClient = OssClientProvider.getOssClient(info2.endPoint);
            if (ossClient == null) {
                com.winom.olog.b_2.b(TAG, "id=" + id + " Oss Client init fail");
                markPublishFailed(publishInfo, 1);
                return;
            }
            try {
                long startOssUpload = System.currentTimeMillis();
                // The resource id is set and the task saved only after the OSS transfer returns,
                // so a failed transfer leaves the id empty and a later upload run picks the
                // resource up again.
                uploadFile(ossClient, info2.bucket, info2.objectKey, path, resource);
                resource.setResourceId(info2.id);
                savePublishTask(publishInfo);
                com.winom.olog.b_2.c(TAG, "id=" + id + " OSS upload success cost: " + (System.currentTimeMillis() - startOssUpload));
                createThumbOfVideo(info, videoMd5, scaleMd5, publishInfo);
            } catch (Exception e3) {
                com.winom.olog.b_2.b(TAG, "id=" + id + " OSS upload failure: " + e3);
                markPublishFailed(publishInfo, 1);
            }
            if (needDelete) {
                MediaUtils.deleteFromMediaStore(path);
            }
            return;
        }
        markPublishFailed(publishInfo, 1);
        com.winom.olog.b_2.b(TAG, "id=" + id + " Upload Path Error " + path + " response: " + info2);
        if (needDelete) {
            MediaUtils.deleteFromMediaStore(path);
        }
    }

    /**
     * Runs only for a known PhotoInfo with no scale md5 yet, and only when photoDao.hasScaleMd5 is
     * false for the video md5.
     */
    private void createThumbOfVideo(PhotoInfo info, String videoMd5, String scaleMd5, PublishInfo publishInfo) {
        if (info == null || !TextUtils.isEmpty(info.getScaleMd5()) || photoDao.hasScaleMd5(videoMd5)) {
            return;
        }
        try {
            // Any failure here, including an empty frame, marks the task failed with code 10, even
            // though the file was already uploaded and its resource id saved.
            byte[] thumb = extractFrameThumb(info.getPath());
            if (thumb == null || thumb.length == 0) {
                throw new IllegalArgumentException("Thumb is null");
            }

            // 缩略图以原文件的 md5 保存
            ThumbRecord record = new ThumbRecord();
            record.setMd5(videoMd5);
            record.setThumb(thumb);
            thumbStore.insert(record);


            info.setScaleMd5(scaleMd5);
            // State 0 becomes 2; other states are left as they are before the record is written.
            if (info.getState() == 0) {
                info.setState(2);
            }
            photoDao.insertOrUpdate(info);
        } catch (Exception e) {
            com.winom.olog.b_2.a(TAG, "id=" + publishInfo.getId() + " createThumbOfVideo error", e);
            markPublishFailed(publishInfo, 10);
        }
    }

    /**
     * Decodes the sync frame closest to time 0 and returns it as JPEG bytes.
     */
    private byte[] extractFrameThumb(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        return BitmapUtils.compressToJpegBytes(retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC));
    }

}
