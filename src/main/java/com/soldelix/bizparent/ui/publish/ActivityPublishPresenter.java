/*
 * Holds the publish screen's photo lists and runs its two background jobs with RxJava: loading the
 * class entities and queuing a publish task. The activity sets allItems and selectedItems, and
 * both the activity and the adapter read them; publish iterates selectedItems, so they must be set
 * first. Both jobs run on the io scheduler and report back on the main thread only while view is
 * non-null.
 */
package com.soldelix.bizparent.ui.publish;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.biz.EntityBiz;
import app.dao.relation.Entity;
import app.dao.relation.EntityRelationDao;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizparent.mgr.publish.PublishBridgeManager;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.storage.users.publish.PublishResource;
import com.soldelix.tonot.uibase.BasePresenter;
import com.winom.olog.OLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ActivityPublishPresenter extends BasePresenter<PublishClassView> {

    /**
     * Taken from account storage and used by loadClassInfo to find the entity related to a class.
     */
    private EntityRelationDao relationDao;
    private List<PhotoFeatureItem> selectedItems;
    private List<PhotoFeatureItem> allItems;

    public ActivityPublishPresenter(PublishClassView view) {
        super(view);
        relationDao = DataCenter.getAccountStorage().getRelationStore();
    }

    @SuppressLint("CheckResult")
    public void publish(String title, String desc, List<String> classIds) {
        // Builds one resource per selected item, copying its path and md5 and a new list of its
        // group ids, so later changes to the item's groups do not reach the task.
        Observable.fromCallable(() -> {
            List<PublishResource> resources = new ArrayList<>();
            for (PhotoFeatureItem item : selectedItems) {
                PhotoInfo photoInfo = item.getPhotoInfo();
                PublishResource resource = new PublishResource();
                resource.setPath(photoInfo.getPath());
                resource.setMd5(photoInfo.getMd5());
                resource.setGroupId(new ArrayList<>(item.getGroupIds()));
                resources.add(resource);
            }


            // More than one resource gives type 3, otherwise 1, so one photo gives 1 and four
            // photos give 3.
            int type = resources.size() > 1 ? 3 : 1;
            //发表活动
            PublishInfo publishInfo = new PublishInfo();
            publishInfo.setCategory(7);
            publishInfo.setType(type);
            publishInfo.setState(0);
            publishInfo.setTitle(title);
            publishInfo.setDesc(desc);
            publishInfo.setClassIds(classIds);
            publishInfo.setResources(resources);
            // Once the task is inserted, the callable returns true and the main-thread subscriber
            // calls onRefresh.
            PublishBridgeManager.getInstance().insertTask(publishInfo);
            return true;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    if (view != null) {
                        view.onRefresh();
                    }
                });
    }

    public void setAllItems(List<PhotoFeatureItem> allItems) {
        this.allItems = allItems;
    }

    public void setSelectedItems(List<PhotoFeatureItem> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public List<PhotoFeatureItem> getSelectedItems() {
        return selectedItems;
    }

    public List<PhotoFeatureItem> getAllItems() {
        return allItems;
    }

    @SuppressLint("CheckResult")
    public void loadClassInfo(String entityB) {
        OLog.log("ActivityPublishPresenter", "Load Class for : " + entityB);
        Observable.fromCallable(() -> {
            // The related entity comes first and entityB second, and either is skipped when empty.
            // The activity reads index 0 as the school and index 1 as the class, so when entityA
            // is empty the single-item list is ignored there.
            String entityA = relationDao.findEntityA(entityB);
            List<String> entities = new ArrayList<>();
            if (!TextUtils.isEmpty(entityA)) {
                entities.add(entityA);
            }
            if (!TextUtils.isEmpty(entityB)) {
                entities.add(entityB);
            }
            return entities;
        }).flatMap((Function<List<String>, Observable<List<Entity>>>)
                (EntityBiz::fetchUserInfos)
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (view != null) {
                        view.showClasses(list);
                    }
                }, throwable -> OLog.log("ActivityPublishPresenter", "Load class failed: " + throwable));
    }

}
