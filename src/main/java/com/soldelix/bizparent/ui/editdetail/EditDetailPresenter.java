/*
 * Backs a screen that edits one photo's face groups. It keeps a cache of active groups keyed by
 * group id, built by loadGroups on a worker thread and kept current by the group listener.
 * classifyFaces sorts that cache and the photo's detected faces into known, unknown and per-class
 * lists for the view. Writes to the photo, group and relation stores run on the RxJava io
 * scheduler, and their result is passed to the view on the main thread. Listeners are registered
 * in onCreate and removed in onDestroy. classifyFaces reads the cache and the list from
 * setFaceItems, so both should be filled before it runs, and selectClass reads what classifyFaces
 * built.
 */
package com.soldelix.bizparent.ui.editdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.soldelix.bizgroup.model.FaceRelationItem;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.PhotoDao;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.bizgroup.widget.FacePhotoItem;
import com.soldelix.bizparent.model.EditDetailClassItem;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.utils.FileUtils;
import com.soldelix.tonot.common.utils.MediaUtils;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.BasePresenter;
import com.soldelix.tonot.uibase.util.ToastHelper;

import app.lib.data.db.store.base.BaseDao;
import app.base.display.AppUtils;
import app.res3.StringIds;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupDao;
import app.cloud.storage.GroupInfo;
import app.cloud.storage.GroupRelationDao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EditDetailPresenter extends BasePresenter<EditDetailView> {
    private boolean editing = false;

    private GroupDao faceManager;

    private GroupRelationDao relationStore;

    private PhotoDao photoStore;

    private BaseDao.ChangeListener<Integer, GroupInfo> groupListener;

    private BaseDao.ChangeListener<String, PhotoInfo> photoListener;

    /**
     * Active groups keyed by group id. loadGroups fills it, the group listener renames or drops
     * entries, and classifyFaces sets each entry's info for the current photo.
     */
    private HashMap<Integer, FaceRelationItem> itemsByGroupId;

    /**
     * Built by classifyFaces. The key "all" holds every named group not in the photo, and each
     * non-empty class id holds its share of those groups. selectClass reads it.
     */
    private HashMap<String, List<FaceRelationItem>> itemsByClassId;

    /**
     * Tabs for the class lists: "all" first, then one per class id, in the order the sorted list
     * first meets them.
     */
    private List<EditDetailClassItem> classItems;

    private int position;

    /**
     * Faces detected in the current photo, as passed to setFaceItems; classifyFaces reads them.
     */
    private List<FaceRelationItem> faceItems;

    public void setEditing(boolean z) {
        this.editing = z;
    }

    @SuppressLint({"CheckResult"})
    public EditDetailPresenter(EditDetailView view) {
        super(view);
        this.faceManager = AppDataHub.getInstance().getGroupDao();
        this.relationStore = AppDataHub.getInstance().getRelationDao();
        this.photoStore = StorageManager.getInstance().getPhotoDao();
        DataCenter.getAccountStorage().getAccount();
        // Acts only on type 2 events. A group now in state 1, the value blockGroup writes, is
        // dropped from the cache; any other cached group has its name refreshed, so an empty name
        // becomes the unknown title.
        this.groupListener = (type, faceGroupId, obj) -> {
            if (type == 2) {
                GroupInfo faceGroupInfo = faceManager.findByGroupId(faceGroupId.intValue());
                if (faceGroupInfo.getState() == 1) {
                    itemsByGroupId.remove(faceGroupInfo.getGroupId());
                    return;
                }
                FaceRelationItem item = itemsByGroupId.get(faceGroupInfo.getGroupId());
                if (item != null) {
                    applyGroupName(faceGroupInfo, item);
                }
            }
        };
        // Looks up the changed photo by md5 on the calling thread and hands it to the view on the
        // main thread; if no photo has that md5, the view is not told.
        this.photoListener = (type, md5, obj) -> {
            final PhotoInfo photo = photoStore.findByMd5(md5);
            if (photo != null) {
                runOnMain(() -> {
                    if (this.view != null) {
                        ((EditDetailView) this.view).onPhotoUpdated(photo);
                    }
                });
            }
        };
        this.itemsByGroupId = new HashMap<>();
        this.itemsByClassId = new HashMap<>();
        this.classItems = new ArrayList<>();
    }

    /**
     * Returns "" rather than null when the id is not cached or its name is empty.
     */
    public String getGroupName(int groupId) {
        FaceRelationItem item = this.itemsByGroupId.get(groupId);
        String name = item != null ? item.getName() : "";
        return TextUtils.isEmpty(name) ? "" : name;
    }

    @SuppressLint({"CheckResult"})
    public void buildPhotoFeatures(final List<PhotoFeatureItem> list) {
        // Off the main thread, wraps each feature that has photo info in a FacePhotoItem; for
        // example, three features where one lacks info give two items.
        Observable.fromCallable(() -> {
            List<FacePhotoItem> photoItems = new ArrayList<>();
            for (PhotoFeatureItem photoFeatureItem : list) {
                if (photoFeatureItem.getPhotoInfo() != null) {
                    FacePhotoItem facePhotoItem = new FacePhotoItem();
                    facePhotoItem.setFeatureItem(photoFeatureItem);
                    photoItems.add(facePhotoItem);
                }
            }
            return photoItems;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(photoItems -> {
            if (view != null) {
                ((EditDetailView) view).showPhotoFeatures(photoItems);
            }
        });
    }

    public void setFaceItems(List<FaceRelationItem> facePhotoList) {
        this.faceItems = facePhotoList;
    }

    public boolean getEditing() {
        return this.editing;
    }

    @SuppressLint({"CheckResult"})
    public void loadGroups() {
        // Rebuilds the cache on a worker thread from the active groups. Type 1 marks a class
        // group, and names pass through applyGroupName so empty ones become the unknown title.
        ThreadUtils.getInstance().execute(() -> {
            List<GroupInfo> faceList = faceManager.findActiveGroups();
            itemsByGroupId.clear();
            for (GroupInfo faceGroupInfo : faceList) {
                FaceRelationItem item = new FaceRelationItem();
                applyGroupName(faceGroupInfo, item);
                item.setGroupId(faceGroupInfo.getGroupId());
                item.setClass(faceGroupInfo.getType() == 1);
                item.setPath(faceGroupInfo.getCoverPath());
                itemsByGroupId.put(faceGroupInfo.getGroupId(), item);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Same code 2 and same listener instances as in onDestroy, so each unregister matches its
        // register.
        this.faceManager.registerListener(2, this.groupListener);
        this.photoStore.registerListener(2, this.photoListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.faceManager.unregisterListener(2, this.groupListener);
        this.photoStore.unregisterListener(2, this.photoListener);
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @SuppressLint({"CheckResult"})
    public void classifyFaces(final String photoMd5) {
        ThreadUtils.getInstance().execute(() -> {
            // Ids of the groups this photo belongs to, by md5.
            Set<Integer> groupIds = relationStore.listGroupIdsByMd5(photoMd5);
            List<FaceRelationItem> knownFaces = new ArrayList<>();
            List<FaceRelationItem> allFaces = new ArrayList<>();
            List<FaceRelationItem> unknowFaces = new ArrayList<>();
            // Clears info left from a previous photo, so only groups matched in this run carry
            // face info.
            for (FaceRelationItem faceRelation : itemsByGroupId.values()) {
                faceRelation.setInfo(null);
            }
            // Only faces with a bitmap or path count. A face whose group is in the photo and has
            // an id above 0 hands its info to the cached group, which the next loop places. A face
            // in the photo with id 0 or less becomes a "not face" unknown entry. A face whose
            // group is not in the photo is also unknown, and it is renamed to the unknown title
            // only when the cached group bears exactly that title.
            for (FaceRelationItem item : faceItems) {
                if (item.getBitmap() != null || item.getPath() != null) {
                    FaceRelationItem faceRelation2 = new FaceRelationItem();
                    copyFaceItem(faceRelation2, item);
                    if (groupIds.contains(Integer.valueOf(faceRelation2.getGroupId()))) {
                        if (faceRelation2.getGroupId() > 0) {
                            FaceRelationItem knownFace = itemsByGroupId.get(Integer.valueOf(faceRelation2.getGroupId()));
                            if (knownFace != null) {
                                knownFace.setInfo(faceRelation2.getInfo());
                            }
                        } else {
                            faceRelation2.setClass(false);
                            faceRelation2.setName(AppUtils.getString2(StringIds.edit_detail_not_face));
                            unknowFaces.add(faceRelation2);
                        }
                    } else {
                        faceRelation2.setClass(false);
                        faceRelation2.setName(AppUtils.getString2(StringIds.edit_detail_not_face));
                        FaceRelationItem group = itemsByGroupId.get(Integer.valueOf(faceRelation2.getGroupId()));
                        if (!(group == null || TextUtils.isEmpty(group.getName()) || !TextUtils.equals(group.getName(), AppUtils.getString2(StringIds.group_un_know_title)))) {
                            faceRelation2.setName(AppUtils.getString2(StringIds.group_un_know_title));
                        }
                        addFaceItem(unknowFaces, faceRelation2);
                    }
                }
            }
            // Second pass over the cache. Example with groups 5 "Ann", 7 unnamed and 9 "Bob", and
            // photo groups {5, 7}: 5 goes to known with status 0, 7 to the front of unknown, and 9
            // to allFaces with status 2. An unnamed group not in the photo is left out.
            for (FaceRelationItem item2 : itemsByGroupId.values()) {
                if (groupIds.contains(Integer.valueOf(item2.getGroupId()))) {
                    if (TextUtils.isEmpty(item2.getName()) || TextUtils.equals(item2.getName(), AppUtils.getString2(StringIds.group_un_know_title))) {
                        addFaceItem(unknowFaces, item2);
                    } else {
                        item2.setStatus(0);
                        knownFaces.add(item2);
                    }
                } else if (!(TextUtils.isEmpty(item2.getName()) || TextUtils.equals(item2.getName(), AppUtils.getString2(StringIds.group_un_know_title)))) {
                    item2.setStatus(2);
                    allFaces.add(item2);
                }
            }
            // Sorts by FaceRelationItem's natural order; the class tabs below follow this order.
            Collections.sort(allFaces);
            itemsByClassId.clear();
            classItems.clear();
            // The "all" key and tab are always present, even when allFaces is empty.
            itemsByClassId.put("all", allFaces);
            classItems.add(new EditDetailClassItem(AppUtils.getString2(StringIds.smart_publish_time_all), "all"));
            for (FaceRelationItem faceRelation : allFaces) {
                // Faces with an empty class id show only under "all". The first face of a class id
                // creates its list and a tab named with its class name.
                if (!TextUtils.isEmpty(faceRelation.getClassId())) {
                    if (itemsByClassId.containsKey(faceRelation.getClassId())) {
                        itemsByClassId.get(faceRelation.getClassId()).add(faceRelation);
                    } else {
                        List<FaceRelationItem> items = new ArrayList();
                        items.add(faceRelation);
                        itemsByClassId.put(faceRelation.getClassId(), items);
                        classItems.add(new EditDetailClassItem(faceRelation.getClassName(), faceRelation.getClassId()));
                    }
                }
            }
            Collections.sort(knownFaces);
            // A copy is handed over, so the clear in a later classifyFaces run does not change the
            // list the view holds.
            final List<EditDetailClassItem> shownClassItems = new ArrayList<>(classItems);
            runOnMain(() -> {
                if (view != null) {
                    ((EditDetailView) view).showClassifiedFaces(knownFaces, unknowFaces, shownClassItems);
                }
            });
        });
    }

    private void applyGroupName(GroupInfo faceGroupInfo, FaceRelationItem item) {
        // An empty group name becomes the unknown title, which classifyFaces treats the same as no
        // name.
        item.setName(TextUtils.isEmpty(faceGroupInfo.getName()) ? AppUtils.getString2(StringIds.group_un_know_title) : faceGroupInfo.getName());
    }

    /**
     * Copies only info, bitmap, group id and path; the caller sets the name and class flag.
     */
    private void copyFaceItem(FaceRelationItem destItem, FaceRelationItem srcItem) {
        destItem.setInfo(srcItem.getInfo());
        destItem.setBitmap(srcItem.getBitmap());
        destItem.setGroupId(srcItem.getGroupId());
        destItem.setPath(srcItem.getPath());
    }

    // Items that belong to a group are placed at the front.
    private void addFaceItem(List<FaceRelationItem> groups, FaceRelationItem item) {
        // For example, adding ids 4, 0 and then 6 gives [6, 4, 0]: positive ids are pushed to the
        // front in reverse order of arrival, and others keep their arrival order at the end.
        if (item.getGroupId() > 0) {
            groups.add(0, item);
        } else {
            groups.add(item);
        }
    }

    @SuppressLint({"CheckResult"})
    public void removeFromGroup(final PhotoInfo info, final FaceRelationItem item) {
        Observable.fromCallable(() -> {
            boolean z = false;
            // A null item or photo, or an empty md5, yields false with no store call. Otherwise
            // one of four relation calls is chosen by whether the item has face info and whether
            // it is a class group.
            if (!(item == null || info == null || TextUtils.isEmpty(info.getMd5()))) {
                String md5 = info.getMd5();
                if (item.getInfo() == null) {
                    if (item.isClass()) {
                        relationStore.deleteByMd5AndGroup(item.getGroupId(), md5);
                    } else {
                        relationStore.removeFromGroup(item.getGroupId(), md5);
                    }
                } else if (item.isClass()) {
                    relationStore.clearGroupForMd5(item.getGroupId(), md5);
                } else {
                    relationStore.detachMd5FromGroup(item.getGroupId(), md5);
                }
                com.winom.olog.b_2.c("EditDetailPresenter", "remove groupId: " + item.getGroupId() + " md5: " + md5);
                z = true;
            }
            return Boolean.valueOf(z);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            if (view != null) {
                ((EditDetailView) view).onRemovedFromGroup(aBoolean);
            }
        });
    }

    @SuppressLint({"CheckResult"})
    public void savePhotoToGroup(final int groupId, final GroupRelationInfo relationInfo, final boolean addToGroup) {
        Observable.fromCallable(() -> {
            // Saves the face at relationInfo's md5 and face index with its old group id, the
            // target groupId and the addToGroup flag. It then calls deleteIfNoMembers on the old
            // group id. True is reported once both calls return.
            relationStore.saveFace(relationInfo.getMd5(), relationInfo.getFaceIndex(), relationInfo.getGroupId(), groupId, addToGroup);
            faceManager.deleteIfNoMembers(relationInfo.getGroupId());
            return true;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            if (view != null) {
                ((EditDetailView) view).onRecordSaved(aBoolean);
            }
        });
    }

    @SuppressLint({"CheckResult"})
    public void recordPhotoInfo(final int groupId, final PhotoInfo info) {
        Observable.fromCallable(() -> {
            boolean z = false;
            // A photo without an md5 is not stored and false is reported. The new relation starts
            // with both origin (st) and current group set to groupId, retain 0 and publish type 0.
            if (!(info == null || TextUtils.isEmpty(info.getMd5()))) {
                photoStore.insertOrUpdate(info);
                GroupRelationInfo record = new GroupRelationInfo();
                record.setStGroupId(groupId);
                record.setGroupId(groupId);
                record.setMd5(info.getMd5());
                record.setRetain(0);
                record.setPublishType(0);
                relationStore.saveOrReplace(record);
                z = true;
            }
            return Boolean.valueOf(z);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            if (view != null) {
                ((EditDetailView) view).onRecordSaved(aBoolean);
            }
        });
    }

    @SuppressLint({"CheckResult"})
    public void selectClass(EditDetailClassItem classItem) {
        if (this.view != null) {
            // A null item or empty id shows an empty list; otherwise the list stored for that
            // class id by classifyFaces is shown.
            if (classItem == null || TextUtils.isEmpty(classItem.getId())) {
                ((EditDetailView) this.view).showGroupPhotos(new ArrayList());
                return;
            }
            List<FaceRelationItem> items = this.itemsByClassId.get(classItem.getId());
            if (this.view != null) {
                ((EditDetailView) this.view).showGroupPhotos(items);
            }
        }
    }

    @SuppressLint({"CheckResult"})
    public void deletePhotoFile(final PhotoInfo photoInfo, final Context context, final int index) {
        Observable.fromCallable(() -> {
            // False for a null photo or one already in state 1. The file and media store entry are
            // removed before any database change, so a failed deletion leaves the stored rows as
            // they were.
            if (photoInfo == null) {
                com.winom.olog.b_2.b("EditDetailPresenter", "Delete File Fail: ---> photoInfo==null");
                return Boolean.valueOf(false);
            } else if (photoInfo.getState() == 1) {
                return Boolean.valueOf(false);
            } else {
                if (!com.yanzhenjie.permission.AndPermission.hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    // Toasts need the main thread; this callable runs on the io scheduler.
                    runOnMain(() -> ToastHelper.getInstance().show(context, StringIds.storage_permission_lack));
                    return Boolean.valueOf(false);
                }
                String path = photoInfo.getPath();
                if (TextUtils.isEmpty(path)) {
                    com.winom.olog.b_2.b("EditDetailPresenter", "Delete File Fail: ---> path==null");
                    return Boolean.valueOf(false);
                }
                try {
                    File file = new File(path);
                    if (file.exists()) {
                        FileUtils.forceDelete(file);
                    }
                    MediaUtils.deleteFromMediaStore(path);
                } catch (Exception e) {
                    com.winom.olog.b_2.a("EditDetailPresenter", "Delete File Fail: " + path, e);
                    return Boolean.valueOf(false);
                }
                Set<Integer> toCheckGroups = new HashSet<>();
                // State 0 removes the photo and its relations entirely. Its group ids are read
                // first, since they cannot be listed after the relations are deleted. Any other
                // state keeps the row as state 1 with no path and checks no groups.
                if (photoInfo.getState() == 0) {
                    toCheckGroups.addAll(relationStore.listGroupIdsByMd5(photoInfo.getMd5()));
                    photoStore.deleteByMd5(photoInfo.getMd5());
                    relationStore.deleteByMd5(photoInfo.getMd5());
                } else {
                    photoInfo.setState(1);
                    photoInfo.setPath(null);
                    photoStore.updateEntity(photoInfo);
                }
                // Each group the photo belonged to is deleted once it has no relations left.
                for (Integer groupId : toCheckGroups) {
                    if (relationStore.countByGroupOrClass(groupId.intValue()) == 0) {
                        AppDataHub.getInstance().getGroupDao().deleteByGroupId(groupId.intValue());
                    }
                }
                com.winom.olog.b_2.c("EditDetailPresenter", "delete: photoInfo" + photoInfo + " toCheckGroups: " + toCheckGroups);
                return Boolean.valueOf(true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            if (view != null) {
                ((EditDetailView) view).onDeleteFinished(aBoolean.booleanValue(), index);
            }
        });
    }

    @SuppressLint({"CheckResult"})
    public void blockGroup(final int groupId) {
        Observable.fromCallable(() -> {
            // State 1 makes the group listener drop this group from the cache.
            faceManager.updateState(groupId, 1);
            com.winom.olog.b_2.c("EditDetailPresenter", "block groupId: " + groupId + "  --> state =1");
            return true;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            if (view != null) {
                ((EditDetailView) view).onGroupBlocked(aBoolean);
            }
        });
    }
}
