/*
 * Loads and removes the data behind the wrong-group screen. loadPhotos turns the group's relation
 * rows into PhotoFeatureItems backed by stored photos and remembers the group's name. disbandGroup
 * deletes the group and, if a name was remembered, adds it to a JSON list of names in user
 * settings. Both run on the io thread, report to the view on the main thread and read groupId, so
 * setGroupId must come first.
 */
package com.soldelix.bizparent.ui.grouperror;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.PhotoDao;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.utils.GsonUtils;
import com.soldelix.tonot.uibase.BasePresenter;

import app.cache.user.UserConfigDao;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupDao;
import app.cloud.storage.GroupInfo;
import app.cloud.storage.GroupRelationDao;
import app.lib.group.storage.GroupRecord;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GroupErrorPresenter extends BasePresenter<GroupErrorView> {

    private GroupDao groupDao;
    private GroupRelationDao relationDao;
    private UserConfigDao cache;
    private PhotoDao photoDao;
    /**
     * 0 until setGroupId is called.
     */
    private int groupId;
    /**
     * Set only by loadPhotos and read by disbandGroup, both on io threads; a disband that runs
     * before any load finishes records no name.
     */
    private String groupName;

    @SuppressLint("CheckResult")
    public GroupErrorPresenter(GroupErrorView view) {
        super(view);
        groupDao = AppDataHub.getInstance().getGroupDao();
        relationDao = AppDataHub.getInstance().getRelationDao();
        photoDao = StorageManager.getInstance().getPhotoDao();
        cache = DataCenter.getInstance().getAccountStorage().getSettings();
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @SuppressLint("CheckResult")
    public void disbandGroup() {
        // Relations are removed first, then the group row. Then a record with id 0 and the current
        // time is written through updateEntity.
        Observable.fromCallable(() -> {
            relationDao.disbandGroup(groupId);
            groupDao.deleteByGroupId(groupId);
            GroupRecord groupInfo = new GroupRecord();
            groupInfo.setGroupId(0);
            groupInfo.setCreateTime(System.currentTimeMillis());
            groupDao.updateEntity(groupInfo);
            com.winom.olog.b_2.c("GroupErrorPresenter", "disband groupId: " + groupId);

            if (!TextUtils.isEmpty(groupName)) {
                // Settings key 19 holds a JSON array of names; a missing or empty value starts a
                // new list.
                String value = cache.getString(19, null);
                List<String> uploadList;
                if (TextUtils.isEmpty(value)) {
                    uploadList = new ArrayList<>();
                } else {
                    uploadList = GsonUtils.getGson().fromJson(value,
                            new GroupNameListToken(this).getType());
                }
                // Names are kept unique, so disbanding a group whose name is already listed writes
                // back the same list.
                if (!uploadList.contains(groupName)) {
                    uploadList.add(groupName);
                }
                cache.setValue(19, GsonUtils.getGson().toJson(uploadList));
                // Flushed before the callable returns, so the write is issued before navigateHome
                // runs.
                cache.flush();
            }
            return true;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    if (view != null) {
                        view.navigateHome();
                    }
                });
    }

    public int getGroupId() {
        return groupId;
    }

    @SuppressLint("CheckResult")
    public void loadPhotos() {
        Observable.fromCallable(() -> {
            List<PhotoFeatureItem> items = new ArrayList<>();

            List<GroupRelationInfo> infoArrayList = relationDao.listByGroup(groupId);
            for (GroupRelationInfo info : infoArrayList) {
                // Relations without an md5, or whose md5 matches no stored photo, are left out of
                // the grid.
                if (TextUtils.isEmpty(info.getMd5())) {
                    continue;
                }

                PhotoInfo photoInfo = photoDao.findByMd5(info.getMd5());
                if (photoInfo != null) {
                    PhotoFeatureItem featureItem = new PhotoFeatureItem();
                    featureItem.copyFromGroupRelationInfo(info);
                    featureItem.setPhotoInfo(photoInfo);
                    items.add(featureItem);
                }
            }
            //保存名字
            GroupInfo groupInfo = groupDao.findByGroupId(groupId);
            // Only a non-empty name replaces the remembered one, so a later blank name keeps the
            // earlier value.
            if (!TextUtils.isEmpty(groupInfo.getName())) {
                groupName = groupInfo.getName();
            }
            return items;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(group -> {
                    // An empty list still reaches showPhotos and clears the grid.
                    if (view != null) {
                        view.showPhotos(group);
                    }
                });
    }
}
