/*
 * Uploads the images of a publish task one resource at a time. upload walks the resource list and
 * skips entries that already have a resource id or where isEffect is false. For the rest it uses
 * the stored PhotoInfo to decide whether compressImage must first write a compressed copy to the
 * external cache dir. uploadResource then asks TimelineService for upload info, sends the file
 * through an OSS client, records the returned resource id and saves the task, so a later run
 * resumes with the resources still lacking an id. Failures go to markPublishFailed and end the
 * current pass.
 */
package com.soldelix.bizgroup.upload;

import android.annotation.SuppressLint;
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

import java.io.File;
import java.util.List;
import java.util.Locale;

public class AlbumUploadHelper extends AbstractUploadHelper {

    private static final String TAG = "AlbumUploadHelper";

    /**
     * Looks up locally stored photo records by original MD5; a hit supplies the stored scale MD5,
     * quality and capture time.
     */
    private PhotoDao photoStore = StorageManager.getInstance().getPhotoDao();

    /**
     * Returns null on any failure, after which upload calls markPublishFailed with 10 and stops; a
     * missing file also calls markPublishFailed with 2 before that. A non-null result points
     * either at the original (needDelete false, original MD5 kept) or at a new JPEG in the cache
     * dir (needDelete true, MD5 of the new file).
     */
    private CompressResult compressImage(String path, String md5, PublishInfo publishInfo) {
        long pid = publishInfo.getId();
        if (path == null || !MediaUtils.checkFileExists(path)) {
            Log.e(TAG, "id=" + pid + " path Empty Or Deleted: " + path);
            markPublishFailed(publishInfo, 2);
            return null;
        }
        // Bounds are read before compressing so the source width and height can be written into
        // the copy's EXIF at the end.
        BitmapFactory.Options options = BitmapUtils.readImageBounds(path);
        byte[] dataBuffer;
        File oriFile = new File(path);
        long oriLen = oriFile.length();
        try {
            // Files over 4 MiB (4,194,304 bytes) are re-encoded at quality 99, smaller ones at
            // 100; a 5 MB photo takes 99.
            dataBuffer = BitmapUtils.compressToJpegBytesRotated((BitmapFactory.decodeFile(path)), oriLen > 4 * 1024 * 1024 ? 99 : 100, path, true);
            long newFileLen = new File(path).length();
            // If the encoded bytes exceed the file on disk, e.g. 3.2 MB against a 3 MB original,
            // the original is sent unchanged; a zero length skips this check and falls through to
            // the one against oriLen.
            if (newFileLen != 0 && dataBuffer.length > newFileLen) {
                Log.i(TAG, "id=" + pid + " After compress file bigger, upload original image");
                return new CompressResult(md5, path, false);
            }
        } catch (Exception e) {
            Log.e(TAG, "id=" + pid + " Compress Image error", e);
            return null;
        }

        if (dataBuffer == null) {
            Log.i(TAG, "id=" + pid + " After Compress Image error");
            return null;
        }
        // oriLen was measured before encoding; a larger encoding again means the original is sent
        // as is.
        if (oriLen < dataBuffer.length) {
            Log.i(TAG, "id=" + pid + " After Compress Image bigger");
            return new CompressResult(md5, path, false);
        }
        // The name is task id, underscore, current millis, e.g. <external cache
        // dir>/42_<millis>.jpg, so the time stamp separates copies made for the same task at
        // different times.
        String compressPath = String.format(Locale.ENGLISH, "%s%s%d_%d.jpg", AppProperties.getInstance().getContext().getExternalCacheDir(),
                File.separator, publishInfo.getId(), System.currentTimeMillis());
        File compressFile = new File(compressPath);
        if (!BitmapUtils.writeBytesToFile(dataBuffer, compressFile)) {
            Log.i(TAG, "id=" + pid + " Write File Error: " + compressPath);
            return null;
        }
        // EXIF is copied after the bytes are written, using the dimensions read at the start, so
        // the JPEG keeps the source's metadata.
        ExifUtils.copyExifAttributes(path, compressPath, options.outWidth, options.outHeight);
        // The MD5 of the written copy becomes the scale MD5 sent to the server.
        return new CompressResult(FileUtils.computeMd5(compressFile), compressPath, true);
    }

    /**
     * Works through the resources in order; requestUploadInfo is awaited with blockingFirst inside
     * uploadResource before the next resource begins. A compression failure returns at once and
     * leaves later resources without ids.
     */
    @Override
    public void upload(PublishInfo publishInfo) {
        final long pid = publishInfo.getId();
        Log.i(TAG, "id=" + pid + " start upload");
        List<PublishResource> list = publishInfo.getResourceList();
        for (PublishResource publishResource : list) {
            // Checked before each resource, so state 3 or a deleted task ends the loop between
            // files; resources handled so far keep their saved ids.
            if (publishInfo.getState() == 3 || isTaskDeleted(publishInfo.getId())) {
                break;
            }
            final String resId = publishResource.getResourceId();
            final String md5 = publishResource.getMd5();
            final String path = publishResource.getPath();
            // An empty resource id means not yet uploaded; resources where isEffect is false are
            // skipped along with the uploaded ones.
            if (TextUtils.isEmpty(resId) && publishResource.isEffect()) {
                long st = System.currentTimeMillis();
                PhotoInfo photoInfo = photoStore.findByMd5(md5);
                // Fixed target quality: a stored record below 2, or one without a scale MD5, is
                // compressed again.
                int quality = 2;
                Log.i(TAG, "id=" + pid + " current res md5: " + md5 + " path: " + path + " quality: " + quality + " photoInfo: " + photoInfo);
                if (photoInfo != null) {
                    if (TextUtils.isEmpty(photoInfo.getScaleMd5()) || photoInfo.getQuality() < quality) {
                        long ssst = System.currentTimeMillis();
                        CompressResult compressResult = compressImage(path, md5, publishInfo);
                        if (compressResult == null) {
                            // 计算图片scaleMd5失败
                            Log.e(TAG, "id=" + pid + " get scale md5 fail");
                            markPublishFailed(publishInfo, 10);
                            return;
                        }
                        Log.i(TAG, "id=" + pid + " Compress Cost " + (System.currentTimeMillis() - ssst));
                        uploadResource(md5, compressResult.md5, compressResult.path, publishResource, photoInfo, publishInfo, compressResult.needDelete);
                    } else {
                        // The stored record is good enough: its scale MD5 is reused and the
                        // original file is sent without compression, so nothing is deleted
                        // afterwards.
                        uploadResource(md5, photoInfo.getScaleMd5(), path, publishResource, photoInfo, publishInfo, false);
                    }
                } else {
                    long ssst = System.currentTimeMillis();
                    CompressResult compressResult = compressImage(path, md5, publishInfo);
                    if (compressResult == null) {
                        // 计算图片scaleMd5失败
                        Log.e(TAG, "id=" + pid + " get scale md5 fail");
                        markPublishFailed(publishInfo, 10);
                        return;
                    }
                    Log.i(TAG, "id=" + pid + " Compress Cost " + (System.currentTimeMillis() - ssst));
                    // Without a stored record the original MD5 is computed from the file rather
                    // than taken from the resource, and no PhotoInfo is passed on, so the capture
                    // time comes from EXIF or the task.
                    uploadResource(FileUtils.computeMd5(path), compressResult.md5, compressResult.path, publishResource, null, publishInfo, compressResult.needDelete);
                }
                Log.i(TAG, "id=" + pid + " resource upload finish, cost: " + (System.currentTimeMillis() - st));
            } else {
                Log.i(TAG, "id=" + pid + " md5: " + md5 + " path: " + path + " resId already upload");
            }
        }
    }

    /**
     * Registers one file with the server and transfers it. An error with code 10027 carries an
     * existing id, which is recorded without sending anything. Outcomes other than that or a
     * completed transfer call markPublishFailed with 1.
     */
    @SuppressLint("CheckResult")
    private void uploadResource(String origianlMd5, String scaleMd5, String path, PublishResource publishResource
            , PhotoInfo photoInfo, PublishInfo publishInfo, boolean needDelete) {
        final long pid = publishInfo.getId();
        Log.d(TAG, "id=" + pid + " upload() called with: md5 = [" + origianlMd5 + "], scaleMd5 = [" + scaleMd5 + "], path = [" + path + "], needDelete = ["
                + needDelete + "], photoInfo = [" + photoInfo + "]");
        // A task already in state 3 is left as is, without a failure mark.
        if (publishInfo.getState() == 3) {
            return;
        }
        // Without a scale MD5 the request cannot be formed; failure code 2.
        if (TextUtils.isEmpty(scaleMd5)) {
            markPublishFailed(publishInfo, 2);
            return;
        }
        int[] imgSize = new int[2];
        // Size is read from the file actually sent, so a compressed copy reports its own
        // dimensions.
        MediaUtils.readSize(path, imgSize);
        int width = imgSize[0];
        int height = imgSize[1];
        long createDate;
        // Capture time priority: stored record, then EXIF of the sent file, then the task's create
        // date when EXIF gives 0.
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
            // blockingFirst blocks the calling thread until the server answers or the call fails.
            response = timelineService.requestUploadInfo(new TimelineService.UploadInfoRequest(1, origianlMd5, scaleMd5,
                    createDate, width, height, networkType)).blockingFirst();
        } catch (Exception error) {
            Throwable throwable = error.getCause();
            // The cause of the caught exception is inspected: code 10027 supplies an id for
            // content the server already has, so the id is stored and the task saved, and the
            // resource counts as uploaded without a transfer.
            if (throwable instanceof OtherErrorCodeException && ((OtherErrorCodeException) throwable).getErrorCode() == 10027) {
                publishResource.setResourceId(((OtherErrorCodeException) throwable).getId());
                savePublishTask(publishInfo);
                Log.i(TAG, "id=" + pid + " file exist");
            } else {
                markPublishFailed(publishInfo, 1);
                Log.d(TAG, "id=" + pid + " net work error ", error);
            }
            // The temporary copy is removed whichever branch the error took.
            if (needDelete) {
                MediaUtils.deleteFromMediaStore(path);
            }
            return;
        }
        // 处理上传文件
        if (response != null && !TextUtils.isEmpty(path)) {
            // The client is chosen by the endpoint in the response.
            OSSClient ossClient = OssClientProvider.getOssClient(response.endPoint);
            if (ossClient == null) {
                Log.e(TAG, "id=" + pid + " Oss Client init fail");
                markPublishFailed(publishInfo, 1);
                return;
            }
            try {
                long st = System.currentTimeMillis();
                uploadFile(ossClient, response.bucket, response.objectKey, path, publishResource);
                // The id is set and saved only after uploadFile returns normally. A failed
                // transfer leaves the id empty, so upload picks the resource up again.
                publishResource.setResourceId(response.id);
                savePublishTask(publishInfo);

                Log.i(TAG, "id=" + pid + " OSS upload success cost: " + (System.currentTimeMillis() - st));
            } catch (Exception e) {
                Log.e(TAG, "id=" + pid + " OSS upload failure: " + e);
                markPublishFailed(publishInfo, 1);
            }
            // Reached after both a successful and a failed transfer, so the cache copy does not
            // outlive this attempt.
            if (needDelete) {
                MediaUtils.deleteFromMediaStore(path);
            }
        } else {
            // A null response or an empty path is a failure with code 1.
            Log.e(TAG, "id=" + pid + " Upload Path Error " + path + " response: " + response);
            markPublishFailed(publishInfo, 1);
            if (needDelete) {
                MediaUtils.deleteFromMediaStore(path);
            }
        }
    }

}
