/*
 * Loads the photo items for a group on an IO thread and delivers them to the AvatarView on the
 * main thread. Each group relation row is matched to its stored photo by md5, and rows without a
 * photo are dropped. Any error thrown while loading is reported through onLoadFailed instead.
 */
package com.soldelix.appcommon.ui.avatar;

import android.annotation.SuppressLint;

import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.GroupRelationDao;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.PhotoDao;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.tonot.uibase.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AvatarPresenter extends BasePresenter<AvatarView> {
    private GroupRelationDao groupRelationStorage;
    private PhotoDao photoStorage;

    public AvatarPresenter(AvatarView view) {
        super(view);
        groupRelationStorage = StorageManager.getInstance().getGroupRelationDao();
        photoStorage = StorageManager.getInstance().getPhotoDao();
    }

    @SuppressLint("CheckResult")
    public void loadFeatureItems(int groupId) {
        // The callable runs on Schedulers.io and the result is observed on the main thread, so
        // both view callbacks run on the main thread.
        Observable.fromCallable(() -> {
            // 加载特征值列表
            List<PhotoFeatureItem> featureItems = new ArrayList<>();
            List<GroupRelationInfo> groupRelationInfos;
            // Positive ids use listByGroupOrClass. Zero and negative ids, including the -1 sent
            // when the activity got no group id, use listByGroup.
            if (groupId > 0) {
                groupRelationInfos = groupRelationStorage.listByGroupOrClass(groupId);
            } else {
                groupRelationInfos = groupRelationStorage.listByGroup(groupId);
            }
            for (GroupRelationInfo info : groupRelationInfos) {
                // Looks up the photo of type 0 with the relation's md5. A relation whose photo is
                // missing yields no item, so the result can be shorter than the relation list.
                PhotoInfo photoInfo = photoStorage.findByMd5AndType(info.getMd5(), 0);
                if (photoInfo != null) {
                    PhotoFeatureItem featureItem = new PhotoFeatureItem();
                    featureItem.setPhotoInfo(photoInfo);
                    featureItem.copyFromGroupRelationInfo(info);
                    featureItems.add(featureItem);
                }
            }
            return featureItems;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(photoInfos -> {
                    // Both result paths skip delivery when view is null.
                    if (view != null) {
                        view.onFeatureItemsLoaded(photoInfos);
                    }
                }, throwable -> {
                    if (view != null) {
                        view.onLoadFailed();
                    }
                });

    }
}
