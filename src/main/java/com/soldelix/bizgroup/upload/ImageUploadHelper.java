/*
 * Uploads a publish task's images like the album helper, but the value from
 * groupConfigDao.getPhotoCountLimit() picks the compression, and the current network type acts as
 * the quality mark. upload walks the resources, compressImage makes a cache copy per that
 * strategy, and uploadResource registers the file, sends it through OSS and saves the returned id
 * on the task. After a successful registration, createThumbnail stores a thumbnail in ThumbCache
 * and writes the scale MD5 and quality back to the PhotoInfo. A later upload of the same photo can
 * then reuse that scale MD5 unless the current network type is higher than the stored quality.
 */
package com.soldelix.bizgroup.upload;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.winom.olog.Log;
import app.base.display.AppProperties;
import app.imageutil.ExifUtils;
import app.imageutil.GroupBitmapUtils;
import app.thumb.cache.ThumbCache;
import app.thumb.cache.ThumbCacheManager;
import app.thumb.cache.ThumbRecord;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Uploads image resources. The compression strategy comes from the upload quality setting, and a local thumbnail
 * and quality record are kept after a successful upload.
 */
public class ImageUploadHelper extends AbstractUploadHelper {

    private static final String TAG = "ImageUploadHelper";

    private PhotoDao photoStore = StorageManager.getInstance().getPhotoDao();
    /**
     * Thumbnail store keyed by original MD5, filled by createThumbnail.
     */
    private ThumbCache thumbStore = ThumbCacheManager.getInstance().getThumbCache();

    /**
     * Same contract as the album version: null on failure, a cache JPEG with needDelete true on
     * success, or the original when strategy 2 makes the encoding larger.
     */
    private CompressResult compressImage(String path, String md5, PublishInfo publishInfo) {
        long pid = publishInfo.getId();
        if (path == null || !MediaUtils.checkFileExists(path)) {
            Log.e("ImageUploadHelper", "id=" + pid + " path Empty Or Deleted: " + path);
            markPublishFailed(publishInfo, 2);
            return null;
        }
        // 0 and 1 downsample and then encode at quality 50 and 70, 2 re-encodes at full size with
        // 99, and any other value yields null, so the task fails.
        int uploadImageStrategy = groupConfigDao.getPhotoCountLimit();
        BitmapFactory.Options options = BitmapUtils.readImageBounds(path);
        int oriW = options.outWidth;
        int oriH = options.outHeight;
        byte[] dataBuffer;
        switch (uploadImageStrategy) {
            case 0: {
                try {
                    // 1080 is passed as the size argument; width and height are replaced by the
                    // decoded bitmap's, so the EXIF written later matches the smaller image.
                    Bitmap scaledBitmap = GroupBitmapUtils.decodeSampledBitmap(path, options.outWidth, options.outHeight, 1080);
                    if (scaledBitmap != null) {
                        oriW = scaledBitmap.getWidth();
                        oriH = scaledBitmap.getHeight();
                        dataBuffer = BitmapUtils.compressToJpegBytesRotated(scaledBitmap, 50, path, false);
                    } else {
                        // A failed decode leaves dataBuffer null, which is handled below as a
                        // compression error.
                        dataBuffer = null;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "id=" + pid + " Compress Image error", e);
                    return null;
                }
                break;
            }
            case 1: {
                try {
                    // Same as strategy 0, with 2560 as the size argument and quality 70.
                    Bitmap scaledBitmap = GroupBitmapUtils.decodeSampledBitmap(path, options.outWidth, options.outHeight, 2560);
                    if (scaledBitmap != null) {
                        oriW = scaledBitmap.getWidth();
                        oriH = scaledBitmap.getHeight();
                        dataBuffer = BitmapUtils.compressToJpegBytesRotated(scaledBitmap, 70, path, false);
                    } else {
                        dataBuffer = null;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "id=" + pid + " Compress Image error", e);
                    return null;
                }
                break;
            }
            case 2: {
                try {
                    // The original is kept only when the encoded bytes exceed the file length,
                    // e.g. 4.1 MB against 4 MB; width and height stay those of the source.
                    dataBuffer = BitmapUtils.compressToJpegBytesRotated((BitmapFactory.decodeFile(path)), 99, path, true);
                    long newFileLen = new File(path).length();
                    if (newFileLen != 0 && dataBuffer.length > newFileLen) {
                        Log.i(TAG, "id=" + pid + " After compress file bigger, upload original image");
                        return new CompressResult(md5, path, false);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "id=" + pid + " Compress Image error", e);
                    return null;
                }
                break;
            }
            default: {
                // Unknown strategy values produce no data and therefore a failure.
                dataBuffer = null;
            }
        }
        if (dataBuffer == null) {
            Log.i(TAG, "id=" + pid + " After Compress Image error");
            return null;
        }
        // e.g. <external cache dir>/42_<millis>.jpg for task 42.
        String compressPath = String.format(Locale.ENGLISH, "%s%s%d_%d.jpg", AppProperties.getInstance().getContext().getExternalCacheDir(),
                File.separator, publishInfo.getId(), System.currentTimeMillis());
        File compressFile = new File(compressPath);
        if (!BitmapUtils.writeBytesToFile(dataBuffer, compressFile)) {
            Log.i(TAG, "id=" + pid + " Write File Error: " + compressPath);
            return null;
        }
        // oriW and oriH hold the scaled size for strategies 0 and 1 and the source size for 2.
        ExifUtils.copyExifAttributes(path, compressPath, oriW, oriH);
        return new CompressResult(FileUtils.computeMd5(compressFile), compressPath, true);
    }

    /**
     * Same walk as the album helper, except that every resource without an id is uploaded, with no
     * isEffect filter, and the target quality is the current network type; a stored record below
     * it, or one lacking a scale MD5, is compressed again.
     */
    @Override
    public void upload(PublishInfo publishInfo) {
        final long pid = publishInfo.getId();
        Log.i("ImageUploadHelper", "id=" + pid + " start upload");
        List<PublishResource> list = publishInfo.getResourceList();
        for (PublishResource publishResource : list) {
            // Checked before each resource, so state 3 or a deleted task stops the walk between
            // files.
            if (publishInfo.getState() == 3 || isTaskDeleted(publishInfo.getId())) {
                break;
            }
            final String resId = publishResource.getResourceId();
            final String md5 = publishResource.getMd5();
            final String path = publishResource.getPath();
            if (TextUtils.isEmpty(resId)) {
                long st = System.currentTimeMillis();
                PhotoInfo photoInfo = photoStore.findByMd5(md5);
                int quality = getNetworkType();
                Log.i("ImageUploadHelper", "id=" + pid + " current res md5: " + md5 + " path: " + path + " quality: " + quality + " photoInfo: " + photoInfo);
                if (photoInfo != null) {
                    if (TextUtils.isEmpty(photoInfo.getScaleMd5()) || photoInfo.getQuality() < quality) {
                        long ssst = System.currentTimeMillis();
                        CompressResult compressResult = compressImage(path, md5, publishInfo);
                        if (compressResult == null) {
                            // 计算图片scaleMd5失败
                            Log.e("ImageUploadHelper", "id=" + pid + " get scale md5 fail");
                            markPublishFailed(publishInfo, 10);
                            // Returning here leaves later resources without ids; uploaded ones are
                            // skipped on the next pass, so it resumes from this one.
                            return;
                        }
                        Log.i("ImageUploadHelper", "id=" + pid + " Compress Cost " + (System.currentTimeMillis() - ssst));
                        uploadResource(md5, compressResult.md5, compressResult.path, publishResource, photoInfo, publishInfo, compressResult.needDelete);
                    } else {
                        // Reuse path: the stored scale MD5 and the original file are sent, with
                        // nothing to delete afterwards.
                        uploadResource(md5, photoInfo.getScaleMd5(), path, publishResource, photoInfo, publishInfo, false);
                    }
                } else {
                    long ssst = System.currentTimeMillis();
                    CompressResult compressResult = compressImage(path, md5, publishInfo);
                    if (compressResult == null) {
                        // 计算图片scaleMd5失败
                        Log.e("ImageUploadHelper", "id=" + pid + " get scale md5 fail");
                        markPublishFailed(publishInfo, 10);
                        return;
                    }
                    Log.i("ImageUploadHelper", "id=" + pid + " Compress Cost " + (System.currentTimeMillis() - ssst));
                    // No record: the original MD5 is recomputed from the file, and passing a null
                    // PhotoInfo means createThumbnail records nothing for this resource.
                    uploadResource(FileUtils.computeMd5(path), compressResult.md5, compressResult.path, publishResource, null, publishInfo, compressResult.needDelete);
                }
                Log.i("ImageUploadHelper", "id=" + pid + " resource upload finish, cost: " + (System.currentTimeMillis() - st));
            } else {
                Log.i("ImageUploadHelper", "id=" + pid + " md5: " + md5 + " path: " + path + " resId already upload");
            }
        }
    }

    /**
     * Same request and transfer as the album helper. Both the 10027 answer and a completed
     * transfer also run createThumbnail with the network type captured before the request, so the
     * stored quality matches this upload.
     */
    @SuppressLint("CheckResult")
    private void uploadResource(String origianlMd5, String scaleMd5, String path, PublishResource publishResource
            , PhotoInfo photoInfo, PublishInfo publishInfo, boolean needDelete) {
        final long pid = publishInfo.getId();
        Log.d("ImageUploadHelper", "id=" + pid + " upload() called with: md5 = [" + origianlMd5 + "], scaleMd5 = [" + scaleMd5 + "], path = [" + path + "], needDelete = ["
                + needDelete + "], photoInfo = [" + photoInfo + "]");
        if (publishInfo.getState() == 3) {
            return;
        }
        if (TextUtils.isEmpty(scaleMd5)) {
            markPublishFailed(publishInfo, 2);
            return;
        }
        int[] imgSize = new int[2];
        MediaUtils.readSize(path, imgSize);
        int width = imgSize[0];
        int height = imgSize[1];
        long createDate;
        if (photoInfo != null) {
            createDate = photoInfo.getTime();
        } else {
            createDate = FileUtils.getExifTimestamp(path);
            if (createDate == 0) {
                createDate = publishInfo.getCreateDate();
            }
        }
        int networkType = getNetworkType();
        TimelineService.UploadInfoResponse response;
        try {
            response = timelineService.requestUploadInfo(new TimelineService.UploadInfoRequest(1, origianlMd5, scaleMd5,
                    createDate, width, height, networkType)).blockingFirst();
        } catch (Exception error) {
            Throwable throwable = error.getCause();
            // 10027 means the server already holds the content and supplies its id, which is saved
            // instead of sending the file.
            if (throwable instanceof OtherErrorCodeException && ((OtherErrorCodeException) throwable).getErrorCode() == 10027) {
                publishResource.setResourceId(((OtherErrorCodeException) throwable).getId());
                savePublishTask(publishInfo);
                // Runs after the save, so a thumbnail failure calls markPublishFailed with 10
                // while the resource keeps its id.
                createThumbnail(photoInfo, origianlMd5, scaleMd5, publishInfo, networkType);
                Log.i("ImageUploadHelper", "id=" + pid + " file exist");
            } else {
                markPublishFailed(publishInfo, 1);
                Log.d("ImageUploadHelper", "id=" + pid + " net work error ", error);
            }
            if (needDelete) {
                MediaUtils.deleteFromMediaStore(path);
            }
            return;
        }
        // 处理上传文件
        if (response != null && !TextUtils.isEmpty(path)) {
            // The OSS client depends on the endpoint in the response.
            OSSClient ossClient = OssClientProvider.getOssClient(response.endPoint);
            if (ossClient == null) {
                Log.e("ImageUploadHelper", "id=" + pid + " Oss Client init fail");
                markPublishFailed(publishInfo, 1);
                return;
            }
            try {
                long st = System.currentTimeMillis();
                uploadFile(ossClient, response.bucket, response.objectKey, path, publishResource);
                // The id is set only after uploadFile returns, so a failed transfer leaves it
                // empty and the resource stays eligible for the next upload pass.
                publishResource.setResourceId(response.id);
                savePublishTask(publishInfo);

                Log.i("ImageUploadHelper", "id=" + pid + " OSS upload success cost: " + (System.currentTimeMillis() - st));
                // Thumbnail and quality bookkeeping happen only after a successful transfer and
                // after the task is saved.
                createThumbnail(photoInfo, origianlMd5, scaleMd5, publishInfo, networkType);
            } catch (Exception e) {
                Log.e("ImageUploadHelper", "id=" + pid + " OSS upload failure: " + e);
                markPublishFailed(publishInfo, 1);
            }
            // The cache copy is removed after a success or a failed transfer.
            if (needDelete) {
                MediaUtils.deleteFromMediaStore(path);
            }
        } else {
            // A missing response or an empty path is failure code 1.
            Log.e("ImageUploadHelper", "id=" + pid + " Upload Path Error " + path + " response: " + response);
            markPublishFailed(publishInfo, 1);
            if (needDelete) {
                MediaUtils.deleteFromMediaStore(path);
            }
        }
    }

    /**
     * Needs a PhotoInfo; without one nothing is recorded. If the record already has a scale MD5,
     * only its quality is set to the given network type. Otherwise, when the store holds no scale
     * MD5 for the original MD5, a thumbnail keyed by that MD5 goes into ThumbCache. The record
     * then gets the scale MD5 and quality, and moves from state 0 to 2.
     */
    private void createThumbnail(PhotoInfo photoInfo, String originalMd5, String targetMd5, PublishInfo publishInfo, int networkType) {
        if (photoInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(photoInfo.getScaleMd5())) {
            photoStore.updateQuality(originalMd5, networkType);
            return;
        }
        // The store is asked by original MD5, so when any record for that MD5 already holds a
        // scale MD5, nothing is written.
        if (!photoStore.hasScaleMd5(originalMd5)) {
            try {
                byte[] thumb = createThumbBytes(photoInfo.getPath());
                // An empty or null thumbnail becomes an exception so it takes the same failure
                // path, markPublishFailed with 10.
                if (thumb == null || thumb.length == 0) {
                    throw new IllegalArgumentException("Thumb is null");
                }
                ThumbRecord thumbRecord = new ThumbRecord();
                thumbRecord.setMd5(originalMd5);
                thumbRecord.setThumb(thumb);
                thumbStore.insert(thumbRecord);
                photoInfo.setScaleMd5(targetMd5);
                photoInfo.setQuality(networkType);
                // Only state 0 moves to 2; other states are kept.
                if (photoInfo.getState() == 0) {
                    photoInfo.setState(2);
                }
                // The thumbnail is inserted before the record is updated; if the update throws,
                // the thumbnail stays while the task is marked failed.
                photoStore.updateEntity(photoInfo);
            } catch (Exception e) {
                Log.d("ImageUploadHelper", "id=" + publishInfo.getId() + " createThumbOfImage error", e);
                markPublishFailed(publishInfo, 10);
            }
        }
    }

    /**
     * Decodes from the image's bounds with size argument 480 and encodes to JPEG; returns null
     * when decoding fails.
     */
    private byte[] createThumbBytes(String path) {
        BitmapFactory.Options options = BitmapUtils.readImageBounds(path);
        Bitmap bitmap = BitmapUtils.decodeScaledBitmap(path, options.outWidth, options.outHeight, 480);
        if (bitmap == null) {
            return null;
        }
        return BitmapUtils.compressToJpegBytes(bitmap);
    }

}
