/*
 * Presenter for the effect screen. It loads effect packs with their logos off the main thread,
 * resolves each photo to a local file path with a face rectangle normalized to 0..1, and publishes
 * a save made of photos plus an optional effect entry. loadPhotoRects fills imageRects, which
 * getImageRects hands out and whose hash names the file from buildCachePath, so the name follows
 * whatever the list holds at call time. buildCachePath creates cachePath lazily and onDestroy
 * deletes it. Background results reach the view only through runOnMain or the RxJava main-thread
 * scheduler.
 */
package com.soldelix.bizparent.ui.effect;

import android.annotation.SuppressLint;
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
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.InvalidPhotoDao;
import com.soldelix.bizgroup.storage.InvalidPhotoInfo;
import com.soldelix.bizgroup.storage.PhotoDao;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.bizparent.mgr.publish.PublishBridgeManager;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.network.TimelineService;
import com.soldelix.tonot.common.storage.users.publish.PublishDao;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.storage.users.publish.PublishResource;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.CryptoUtils;
import com.soldelix.tonot.common.utils.FileUtils;
import com.soldelix.tonot.common.utils.MediaUtils;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.BasePresenter;
import com.winom.olog.b_2;

import app.base.common.core.analytics.Analytics;
import app.base.display.AppProperties;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupDao;
import app.cloud.storage.GroupInfo;
import app.imageutil.GroupBitmapUtils;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.ImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片处理控制器.
 */
public class EffectPresenter extends BasePresenter<EffectPackListView> {
    /**
     * 长图缓存目录.
     */
    private String cachePath;

    /**
     * One entry per resolved photo: the local file path paired with its face rectangle as
     * fractions of the crop size, or the whole image (0,0,1,1).
     */
    private List<Pair<String, RectF>> imageRects = new ArrayList<>();

    private TimelineService timelineService;

    private PhotoDao photoInfoDao;

    private GroupDao featureStore;

    private PublishDao publishManager;

    /**
     * Receives the path of each file that commitSave moves for a new save.
     */
    private InvalidPhotoDao photoRecordDao;

    /**
     * Each dependency is fetched once from its singleton and kept for the presenter's lifetime.
     */
    public EffectPresenter(EffectPackListView view) {
        super(view);
        timelineService = RetrofitClient.instance().createApiService(TimelineService.class);
        photoInfoDao = StorageManager.getInstance().getPhotoDao();
        featureStore = AppDataHub.getInstance().getGroupDao();
        publishManager = DataCenter.getAccountStorage().getPublishStore();
        photoRecordDao = StorageManager.getInstance().getInvalidPhotoDao();
    }

    /**
     * Runs on a worker thread and pairs every fixed or custom effect (chosen by needCustom) with
     * its logo. The view gets showEffectPacks only if every logo resolves; otherwise it only gets
     * hideLoading.
     */
    public void loadEffectPacks(final int effectType, final boolean needCustom) {
        ThreadUtils.getInstance().runAsync(() -> {
            EffectManager effectManager = EffectManager.getInstance();
            EffectLogoManager em = EffectLogoManager.getInstance();
            // The queryEffects result only presizes the list (mode 2 when needCustom, else 1); the
            // list starts empty and is filled from effectPacks below.
            List<EffectPackItem> effectPackList = new ArrayList<>(effectManager.queryEffects(needCustom ? 2 : 1).size()); // 返回特效列表
            List<EffectItem> effectPacks = needCustom ? effectManager.getCustomEffects() : effectManager.getFixedEffects();
            for (EffectItem item : effectPacks) {
                EffectPackItem packItem = new EffectPackItem();
                packItem.setEffectItem(item);
                EffectLogoItem logo = em.getLogo(item, "@s");
                // One missing logo aborts the whole load: the packs already built are dropped and
                // nothing is shown.
                if (logo == null) {
                    b_2.b("EffectPresenter", "Get Logo fail " + item + " id: @s");
                    runOnMain(() -> view.hideLoading());
                    return;
                }
                packItem.setLogoItem(logo);
                effectPackList.add(packItem);
            }
            runOnMain(() -> view.showEffectPacks(effectPackList));
        }, e -> {
            // Any exception thrown by the task body ends here, so the loading state is still
            // cleared.
            b_2.a("EffectPresenter", "Load All Effect Fail", e);
            runOnMain(() -> view.hideLoading());
        });
    }

    /**
     * Returns the live list, not a copy, so it reflects the latest loadPhotoRects run, including a
     * partial one.
     */
    public List<Pair<String, RectF>> getImageRects() {
        return imageRects;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the long-image cache built by buildCachePath when the screen goes away.
        FileUtils.deleteFile(cachePath);
    }

    /**
     * Builds the output file as cachePath + groupHash + hash of imageRects + ".png"; for example,
     * groupHash "abc" with a list hash of 42 gives ".../long/abc42.png".
     */
    public String buildCachePath(String groupHash) {
        // List.hashCode combines its elements' hashes, so the same paths and rects give the same
        // name and a change in them gives a new one.
        String fileCacheHeader = groupHash + imageRects.hashCode();
        Context context = AppProperties.getInstance().getContext().getApplicationContext();
        // The directory is resolved and created once; later calls reuse it. It ends with a
        // separator so the file name can be appended directly.
        if (cachePath == null) {
            cachePath = context.getExternalCacheDir() + File.separator + "long" + File.separator;
            File dir = new File(cachePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return cachePath + fileCacheHeader + ".png";
    }

    /**
     * A null list reports empty at once on the calling thread. An empty list reaches showLoading
     * with no rects.
     */
    public void loadPhotoRects(List<PhotoFeatureItem> data) {
        if (data == null) {
            view.showEmpty();
            return;
        }
        ThreadUtils.getInstance().runAsync(() -> {
            // Cleared first so results from an earlier run are never mixed with this one.
            imageRects.clear();
            boolean allValid = true;
            // The first photo that cannot be resolved stops the loop. imageRects then holds only
            // the earlier photos and the view gets showEmpty.
            for (PhotoFeatureItem item : data) {
                PhotoInfo info = item.getPhotoInfo();
                if (info == null) {
                    allValid = false;
                    b_2.b("EffectPresenter", "Get Resource From Net Fail: " + item);
                    break;
                }
                String path = null;
                // A local path wins. Otherwise the image is reached through its URL, via the image
                // loader's cache file.
                if (TextUtils.isEmpty(info.getPath())) {
                    // A stored URL is reused only while its urlTime has not expired.
                    if (!TextUtils.isEmpty(info.getUrl()) && !CryptoUtils.isExpired(info.getUrlTime())) {
                        try {
                            ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
                            ImageOptions.Builder builder = new ImageOptions.Builder();
                            builder.setTag(info.getUrl());
                            // The cache file path is used as the photo path; its result is not
                            // checked here, and any exception counts as a failure.
                            File file = imageLoader.getCacheFile(builder.build());
                            path = file.getAbsolutePath();
                        } catch (Exception e) {
                            allValid = false;
                            b_2.a("EffectPresenter", "Download File Fail: ", e);
                            break;
                        }
                    } else {
                        // URL missing or expired: fetch a fresh one first
                        try {
                            TimelineService.GetResourcePathInOssResponse response;
                            // blockingFirst waits on this worker thread for the first response;
                            // network errors surface as exceptions caught below.
                            response = timelineService.getResourcePath(new TimelineService.GetResourcePathInOssRequest(info.getMd5())).blockingFirst();
                            if (response == null || TextUtils.isEmpty(response.p)) {
                                allValid = false;
                                b_2.b("EffectPresenter", "Get Resource From Net Fail: " + info.getMd5());
                                break;
                            }
                            info.setUrl(response.p);
                            // Stamping the fetch time and saving it lets later loads reuse this
                            // URL until it expires, without another request.
                            info.setUrlTime(System.currentTimeMillis());
                            photoInfoDao.updateEntity(info);
                            ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
                            ImageOptions.Builder builder = new ImageOptions.Builder();
                            builder.setTag(info.getUrl());
                            File file = imageLoader.getCacheFile(builder.build());
                            path = file.getAbsolutePath();
                        } catch (Exception e) {
                            allValid = false;
                            b_2.a("EffectPresenter", "Get Resource From Net Fail: " + info.getMd5(), e);
                            break;
                        }
                    }
                } else {
                    path = info.getPath();
                }

                // Face rect normalized to the cropped image size, or the whole image
                RectF rect = new RectF();
                // The face rect is scaled into the crop size, then divided by it. For example,
                // (100,50,300,250) with crop 400x500 becomes (0.25,0.1,0.75,0.5). A zero crop size
                // gives non-finite values from the float division.
                if (item.getFaceInfo() != null && item.getFaceInfo().faceRect != null) {
                    int w = info.getCropWidth();
                    int h = info.getCropHeight();
                    Rect rc = new Rect();
                    GroupBitmapUtils.scaleRectToImage(item.getFaceInfo().faceRect, rc, w, h, w, h);
                    rect.set(rc);
                    rect.left /= w;
                    rect.right /= w;
                    rect.top /= h;
                    rect.bottom /= h;
                } else {
                    // Photos without face data use the whole image.
                    rect.set(0, 0, 1, 1);
                }
                imageRects.add(new Pair<>(path, rect));
            }
            // showLoading marks that every photo resolved and imageRects is complete for the next
            // step.
            if (allValid) {
                runOnMain(() -> view.showLoading());
            } else {
                runOnMain(() -> view.showEmpty());
            }
        }, e -> {
            b_2.a("EffectPresenter", "Work Runnable Error", e);
            runOnMain(() -> view.showEmpty());
        });
    }

    /**
     * The Disposable returned by subscribe is not kept, which is what the lint suppression covers.
     */
    @SuppressLint("CheckResult")
    public void commitSave(List<PhotoFeatureItem> data, int groupId, EffectItem item, boolean isNew, String path) {
        // Publish photos
        String smartId = "smartID" + System.currentTimeMillis();
        // Runs on the IO scheduler and emits true or false on the main thread. The smartId above
        // is fixed on the calling thread before this runs.
        io.reactivex.Observable.fromCallable(() -> {
            b_2.c("EffectPresenter", "commitSave  - start");
            GroupInfo groupInfo = featureStore.findByGroupId(groupId);
            // An existing group must still be stored. A new one skips this check, and groupInfo is
            // not used after it.
            if (!isNew && groupInfo == null) {
                b_2.c("EffectPresenter", "commitSave  - error - info" + "==null");
                return false;
            }

            List<PublishResource> publishResources = new ArrayList<>();
            for (PhotoFeatureItem pair : data) {
                // Photos without PhotoInfo are skipped rather than failing the save.
                if (pair.getPhotoInfo() != null) {
                    PhotoInfo photo = pair.getPhotoInfo();
                    PublishResource publishResource = new PublishResource();
                    publishResource.setPath(photo.getPath());
                    publishResource.setMd5(photo.getMd5());
                    List<Integer> groupIds = new ArrayList<>();
                    // A photo with no group ids of its own falls back to the target groupId.
                    if (CollectionUtils.isEmpty(pair.getGroupIds())) {
                        groupIds.add(groupId);
                    } else {
                        groupIds.addAll(pair.getGroupIds());
                    }
                    publishResource.setGroupId(groupIds);
                    publishResources.add(publishResource);
                }
            }

            // Nothing to publish counts as a failed save.
            if (publishResources.size() == 0) {
                b_2.c("EffectPresenter", "commitSave  - publishResources" + "==null");
                return false;
            }

            // The effect entry carries only its md5. It goes first so that index 0 always means
            // the effect when one is given.
            if (item != null) {
                PublishResource publishResource = new PublishResource();
                publishResource.setMd5(item.getMd5());
                publishResources.add(0, publishResource);
            }

            PublishInfo publishInfo = new PublishInfo();
            // These codes differ only by isNew; their meaning is not defined here.
            publishInfo.setPublishFrom(isNew ? 8 : 5);
            publishInfo.setType(isNew ? 4 : 5);
            publishInfo.setPublishTo(2);
            publishInfo.setRemark("");
            publishInfo.setResourceList(publishResources);
            publishInfo.setSmartId(smartId);

            // A new save whose rendered file exists is stored directly in the publish store. Every
            // other case goes through PublishBridgeManager.
            if (isNew && MediaUtils.checkFileExists(path)) {
                // The moved location, not the original path, is recorded in both the effect entry
                // and the InvalidPhotoInfo.
                String dstPath = MediaUtils.moveToMemoryDir(path);
                publishInfo.setState(2);
                if (item != null && !CollectionUtils.isEmpty(publishInfo.getResourceList())) {
                    // Index 0 is the effect entry, which takes the moved file; without an effect
                    // item the photos keep their own paths.
                    publishInfo.getResourceList().get(0).setPath(dstPath);
                }
                publishInfo.setCreateDate(System.currentTimeMillis());
                publishInfo.setRetryCount(0);
                // Each moved file is also recorded in the invalid-photo store.
                InvalidPhotoInfo flagPhoto = new InvalidPhotoInfo();
                flagPhoto.setPath(dstPath);
                photoRecordDao.insert(flagPhoto);
                b_2.c("EffectPresenter", "insertOrUpdatePhoto: ");
                publishManager.insert(publishInfo);
            } else {
                    PublishBridgeManager.getInstance().insertTask(publishInfo);
            }
            b_2.c("EffectPresenter", "commitSave  - success");
            return true;

        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(isSuccess -> {
                    // Called for both true and false results, so the event is tracked even for a
                    // rejected save. An exception skips it.
                    view.onSaveResult(isSuccess);
                    Analytics.track("character_album_save_loc");
                }, throwable -> {
                    // Errors thrown inside the callable are reported as a failed save.
                    view.onSaveResult(false);
                    b_2.c("EffectPresenter", "commitSave  - error - throwable");
                });
    }
}
