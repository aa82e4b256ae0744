/*
 * Turns a publish task's resources into one effect video, then either keeps it on the device or
 * uploads it. upload treats the first resource as the effect pack, whose md5 selects the effect.
 * Each later resource is an image, added to the scene with a rectangle given as fractions of the
 * image. The scene is exported on the surface while the calling thread waits on a latch for the
 * export listener. The exported path and, later, the resource id are saved on the first resource,
 * so a retried task can skip the export or the whole upload. Failures detected here call
 * markPublishFailed with a code and return rather than throw.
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
import com.soldelix.bizgroup.storage.GroupInfo;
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
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.CryptoUtils;
import com.soldelix.tonot.common.utils.FileIoUtils;
import com.soldelix.tonot.common.utils.FileUtils;
import com.soldelix.tonot.common.utils.MediaUtils;
import com.soldelix.tonot.libmediaeffect.LQEffectControl;
import com.soldelix.tonot.libmediaeffect.LQEffectScene;
import com.soldelix.tonot.libmediaeffect.LQEffectSurface;
import com.soldelix.tonot.libmediaeffect.LQMediaEffect;
import com.winom.olog.b_2;

import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupDao;
import app.cloud.storage.GroupRelationDao;
import app.imageutil.GroupBitmapUtils;
import app.base.display.AppProperties;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.ImageOptions;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 上传特效视频，上传流程是：
 * 1. 用特效接口把素材图片合成视频
 * 2. 把合成后的视频导出为一个文件
 * 3. 调Timeline的接口获取上传信息
 * 4. 通过Oss把文件上传
 */
public class EffectVideoUploadHelper extends AbstractUploadHelper {
    private static final String TAG = "EffectVideoUploadHelper";

    /**
     * Looked up by md5 to find an image's local path or URL, and updated when a URL is refreshed.
     */
    private PhotoDao photoStore;
    /**
     * Gives the face relations used to focus a face-group image on its face rectangle.
     */
    private GroupRelationDao faceStore;
    private EffectLogoManager logoManager;
    /**
     * Gets one record for each video kept on the device, through saveVideoRecord.
     */
    private InvalidPhotoDao mediaStore;
    private GroupDao groupStore;

    private LQEffectSurface effectSurface;
    private EffectManager effectManager;

    /**
     * Each helper owns its own LQEffectSurface. upload starts it before every export, and the
     * export listener stops it.
     */
    public EffectVideoUploadHelper() {
        photoStore = StorageManager.getInstance().getPhotoDao();
        faceStore = AppDataHub.getInstance().getRelationDao();
        effectSurface = new LQEffectSurface(AppProperties.getInstance().getContext());
        effectManager = EffectManager.getInstance();
        logoManager = EffectLogoManager.getInstance();
        mediaStore = StorageManager.getInstance().getInvalidPhotoDao();
        groupStore = AppDataHub.getInstance().getGroupDao();
    }

    /**
     * The first resource is special: it holds the effect md5, and later the exported path and the
     * resource id. Resources from index 1 onward are the images. For example, a list of four
     * resources gives one scene holding three images.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void upload(PublishInfo info) {
        long id = info.getId();

        b_2.c(TAG, "id=" + id + " start upload");

        List<PublishResource> resourceList = info.getResourceList();
        // With no resources there is nothing to export, so the task fails with code 7 before any
        // effect work.
        if (resourceList == null || resourceList.size() < 1) {
            b_2.b(TAG, "id=" + id + " resource list size error: " + resourceList);
            markPublishFailed(info, 7);
            return;
        }

        // getInstance is called on the class in the constructor, so it is static and the null cast
        // is never dereferenced. The context only supplies the external cache directory for the
        // export path.
        Context context = ((AppProperties) null).getInstance().getContext();

        LQEffectScene scene = null;
        for (int i = 0; i < resourceList.size(); i++) {
            // This is checked before each resource, so state 3 or a deleted task stops the loop
            // between images without marking a failure.
            if (info.getState() == 3 || isTaskDeleted(info.getId())) {
                return;
            }
            PublishResource resource = resourceList.get(i);
            String md5 = resource.getMd5();
            String path = resource.getPath();
            if (i == 0) {
                // onVideoUploaded sets the resource id only after a finished upload, so a
                // non-empty id means there is nothing left to do for this task.
                if (!TextUtils.isEmpty(resource.getResourceId())) {
                    //已经发布成功的不需要发布了
                    b_2.c(TAG, "id=" + id + " already upload");
                    return;
                }
                //这里是为了处理客户端已经导出了视频，但是后面的上传、发布等步骤有失败了，所以下次重新上传时，不应该再去导出一次
                if (!TextUtils.isEmpty(path) && MediaUtils.checkFileExists(path)) {
                    //客户端本地已存在
                    b_2.c(TAG, "id=" + id + " already export");
                    if (info.getPublishType() == 2) {
                        //只是为了生成视频，不用上传
                        saveVideoRecord(MediaUtils.moveToMemoryDir(path));
                        return;
                    }
                    // The file exported by an earlier attempt is uploaded as it is, and no effect
                    // scene is built.
                    uploadExportedVideo(path, info);
                    return;
                }
                // createEffectScene has already marked the failure when it returns null, so the
                // loop just returns here.
                scene = createEffectScene(md5, info);
                if (scene == null) {
                    return;
                }
            } else {
                if (scene == null) {
                    //特效场景创建失败
                    markPublishFailed(info, 8);
                    return;
                }
                long time = System.currentTimeMillis();
                // A null result means resolveImageResource has already marked the task failed.
                Pair<String, RectF> imagePair = resolveImageResource(md5, path, resource.getGroupId(), info);
                if (imagePair == null) {
                    return;
                }
                scene.addImageRes(imagePair.first, imagePair.second);
                b_2.c(TAG, "id=" + id + " Handle Image cost: " + (System.currentTimeMillis() - time));
            }
        }

        // With a single resource the loop adds no image, and the scene is exported as it stands.
        long time = System.currentTimeMillis();
        String exportPath = context.getExternalCacheDir() + File.separator + System.currentTimeMillis() + ".mp4";
        b_2.c(TAG, "id=" + id + " start export: " + exportPath);
        // This latch has a count of one and is released only from onExportEnd.
        CountDownLatch latch = new CountDownLatch(1);
        AtomicBoolean isExportSuccess = new AtomicBoolean(false);
        LQEffectControl.EffectListener listener = new LQEffectControl.EffectListener() {
            @Override
            public void onLoad(boolean success) {

            }

            @Override
            public void onUnload(boolean success) {

            }

            @Override
            public void onExportBegin() {

            }

            @Override
            public void onExportEnd(int i) {
                b_2.c(TAG, "id=" + id + " export finish: " + i + " path: " + exportPath);

                // Only an end code of 0 counts as success; any other code leads to failure code 9
                // after the wait.
                isExportSuccess.set(i == 0);

                // The listener itself unloads the effect and stops the surface before releasing
                // the latch, so by the time upload resumes, the surface is already stopped.
                // onExportEnd is the only place that counts this latch down.
                effectSurface.unLoadEffect(this);
                effectSurface.stop();
                latch.countDown();
            }
        };
        // The surface is started, then the scene is loaded, then the export begins, with the same
        // listener passed to the load and the export.
        effectSurface.start();
        effectSurface.loadEffect(scene, listener);
        effectSurface.export(exportPath, listener);

        // 等待导出结束
        try {
            // The wait has no timeout. If the thread is interrupted, the stack trace is printed
            // and the success flag is still read; if it is still false, the task fails with code
            // 9.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        b_2.c(TAG, "id=" + id + " Export finish, cost: " + (System.currentTimeMillis() - time) + " is success: " + isExportSuccess.get());
        if (!isExportSuccess.get()) {
            markPublishFailed(info, 9);
            return;
        }
        ((PublishResource) info.getResourceList().get(0)).setPath(exportPath);
        savePublishTask(info);

        if (info.getPublishType() == 2) {
            //只生成视频，保存到本地并新增记录
            saveVideoRecord(MediaUtils.moveToMemoryDir(exportPath));
            return;
        }
        //其他的发布则上传云端
        uploadExportedVideo(exportPath, info);
    }

    /**
     * Finds the effect whose md5 matches among queryEffects(1) and waits until both the effect and
     * its logo finish loading. It then builds a video scene from them, or marks code 8 and returns
     * null.
     */
    private LQEffectScene createEffectScene(String md5, PublishInfo info) {
        long id = info.getId();

        List<EffectItem> dataList = effectManager.queryEffects(1);

        EffectItem item = null;
        for (EffectItem it : dataList) {
            if (it.getMd5().equals(md5)) {
                if (it.isVersionSupported()) {
                    item = it;
                } else {
                    //版本无法支持，那么客户端要直接返回失败，无需去走视频下载部分
                    b_2.b(TAG, "id=" + id + " version not support " + md5 + " version: " + it.getVersion() + " max: " + LQMediaEffect.Version);
                }
                // The search stops at the first md5 match, even when its version is unsupported.
                // That leaves item null, so an unsupported effect fails just like a missing one.
                break;
            }
        }
        if (item == null) {
            //意味着没有选中美颜包
            b_2.b(TAG, "id=" + id + " No Selected Effect pack");
            markPublishFailed(info, 8);
            return null;
        }

        // The count is two, one for the effect and one for the logo. Both success and failure
        // count down, so the wait ends either way and isSucceed decides the result.
        CountDownLatch latch = new CountDownLatch(2);
        EffectItem effectItem = item;
        item.getExportPathAfterFinish(new Downloadable.OnTaskChangeListener() {

            @Override
            public void onLoadSuccess() {
                // Each listener removes itself on its first final callback, so it counts down only
                // once.
                latch.countDown();
                effectItem.removeOnTaskChangeListener(this);
            }

            @Override
            public void onLoadFail() {
                latch.countDown();
                effectItem.removeOnTaskChangeListener(this);
            }

            @Override
            public void onZipProgress(int progress) {

            }

            @Override
            public void onDownloading() {

            }
        });
        // The logo is looked up for this effect with the key "@s". A null logo fails with code 8.
        EffectLogoItem logoItem = logoManager.getLogo(item, "@s");
        if (logoItem == null) {
            b_2.b(TAG, "id=" + id + " logo is null @s item: " + item);
            markPublishFailed(info, 8);
            return null;
        }
        logoItem.getExportPathAfterFinish(new Downloadable.OnTaskChangeListener() {
            @Override
            public void onLoadSuccess() {
                latch.countDown();
                logoItem.removeOnTaskChangeListener(this);
            }

            @Override
            public void onLoadFail() {
                latch.countDown();
                logoItem.removeOnTaskChangeListener(this);
            }

            @Override
            public void onZipProgress(int progress) {
            }

            @Override
            public void onDownloading() {

            }
        });
        // 等待资源
        try {
            // The wait has no timeout. After an interrupt the flow goes straight on to the
            // isSucceed checks below.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (!item.isSucceed()) {
            b_2.b(TAG, "id=" + id + " load Effect fail: " + item);
            markPublishFailed(info, 8);
            return null;
        }
        if (!logoItem.isSucceed()) {
            b_2.b(TAG, "id=" + id + " load logo fail: " + logoItem);
            markPublishFailed(info, 8);
            return null;
        }

        // The scene is built from the unzipped effect folder as a Video scene, with the logo path
        // as its brand and the volume set to 0.
        LQEffectScene scene = new LQEffectScene(item.getUnZipPath(), LQEffectScene.SceneType.Video);
        scene.setBrands(logoItem.getLogoPath());
        scene.setVolume(0);

        return scene;
    }

    /**
     * Returns the image path to add to the scene and a rectangle in fractions of the image.
     * Without an md5, or without a stored photo for it, the given path is used with the unit rect.
     * A stored photo with no local path falls back to the image loader's cache file for its URL.
     */
    private Pair<String, RectF> resolveImageResource(String md5, String path, List<Integer> groupIds, PublishInfo info) {
        long id = info.getId();

        if (TextUtils.isEmpty(md5)) {
            if (TextUtils.isEmpty(path)) {
                b_2.b(TAG, "id=" + id + " md5 and path is all empty");
                markPublishFailed(info, 2);
                return null;
            }
            return new Pair<>(path, GroupBitmapUtils.getUnitRectF());
        }
        PhotoInfo pt = photoStore.findByMd5(md5);
        if (pt == null) {
            if (TextUtils.isEmpty(path)) {
                b_2.b(TAG, "id=" + id + " photo info and path is all empty");
                markPublishFailed(info, 2);
                return null;
            }
            return new Pair<>(path, GroupBitmapUtils.getUnitRectF());
        }
        String localPath = pt.getPath();
        if (TextUtils.isEmpty(localPath)) {
            // The URL is requested again only when it is empty or CryptoUtils says its time has
            // expired; otherwise the stored URL is used as it is.
            if (TextUtils.isEmpty(pt.getUrl()) || CryptoUtils.isExpired(pt.getUrlTime())) {
                try {
                    TimelineService.GetResourcePathInOssRequest request = new TimelineService.GetResourcePathInOssRequest(pt.getMd5());
                    // blockingFirst holds this thread until the service answers. Any exception, or
                    // an empty path in the response, fails the task with code 2.
                    TimelineService.GetResourcePathInOssResponse resp = (TimelineService.GetResourcePathInOssResponse) timelineService.getResourcePath(request).blockingFirst();
                    if (resp == null || TextUtils.isEmpty(resp.p)) {
                        b_2.b(TAG, "id=" + id + " Get Resource From Net Fail: " + pt.getMd5());
                        markPublishFailed(info, 2);
                        return null;
                    }
                    // The new URL and its time are stored, so a later call skips the network
                    // request until the time expires.
                    pt.setUrl(resp.p);
                    pt.setOriginUrl(resp.sp);
                    pt.setUrlTime(System.currentTimeMillis());
                    photoStore.updateEntity(pt);
                    ImageLoader loader = ServiceManager.getInstance().get(ImageLoader.class);
                    ImageOptions.Builder builder = new ImageOptions.Builder();
                    builder.setTag(pt.getUrl());
                    // The cache file is keyed by the URL set as the request tag, and its absolute
                    // path becomes the local path.
                    File file = loader.getCacheFile(builder.build());
                    localPath = file.getAbsolutePath();
                } catch (Exception e) {
                    b_2.a(TAG, "id=" + id + " Get Resource From Net Fail: " + pt.getMd5(), e);
                    markPublishFailed(info, 2);
                    return null;
                }
            } else {
                try {
                    ImageLoader loader = ServiceManager.getInstance().get(ImageLoader.class);
                    ImageOptions.Builder builder = new ImageOptions.Builder();
                    builder.setTag(pt.getUrl());
                    File file = loader.getCacheFile(builder.build());
                    localPath = file.getAbsolutePath();
                } catch (Exception e) {
                    b_2.a(TAG, "id=" + id + " Download File Fail: ", e);
                    markPublishFailed(info, 2);
                    return null;
                }
            }
        }
        // Group ids are needed only on this stored-photo path, because the raw-path returns above
        // come before this check.
        if (CollectionUtils.isEmpty(groupIds)) {
            b_2.b(TAG, "id=" + id + " groupIds invalid: " + groupIds);
            markPublishFailed(info, 7);
            return null;
        }

        // Only the first group id is used. If no group is found, the image uses the unit rect.
        int gid = groupIds.get(0);
        GroupInfo g = groupStore.findByGroupId(gid);

        RectF faceRect = null;
        // 人脸分组时，用人脸所在区域
        if (g != null && g.getType() == 0) {
            // Only the first relation for this md5 and group is used for the face rectangle.
            List<GroupRelationInfo> relationInfoList = faceStore.listByMd5AndGroup(md5, gid);
            if (relationInfoList != null && !relationInfoList.isEmpty()) {
                GroupRelationInfo faceInfo = relationInfoList.get(0);
                if (faceInfo != null && faceInfo.getFaceInfo() != null && faceInfo.getFaceInfo().faceRect != null) {
                    float imageWidth = pt.getCropWidth();
                    float imageHeight = pt.getCropHeight();
                    Rect rect = new Rect();
                    Rect faceBounds = faceInfo.getFaceInfo().faceRect;
                    // The crop size is passed as both source and target size, and the result is
                    // then divided by that size. For example, a scaled rect of (250,200,750,600)
                    // on a 1000x800 crop becomes (0.25,0.25,0.75,0.75).
                    GroupBitmapUtils.scaleRectToImage(faceBounds, rect, imageWidth, imageHeight, imageWidth, imageHeight);
                    faceRect = new RectF(rect);
                    faceRect.left /= imageWidth;
                    faceRect.right /= imageWidth;
                    faceRect.top /= imageHeight;
                    faceRect.bottom /= imageHeight;
                }
            }
        }
        // This is the same unit rect used for raw paths, so an image with no face data still gets
        // a rectangle.
        if (faceRect == null) {
            faceRect = GroupBitmapUtils.getUnitRectF();
        }
        return new Pair<>(localPath, faceRect);
    }

    /**
     * Asks the timeline service where to put the video, uploads it through OSS, and then records
     * the returned id. Request and OSS errors fail with code 1. A missing response or an empty
     * file fails with code 2.
     */
    private void uploadExportedVideo(String path, PublishInfo info) {
        long id = info.getId();

        // State 3 ends the upload quietly, without marking a failure.
        if (info.getState() == 3) {
            return;
        }

        long time = System.currentTimeMillis();

        //这里获取的宽高是视频的宽高，而不是图片的宽高
        int[] size = new int[2];
        // The array is filled as width then height, read from the video file itself.
        MediaUtils.readVideoSize(path, size);
        int width = size[0];
        int height = size[1];

        //获取md5
        String md5 = null;
        // A missing file leaves md5 null, and the request is still sent with it.
        if (MediaUtils.checkFileExists(path)) {
            md5 = FileUtils.computeMd5(new File(path));
        }

        TimelineService.UploadInfoResponse resource;
        try {
            TimelineService.UploadInfoRequest request = new TimelineService.UploadInfoRequest(2, md5, null, time, width, height, getNetworkType());
            resource = (TimelineService.UploadInfoResponse) timelineService.requestUploadInfo(request).blockingFirst();
        } catch (Exception e) {
            // The service error code is read from the exception's cause, not from the exception
            // itself.
            Throwable cause = e.getCause();
            if (cause instanceof OtherErrorCodeException) {
                OtherErrorCodeException ex = (OtherErrorCodeException) cause;
                // Code 10027 is treated as a finished upload, and the id carried by the exception
                // becomes the resource id.
                if (ex.getErrorCode() == 10027) {
                    b_2.c(TAG, "id=" + id + " code: 10027, 文件已存在");
                    onVideoUploaded(ex.getId(), info, path);
                    return;
                }
            }
            b_2.a(TAG, "id=" + id + " Upload Path Fail " + path, e);
            markPublishFailed(info, 1);
            return;
        }
        // Requires a response, a non-empty path and a file longer than zero bytes; otherwise the
        // task fails with code 2.
        if (resource != null && !TextUtils.isEmpty(path) && new File(path).length() != 0) {
            // A client is obtained for the endpoint in the response. A null client fails with code
            // 1.
            OSSClient client = OssClientProvider.getOssClient(resource.endPoint);
            if (client == null) {
                b_2.b(TAG, "id=" + id + " Oss Client init fail");
                markPublishFailed(info, 1);
                return;
            }
            try {
                time = System.currentTimeMillis();
                // The first resource is passed along with the bucket and object key. Any exception
                // from the upload fails the task with code 1.
                uploadFile(client, resource.bucket, resource.objectKey, path, (PublishResource) info.getResourceList().get(0));
                b_2.c(TAG, "id=" + id + " OSS upload success cost: " + (System.currentTimeMillis() - time) + " path " + path);
                onVideoUploaded(resource.id, info, path);
            } catch (Exception e) {
                b_2.a(TAG, "id=" + id + " OSS upload failure: ", e);
                markPublishFailed(info, 1);
            }
        } else {
            b_2.b(TAG, "id=" + id + " Upload Path Fail " + path + " response: " + resource);
            //上传视频失败，发布失败
            markPublishFailed(info, 2);
        }
    }

    /**
     * A null path adds no record, for example when moveToMemoryDir returns null.
     */
    private void saveVideoRecord(String path) {
        if (path != null) {
            InvalidPhotoInfo photoInfo = new InvalidPhotoInfo(path);
            mediaStore.insert(photoInfo);
        }
    }

    /**
     * 视频上传完成后，记录资源id，并按设置处理本地视频文件
     */
    private void onVideoUploaded(String rid, PublishInfo info, String path) {
        long id = info.getId();
        PublishResource resource = (PublishResource) info.getResourceList().get(0);
        resource.setResourceId(rid);
        //这里先存一下，防止最后的发布部分挂掉了，下次进来可以不去上传了
        savePublishTask(info);

        // Action 5 moves the video to the memory directory, points the resource at the new path
        // and adds a record. Action 6 deletes the file and clears the path only if the delete
        // succeeded. Any other action leaves the file and path as they are.
        if (info.getAction() == 5) {
            b_2.c(TAG, "id=" + id + " Upload Success, rename video file");
            String memoryPath = MediaUtils.moveToMemoryDir(path);
            resource.setPath(memoryPath);
            saveVideoRecord(memoryPath);
            savePublishTask(info);
       } else if (info.getAction() == 6) {
            boolean deleteResult = FileUtils.deleteQuietly(new File(path));
            b_2.c(TAG, "id=" + id + " Upload Success, delete file: " + deleteResult);
            if (deleteResult) {
                resource.setPath(null);
                savePublishTask(info);
            }
        }
    }
}
