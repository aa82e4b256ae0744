/*
 * Loads the status items for one group off the main thread and returns them to the view. For each
 * relation in the group, it builds a FacePhotoItem with the group's name, publish type, extra and
 * every relation that shares its md5. Only relations whose md5 has a type-0 PhotoInfo are kept,
 * and the result is sorted by photo time, oldest first. The list is delivered on the main thread
 * through onInfoLoaded.
 */
package com.soldelix.bizparent.ui.preview;

import android.annotation.SuppressLint;

import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupDao;
import app.cloud.storage.GroupRelationDao;

import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.PhotoDao;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.bizgroup.widget.FacePhotoItem;
import com.soldelix.tonot.uibase.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImgPreviewPresenter extends BasePresenter<ImgPreviewView> {

    private GroupDao featureRepo = AppDataHub.getInstance().getGroupDao();
    private GroupRelationDao photoRepo = AppDataHub.getInstance().getRelationDao();

    private PhotoDao infoStore = StorageManager.getInstance().getPhotoDao();

    @SuppressLint("CheckResult")
    public ImgPreviewPresenter(ImgPreviewView view) {
        super(view);
    }

    @SuppressLint("CheckResult")
    public void loadPhotoList(int groupId) {
        Observable.fromCallable(() -> {
            List<FacePhotoItem> photos = new ArrayList<>();
            List<GroupRelationInfo> relationList = photoRepo.listByGroup(groupId);
            for (GroupRelationInfo relationInfo : relationList) {
                // Collects the relations for this md5 across all groups, not just the requested
                // one.
                List<GroupRelationInfo> duplicates = photoRepo.listByMd5(relationInfo.getMd5());
                FacePhotoItem photo = new FacePhotoItem();
                List<String> tags = new ArrayList<>();
                tags.add(featureRepo.findByGroupId(relationInfo.getGroupId()).getName());
                photo.setState(relationInfo.getPublishType());
                photo.setExtra(relationInfo.getExtra());
                PhotoInfo info = infoStore.findByMd5AndType(relationInfo.getMd5(), 0);
                // A relation without stored photo info is dropped, so the result can be shorter
                // than relationList.
                if (info != null) {
                    photo.setGroupId(relationInfo.getGroupId());
                    photo.setRelations(duplicates);
                    photo.setGroupNames(tags);
                    photo.setPhotoInfo(info);
                    photos.add(photo);
                }
            }
            // 按照片时间升序
            Collections.sort(photos, (lp, rp) -> Long.compare(
                    lp.getPhotoInfo() == null ? 0L : lp.getPhotoInfo().getTime(),
                    rp.getPhotoInfo() != null ? rp.getPhotoInfo().getTime() : 0L));
            return photos;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(photos -> {
                    // Delivers only while a view is attached.
                    if (view != null) {
                        view.onInfoLoaded(photos);
                    }
                });
    }

}
