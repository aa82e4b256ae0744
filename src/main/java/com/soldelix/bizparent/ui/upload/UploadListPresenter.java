/*
 * Loads upload tasks from the publish store and converts each into an UploadItem for the view,
 * either the pending list (listType 1) or the completed list. A store listener turns deletions,
 * updates and inserts into removeItem, updateItem or addItem calls on the view. It is registered
 * in onCreate and removed in onDestroy. Display names come from photo, album and user lookups. The
 * uploadItems list holds the fragment's selection and is shared through getItems(). retryItems and
 * deleteItems write to the store on io threads without reporting back, and the view changes that
 * follow only arrive through the listener.
 */
package com.soldelix.bizparent.ui.upload;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.soldelix.bizgroup.model.PublishAlbumItem;
import com.soldelix.bizgroup.storage.GroupRelationDao;
import com.soldelix.bizgroup.storage.PhotoDao;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.bizparent.mgr.publish.PublishBridgeManager;
import com.soldelix.bizparent.ui.upload.x.UploadItem;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.storage.users.publish.PublishDao;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.storage.users.publish.PublishResource;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.GsonUtils;
import com.soldelix.tonot.uibase.BasePresenter;

import app.biz.EntityBiz;
import app.base.display.AppUtils;
import app.lib.data.db.store.base.BaseDao;
import app.dao.relation.Entity;
import app.dao.relation.EntityDao;
import app.res3.StringIds;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.CloudContact;
import app.cloud.storage.CloudDao;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UploadListPresenter extends BasePresenter<UploadListView> {

    private Disposable disposable;
    private PublishDao publishStore;
    private PhotoDao photoStore;
    private CloudDao albumStore;
    private EntityDao albumManager;
    /**
     * Removal methods swap in a new list instead of mutating this one, so callers must read
     * getItems() again rather than keep an older reference.
     */
    private List<UploadItem> uploadItems = new ArrayList<>();
    /**
     * Set by loadItems; until then it is 0, so the listener acts as if this were the completed
     * list.
     */
    private int listType;

    // 发布任务变化回调：type 为 1 时条目被删除，为 2 时条目被更新，其余为新增
    private BaseDao.ChangeListener<Long, PublishInfo> publishListener = (type, taskId, code) -> {
        if (type == 1) {
            // A deleted task leaves both the selection and the view.
            removeItemById(taskId);
            runOnMain(() -> {
                view.removeItem(taskId);
            });
            return;
        }
        // 查出任务信息
        PublishInfo publishInfo = publishStore.findById(taskId);
        if (publishInfo == null) {
            return;
        }
        final UploadItem uploadItem = toUploadItem(publishInfo);
        if (type == 2) {
            // Trace for code 64 and state 2: the pending list removes the row and the completed
            // list adds it. Any other update only refreshes the row on the pending list.
            if (code == 64) {
                if (publishInfo.getState() == 2) {
                    if (listType == 1) {
                        removeItemById(taskId);
                        runOnMain(() -> {
                            view.removeItem(publishInfo.getId());
                        });
                    } else {
                        runOnMain(() -> view.addItem(uploadItem));
                    }
                } else {
                    if (listType == 1) {
                        runOnMain(() -> view.updateItem(uploadItem));
                    }
                }
            } else {
                if (listType == 1) {
                    runOnMain(() -> view.updateItem(uploadItem));
                }
            }
        } else {
            // Newly added tasks appear only on the pending list.
            if (listType == 1) {
                runOnMain(() -> view.addItem(uploadItem));
            }
        }
    };

    public UploadListPresenter(UploadListView view) {
        super(view);
        this.publishStore = DataCenter.getAccountStorage().getPublishStore();
        this.photoStore = StorageManager.getInstance().getPhotoDao();
        this.albumStore = AppDataHub.getInstance().getPhotoDao();
        this.albumManager = DataCenter.getAccountStorage().getEntityStore();
    }

    public void removeItem(UploadItem item) {
        // Matches by UploadItem equality and replaces the list only if something was removed.
        List<UploadItem> items = new ArrayList<>(uploadItems);
        if (items.remove(item)) {
            uploadItems = items;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The same three types and the same listener instance are removed in onDestroy, so
        // registration stays paired.
        publishStore.addListener(0, publishListener);
        publishStore.addListener(2, publishListener);
        publishStore.addListener(1, publishListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        publishStore.removeListener(0, publishListener);
        publishStore.removeListener(2, publishListener);
        publishStore.removeListener(1, publishListener);
    }

    private UploadItem toUploadItem(PublishInfo publishInfo) {
        UploadItem uploadItem = new UploadItem();
        List<PhotoInfo> photoList = new ArrayList<>();
        List<PublishResource> publishResourceList = publishInfo.getResourceList();
        int publishType = publishInfo.getType();
        if (!CollectionUtils.isEmpty(publishResourceList)) {
            for (PublishResource resource : publishResourceList) {
                String md5 = resource.getMd5();
                // For type 7, only resources flagged by isEffect are kept, built straight from the
                // resource path and md5 with no store lookup.
                if (publishType == 7) {
                    if (resource.isEffect()) {
                        PhotoInfo photoInfo = new PhotoInfo();
                        photoInfo.setPath(resource.getPath());
                        photoInfo.setMd5(resource.getMd5());
                        photoList.add(photoInfo);
                    }
                    continue;
                }
                // For other types, resources with an empty md5 are skipped.
                if (!TextUtils.isEmpty(md5)) {
                    PhotoInfo photoInfo = photoStore.findByMd5(md5);
                    // 本地查不到时使用资源自身的路径与 md5
                    if (photoInfo != null) {
                        photoList.add(photoInfo);
                    } else {
                        photoInfo = new PhotoInfo();
                        photoInfo.setPath(resource.getPath());
                        photoInfo.setMd5(resource.getMd5());
                        photoList.add(photoInfo);
                    }
                }
            }
            // Photos are set only when the resource list is non-empty.
            uploadItem.setPhotos(photoList);
        }
        if (publishType == 8) {
            StringBuilder nickNames = new StringBuilder();
            if (!CollectionUtils.isEmpty(publishInfo.getChildIds())) {
                // For type 8, the first child id serves as both the thumbnail value and the user
                // id for the nickname lookup.
                uploadItem.setThumbUrl(publishInfo.getChildIds().get(0));
                if (!CollectionUtils.isEmpty(publishInfo.getChildIds())) {
                    List<String> list = new ArrayList<>();
                    list.add(publishInfo.getChildIds().get(0));
                    Entity entity = albumManager.findByUid(publishInfo.getChildIds().get(0));
                    if (entity != null) {
                        nickNames.append(entity.getNickname());
                    } else {
                        // blockingFirst blocks the calling thread until the fetch emits, so this
                        // conversion should run off the main thread, as loadItems does.
                        List<Entity> users = (List) EntityBiz.fetchUserInfos(list).blockingFirst();
                        if (!CollectionUtils.isEmpty(users)) {
                            nickNames.append(users.get(0).getNickname());
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(publishInfo.getRemark())) {
                try {
                    PublishAlbumItem item = GsonUtils.getGson().fromJson(publishInfo.getRemark(), PublishAlbumItem.class);

                    if (item != null) {
                        if (!TextUtils.isEmpty(uploadItem.getTitle())) {
                            nickNames.append(uploadItem.getTitle()).append(" ");
                        }

                        if (!TextUtils.isEmpty(uploadItem.getDescription())) {
                            nickNames.append("( ").append(uploadItem.getDescription()).append(" )");
                        }
                        // The page shown is index + 1, so an index of 0 is shown as page 1.
                        nickNames.append(item.getTitle()).append(" ").append(AppUtils.getFormattedString(StringIds.str_index_page, item.getIndex() + 1));
                        uploadItem.setName(nickNames.toString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!CollectionUtils.isEmpty(publishInfo.getChildIds())) {
                StringBuilder sb = new StringBuilder();
                String firstName = "";
                // Child ids are album ids here; blank ids and albums missing from the store are
                // skipped.
                for (String albumId : publishInfo.getChildIds()) {
                    if (TextUtils.isEmpty(albumId)) {
                        continue;
                    }
                    CloudContact albumInfo = albumStore.findById(albumId);
                    if (albumInfo == null) {
                        continue;
                    }
                    // The first album found sets firstName, and later names are joined with ".".
                    // Example: ids [a, b, c] with b missing gives title "A.C" and firstName "A".
                    if (TextUtils.isEmpty(sb.toString())) {
                        firstName = albumInfo.getName();
                    } else {
                        sb.append(".");
                    }
                    sb.append(albumInfo.getName());
                }
                uploadItem.setTitle(sb.toString());
                // The count uses every child id, including skipped ones, so the example above is
                // formatted with "A" and 3.
                if (publishInfo.getChildIds().size() > 1) {
                    uploadItem.setName(AppUtils.getFormattedString(StringIds.send_to_cloud_album_list, firstName, publishInfo.getChildIds().size()));
                } else {
                    uploadItem.setName(AppUtils.getFormattedString(StringIds.send_to_cloud_album, firstName));
                }
            } else {
                uploadItem.setName(AppUtils.getString2(StringIds.upload_name_not_memory));
            }
        }
        // These setters take store fields whose names differ (type into page index, retry count
        // into sort order, and so on), so readers of UploadItem must follow this mapping.
        uploadItem.setTaskId(publishInfo.getId());
        uploadItem.setTag(publishInfo.getMemoryId());
        uploadItem.setStatus(publishInfo.getState());
        uploadItem.setPageIndex(publishInfo.getType());
        uploadItem.setTimestamp(publishInfo.getCreateDate());
        uploadItem.setSortOrder(publishInfo.getRetryCount());
        uploadItem.setFailCode(publishInfo.getErrorType());
        uploadItem.setItemType(publishInfo.getPublishFrom());
        uploadItem.setUploadState(publishInfo.getPublishTo());
        uploadItem.setAlbumJson(publishInfo.getRemark());
        return uploadItem;
    }

    public List<UploadItem> getItems() {
        return uploadItems;
    }

    public void addItem(UploadItem item) {
        uploadItems.add(item);
    }

    public void removeItemById(long id) {
        // Copy-on-write: the copy is searched and the loop breaks right after the first removal,
        // which avoids modifying a list while iterating it.
        List<UploadItem> items = new ArrayList<>(uploadItems);
        boolean changed = false;
        for (UploadItem item : items) {
            if (item.getTaskId() == id) {
                items.remove(item);
                changed = true;
                break;
            }
        }
        if (changed) {
            uploadItems = items;
        }
    }

    @SuppressLint("CheckResult")
    public void retryItems(final List<Long> items) {
        // Runs on an io thread. Each task goes back to state 0 with its retry count increased by
        // one (2 becomes 3).
        Observable.fromCallable( () -> {
            for (long id : items) {
                PublishInfo info = publishStore.findById(id);
                int retryCount = info.getRetryCount();
                info.setState(0);
                info.setRetryCount(retryCount + 1);
                publishStore.updateEntity(info);
            }
            // Reconnect is called once, after all tasks are updated.
            PublishBridgeManager.getInstance().reconnect();
            return true;
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe();
    }

    public void loadItems(int type) {
        listType = type;
        // Any earlier load is disposed, so only the latest query reaches the view.
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = Observable.fromCallable( () -> queryItems(true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The result is delivered on the main thread and dropped if the view is gone.
                    if (view != null) {
                        view.showItems(result);
                    }
                }, Throwable::printStackTrace);
    }

    private List<UploadItem> queryItems(boolean isPending) {
        List<UploadItem> result = new ArrayList<>();
        // listType 1 reads pending tasks; any other value reads completed ones.
        List<PublishInfo> items = listType == 1 ? publishStore.getPending() : publishStore.getCompleted();
        for (PublishInfo info : items) {
            result.add(toUploadItem(info));
        }
        return result;
    }

    public void deleteItems(List<UploadItem> removedItems) {
        // Runs on an io thread with no result reported back.
        Observable.fromCallable( () -> {
            // Stopping uploads and resetting relations happen only for the pending list.
            if (listType == 1) {
                for (UploadItem removeItem : removedItems) {
                    // 当前的任务ID
                    long taskId = removeItem.getTaskId();
                    PublishInfo publishInfo = publishStore.findById(taskId);
                    if (publishInfo != null) {
                        if (publishInfo.getState() == 1) {
                            // 停止上传
                            PublishBridgeManager.getInstance().stopTask(taskId);
                        }
                        // These continue statements skip only the relation reset; the task is
                        // still deleted below.
                        if (publishInfo.getState() == 2) {
                            continue;
                        }
                        if (!(publishInfo.getPublishFrom() == 0
                            || publishInfo.getPublishFrom() == 1
                            || publishInfo.getPublishFrom() == 3)) {
                            continue;
                        }
                        // 更改状态
                        GroupRelationDao relationDao = AppDataHub.getInstance().getRelationDao();
                        // A set removes duplicate relation ids gathered across resources and
                        // groups before each one is set to 0.
                        Set<Long> set = new HashSet<>();
                        for (PublishResource resource : publishInfo.getResourceList()) {
                            String md5 = resource.getMd5();
                            for (Integer integer : resource.getGroupId()) {
                                int groupId = integer;
                                set.addAll(relationDao.listIdsByPublish(md5, relationDao.findStGroupId(md5, groupId), 2));
                            }
                        }
                        for (long relationId : set) {
                            relationDao.setPublish(relationId, 0);
                        }
                    }
                }
            }
            // Every given task id is deleted, from either list and even if its record was not
            // found.
            List<Long> ids = new ArrayList<>();
            for (UploadItem removeItem : removedItems) {
                ids.add(removeItem.getTaskId());
                com.winom.olog.b_2.c("Publish Info delete: ", String.valueOf(removeItem.getTaskId()));
            }
            publishStore.deleteByIds(ids);
            return true;
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe();
    }
}
