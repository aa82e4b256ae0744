/*
 * Backs the group photo publish screen. loadGroup reads a group off the main thread and hands it
 * to the view. publish turns the chosen photos, an optional effect image and the form values into
 * one publish task, queues it, and reports success or failure to the view on the main thread. The
 * loading flag keeps two publishes from overlapping.
 */
package com.soldelix.bizparent.ui.publish.group;

import android.annotation.SuppressLint;

import com.soldelix.bizgroup.model.EffectItem;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizparent.mgr.publish.PublishBridgeManager;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.storage.users.publish.PublishResource;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.BasePresenter;
import com.winom.olog.b_2;

import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class GroupPublishPresenter extends BasePresenter<GroupPublishView> {
    /**
     * Blocks a second publish while one is running. It is set before the work starts and cleared
     * by the error callback or the last callback passed in publish.
     */
    private boolean loading = false;

    public GroupPublishPresenter(GroupPublishView view) {
        super(view);
    }

    /**
     * Runs the DAO lookup on a background thread and posts the found group through runOnMain, so
     * showGroup is called on the main thread.
     */
    public void loadGroup(final int groupId) {
        ThreadUtils.getInstance().runInBackground(() -> {
            final GroupInfo group = AppDataHub.getInstance().getGroupDao().findByGroupId(groupId);
            runOnMain(() -> view.showGroup(group));
        });
    }

    @SuppressLint("CheckResult")
    public void publish(ArrayList<PhotoFeatureItem> photoFeatureItemList,
                        int syncFlag, EffectItem effectItem, int groupId, String remark,
                        int type, List<String> childIds) {
        // A call made while a publish is in flight is dropped silently, and no result is sent to
        // the view.
        if (loading) {
            return;
        }
        loading = true;
        // All building and queueing happens inside fromCallable on an io thread. Any exception
        // thrown here reaches the error callback, which clears loading and reports false.
        Observable.fromCallable(() -> {
            // One list holding only groupId is shared by every photo resource.
            List<Integer> tmpGroupId = new ArrayList<>();
            tmpGroupId.add(groupId);
            List<PublishResource> resourceList = new ArrayList<>();
            for (PhotoFeatureItem item : photoFeatureItemList) {
                PhotoInfo photoInfo = item.getPhotoInfo();
                PublishResource resource = new PublishResource();
                resource.setPath(photoInfo.getPath());
                resource.setMd5(photoInfo.getMd5());
                resource.setGroupId(tmpGroupId);
                resourceList.add(resource);
            }
            // 有特效时，将特效图片放在待发布列表首位
            if (effectItem != null && resourceList.size() > 0) {
                // The effect entry carries only an md5, with no path or group id, and it is
                // skipped when there are no photos.
                PublishResource res = new PublishResource();
                res.setMd5(effectItem.getMd5());
                resourceList.add(0, res);
            }

            PublishInfo publishInfo = new PublishInfo();

            // Example: with an effect and type 2 the task gets type 4, from 8 and to syncFlag.
            // With an effect and type 0 it gets type 5, from 5 and to 2. Without an effect, type
            // passes through with from 3 and to syncFlag.
            if (effectItem != null) {
                if (type == 2) {
                    publishInfo.setType(4);
                    publishInfo.setPublishFrom(8);
                } else {
                    publishInfo.setPublishFrom(5);
                    publishInfo.setType(5);
                }
                if (type > 0) {
                    publishInfo.setPublishTo(syncFlag);
                } else {
                    publishInfo.setPublishTo(2);
                }
            } else {
                publishInfo.setType(type);
                publishInfo.setPublishFrom(3);
                publishInfo.setPublishTo(syncFlag);
            }

            publishInfo.setChildIds(childIds);
            publishInfo.setRemark(remark);
            publishInfo.setResourceList(resourceList);
            // The task is queued before the account state moves from 0 to 1; any other state is
            // left as it is.
            PublishBridgeManager.getInstance().insertTask(publishInfo);
            if (DataCenter.getInstance().getAccountStorage().getState() == 0) {
                DataCenter.getInstance().getAccountStorage().setState(1);
            }
            return resourceList;
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(resourceList -> {
            // fromCallable emits once and then completes, so this success callback runs before the
            // completion callback that resets loading.
            if (view != null) {
                view.onPublishResult(true);
            }
        }, throwable -> {
            loading = false;
            b_2.a("GroupPublishPresenter", "loadPublishResource fail", throwable);
            if (view != null) {
                view.onPublishResult(false);
            }
        }, () -> loading = false);
    }
}
