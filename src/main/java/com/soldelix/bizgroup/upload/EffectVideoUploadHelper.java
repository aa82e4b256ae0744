/*
 * Turns a publish task's resource list into effect videos and uploads them. Each effect resource
 * opens a group, and the image resources after it are added, each with a face region, to an effect
 * scene. At the group's last image the scene is exported to an MP4 on the helper's single effect
 * surface. The exported path is written back to the effect resource and the task is saved. The
 * file is then either moved to the album directory or sent through the timeline service and OSS,
 * and the returned server id is stored on the effect. Effect and logo downloads, export and
 * network calls are all awaited on the calling thread.
 */
package com.soldelix.bizgroup.upload;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.OSSClient;
import com.soldelix.bizgroup.effect.EffectLogoManager;
import com.soldelix.bizgroup.effect.EffectManager;
import com.soldelix.bizgroup.model.Downloadable;
import com.soldelix.bizgroup.model.EffectItem;
import com.soldelix.bizgroup.model.EffectLogoItem;
import com.soldelix.bizgroup.storage.GroupRelationDao;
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
import com.soldelix.tonot.common.utils.FileIoUtils;
import com.soldelix.tonot.common.utils.FileUtils;
import com.soldelix.tonot.common.utils.MediaUtils;
import com.soldelix.tonot.libmediaeffect.LQEffectControl;
import com.soldelix.tonot.libmediaeffect.LQEffectScene;
import com.soldelix.tonot.libmediaeffect.LQEffectSurface;
import com.soldelix.tonot.libmediaeffect.LQMediaEffect;
import com.winom.olog.b_2;

import app.base.display.AppProperties;
import app.imageutil.GroupBitmapUtils;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.ImageOptions;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class EffectVideoUploadHelper extends AbstractUploadHelper {
    private static final String TAG = "MultiEffectVideoUploadHelper";
    private PhotoDao photoDao;
    private GroupRelationDao resourceDao;
    /**
     * One effect surface serves every export this helper runs; upload starts it before each
     * export, and the export-end listener stops it again.
     */
    private LQEffectSurface effectSurface;
    private EffectManager effectManager;
    private EffectLogoManager logoManager;
    private InvalidPhotoDao invalidPhotoDao;

    public EffectVideoUploadHelper() {
        this.photoDao = StorageManager.getInstance().getPhotoDao();
        this.resourceDao = StorageManager.getInstance().getGroupRelationDao();
        this.effectSurface = new LQEffectSurface(AppProperties.getInstance().getContext());
        this.effectManager = EffectManager.getInstance();
        this.logoManager = EffectLogoManager.getInstance();
        this.invalidPhotoDao = StorageManager.getInstance().getInvalidPhotoDao();
    }

    /**
     * Walks the resources in order with at most one scene open. It fails with code 7 for an empty
     * list, 8 when an image has no scene and 9 when export fails; image preparation and upload
     * report their own codes. For example, with [effect A, img1, img2, effect B, img3], img1 and
     * img2 go into A's scene and are exported at img2 because B follows. B's scene then gets img3
     * and is exported at the end of the list.
     */
    @Override
    public void upload(final PublishInfo publishInfo) {
        final long publishId = publishInfo.getId();
        b_2.c(TAG, "id=" + publishId + " start upload");
        List<PublishResource> resourceList = publishInfo.getResourceList();
        if (resourceList == null || resourceList.size() < 1) {
            b_2.b(TAG, "id=" + publishId + " resource list size error: " + resourceList);
            markPublishFailed(publishInfo, 7);
            return;
        }
        // scene is the group being filled and effectIndex is the resource that receives the
        // exported path. lastResourceIsEffect set to true means the current effect is already
        // exported or uploaded, so the images after it are skipped until the next effect.
        boolean lastResourceIsEffect = false;
        LQEffectScene scene = null;
        int effectIndex = 0;
        int resourcesSize = resourceList.size();
        Context context = AppProperties.getInstance().getContext();
        // The state and deleted checks run before every resource, so a task set to state 3 or
        // deleted stops at the next resource; an export already running is still awaited first.
        for (int i = 0; i < resourcesSize
                && publishInfo.getState() != 3
                && !isTaskDeleted(publishInfo.getId()); i++) {
            PublishResource resource = resourceList.get(i);
            String md5 = resource.getMd5();
            String path = resource.getPath();
            b_2.c(TAG, "id=" + publishId + " start handle: " + resource);
            if (resource.isEffect()) {
                // A non-empty resource id means the server already has this effect's video, so
                // neither export nor upload happens again.
                if (!TextUtils.isEmpty(resource.getResourceId())) {
                    b_2.c(TAG, "id=" + publishId + " already upload");
                } else if (TextUtils.isEmpty(path) || !MediaUtils.checkFileExists(path)) {
                    // There is no usable exported file, so a fresh scene is built for the
                    // following images to fill. If the effect or logo cannot be loaded, the scene
                    // is null and the first following image ends the task with code 8.
                    scene = createEffectScene(md5, publishInfo);
                    effectIndex = i;
                    lastResourceIsEffect = false;
                    continue;
                } else {
                    b_2.c(TAG, "id=" + publishId + " already export");
                    // Publish target 2 keeps the video local: the file is moved into the album
                    // directory, the new path is stored and recorded, and nothing is uploaded.
                    if (publishInfo.getPublishTo() == 2) {
                        path = MediaUtils.moveToMemoryDir(path);
                        publishInfo.getResourceList().get(i).setPath(path);
                        saveVideoRecord(path);
                        savePublishTask(publishInfo);
                    } else {
                        uploadFile(path, publishInfo, resource);
                    }
                }
                // 该特效已处理完成，跳过其后的图片
                effectIndex = i;
                scene = null;
                lastResourceIsEffect = true;
                continue;
            }
            // Images are added only while a scene is being built; after a handled effect they fall
            // through to the export check, which does nothing because scene is null.
            if (!lastResourceIsEffect) {
                // Reached for an image with no open scene, such as one before any effect or one
                // after a createEffectScene that returned null and has already marked the task
                // failed.
                if (scene == null) {
                    markPublishFailed(publishInfo, 8);
                    return;
                }
                long begin = System.currentTimeMillis();
                androidx.core.util.Pair<String, RectF> pair = buildImageResource(md5, path, publishInfo);
                // buildImageResource has already marked the task failed with code 2 before
                // returning null.
                if (pair == null) {
                    return;
                }
                scene.addImageRes(pair.first, pair.second);
                b_2.c(TAG, "id=" + publishId + " Handle Image cost: " + (System.currentTimeMillis() - begin));
            }

            //说明图片已经拼接完成,可以导出视频
            if (scene != null && (i == resourcesSize - 1 || resourceList.get(i + 1).isEffect())) {
                // Export runs at the last image of a group, before the next effect or at the end
                // of the list. The file is named by the current time in milliseconds under
                // the external cache directory.
                final String exportPath = context.getExternalCacheDir() + File.separator + System.currentTimeMillis() + ".mp4";
                b_2.c(TAG, "id=" + publishId + " start export: " + exportPath);
                long exportStart = System.currentTimeMillis();
                // Export reports its end through the listener, so the latch turns it into a
                // blocking call, and isSuccess carries the result code over from the callback.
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
                    public void onExportEnd(int e) {
                        b_2.c(TAG, "id=" + publishId + " export finish: " + e + " path: " + exportPath);
                        // Only result code 0 counts as success. The listener unloads the scene and
                        // stops the surface before it releases the waiting thread.
                        isSuccess.set(e == 0);
                        effectSurface.unLoadEffect(this);
                        effectSurface.stop();
                        countDownLatch.countDown();
                    }
                };

                // Steps follow this order: start the surface, load the scene, then request export
                // to the file.
                effectSurface.start();
                effectSurface.loadEffect(scene, listener);
                effectSurface.export(exportPath, listener);
                try {
                    // If the wait is interrupted, the stack trace is printed and isSuccess is read
                    // as it stands. The task then fails with code 9 unless the export had already
                    // succeeded.
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                b_2.c(TAG, "id=" + publishId + " Export finish, cost: " + (System.currentTimeMillis() - exportStart) + " is success: " + isSuccess.get());
                if (isSuccess.get()) {
                    // Saving the exported path first means a later run of this task finds the file
                    // and takes the already-exported branch instead of exporting again.
                    publishInfo.getResourceList().get(effectIndex).setPath(exportPath);
                    savePublishTask(publishInfo);
                } else {
                    markPublishFailed(publishInfo, 9);
                    return;
                }

                // 发布到相册的任务直接移入相册目录
                if (publishInfo.getPublishTo() == 2) {
                    // For the album target, the export is moved and its new path replaces the
                    // cache path; the loop then goes on without uploading.
                    String memoryPath = MediaUtils.moveToMemoryDir(exportPath);
                    publishInfo.getResourceList().get(effectIndex).setPath(memoryPath);
                    saveVideoRecord(memoryPath);
                    savePublishTask(publishInfo);
                    continue;
                }
                // Uploads the exported video. resource here is the image at which the group ended,
                // and it is handed on to the OSS upload.
                uploadFile(exportPath, publishInfo, resource);
            }
        }
    }

    /**
     * Loads the effect package whose md5 matches, together with its logo, waits for both downloads
     * and builds a silent video scene from them. On any problem it marks the task failed with code
     * 8 and returns null.
     */
    private LQEffectScene createEffectScene(String md5, PublishInfo publishInfo) {
        long publishId = publishInfo.getId();
        List<EffectItem> effectList = effectManager.queryEffects(1);
        EffectItem item = null;
        for (EffectItem effectItem : effectList) {
            // The first effect with this md5 decides the result: if its version is unsupported,
            // the search stops and item stays null.
            if (effectItem.getMd5().equals(md5)) {
                if (effectItem.isVersionSupported()) {
                    item = effectItem;
                } else {
                    b_2.b(TAG, "id=" + publishId + " version not support " + md5 + " version: " + effectItem.getVersion() + " max: " + LQMediaEffect.Version);
                }
                break;
            }
        }
        if (item == null) {
            b_2.b(TAG, "id=" + publishId + " No Selected Effect pack");
            markPublishFailed(publishInfo, 8);
            return null;
        }
        // Counted down once by the effect's download listener and once by the logo's, on success
        // and on failure alike; each listener removes itself after firing.
        final CountDownLatch countDownLatch = new CountDownLatch(2);
        final EffectItem effect = item;
        item.getExportPathAfterFinish(new Downloadable.OnTaskChangeListener() {
            @Override
            public void onDownloading() {
            }

            @Override
            public void onZipProgress(int i) {
            }

            @Override
            public void onLoadSuccess() {
                countDownLatch.countDown();
                effect.removeOnTaskChangeListener(this);
            }

            @Override
            public void onLoadFail() {
                countDownLatch.countDown();
                effect.removeOnTaskChangeListener(this);
            }
        });
        // The logo is looked up for the chosen effect. When none exists, the method returns before
        // waiting, so the effect download is not awaited.
        final EffectLogoItem logoItem = logoManager.getLogo(item, null);

        if (logoItem == null) {
            b_2.b(TAG, "id=" + publishId + " logo is null item: " + item);
            markPublishFailed(publishInfo, 8);
            return null;
        }
        logoItem.getExportPathAfterFinish(new Downloadable.OnTaskChangeListener() {
            @Override
            public void onDownloading() {
            }

            @Override
            public void onZipProgress(int i) {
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
        });

        // Blocks until both downloads report an end; success is checked afterwards through
        // isSucceed rather than inside the callbacks.
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (!item.isSucceed()) {
            b_2.b(TAG, "id=" + publishId + " load Effect fail: " + item);
            markPublishFailed(publishInfo, 8);
            return null;
        }

        if (!logoItem.isSucceed()) {
            b_2.b(TAG, "id=" + publishId + " load logo fail: " + logoItem);
            markPublishFailed(publishInfo, 8);
            return null;
        }

        // The scene is built from the unzipped effect directory, with the logo path as brand and
        // volume 0.
        LQEffectScene scene = new LQEffectScene(item.getUnZipPath(), LQEffectScene.SceneType.Video);
        scene.setBrands(logoItem.getLogoPath());
        scene.setVolume(0);
        return scene;
    }

    // 准备图片路径及人脸区域
    private androidx.core.util.Pair<String, RectF> buildImageResource(String md5, String path, PublishInfo publishInfo) {
        // Returns the image path and its face region as fractions of the image, or null after
        // marking the task failed with code 2. Without an md5 or a stored PhotoInfo, the given
        // path is used as is, with GroupBitmapUtils.getUnitRectF() as region.
        long publishId = publishInfo.getId();
        String imagePath = null;
        if (TextUtils.isEmpty(md5)) {
            if (TextUtils.isEmpty(path)) {
                b_2.b(TAG, "id=" + publishId + " md5 and path is all empty");
                markPublishFailed(publishInfo, 2);
                return null;
            }
            return new androidx.core.util.Pair<>(path, GroupBitmapUtils.getUnitRectF());
        }
        PhotoInfo photoInfo = photoDao.findByMd5(md5);
        if (photoInfo == null) {
            if (TextUtils.isEmpty(path)) {
                b_2.b(TAG, "id=" + publishId + " photo info and path is all empty");
                markPublishFailed(publishInfo, 2);
                return null;
            }
            return new androidx.core.util.Pair<>(path, GroupBitmapUtils.getUnitRectF());
        }
        // PhotoInfo has no local file, so the image comes from the image loader's cache file,
        // keyed by the photo's URL as tag.
        if (TextUtils.isEmpty(photoInfo.getPath())) {
            // A stored URL is reused while CryptoUtils does not report its time as expired;
            // otherwise a new URL is fetched.
            if (!TextUtils.isEmpty(photoInfo.getUrl()) && !CryptoUtils.isExpired(photoInfo.getUrlTime())) {
                // 下载信息
                try {
                    ImageLoader loader = ServiceManager.getInstance().get(ImageLoader.class);
                    ImageOptions.Builder options = new ImageOptions.Builder();
                    options.setTag(photoInfo.getUrl());
                    imagePath = loader.getCacheFile(options.build()).getAbsolutePath();
                } catch (Exception e1) {
                    b_2.a(TAG, "id=" + publishId + " Download File Fail: ", e1);
                    markPublishFailed(publishInfo, 2);
                    return null;
                }
            } else {
                // 从网络获取信息
                try {
                    // Synchronous request for the resource's OSS location by md5; a null response
                    // or an empty p field counts as failure.
                    TimelineService.GetResourcePathInOssResponse response = (TimelineService.GetResourcePathInOssResponse) timelineService.getResourcePath(new TimelineService.GetResourcePathInOssRequest(photoInfo.getMd5())).blockingFirst();
                    if (response == null || TextUtils.isEmpty(response.p)) {
                        b_2.b(TAG, "id=" + publishId + " Get Resource From Net Fail: " + photoInfo.getMd5());
                        markPublishFailed(publishInfo, 2);
                        return null;
                    }
                    // The new URL, origin URL and fetch time are saved to the database so later
                    // calls can reuse them until they expire.
                    photoInfo.setUrl(response.p);
                    photoInfo.setOriginUrl(response.sp);
                    photoInfo.setUrlTime(System.currentTimeMillis());
                    photoDao.updateEntity(photoInfo);
                    ImageLoader loader = ServiceManager.getInstance().get(ImageLoader.class);
                    ImageOptions.Builder options = new ImageOptions.Builder();
                    options.setTag(photoInfo.getUrl());
                    imagePath = loader.getCacheFile(options.build()).getAbsolutePath();
                } catch (Exception e) {
                    b_2.a(TAG, "id=" + publishId + " Get Resource From Net Fail: " + photoInfo.getMd5(), e);
                    markPublishFailed(publishInfo, 2);
                    return null;
                }
            }
        } else {
            imagePath = photoInfo.getPath();
        }
        // The face region comes from the first group relation for this md5. Without a relation,
        // face info or face rect, the default from getUnitRectF is used.
        GroupRelationInfo relationInfo = resourceDao.findFirstByMd5(md5);
        RectF faceRect = null;
        if (relationInfo != null && relationInfo.getFaceInfo() != null && relationInfo.getFaceInfo().faceRect != null) {
            int origin_w = photoInfo.getCropWidth();
            int origin_h = photoInfo.getCropHeight();
            Rect render_rect = new Rect();
            Rect face_rect = relationInfo.getFaceInfo().faceRect;
            // The face rect is scaled with the crop size as both source and target, then divided
            // by that size to get fractions. For example, on a 1000x500 crop a render rect of
            // (250, 100, 750, 400) becomes (0.25, 0.2, 0.75, 0.8).
            GroupBitmapUtils.scaleRectToImage(face_rect, render_rect, origin_w, origin_h, origin_w, origin_h);
            faceRect = new RectF(render_rect);
            faceRect.left /= origin_w;
            faceRect.right /= origin_w;
            faceRect.top /= origin_h;
            faceRect.bottom /= origin_h;
        }
        if (faceRect == null) {
            faceRect = GroupBitmapUtils.getUnitRectF();
        }
        return new androidx.core.util.Pair<>(imagePath, faceRect);
    }

    /**
     * Records a file path in the invalid photo table; a null path is ignored.
     */
    private void saveVideoRecord(String path) {
        if (path != null) {
            InvalidPhotoInfo pinfo = new InvalidPhotoInfo(path);
            invalidPhotoDao.insert(pinfo);
        }
    }

    /**
     * Requests upload info from the timeline service, sends the file to OSS with the returned
     * bucket and object key, then stores the returned id. Request, client and OSS errors fail with
     * code 1; an empty response or a missing or empty file fails with code 2. Nothing is sent if
     * the task is already in state 3.
     */
    private void uploadFile(String path, PublishInfo publishInfo, PublishResource resource) {
        if (publishInfo.getState() == 3) {
            return;
        }
        long publishId = publishInfo.getId();
        long fileSize = System.currentTimeMillis();
        int[] widthAndHeigth = new int[2];
        // Video width and height are read into a two-element array and sent with the request.
        MediaUtils.readVideoSize(path, widthAndHeigth);
        int width = widthAndHeigth[0];
        int height = widthAndHeigth[1];
        // md5 is null when the file does not exist; if the request still succeeds, the zero-length
        // check below then fails the task.
        String md5 = MediaUtils.checkFileExists(path) ? FileUtils.computeMd5(new File(path)) : null;
        TimelineService.UploadInfoResponse uploadInfoResponse;
        try {
            uploadInfoResponse = (TimelineService.UploadInfoResponse) timelineService.requestUploadInfo(new TimelineService.UploadInfoRequest(2, md5, md5, fileSize, width, height, getNetworkType())).blockingFirst();
        } catch (Exception e) {
            // The server's error arrives as the cause of the thrown exception. Code 10027 is
            // treated as success, and the id carried by the exception is stored.
            if (e.getCause() instanceof OtherErrorCodeException) {
                OtherErrorCodeException otherErrorCodeException = (OtherErrorCodeException) e.getCause();
                if (otherErrorCodeException.getErrorCode() == 10027) {
                    b_2.c(TAG, "id=" + publishId + " code: 10027, 文件已存在");
                    onUploadSuccess(otherErrorCodeException.getId(), publishInfo, path);
                    return;
                }
            }
            b_2.a(TAG, "id=" + publishId + " Upload Path Fail " + path, e);
            markPublishFailed(publishInfo, 1);
            return;
        }
        if (uploadInfoResponse == null || TextUtils.isEmpty(path) || new File(path).length() == 0) {
            b_2.b(TAG, "id=" + publishId + " Upload Path Fail " + path + " response: " + uploadInfoResponse);
            markPublishFailed(publishInfo, 2);
            return;
        }
        // The shared OSS client is built with an endpoint only on first use, so the endpoint of
        // later responses has no effect.
        final OSSClient client = OssClientProvider.getOssClient(uploadInfoResponse.endPoint);
        // 2. 初始化OSS Client失败
        if (client == null) {
            b_2.b(TAG, "id=" + publishId + " Oss Client init fail");
            markPublishFailed(publishInfo, 1);
            return;
        }
        // 3. 上传文件
        try {
            long begin = System.currentTimeMillis();
            // An exception from the OSS upload or from onUploadSuccess fails the task with code 1.
            uploadFile(client, uploadInfoResponse.bucket, uploadInfoResponse.objectKey, path, resource);
            b_2.c(TAG, "id=" + publishId + " OSS upload success cost: " + (System.currentTimeMillis() - begin) + " path " + path);

            // 4. 上传成功回调
            onUploadSuccess(uploadInfoResponse.id, publishInfo, path);
        } catch (Exception e) {
            b_2.a(TAG, "id=" + publishId + " OSS upload failure: ", e);
            markPublishFailed(publishInfo, 1);
        }
    }

    /**
     * Gives the server id to the first effect resource that still has none, handles the local file
     * according to the publish source, saves the task and stops. Later effects are left for their
     * own uploads.
     */
    private void onUploadSuccess(String id, PublishInfo publishInfo, String path) {
        long publishId = publishInfo.getId();
        List<PublishResource> resourceList = publishInfo.getResourceList();
        for (PublishResource publishResource : resourceList) {
            if (!publishResource.isEffect() || !TextUtils.isEmpty(publishResource.getResourceId())) {
                continue;
            }
            publishResource.setResourceId(id);
            // 按发布来源处理已上传的视频文件：移入相册目录或删除
            if (publishInfo.getPublishFrom() == 5) {
                // Source 5 keeps the video: it is moved to the album directory and recorded.
                b_2.c(TAG, "id=" + publishId + " Upload Success, rename video file");
                String newPath = MediaUtils.moveToMemoryDir(path);
                publishResource.setPath(newPath);
                saveVideoRecord(newPath);
            } else if (publishInfo.getPublishFrom() == 6) {
                // Source 6 deletes the uploaded file and clears the path only when deletion
                // succeeded, so a failed delete leaves the old path stored. Other sources keep the
                // file where it is.
                boolean delete = FileUtils.deleteQuietly(new File(path));
                b_2.c(TAG, "id=" + publishId + " Upload Success, delete file: " + delete);
                if (delete) {
                    publishResource.setPath(null);
                }
            }
            savePublishTask(publishInfo);
            return;
        }
    }
}
