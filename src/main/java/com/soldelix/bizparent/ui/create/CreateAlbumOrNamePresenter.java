/*
 * Creates a new album group on an IO thread from a chosen name and the features given to
 * setFeatures, then reports an int code to the view on the main thread. The code is 0 for failure,
 * 1 for a duplicate name, or otherwise the allocated group id.
 */
package com.soldelix.bizparent.ui.create;

import android.annotation.SuppressLint;

import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.utils.PhotoScanner;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.uibase.BasePresenter;

import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupDao;
import app.lib.group.storage.GroupRecord;
import app.cloud.storage.GroupRelationDao;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CreateAlbumOrNamePresenter extends BasePresenter<CreateAlbumOrNameView> {
    /**
     * Set by the activity before createGroup in album mode; the first item's photo supplies the
     * cover.
     */
    private List<PhotoFeatureItem> features;
    private GroupRelationDao database = AppDataHub.getInstance().getRelationDao();
    private GroupDao groupDao = AppDataHub.getInstance().getGroupDao();

    public CreateAlbumOrNamePresenter(CreateAlbumOrNameView view) {
        super(view);
    }

    public void setFeatures(List<PhotoFeatureItem> features) {
        this.features = features;
    }

    @SuppressLint("CheckResult")
    public void createGroup(String name) {
        Observable.fromCallable(() -> {
            // 检查是否有重复名称
            List<String> names = groupDao.findGroupNames();
            // The duplicate check runs before the feature check, so a taken name reports 1 even
            // when there are no features.
            if (!CollectionUtils.isEmpty(names) && names.contains(name)) {
                return 1;
            }

            if (CollectionUtils.isEmpty(features)) {
                return 0;
            }
            // A negative id from allocateGroupId counts as failure, and nothing is written.
            int newGroupId = database.allocateGroupId();
            if (newGroupId < 0) {
                com.winom.olog.b_2.b("CreateAlbumOrNamePresenter", "create error: " + newGroupId);
                return 0;
            }
            for (PhotoFeatureItem item : features) {
                // Features without photo info add no relation row but still make the list
                // non-empty.
                if (item.getPhotoInfo() == null) {
                    continue;
                }
                GroupRelationInfo info = new GroupRelationInfo();
                info.setPublishType(0);
                info.setRetain(0);
                // Each row links the photo's md5 to the new id in both group id fields, with id -1
                // and the current time.
                info.setId(-1L);
                info.setMd5(item.getPhotoInfo().getMd5());
                info.setCreateTime(System.currentTimeMillis());
                info.setGroupId(newGroupId);
                info.setStGroupId(newGroupId);
                database.insert(info);
            }
            GroupRecord groupInfo = new GroupRecord();
            groupInfo.setGroupId(newGroupId);
            // The cover comes from features.get(0) only; if that item has no photo info, the
            // record is saved with the name but no cover path.
            PhotoFeatureItem featureItem = features.get(0);
            if (featureItem.getPhotoInfo() != null) {
                groupInfo.setCoverPath(PhotoScanner.buildCoverPath(featureItem.getPhotoInfo(), newGroupId, featureItem.getFaceInfo(), featureItem.getFaceIndex()));
            }
            groupInfo.setName(name);
            groupDao.insertOrUpdate(groupInfo);
            com.winom.olog.b_2.c("CreateAlbumOrNamePresenter", "create newGroupId: " + newGroupId);
            return newGroupId;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            // Skips delivery when the view reference is null.
            if (view != null) {
                view.onCreateResult(result);
            }
        }, throwable -> {
            // Any exception in the callable is logged and reported as 0, the same as a normal
            // failure.
            com.winom.olog.b_2.b("CreateAlbumOrNamePresenter", "create error: " + throwable);
            if (view != null) {
                view.onCreateResult(0);
            }
        });
    }
}
