/*
 * Composes an effect-template photo from a publish task and uploads it. upload walks the task's
 * resources: the first names an effect template by md5 (or holds an already exported image), and
 * each later one is resolved by resolveImageInfo into a local file and a normalized face rectangle
 * that is added to the scene built by buildScene. Both buildScene and upload block the calling
 * thread on CountDownLatches until download and export callbacks fire. The exported PNG is then
 * either moved to the memory directory or uploaded through uploadImage, whose success path
 * onUploadSuccess saves the resource id and then moves or deletes the file. Failures are reported
 * through markPublishFailed with a numeric code, not through return values or exceptions.
 */
package com.soldelix.bizparent.mgr.publish.effect;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.alibaba.sdk.android.oss.OSSClient;
import com.soldelix.bizgroup.effect.EffectLogoManager;
import com.soldelix.bizgroup.effect.EffectManager;
import com.soldelix.bizgroup.upload.AbstractUploadHelper;
import com.soldelix.bizgroup.upload.OssClientProvider;
import com.soldelix.bizgroup.model.Downloadable;
import com.soldelix.bizgroup.model.EffectItem;
import com.soldelix.bizgroup.model.EffectLogoItem;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.InvalidPhotoDao;
import com.soldelix.bizgroup.storage.InvalidPhotoInfo;
import com.soldelix.bizgroup.storage.PhotoDao;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.tonot.common.network.OtherErrorCodeException;
import com.soldelix.tonot.common.network.TimelineService;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.storage.users.publish.PublishResource;
import com.soldelix.tonot.common.utils.CryptoUtils;
import com.soldelix.tonot.common.utils.FileUtils;
import com.soldelix.tonot.common.utils.MediaUtils;
import com.soldelix.tonot.libmediaeffect.LQEffectControl;
import com.soldelix.tonot.libmediaeffect.LQEffectScene;
import com.soldelix.tonot.libmediaeffect.LQEffectSurface;
import com.soldelix.tonot.libmediaeffect.LQMediaEffect;

import app.base.display.AppProperties;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupRelationDao;
import app.imageutil.GroupBitmapUtils;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.ImageOptions;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class EffectImageUploadHelper extends AbstractUploadHelper {
    private static final String TAG = "EffectImageUploadHelper";

    private PhotoDao photoInfoDao = StorageManager.getInstance().getPhotoDao();
    private GroupRelationDao faceInfoDao = AppDataHub.getInstance().getRelationDao();
    /**
     * One surface per helper instance, started before each export and stopped again in the export
     * callback.
     */
    private LQEffectSurface effectSurface = new LQEffectSurface(AppProperties.getInstance().getContext());
    private EffectManager effectManager = EffectManager.getInstance();
    private EffectLogoManager logoManager = EffectLogoManager.getInstance();
    /**
     * Receives an InvalidPhotoInfo record for each file moved into the memory directory, through
     * saveFileRecord.
     */
    private InvalidPhotoDao resourceStore = StorageManager.getInstance().getInvalidPhotoDao();

    @Override
    public void upload(final PublishInfo publishInfo) {
        long id = publishInfo.getId();
        com.winom.olog.b_2.c(TAG, "id=" + id + " start upload");
        List<PublishResource> resourceList = publishInfo.getResourceList();
        // A null or empty resource list marks the task failed with code 7 before any work starts.
        if (resourceList == null || resourceList.size() < 1) {
            com.winom.olog.b_2.b(TAG, "id=" + id + " resource list size error: " + resourceList);
            markPublishFailed(publishInfo, 7);
            return;
        }
        Context context = AppProperties.getInstance().getContext();
        LQEffectScene effectScene = null;
        for (int i = 0; i < resourceList.size(); i++) {
            // State 3 or a deleted task stops the upload before anything is exported or
            // uploaded.
            if (publishInfo.getState() == 3 || isTaskDeleted(publishInfo.getId())) {
                return;
            }
            PublishResource resource = resourceList.get(i);
            String md5 = resource.getMd5();
            String path = resource.getPath();
            // Only the first resource describes the template or the finished image; resources from
            // index 1 on are the photos placed into it, in list order.
            if (i == 0) {
                // onUploadSuccess writes the resource id onto the first resource, so a task that
                // was already uploaded returns here without exporting again.
                if (!TextUtils.isEmpty(resource.getResourceId())) {
                    com.winom.olog.b_2.c(TAG, "id=" + id + " already upload");
                    return;
                }
                // 特效模板照的第一张图
                // 如果已经合成过，则直接返回合成的图片
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    com.winom.olog.b_2.c(TAG, "id=" + id + " Already export: " + path);
                    // With publishTo 2 the exported image stays local, the same as in the branch
                    // after a fresh export, so nothing is uploaded.
                    if (publishInfo.getPublishTo() == 2) {
                        return;
                    }
                    uploadImage(resource.getPath(), publishInfo);
                    return;
                }
                // 根据md5创建特效模板
                effectScene = buildScene(md5, publishInfo);
                if (effectScene == null) {
                    return;
                }
            } else {
                if (effectScene == null) {
                    markPublishFailed(publishInfo, 8);
                    return;
                }
                long start = System.currentTimeMillis();
                // resolveImageInfo also marks the task failed before it returns null, so one
                // unresolvable photo aborts the whole composition.
                Pair<String, RectF> unitRc = resolveImageInfo(md5, path, resource.getGroupId(), publishInfo);
                if (unitRc == null) {
                    return;
                }
                // Images are added in resource order, each with its face area given as fractions
                // of the image size.
                effectScene.addImageRes(unitRc.first, unitRc.second);
                com.winom.olog.b_2.c(TAG, "id=" + id + " Handle Image cost: " + (System.currentTimeMillis() - start));
            }
        }
        long start = System.currentTimeMillis();
        // 已经准备好合成的照片和模板
        // 使用合成器同步合成一张照片
        final String outputPath = context.getExternalCacheDir() + File.separator + System.currentTimeMillis() + ".png";
        com.winom.olog.b_2.c(TAG, "id=" + id + " start export: " + outputPath);
        // The export finishes through onExportEnd, and this latch makes upload wait for it. The
        // AtomicBoolean carries the result out of the callback.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final AtomicBoolean isSuccess = new AtomicBoolean(false);
        LQEffectControl.EffectListener listener = new LQEffectControl.EffectListener() {

            @Override
            public void onLoad(boolean b) {

            }

            @Override
            public void onUnload(boolean b) {

            }

            @Override
            public void onExportBegin() {

            }

            @Override
            public void onExportEnd(int i) {
                com.winom.olog.b_2.c(TAG, "id=" + id + " export finish: " + i + " path: " + outputPath);
                // Only result code 0 counts as success; any other value leads to failure code 9
                // after the wait.
                isSuccess.set(i == 0);
                // The surface is unloaded and stopped before the latch is released, so it is idle
                // again by the time upload resumes.
                effectSurface.unLoadEffect(this);
                effectSurface.stop();
                countDownLatch.countDown();
            }
        };
        // start, loadEffect and export are called in this order and share one listener. Only
        // onExportEnd has effects.
        effectSurface.start();
        effectSurface.loadEffect(effectScene, listener);
        effectSurface.export(outputPath, listener);
        try {
            // The wait has no timeout. If the thread is interrupted, the trace is printed and the
            // code goes on with isSuccess still false unless the callback has already run.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        com.winom.olog.b_2.c(TAG, "id=" + id + " Export finish, cost: "
                + (System.currentTimeMillis() - start) + " is success: " + isSuccess.get());
        if (!isSuccess.get()) {
            markPublishFailed(publishInfo, 9);
            return;
        }
        // 合成好的path要保存起来
        PublishResource resource = publishInfo.getResourceList().get(0);
        resource.setPath(outputPath);
        savePublishTask(publishInfo);
        if (publishInfo.getPublishTo() == 2) {
            // The exported file is moved and the stored path is replaced by the returned one,
            // which is also recorded in resourceStore.
            String memoryFilePath = MediaUtils.moveToMemoryDir(outputPath);
            publishInfo.getResourceList().get(0).setPath(memoryFilePath);
            saveFileRecord(memoryFilePath);
            savePublishTask(publishInfo);
        } else {
            // 将合成后的图片上传
            uploadImage(outputPath, publishInfo);
        }
    }

    /**
     * Does nothing for a null path, so a failed move records nothing.
     */
    private void saveFileRecord(String path) {
        if (path == null) {
            return;
        }
        InvalidPhotoInfo resourceLoadRecord = new InvalidPhotoInfo(path);
        resourceStore.insert(resourceLoadRecord);
    }

    private LQEffectScene buildScene(String effectMd5, final PublishInfo publishInfo) {
        long id = publishInfo.getId();
        EffectItem effectItem = null;
        Iterable<EffectItem> iterable = effectManager.queryEffects(2);
        for (EffectItem item : iterable) {
            if (!item.getMd5().equals(effectMd5)) {
                continue;
            }
            // The search stops at the first md5 match whether or not its version is supported. An
            // unsupported match leaves effectItem null and fails below.
            if (item.isVersionSupported()) {
                effectItem = item;
                break;
            }
            com.winom.olog.b_2.b(TAG, "id=" + id + " version not support " + effectMd5 + " version: "
                    + item.getVersion() + " max: " + LQMediaEffect.Version);
            break;
        }
        if (effectItem == null) {
            com.winom.olog.b_2.b(TAG, "id=" + id + " No Selected Effect pack");
            markPublishFailed(publishInfo, 8);
            return null;
        }
        // The count is 2 because the effect listener and the logo listener each count down once,
        // on success or failure. Success is checked afterwards with isSucceed.
        final CountDownLatch countDownLatch = new CountDownLatch(2);
        final EffectItem finalEffectItem = effectItem;
        effectItem.getExportPathAfterFinish(new Downloadable.OnTaskChangeListener() {
            @Override
            public void onDownloading() {
            }

            @Override
            public void onLoadSuccess() {
                countDownLatch.countDown();
                // Each listener detaches itself after its first result, so it counts down at most
                // once.
                finalEffectItem.removeOnTaskChangeListener(this);
            }

            @Override
            public void onLoadFail() {
                countDownLatch.countDown();
                finalEffectItem.removeOnTaskChangeListener(this);
            }

            @Override
            public void onZipProgress(int progress) {
            }
        });

        // The logo is looked up for this effect under the "@s" key. Without it the scene is not
        // built.
        final EffectLogoItem logoItem = logoManager.getLogo(effectItem, "@s");
        if (logoItem == null) {
            com.winom.olog.b_2.b(TAG, "id=" + id + " logo is null @s item: " + effectItem);
            markPublishFailed(publishInfo, 8);
            return null;
        }
        logoItem.getExportPathAfterFinish(new Downloadable.OnTaskChangeListener() {
            @Override
            public void onDownloading() {
            }

            @Override
            public void onLoadSuccess() {
                countDownLatch.countDown();
                logoItem.removeOnTaskChangeListener(this);
            }

            @Override
            public void onLoadFail() {
                countDownLatch.countDown();
                logoItem.removeOnTaskChangeListener(this);
            }

            @Override
            public void onZipProgress(int progress) {
            }
        });
        try {
            // Blocks until both downloads report. An interrupt only prints the trace, and the
            // isSucceed checks below then decide.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (!effectItem.isSucceed()) {
            com.winom.olog.b_2.b(TAG, "id=" + id + " load Effect fail: " + effectItem);
            markPublishFailed(publishInfo, 8);
            return null;
        }
        if (!logoItem.isSucceed()) {
            com.winom.olog.b_2.b(TAG, "id=" + id + " load logo fail: " + logoItem);
            markPublishFailed(publishInfo, 8);
            return null;
        }
        // The scene reads the template from the unzipped effect directory and takes the logo file
        // as its brand image.
        LQEffectScene effectScene = new LQEffectScene(effectItem.getUnZipPath(), LQEffectScene.SceneType.Image);
        effectScene.setBrands(logoItem.getLogoPath());
        return effectScene;
    }

    /**
     * Returns a file path and the face rectangle as 0..1 fractions. Fallback order: with no md5,
     * or no PhotoInfo for it, the given path is used with the unit rectangle. A PhotoInfo without
     * a local path is resolved through its URL while that URL is not expired, otherwise through a
     * fresh URL from the timeline service. Returns null after marking code 2 when nothing yields a
     * path.
     */
    private Pair<String, RectF> resolveImageInfo(String md5, String path, List<Integer> studentIds, PublishInfo publishInfo) {
        long id = publishInfo.getId();
        if (TextUtils.isEmpty(md5)) {
            if (TextUtils.isEmpty(path)) {
                com.winom.olog.b_2.b(TAG, "id=" + id + " md5 and path is all empty");
                markPublishFailed(publishInfo, 2);
                return null;
            } else {
                return new Pair<>(path, GroupBitmapUtils.getUnitRectF());
            }
        }
        PhotoInfo photoInfo = photoInfoDao.findByMd5(md5);
        if (photoInfo == null) {
            if (TextUtils.isEmpty(path)) {
                com.winom.olog.b_2.b(TAG, "id=" + id + " photo info and path is all empty");
                markPublishFailed(publishInfo, 2);
                return null;
            } else {
                return new Pair<>(path, GroupBitmapUtils.getUnitRectF());
            }
        }
        // A non-empty local path on the PhotoInfo is used as is, and no download happens.
        String filePath = photoInfo.getPath();
        if (TextUtils.isEmpty(photoInfo.getPath())) {
            // A stored URL is reused only while CryptoUtils says its urlTime has not expired.
            // Otherwise a new one is requested.
            if (!TextUtils.isEmpty(photoInfo.getUrl()) && !CryptoUtils.isExpired(photoInfo.getUrlTime())) {
                try {
                    ServiceManager manager = ServiceManager.getInstance();
                    ImageLoader imageLoader = manager.get(ImageLoader.class);
                    ImageOptions.Builder builder = new ImageOptions.Builder();
                    builder.setTag(photoInfo.getUrl());
                    // The file comes from the image loader's cache, keyed by the URL as the tag.
                    // Any exception here fails the task with code 2.
                    filePath = imageLoader.getCacheFile(builder.build()).getAbsolutePath();
                } catch (Exception e) {
                    com.winom.olog.b_2.a(TAG, "id=" + id + " Download File Fail: ", e);
                    markPublishFailed(publishInfo, 2);
                    return null;
                }
            } else {
                try {
                    // blockingFirst waits for the first response on this thread, and errors arrive
                    // as exceptions caught below.
                    TimelineService.GetResourcePathInOssResponse resource = timelineService.getResourcePath(new TimelineService.GetResourcePathInOssRequest(photoInfo.getMd5())).blockingFirst();
                    if (resource != null && !TextUtils.isEmpty(resource.p)) {
                        // The new URL, origin URL and fetch time are saved to the photo record, so
                        // later calls can reuse the URL until it expires.
                        photoInfo.setUrl(resource.p);
                        photoInfo.setOriginUrl(resource.sp);
                        photoInfo.setUrlTime(System.currentTimeMillis());
                        photoInfoDao.updateEntity(photoInfo);
                    } else {
                        com.winom.olog.b_2.b(TAG, "id=" + id + " Get Resource From Net Fail: " + photoInfo.getMd5());
                        markPublishFailed(publishInfo, 2);
                        return null;
                    }
                    ServiceManager manager = ServiceManager.getInstance();
                    ImageLoader imageLoader = manager.get(ImageLoader.class);
                    ImageOptions.Builder builder = new ImageOptions.Builder();
                    builder.setTag(photoInfo.getUrl());
                    filePath = imageLoader.getCacheFile(builder.build()).getAbsolutePath();
                } catch (Exception e) {
                    com.winom.olog.b_2.a(TAG, "id=" + id + " Get Resource From Net Fail: " + photoInfo.getMd5(), e);
                    markPublishFailed(publishInfo, 2);
                    return null;
                }
            }
        }

        RectF unitRc = null;
        if (studentIds != null && !studentIds.isEmpty()) {
            // Only the first group id is used, and only the first relation record found for that
            // md5 and group.
            int studentId = studentIds.get(0);
            List<GroupRelationInfo> faceInfoList = faceInfoDao.listByMd5AndGroup(md5, studentId);
            if (faceInfoList != null && !faceInfoList.isEmpty()) {
                GroupRelationInfo info = faceInfoList.get(0);
                if (info != null && info.getFaceInfo() != null && info.getFaceInfo().faceRect != null) {
                    int width = photoInfo.getCropWidth();
                    int height = photoInfo.getCropHeight();
                    Rect face = new Rect();
                    // The face rect is scaled into a crop-sized rect and then divided by the crop
                    // size. For example, a 1000x800 crop with face (200,100,600,500) gives
                    // (0.2,0.125,0.6,0.625).
                    GroupBitmapUtils.scaleRectToImage(info.getFaceInfo().faceRect, face, width, height, width, height);
                    unitRc = new RectF(face);
                    unitRc.left /= width;
                    unitRc.right /= width;
                    unitRc.top /= height;
                    unitRc.bottom /= height;
                }
            }
        }
        if (unitRc == null) {
            // With no group ids, no relation record or no face rectangle, the whole image
            // rectangle from getUnitRectF is used.
            unitRc = GroupBitmapUtils.getUnitRectF();
        }
        return new Pair<>(filePath, unitRc);
    }

    /**
     * Asks the timeline service for an upload slot, uploads the file to OSS at the returned
     * endpoint, bucket and object key, and hands the resource id to onUploadSuccess. State 3
     * returns without marking anything.
     */
    private void uploadImage(final String path, PublishInfo publishInfo) {
        long id = publishInfo.getId(); // 发布任务的id
        int singleUploadState = publishInfo.getState();
        if (singleUploadState == 3) {
            return;
        }
        long date = publishInfo.getCreateDate();
        int[] imageSize = new int[2];
        MediaUtils.readSize(path, imageSize);
        int width = imageSize[0];
        int height = imageSize[1];
        String md5 = null;
        if (MediaUtils.checkFileExists(path)) {
            // md5 stays null when the file is missing, and the request is still sent with it. The
            // empty-file check only comes after the response.
            md5 = FileUtils.computeMd5(new File(path));
        }
        TimelineService.UploadInfoResponse response;
        try {
            response = timelineService.requestUploadInfo(new TimelineService.UploadInfoRequest(1, md5, null, date, width, height, getNetworkType())).blockingFirst();
        } catch (Exception e) {
            Throwable c = e.getCause();
            if (c instanceof OtherErrorCodeException) {
                OtherErrorCodeException exp = (OtherErrorCodeException) c;
                // Error 10027 is handled as success, using the id carried by the exception, so no
                // OSS upload takes place.
                if (exp.getErrorCode() == 10027) {
                    com.winom.olog.b_2.c(TAG, "id=" + id + " code: 10027, 文件已存在");
                    onUploadSuccess(exp.getId(), publishInfo, path);
                    return;
                }
            }
            com.winom.olog.b_2.a(TAG, "id=" + id + " Upload Path Fail " + path, e);
            markPublishFailed(publishInfo, 1);
            return;
        }
        // A null response, empty path or zero-length file fails with code 2. Network and OSS
        // problems use code 1.
        if (response == null || TextUtils.isEmpty(path) || new File(path).length() == 0) {
            com.winom.olog.b_2.b(TAG, "id=" + id + " Upload Path Fail " + path + " response: " + response);
            markPublishFailed(publishInfo, 2);
            return;
        }
        // The client is picked by the endpoint from the response, and a null client fails the task
        // with code 1.
        OSSClient ossClient = OssClientProvider.getOssClient(response.endPoint);
        if (ossClient == null) {
            com.winom.olog.b_2.b(TAG, "id=" + id + " Oss Client init fail");
            markPublishFailed(publishInfo, 1);
            return;
        }
        try {
            long s1 = System.currentTimeMillis();
            // Upload state is tracked on the first resource, the only one that holds the composed
            // image.
            uploadFile(ossClient, response.bucket, response.objectKey, path, publishInfo.getResourceList().get(0));
            com.winom.olog.b_2.c(TAG, "id=" + id + " OSS upload success cost: " + (System.currentTimeMillis() - s1) + " path " + path);
            onUploadSuccess(response.id, publishInfo, path);
        } catch (Exception e) {
            com.winom.olog.b_2.a(TAG, "id=" + id + " OSS upload failure: ", e);
            markPublishFailed(publishInfo, 1);
        }
    }

    /**
     * publishFrom 8 moves the uploaded file into the memory directory and records it, 9 deletes
     * it, and any other value leaves the file where it is.
     */
    private void onUploadSuccess(String resourceId, PublishInfo info, String uploadFile) {
        long id = info.getId();
        // The resource id is persisted before the file is moved or deleted. upload then treats
        // the task as finished even if the file step fails.
        info.getResourceList().get(0).setResourceId(resourceId);
        savePublishTask(info);
        switch (info.getPublishFrom()) {
            case 8:
                com.winom.olog.b_2.c(TAG, "id=" + id + " Upload Success, rename image file");
                String memoryFilePath = MediaUtils.moveToMemoryDir(uploadFile);
                info.getResourceList().get(0).setPath(memoryFilePath);
                saveFileRecord(memoryFilePath);
                savePublishTask(info);
                break;
            case 9:
                boolean delete = FileUtils.deleteQuietly(new File(uploadFile));
                com.winom.olog.b_2.c(TAG, "id=" + id + " Upload Success, delete file: " + delete);
                // The stored path is cleared only when the delete succeeded, so a failed delete
                // keeps the task pointing at the existing file.
                if (delete) {
                    info.getResourceList().get(0).setPath(null);
                    savePublishTask(info);
                }
                break;
            default:
                break;
        }
    }
}
