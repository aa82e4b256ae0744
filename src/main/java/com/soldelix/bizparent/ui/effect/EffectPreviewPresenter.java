/*
 * Prepares data for the effect preview on a worker thread and reports results back to the view.
 * For a publish task, resource 0 is the effect pack and every later resource is a photo. Each
 * photo is resolved to a local file, through its own path or through the image loader's cache file
 * for a server URL, and paired with a face rectangle scaled to the 0 to 1 range. loadPreviewPaths
 * and loadEffectPacks feed the live preview. exportEffect renders the effect into a PNG, stores
 * its path in the task and reports it. Downloads of the pack and logo are awaited with
 * CountDownLatch objects, so these methods block only their worker thread.
 */
package com.soldelix.bizparent.ui.effect;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;

import com.soldelix.bizgroup.effect.EffectLogoManager;
import com.soldelix.bizgroup.effect.EffectManager;
import com.soldelix.bizgroup.model.EffectItem;
import com.soldelix.bizgroup.model.EffectLogoItem;
import com.soldelix.bizgroup.model.EffectPackItem;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.InvalidPhotoDao;
import com.soldelix.bizgroup.storage.InvalidPhotoInfo;
import com.soldelix.bizgroup.storage.PhotoDao;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.network.TimelineService;
import com.soldelix.tonot.common.storage.users.publish.PublishDao;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.storage.users.publish.PublishResource;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.CryptoUtils;
import com.soldelix.tonot.common.utils.MediaUtils;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.libmediaeffect.LQEffectScene;
import com.soldelix.tonot.libmediaeffect.LQEffectSurface;
import com.soldelix.tonot.libmediaeffect.LQMediaEffect;
import com.soldelix.tonot.uibase.BasePresenter;
import com.winom.olog.b_2;

import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupRelationDao;
import app.base.display.AppProperties;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.ImageOptions;
import app.imageutil.GroupBitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class EffectPreviewPresenter extends BasePresenter<EffectPreviewView> {
    /**
     * Each successful pass of loadPreviewPaths appends to this list; the fragment reads it on the
     * main thread through getPathRectPairs and copies it before iterating.
     */
    private List<Pair<String, RectF>> previewPaths = new ArrayList<>();
    private TimelineService timelineService;
    private PhotoDao photoDao;
    private GroupRelationDao groupRelationDao;

    /**
     * Created with the application context when the presenter is built; exportEffect uses it to
     * render the exported image.
     */
    LQEffectSurface effectSurface = new LQEffectSurface(AppProperties.getInstance().getContext());
    private EffectManager effectManager;
    private EffectLogoManager effectLogoManager;
    private PublishDao publishDao;
    private InvalidPhotoDao invalidPhotoDao;

    public EffectPreviewPresenter(EffectPreviewView view) {
        super(view);
        timelineService = RetrofitClient.instance().createApiService(TimelineService.class);
        photoDao = StorageManager.getInstance().getPhotoDao();
        groupRelationDao = AppDataHub.getInstance().getRelationDao();
        effectManager = EffectManager.getInstance();
        effectLogoManager = EffectLogoManager.getInstance();
        publishDao = DataCenter.getAccountStorage().getPublishStore();
        invalidPhotoDao = StorageManager.getInstance().getInvalidPhotoDao();
    }

    /**
     * For every resource after the first, resolves an image file and a normalized face rectangle.
     * The first failure stops the loop and reports showEmpty; otherwise showLoading is posted.
     */
    public void loadPreviewPaths(final PublishInfo item) {
        ThreadUtils.getInstance().execute(() -> {
            boolean badEffect = false;
            for (int i = 0; i < item.getResourceList().size(); i++) {
                // Index 0 is the effect pack, not a photo, so it gets no preview entry.
                if (i == 0) {
                    continue;
                }
                PublishResource resource = item.getResourceList().get(i);
                String imagePath;
                // A resource with a local path uses it directly; only path-less resources go
                // through the photo table and the server.
                if (TextUtils.isEmpty(resource.getPath())) {
                    PhotoInfo result = photoDao.findByMd5(resource.getMd5());
                    if (result == null) {
                        b_2.b("EffectPreviewPresenter", "Get Resource From Net Fail: " + resource);
                        badEffect = true;
                        break;
                    }
                    // A stored URL is used only while its time has not expired.
                    if (TextUtils.isEmpty(result.getUrl()) || CryptoUtils.isExpired(result.getUrlTime())) {
                        try {
                            //获取资源path
                            TimelineService.GetResourcePathInOssResponse response = timelineService.getResourcePath(new TimelineService.GetResourcePathInOssRequest(resource.getMd5())).blockingFirst();
                            if (response == null || TextUtils.isEmpty(response.p)) {
                                b_2.b("EffectPreviewPresenter", "Get Resource From Net Fail: " + resource.getMd5());
                                badEffect = true;
                                break;
                            }
                            result.setUrl(response.p);
                            result.setMd5(resource.getMd5());
                            // Saving the fetch time lets later calls reuse this URL until
                            // isExpired reports it stale.
                            result.setUrlTime(System.currentTimeMillis());
                            photoDao.updateEntity(result);

                            ImageLoader loader = ServiceManager.getInstance().get(ImageLoader.class);
                            ImageOptions.Builder builder = new ImageOptions.Builder();
                            builder.setTag(result.getUrl());
                            // The image path is the loader's cache file for the URL tag, so the
                            // same URL always maps to the same file.
                            File cacheFile = loader.getCacheFile(builder.build());
                            imagePath = cacheFile.getAbsolutePath();
                        } catch (Exception e) {
                            b_2.a("EffectPreviewPresenter", "Get Resource From Net Fail: " + resource.getMd5(), e);

                            badEffect = true;
                            break;
                        }
                    } else {
                        try {
                            ImageLoader loader = ServiceManager.getInstance().get(ImageLoader.class);
                            ImageOptions.Builder builder = new ImageOptions.Builder();
                            builder.setTag(result.getUrl());
                            File cacheFile = loader.getCacheFile(builder.build());
                            imagePath = cacheFile.getAbsolutePath();
                        } catch (Exception e) {
                            b_2.a("EffectPreviewPresenter", "Download File Fail: ", e);

                            badEffect = true;
                            break;
                        }
                    }
                } else {
                    imagePath = resource.getPath();
                }
                // A photo with no group ids, or with no group relation for its md5, makes the
                // whole preview fail rather than being skipped.
                if (CollectionUtils.isEmpty(resource.getGroupId())) {
                    badEffect = true;
                    break;
                }
                GroupRelationInfo groupRelationInfo = groupRelationDao.findFirstByMd5(resource.getMd5());
                if (groupRelationInfo == null) {
                    badEffect = true;
                    break;
                }
                RectF unitRect = new RectF();
                if (groupRelationInfo.getFaceInfo() == null
                        || groupRelationInfo.getFaceInfo().faceRect == null) {
                    // With no face data, the rectangle covers the whole image, from (0,0) to
                    // (1,1).
                    unitRect.set(0, 0, 1, 1);
                } else {
                    PhotoInfo findPhotoByPath = photoDao.findByPath(resource.getPath());
                    if (findPhotoByPath != null) {
                        int width = findPhotoByPath.getCropWidth();
                        int height = findPhotoByPath.getCropHeight();
                        Rect originalRect = new Rect();
                        GroupBitmapUtils.scaleRectToImage(groupRelationInfo.getFaceInfo().faceRect, originalRect, width,
                                height, width, height);
                        unitRect.set(originalRect);
                        // Turns pixel edges into fractions of the crop size; for a 1000 by 800
                        // crop and a rectangle from (250,200) to (750,600) the result is
                        // (0.25,0.25) to (0.75,0.75).
                        unitRect.left /= width;
                        unitRect.right /= width;
                        unitRect.top /= height;
                        unitRect.bottom /= height;
                    } else {
                        unitRect.set(0, 0, 1, 1);
                    }
                }
                previewPaths.add(new Pair<>(imagePath, unitRect));
            }

            if (badEffect) {
                runOnMain(() -> view.showEmpty());
            } else {
                runOnMain(() -> view.showLoading());
            }
        }, (throwable) -> {
            b_2.a("EffectPreviewPresenter", "Work Runnable Error", throwable);

            runOnMain(() -> view.showEmpty());
        });
    }

    public List<Pair<String, RectF>> getPathRectPairs() {
        // Returns the live list rather than a copy, so callers see entries added later by the
        // worker thread.
        return previewPaths;
    }

    /**
     * 导出特效
     */
    public void exportEffect(final PublishInfo task) {
        // Runs entirely on a worker thread and calls view.showExportResult from it, so the view
        // must move to the main thread itself. Every failure path reports false and stops.
        ThreadUtils.getInstance().execute(() -> {
            final List<PublishResource> publishResources = task.getResourceList();
            if (publishResources == null || publishResources.size() < 1) {
                b_2.b("EffectPreviewPresenter", "resource list size error: " + publishResources);
                view.showExportResult(false, null);
                return;
            }

            //开始处理第一个元素
            String uploadResultId = null;
            final Context context = AppProperties.getInstance().getContext();
            LQEffectScene lqEffectScene = null;
            for (int index = 0; index < publishResources.size(); index++) {
                // A task whose state becomes 3 stops the loop; the check after the loop then
                // reports failure.
                if (task.getState() == 3) {
                    break;
                }
                final PublishResource resource = publishResources.get(index);
                // Index 0 is handled first and returns on any failure, so lqEffectScene is always
                // set before a later index adds images to it.
                if (index == 0) {
                    //如果上传成功过了，记录资源ID
                    if (!TextUtils.isEmpty(resource.getResourceId())) {
                        b_2.c("EffectPreviewPresenter", "already upload: " + resource.getResourceId());
                        uploadResultId = resource.getResourceId();
                    }
                    //查找MD5
                    EffectItem effectItem = null;
                    // Stops at the first md5 match; if that item's version is unsupported, the
                    // search ends with no effect and the export fails.
                    List<EffectItem> items = effectManager.queryEffects(2);
                    for (EffectItem rItem : items) {
                        if (rItem.getMd5().equals(resource.getMd5())) {
                            if (rItem.isVersionSupported()) {
                                effectItem = rItem;
                                break;
                            }
                            b_2.b("EffectPreviewPresenter", "version not support " + resource.getMd5() + " version: "
                                    + rItem.getVersion() + " max: " + LQMediaEffect.Version);
                            break;
                        }
                    }
                    if (effectItem == null) {
                        b_2.b("EffectPreviewPresenter", "No Selected Effect pack");
                        view.showExportResult(false, null);
                        return;
                    }
                    // The latch is handed to both the effect and logo listeners, and await returns
                    // only after two count-downs.
                    CountDownLatch countDownLatch = new CountDownLatch(2);
                    EffectItem finalEffectItem = effectItem;
                    effectItem.getExportPathAfterFinish(new EffectItemLatchListener(this, countDownLatch, finalEffectItem));
                    EffectLogoItem effectLogoItem = effectLogoManager.getLogo(effectItem, "@s");
                    if (effectLogoItem == null) {
                        b_2.b("EffectPreviewPresenter", "logo is null @s item: " + effectItem);
                        view.showExportResult(false, null);
                        return;
                    }
                    effectLogoItem.getExportPathAfterFinish(new EffectLogoLatchListener(this, countDownLatch, effectLogoItem));
                    try {
                        // An interrupt is only printed; the success checks below still decide the
                        // outcome.
                        countDownLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    //下载特效
                    if (!effectItem.isSucceed()) {
                        b_2.b("EffectPreviewPresenter", "load Effect fail: " + effectItem);
                        view.showExportResult(false, null);
                        return;
                    }
                    if (!effectLogoItem.isSucceed()) {
                        b_2.b("EffectPreviewPresenter", "load logo fail: " + effectLogoItem);
                        view.showExportResult(false, null);
                        return;
                    }
                    lqEffectScene = new LQEffectScene(effectItem.getUnZipPath(), LQEffectScene.SceneType.Image);
                    // 设置logo
                    lqEffectScene.setBrands(effectLogoItem.getLogoPath());
                } else {
                    final String md5 = resource.getMd5();
                    final String path = resource.getPath();

                    // A photo without an md5, or without a row in the photo table, falls back to
                    // its local path with the full-image rectangle; it fails only when that path
                    // is also empty.
                    if (TextUtils.isEmpty(md5)) {
                        if (TextUtils.isEmpty(path)) {
                            b_2.b("EffectPreviewPresenter", "md5 and path is all empty");
                            view.showExportResult(false, null);
                            return;
                        } else {
                            lqEffectScene.addImageRes(path, GroupBitmapUtils.getUnitRectF());
                            continue;
                        }
                    }
                    PhotoInfo photoInfo = photoDao.findByMd5(md5);
                    if (photoInfo == null) {
                        if (TextUtils.isEmpty(path)) {
                            b_2.b("EffectPreviewPresenter", "photo info and path is all empty");
                            view.showExportResult(false, null);
                            return;
                        } else {
                            lqEffectScene.addImageRes(path, GroupBitmapUtils.getUnitRectF());
                            continue;
                        }
                    }

                    String imagePath;
                    if (TextUtils.isEmpty(photoInfo.getPath())) {
                        // A stored URL is used only while its time has not expired.
                        if (TextUtils.isEmpty(photoInfo.getUrl()) || CryptoUtils.isExpired(photoInfo.getUrlTime())) {
                            try {
                                //获取资源path
                                TimelineService.GetResourcePathInOssResponse response = timelineService.getResourcePath(new TimelineService.GetResourcePathInOssRequest(photoInfo.getMd5())).blockingFirst();
                                if (response == null || TextUtils.isEmpty(response.p)) {
                                    b_2.b("EffectPreviewPresenter", "Get Resource From Net Fail: " + photoInfo.getMd5());
                                    view.showExportResult(false, null);
                                    return;
                                }
                                photoInfo.setUrl(response.p);
                                // Unlike loadPreviewPaths, this also saves the reply's sp value as
                                // the origin URL.
                                photoInfo.setOriginUrl(response.sp);
                                photoInfo.setUrlTime(System.currentTimeMillis());
                                photoDao.updateEntity(photoInfo);

                                ImageLoader loader = ServiceManager.getInstance().get(ImageLoader.class);
                                ImageOptions.Builder builder = new ImageOptions.Builder();
                                builder.setTag(photoInfo.getUrl());
                                File cacheFile = loader.getCacheFile(builder.build());
                                imagePath = cacheFile.getPath();
                            } catch (Exception e) {
                                b_2.a("EffectPreviewPresenter", "Get Resource From Net Fail: " + photoInfo.getMd5(), e);

                                view.showExportResult(false, null);
                                return;
                            }

                        } else {
                            try {
                                ImageLoader loader = ServiceManager.getInstance().get(ImageLoader.class);
                                ImageOptions.Builder builder = new ImageOptions.Builder();
                                builder.setTag(photoInfo.getUrl());
                                File cacheFile = loader.getCacheFile(builder.build());
                                imagePath = cacheFile.getAbsolutePath();
                            } catch (Exception e) {
                                b_2.a("EffectPreviewPresenter", "Download File Fail: ", e);
                                view.showExportResult(false, null);
                                return;
                            }
                        }
                    } else {
                        imagePath = photoInfo.getPath();
                    }

                    RectF faceRect = null;
                    List<Integer> groupIds = resource.getGroupId();
                    if (groupIds != null && !groupIds.isEmpty()) {
                        // Only the first group id and the first relation found for it are used for
                        // the face rectangle.
                        int group = groupIds.get(0);
                        List<GroupRelationInfo> relationInfos = groupRelationDao.listByMd5AndGroup(md5, group);
                        if (relationInfos != null && !relationInfos.isEmpty()) {
                            GroupRelationInfo relationInfo = relationInfos.get(0);
                            if (relationInfo != null && relationInfo.getFaceInfo() != null &&
                                    relationInfo.getFaceInfo().faceRect != null) {
                                int width = photoInfo.getCropWidth();
                                int height = photoInfo.getCropHeight();
                                Rect originalRect = new Rect();
                                GroupBitmapUtils.scaleRectToImage(relationInfo.getFaceInfo().faceRect, originalRect, width,
                                        height, width, height);
                                faceRect = new RectF(originalRect);
                                faceRect.left /= width;
                                faceRect.right /= width;
                                faceRect.top /= height;
                                faceRect.bottom /= height;
                            }
                        }
                    }
                    // Any missing link in the group, relation or face chain leaves the full-image
                    // rectangle.
                    if (faceRect == null) {
                        faceRect = GroupBitmapUtils.getUnitRectF();
                    }
                    lqEffectScene.addImageRes(imagePath, faceRect);
                }
            }
            if (task.getState() == 3) {
                b_2.b("EffectPreviewPresenter", "task failed: ");
                view.showExportResult(false, null);
                return;
            }
            // The output file name is the current millisecond timestamp with ".png", inside the
            // app's external cache directory.
            String savePath = context.getExternalCacheDir() + File.separator + System.currentTimeMillis() + ".png";
            b_2.c("EffectPreviewPresenter", "start export: " + savePath);

            // EffectExportListener sets exportSuccess and counts this latch down. The same
            // callback object is passed to both loadEffect and export.
            CountDownLatch latch = new CountDownLatch(1);

            //保存到外部目录
            final String finalSavePath = savePath;
            final AtomicBoolean exportSuccess = new AtomicBoolean(false);
            final EffectExportListener exportListener = new EffectExportListener(this, finalSavePath, exportSuccess, latch);

            // The surface is started, the scene loaded, and the export requested in that order,
            // with one listener for both calls.
            effectSurface.start();
            effectSurface.loadEffect(lqEffectScene, exportListener);

            effectSurface.export(finalSavePath, exportListener);
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            b_2.c("EffectPreviewPresenter", "Export finish, success: " + exportSuccess.get());
            if (!exportSuccess.get()) {
                // Export failure reports an empty string as the path, while earlier failures pass
                // null; the fragment only checks the flag.
                view.showExportResult(false, "");
                return;
            }
            b_2.c("EffectPreviewPresenter", "Current Task Publish To: " + task.getPublishTo());
            // 未上传过时，移动到存储目录
            if (TextUtils.isEmpty(uploadResultId)) {
                savePath = MediaUtils.moveToMemoryDir(finalSavePath);
            } else {
                savePath = finalSavePath;
            }

            // Storing the path on resource 0 and saving the task lets a later preview find the
            // file and skip the export.
            task.getResourceList().get(0).setPath(savePath);
            insertPhoto(savePath);
            publishDao.updatePublishResource(task);
            view.showExportResult(true, savePath);
        }, (throwable) -> {
            b_2.b("EffectPreviewPresenter", "Work Runnable Error");

            runOnMain(() -> view.showEmpty());
        });
    }

    public void loadEffectPacks(int groupId, String originMd5) {
        ThreadUtils.getInstance().execute(() -> {
            if (AppDataHub.getInstance().getGroupDao().findByGroupId(groupId) == null) {
                b_2.b("EffectPreviewPresenter", "Group Info is null: " + groupId);

                runOnMain(() -> view.hideLoading());
                return;
            }

            EffectManager effectManager = EffectManager.getInstance();
            EffectLogoManager effectLogoManager = EffectLogoManager.getInstance();
            // The fixed-effect count only sets the starting capacity; at most one pack is ever
            // added.
            List<EffectPackItem> effectPackItems = new ArrayList<>(effectManager.getFixedEffects().size());
            boolean findSucceed = false;
            for (EffectItem effectItem : effectManager.queryEffects(1)) {
                if (!TextUtils.equals(originMd5, effectItem.getMd5())) {
                    continue;
                }
                EffectPackItem effectPackItem = new EffectPackItem();
                effectPackItem.setEffectItem(effectItem);

                EffectLogoItem effectLogoItem = effectLogoManager.getLogo(effectItem, "@s");
                //获取logo
                if (effectLogoItem == null) {
                    b_2.b("EffectPreviewPresenter", "Get Logo fail " + effectItem + " id: " + "@s");

                    runOnMain(() -> view.hideLoading());
                    return;
                }
                // Blocks this worker thread until both listeners, which share this latch, have
                // counted it down twice in total.
                final CountDownLatch lock = new CountDownLatch(2);
                effectItem.getExportPathAfterFinish(new EffectItemTaskListener(this, lock, effectItem));
                //获取logo
                effectLogoItem.getExportPathAfterFinish(new EffectLogoTaskListener(this, lock, effectLogoItem));
                try {
                    lock.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!effectItem.isSucceed()) {
                    b_2.b("EffectPreviewPresenter", "load Effect fail: " + effectItem);

                    runOnMain(() -> view.hideLoading());
                    return;
                }
                if (!effectLogoItem.isSucceed()) {
                    b_2.b("EffectPreviewPresenter", "load logo fail: " + effectLogoItem);

                    runOnMain(() -> view.hideLoading());
                    return;
                }
                effectPackItem.setLogoItem(effectLogoItem);
                effectPackItems.add(effectPackItem);

                // Only the first matching effect is used, and any later match is ignored.
                findSucceed = true;
                break;
            }
            if (!findSucceed) {
                runOnMain(() -> view.hideLoading());
            } else {
                runOnMain(() -> view.showEffectPacks(effectPackItems));
            }
        }, (throwable) -> {
            b_2.a("EffectPreviewPresenter", "Load All Effect Fail", throwable);

            runOnMain(() -> view.hideLoading());
        });
    }

    /**
     * Records the exported file's path as a new InvalidPhotoInfo row; an empty path is ignored.
     */
    private void insertPhoto(final String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        InvalidPhotoInfo photoInfo = new InvalidPhotoInfo();
        photoInfo.setPath(imagePath);
        invalidPhotoDao.insert(photoInfo);
        b_2.c("EffectPreviewPresenter", "insertOrUpdatePhoto: ");
    }
}
