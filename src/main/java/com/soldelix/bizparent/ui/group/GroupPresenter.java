/*
 * Presents the face-grouping screen: it loads stored groups from the local DAOs into groupMap,
 * turns that map into the ordered rows the view shows, and drives a clustering run by scanning the
 * chosen folders and handing stored face features to FaceGroupManager. The presenter is passed to
 * the manager as its FaceGroupCallback, so the run continues through onFacesDetected,
 * onFeaturesAdded, onProgress, onClusterResult and onReset, which persist photos, relations and
 * groups, repair covers and end the run. The working flag and faceGroupManager.isRunning() block
 * new runs, and they mute the photo and relation listeners while a run is active. DAO listeners
 * attached in onCreate and removed in onDestroy rebuild the list after outside changes. groupMap,
 * groupMd5s and allMemberCount are shared between background threads and buildGroupItems, and view
 * updates go through runOnMain or the main-thread scheduler.
 */
package com.soldelix.bizparent.ui.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.soldelix.bizgroup.model.ChoosePathItem;
import com.soldelix.bizgroup.storage.GroupConfigDao;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.InvalidPhotoDao;
import com.soldelix.bizgroup.storage.InvalidPhotoInfo;
import com.soldelix.bizgroup.storage.PhotoDao;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.bizgroup.utils.PhotoScanner;
import com.soldelix.bizparent.ui.group.item.GroupEntity;
import com.soldelix.bizparent.ui.group.item.GroupIdItem;
import com.soldelix.bizparent.ui.group.item.GroupPhotoList;
import com.soldelix.bizparent.ui.group.item.GroupSortItem;
import com.soldelix.bizparent.ui.group.item.PlaceholderItem;
import com.soldelix.bizparent.ui.group.item.TitleItem;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.storage.users.publish.PublishDao;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.utils.FileUtils;
import com.soldelix.tonot.common.utils.MediaUtils;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.BasePresenter;
import com.sensetime.faceapi.model.FaceInfo;
import com.sensetime.faceapi.model.IFaceFeatureInfo;

import app.biz.EntityBiz;
import app.base.display.AppProperties;
import app.base.display.AppUtils;
import app.lib.data.db.store.base.BaseDao;
import app.res3.StringIds;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupDao;
import app.cloud.storage.GroupInfo;
import app.cloud.storage.GroupRelationDao;
import app.face.cluster.FaceGroupCallback;
import app.face.cluster.FaceGroupManager;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Presenter controlling local clustering, cover refresh and group management.
 */
public class GroupPresenter extends BasePresenter<GroupListView> implements FaceGroupCallback {

    // Atomic flag for clustering tasks.
    private AtomicBoolean working = new AtomicBoolean(false);
    // Concurrent map of groups currently shown.
    private ConcurrentHashMap<Integer, GroupEntity> groupMap = new ConcurrentHashMap<>();
    // Current publish tasks mirrored from DB.
    private CopyOnWriteArraySet<PublishInfo> publishInfos = new CopyOnWriteArraySet<>();
    // Member md5 sets per cluster.
    private SparseArray<Set<String>> groupMd5s = new SparseArray<>();
    // Disposables for async work.
    private Disposable fetchDisposable;
    /**
     * Pending chain from loadGroups; it is disposed before a new chain is subscribed, so at most
     * one cleanup-and-group chain is subscribed at a time.
     */
    private Disposable refreshDisposable;
    /**
     * Pending rebuild from refreshItems; each call replaces it, so a rebuild still in flight is
     * dropped when a newer one is requested.
     */
    private Disposable notifyDisposable;
    // Start time of clustering session.
    private long clusterStartTime;
    // Face clustering manager.
    private FaceGroupManager faceGroupManager;
    /**
     * Group table holding name, cover, state and type per group id, including the special ids 0
     * and -2 that onClusterResult inserts.
     */
    private GroupDao groupDao;
    // Cached DB accessors.
    private InvalidPhotoDao invalidPhotoDao;
    private PhotoDao photoDao;
    private GroupRelationDao relationDao;
    private PublishDao publishDao;
    private GroupConfigDao groupConfigDao;
    // Count of members in all clusters.
    private int allMemberCount = 0;
    /**
     * Wraps a dedicated single-thread executor created for each presenter; loadGroups runs both
     * its cleanup step and startFaceGrouping on it.
     */
    private Scheduler scheduler;
    // Photos waiting to be published, as the view counted them.
    private int waitCount;
    // Listener for group changes.
    private BaseDao.ChangeListener<Integer, GroupInfo> groupListener;
    // Listener for publish task changes.
    private BaseDao.ChangeListener<Long, PublishInfo> publishListener;
    // photo table change listener
    private BaseDao.ChangeListener<String, PhotoInfo> photoListener;
    // group relation change listener
    private BaseDao.ChangeListener<Long, GroupRelationInfo> relationListener;
    // Process foreground observer.
    private LifecycleObserver foregroundObserver;

    /**
     * Looks up the DAOs and the manager once from their singletons and builds the listeners that
     * keep groupMap and publishInfos in step with DB changes. The listeners are attached only in
     * onCreate, but the foreground observer is registered with the process lifecycle here.
     */
    @SuppressLint("CheckResult")
    public GroupPresenter(GroupListView view) {
        super(view);
        faceGroupManager = FaceGroupManager.getInstance();
        groupDao = AppDataHub.getInstance().getGroupDao();
        invalidPhotoDao = StorageManager.getInstance().getInvalidPhotoDao();
        photoDao = StorageManager.getInstance().getPhotoDao();
        groupConfigDao = StorageManager.getInstance().getGroupConfigDao();
        DataCenter.getInstance().getAccountId();
        relationDao = AppDataHub.getInstance().getRelationDao();
        publishDao = DataCenter.getAccountStorage().getPublishStore();
        scheduler = Schedulers.from(Executors.newSingleThreadExecutor());

        // Change types: 0 new, 1 delete, 2 update.
        groupListener = (type, pk, changeFlag) -> {
            // An update with changeFlag 16 re-reads the group's state: state 0 puts a fresh empty
            // entity in groupMap, which refreshItems then fills from the DB, and any other state
            // drops the group from the list. Other updates rebuild the list only when the group is
            // already shown.
            if (type == 2) {
                GroupInfo groupInfo = groupDao.findByGroupId(pk);
                //更新状态
                if (changeFlag == 16) {
                    if (groupInfo.getState() == 0) {
                        GroupEntity item = new GroupEntity();
                        groupMap.put(pk, item);
                        refreshItems();
                    } else {
                        groupMap.remove(pk);
                        refreshItems();
                    }
                    return;
                }
                GroupEntity item = groupMap.get(pk);
                if (item != null) {
                    refreshItems();
                }
            }
            // Updates that did not return above also reach these checks, but with type 2 neither
            // branch matches.
            if (type == 1) {
                groupMap.remove(pk);
                refreshItems();
            } else if (type == 0) {
                // Inserts are ignored for groups already shown and for any nonzero id whose row
                // can no longer be found; id 0 is accepted without a lookup.
                if (groupMap.containsKey(pk)) {
                    return;
                }
                if (pk != 0 && groupDao.findByGroupId(pk) == null) {
                    return;
                }
                GroupEntity item = new GroupEntity();
                groupMap.put(pk, item);
                refreshItems();
            }
        };
        publishListener = (type, pk, changeFlag) -> {
            // For updates only changeFlag 64 matters: the fresh state is copied into the matching
            // in-memory task and the counts are sent again. Other update flags leave publishInfos
            // and the view untouched.
            if (type == 2) {
                if (changeFlag == 64) {
                    PublishInfo other = publishDao.findStateById(pk);
                    for (PublishInfo info : publishInfos) {
                        if (info.getId() == pk) {
                            info.setState(other.getState());
                            break;
                        }
                    }
                    notifyPublishState();
                }
            } else {
                // A delete removes the first task with that id, and an insert adds the row read
                // back from the DB; both then send the counts again.
                if (type == 1) {
                    for (PublishInfo info : publishInfos) {
                        if (info.getId() == pk) {
                            publishInfos.remove(info);
                            break;
                        }
                    }
                } else {
                    PublishInfo other = publishDao.findStateById(pk);
                    publishInfos.add(other);
                }
                notifyPublishState();
            }
        };
        photoListener = (type, pk, changeFlag) -> {
            // Photo changes during a run are ignored; onClusterResult rebuilds the list when the
            // run ends.
            if (working.get()) {
                return;
            }
            refreshItems();
        };
        relationListener = (type, pk, changeFlag) -> {
            // Relation writes come in bulk while clustering, so they trigger a rebuild only when
            // neither this presenter nor the manager is busy.
            if (working.get() || faceGroupManager.isRunning()) {
                return;
            }
            refreshItems();
        };
        // Kept in a field so onDestroy can remove this same instance from the process lifecycle.
        foregroundObserver = new LifecycleObserver() {
            /**
             * Called on the ON_START lifecycle event.
             */
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            void onStartFromBackGround() {
                Context context = AppProperties.getInstance().getContext();
                // When the app returns to the foreground with the groups tab shown and storage write
                // permission now granted, the view starts the scan.
                if (GroupPresenter.this.view != null && GroupPresenter.this.view.isSelectionMode()
                        && com.yanzhenjie.permission.AndPermission.hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    runOnMain(() -> GroupPresenter.this.view.hideLoading());
                }
            }
        };
        ProcessLifecycleOwner.get().getLifecycle().addObserver(foregroundObserver);
    }

    /**
     * This runs on the caller's thread and blocks on the file scan and the relation reads. If
     * clustering is already in progress, the view stops refreshing and nothing starts.
     */
    private void startFaceGrouping() {
        if (faceGroupManager.isRunning() || working.get()) {
            com.winom.olog.b_2.c("GroupPresenter", "Manager Working, Return");
            runOnMain(() -> GroupPresenter.this.view.stopRefreshing());
            return;
        }
        final long startScan = System.currentTimeMillis();
        List<String> paths = new ArrayList<>();
        // Config key 1 must hold a non-empty value; without it the method returns before any scan,
        // with working still false.
        String path = groupConfigDao.getString(1, null);
        if (TextUtils.isEmpty(path)) {
            com.winom.olog.b_2.c("GroupPresenter", "Scan path is empty");
            return;
        }
        // The folders actually scanned come from the chosen path items, and items with an empty
        // name are skipped, so the scanner can receive an empty list.
        final List<ChoosePathItem> choosePaths = groupConfigDao.getChoosePaths();
        for (ChoosePathItem pathItem : choosePaths) {
            if (!TextUtils.isEmpty(pathItem.getPathName())) {
                paths.add(pathItem.getPathName());
            }
        }

        // The scan blocks this thread and receives the photo and invalid-photo DAOs together with
        // the folder names.
        List<com.soldelix.libgroup.model.FaceGroupItem> fileLists = PhotoScanner.scanFiles(paths, photoDao, invalidPhotoDao);
        com.winom.olog.b_2.c("GroupPresenter", "Scan File cost: " + (System.currentTimeMillis() - startScan));
        boolean isAllEmpty = (fileLists == null || fileLists.size() == 0);
        if (fileLists != null) {
            com.winom.olog.b_2.c("GroupPresenter", "All File size: " + fileLists.size());
        } else {
            com.winom.olog.b_2.c("GroupPresenter", "All File is null");
        }
        // If no files are found, onReset clears the working flag and hides the view's scan
        // progress, and the manager is paused.
        if (isAllEmpty) {
            onReset();
            faceGroupManager.pause();
            return;
        }
        // Set before the relation rows are read, so the photo and relation listeners stop
        // rebuilding the list during the run; onReset or the end of onClusterResult clears it
        // again.
        working.set(true);
        runOnMain(() -> GroupPresenter.this.view.refreshGroups());
        // Each stored face relation is turned into one feature object for the manager, filled from
        // the relation row and from the path and type of its photo.
        List<IFaceFeatureInfo> infos = new ArrayList<>();
        Map<String, PhotoInfo> cachePaths = new HashMap<>();
        final long startFeature = System.currentTimeMillis();
        List<GroupRelationInfo> localInfos = relationDao.listRelatedFaces();
        for (GroupRelationInfo faceInfo : localInfos) {
            com.sensetime.faceapi.model.d_2 dean = new com.sensetime.faceapi.model.d_2();
            dean.a(faceInfo.getFeature());
            dean.b(faceInfo.getFaceIndex());
            FaceInfo currentInfo = new FaceInfo();
            currentInfo.yaw = faceInfo.getYaw();
            currentInfo.pitch = faceInfo.getPitch();
            dean.a(faceInfo.getFaceAttrInfo());
            dean.a(currentInfo);
            dean.setGroupId(faceInfo.getStGroupId());
            String md5 = faceInfo.getMd5();
            dean.a(md5);
            // cachePaths saves a second photo lookup when several faces share one md5; a relation
            // whose md5 has no photo row is dropped and never reaches the manager.
            PhotoInfo photoInfo = cachePaths.get(md5);
            if (photoInfo == null) {
                photoInfo = photoDao.findPathTypeByMd5(md5);
                if (photoInfo == null) {
                    continue;
                }
                dean.b(photoInfo.getPath());
                dean.c(photoInfo.getType());
                cachePaths.put(md5, photoInfo);
            } else {
                dean.b(photoInfo.getPath());
                dean.c(photoInfo.getType());
            }
            dean.d(faceInfo.getPublishType());
            infos.add(dean);
        }
        com.winom.olog.b_2.c("GroupPresenter", " Get All Group Feature Cost: " + (System.currentTimeMillis() - startFeature));
        cachePaths.clear();
        working.set(true);
        // Groups 0 and -2 are taken out of the shown map here; onClusterResult puts them back only
        // when their relation counts are nonzero.
        groupMap.remove(0);
        groupMap.remove(-2);
        faceGroupManager.resume();
        // Reset before the run because buildGroupItems reads both values for the selected counts;
        // onClusterResult replaces them with the results of the run.
        groupMd5s.clear();
        allMemberCount = 0;
        Set<Integer> groups = groupDao.findAllGroupIds();
        // Every known group id is handed to the manager mapped to false.
        SparseBooleanArray groupIds = new SparseBooleanArray();
        for (Integer id : groups) {
            groupIds.put(id, false);
        }
        int maxFaceCount = groupConfigDao.getMaxFaceCount();
        int minImageSize = groupConfigDao.getMinImageSize();
        int maxImageSize = groupConfigDao.getMaxImageSize();

        boolean autoPublish = groupConfigDao.isAutoPublishEnabled();

        boolean isFaceSame = groupConfigDao.isFaceMatchEnabled();
        float similarScoreStd = groupConfigDao.getScoreThreshold();
        float similarProbStd = groupConfigDao.getConfidenceThreshold();
        float qualityThreshold = groupConfigDao.getMinFaceScoreRatio();
        float sizeStdThreshold = groupConfigDao.getFaceSizeRatio();

        // Recorded here and passed back to the view in onClusterResult together with the counts of
        // the run.
        clusterStartTime = System.currentTimeMillis();
        // The presenter is passed as the callback, so the rest of the run goes through the
        // callback methods below rather than returning here.
        faceGroupManager.groupFaces(fileLists, infos, this, groupMd5s, groupIds,
                StorageManager.getInstance().getPhotoDao().getAllMd5s(),
                maxFaceCount, minImageSize, maxImageSize, autoPublish, isFaceSame, similarScoreStd,
                similarProbStd, qualityThreshold, sizeStdThreshold);
    }

    /**
     * Summarises publishInfos for the view: every task whose state is not 0 counts toward
     * finishCount, state 1 sets isRunning and state 3 sets hasFail. For tasks in states 0, 1 and 3
     * the view gets 2 of 3, with hasFail and isRunning both true. The results are copied to
     * effectively final locals so the main-thread lambda can capture them.
     */
    private void notifyPublishState() {
        boolean isRunning = false;
        boolean hasFail = false;
        int finishCount = 0;
        for (PublishInfo info : publishInfos) {
            if (info.getState() != 0) {
                finishCount++;
            }
            if (info.getState() == 1) {
                isRunning = true;
            }
            if (info.getState() == 3) {
                hasFail = true;
            }
        }
        int all = publishInfos.size();
        int finalFinishCount = finishCount;
        boolean finalHasFail = hasFail;
        boolean finalIsRunning = isRunning;
        runOnMain(() -> GroupPresenter.this.view.updateGroupState(finalFinishCount, all, finalHasFail, finalIsRunning));
    }

    /**
     * Acts only on photos from listPhotosNotInState whose file is gone. A state 0 photo is deleted
     * together with its face relations, a state 2 photo is kept but moved to state 1 with its path
     * cleared, and photos in other states are left alone. removeStaleGroups runs after this pass
     * whatever it found.
     */
    private void cleanInvalidPhotos() {
        List<PhotoInfo> photoInfos = photoDao.listPhotosNotInState();
        for (PhotoInfo photoInfo : photoInfos) {
            boolean exists = MediaUtils.checkFileExists(photoInfo.getPath());
            if (exists) {
                continue;
            }
            if (photoInfo.getState() == 0) {
                photoDao.deleteByMd5(photoInfo.getMd5());
                relationDao.deleteByMd5(photoInfo.getMd5());
            } else if (photoInfo.getState() == 2) {
                photoInfo.setState(1);
                photoInfo.setPath(null);
                photoDao.updateEntity(photoInfo);
            }
        }
        groupDao.removeStaleGroups();
    }

    /**
     * Builds the rows in a fixed order. When any pinned group exists, a GroupIdItem header
     * carrying the count of pinned type 0 groups comes first, then the "all" row and the sorted
     * pinned groups. When any unpinned group exists, a TitleItem follows with those groups newest
     * first, and then group 0 and group -2 are added as photo lists.
     */
    private List buildGroupItems() {
        List<GroupSortItem> sortItems = new ArrayList<>();
        List<com.soldelix.bizparent.ui.group.item.GroupInfo> otherTitleItems = new ArrayList<>();
        // Works on a snapshot of groupMap so background writers cannot change the set of groups
        // during the loop; the entities themselves are still shared.
        Map<Integer, GroupEntity> groupItems = new HashMap<>(groupMap);
        GroupPhotoList allFaces = null;
        GroupPhotoList nonGroupFaces = null;
        int pinnedCount = 0;
        for (Integer groupId : groupItems.keySet()) {
            GroupEntity item = groupItems.get(groupId);
            if (item == null) {
                continue;
            }
            if (item.getGroupId() == 0) {
                allFaces = GroupPhotoList.fromEntity(item);
            } else if (item.getGroupId() == -2) {
                nonGroupFaces = GroupPhotoList.fromEntity(item);
            } else if (item.isPinned()) {
                GroupSortItem sortItem = GroupSortItem.fromEntity(item);
                if (sortItem.getType() == 0) {
                    pinnedCount++;
                }
                //准确显示选中的个数
                if (groupMd5s != null && groupMd5s.indexOfKey(sortItem.getGroupId()) >= 0) {
                    sortItem.setSelectedCount(groupMd5s.get(sortItem.getGroupId()).size());
                }
                // The unpublished count is set to the photo count as it stands.
                sortItem.setUnpublishedCount(sortItem.getPhotoCount());
                sortItems.add(sortItem);
            } else {
                otherTitleItems.add(com.soldelix.bizparent.ui.group.item.GroupInfo.fromEntity(item));
            }
        }
        List allElements = new ArrayList<>();
        if (!sortItems.isEmpty()) {
            GroupIdItem idItem = new GroupIdItem(pinnedCount);
            allElements.add(idItem);
            // The "all" row (id -1) sums member counts over pinned groups only. For example,
            // pinned groups of 3 and 5 show 8, and its selected count is allMemberCount. Its
            // unpublished count sums theirs likewise.
            int allSize = 0;
            int allUnpublished = 0;
            for (GroupSortItem item : sortItems) {
                allSize += item.getMemberCount();
                allUnpublished += item.getUnpublishedCount();
            }
            GroupSortItem allFacesItem = new GroupSortItem();
            allFacesItem.setGroupId(-1);
            allFacesItem.setMemberCount(allSize);
            allFacesItem.setTitle(AppUtils.getString2(StringIds.all));
            allFacesItem.setSelectedCount(allMemberCount);
            allFacesItem.setUnpublishedCount(allUnpublished);
            allElements.add(allFacesItem);
            // Sorting happens after the totals are taken and after the "all" row is added, so that
            // row stays ahead of the pinned groups.
            Collections.sort(sortItems);
            allElements.addAll(sortItems);
        }
        if (!otherTitleItems.isEmpty()) {
            // Newest first by creation time: a group created at 200 comes before one created at
            // 100.
            Collections.sort(otherTitleItems, (o1, o2) -> Long.compare(o2.getCreateTime(), o1.getCreateTime()));
            allElements.add(new TitleItem());
            allElements.addAll(otherTitleItems);
        }
        if (allFaces != null) {
            allElements.add(allFaces);
        }
        if (nonGroupFaces != null) {
            allElements.add(nonGroupFaces);
        }
        // Checked last, so the placeholder appears only when no row of any kind was built and a
        // run is in progress.
        if (allElements.isEmpty() && working.get()) {
            PlaceholderItem placeholderItem = new PlaceholderItem();
            allElements.add(placeholderItem);
        }
        return allElements;
    }

    /**
     * Collects the sort titles of shown pinned groups whose title is empty and passes them to
     * fetchUserInfos, cancelling any earlier fetch; the fetch starts even when the set is empty. A
     * non-empty result refills every shown entity from its DB row and posts the rebuilt rows to
     * the view.
     */
    private void loadGroupInfos() {
        if (fetchDisposable != null) {
            fetchDisposable.dispose();
        }
        Set<String> md5ShouldFetch = new HashSet<>();
        // Only groups present both in the table and in groupMap are considered.
        for (GroupInfo info : groupDao.findAll()) {
            GroupEntity entity = groupMap.get(info.getGroupId());
            if (entity != null) {
                if (entity.isPinned() && TextUtils.isEmpty(entity.getTitle())) {
                    md5ShouldFetch.add(entity.getSortTitle());
                }
            }
        }
        fetchDisposable = EntityBiz.fetchUserInfos(new ArrayList<>(md5ShouldFetch))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(entities -> {
                    if (entities.isEmpty()) {
                        return;
                    }
                    for (Integer groupId : groupMap.keySet()) {
                        GroupInfo groupInfo = groupDao.findByGroupId(groupId);
                        GroupEntity entity = groupMap.get(groupId);
                        fillGroupEntity(entity, groupInfo);
                    }
                    List adapterItems = buildGroupItems();
                    runOnMain(() -> GroupPresenter.this.view.showGroups(adapterItems));
                }, throwable -> com.winom.olog.b_2.a("GroupPresenter", "Fetch User Info Exception: ", throwable));
    }

    /**
     * Runs the missing-photo cleanup, then starts a run; loadGroupsFromDb ends here on either of
     * its paths.
     */
    private void startLoadFromDb() {
        com.winom.olog.b_2.c("GroupPresenter", "Start Load Item From DB");
        cleanInvalidPhotos();
        startFaceGrouping();
    }

    /**
     * First load: builds a fresh entity with its member count for every state 0 group and shows
     * the list. It then calls startLoadFromDb, either directly or through fetchAndRefresh when
     * some pinned group has an empty title.
     */
    private void loadGroupsFromDb() {
        long start = System.currentTimeMillis();
        // Member counts cover the window from the account's stored timestamp up to now. A group
        // with no counted members gets 0, since SparseIntArray returns 0 for a missing key.
        long timeBound = DataCenter.getInstance().getAccountStorage().getSettings().getTimestamp();
        long endTimeBound = System.currentTimeMillis();
        SparseIntArray sparseIntArray = relationDao.countPerGroupFiltered(-1, timeBound, endTimeBound, 0, false);


        Set<String> md5ShouldFetch = new HashSet<>();
        List<GroupInfo> groupInfos = groupDao.findByState(0);
        for (GroupInfo info : groupInfos) {
            GroupEntity item = new GroupEntity();
            fillGroupEntity(item, info);
            item.setMemberCount(sparseIntArray.get(info.getGroupId()));
            if (item.isPinned() && TextUtils.isEmpty(item.getTitle())) {
                md5ShouldFetch.add(item.getSortTitle());
            }
            // Keyed by the id that fillGroupEntity copied from the row.
            groupMap.put(item.getGroupId(), item);
        }
        List adapterItems = buildGroupItems();
        com.winom.olog.b_2.c("GroupPresenter", "Load All Group Feature Success: " + (System.currentTimeMillis() - start) + " size: " + groupMap.size());
        runOnMain(() -> GroupPresenter.this.view.showNamedGroups(adapterItems));
        if (!md5ShouldFetch.isEmpty()) {
            fetchAndRefresh(md5ShouldFetch);
        } else {
            startLoadFromDb();
        }
    }

    /**
     * Only empties the mirror; nothing reaches the view until a publish listener event calls
     * notifyPublishState again.
     */
    public void refreshPublishState() {
        publishInfos.clear();
    }

    /**
     * startFaceGrouping pauses the manager when a scan finds no files and resumes it before a run.
     */
    public boolean isStopping() {
        return faceGroupManager.isPaused();
    }

    /**
     * waitCount is only stored and returned in this class; setWaitCount is its only writer here.
     */
    public int getWaitCount() {
        return waitCount;
    }

    /**
     * Registers the DAO change listeners and loads the unfinished publish tasks.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The group, publish and relation DAOs are registered under keys 0, 2 and 1, while
        // photoDao is registered only under key 1; onDestroy removes the same key and listener
        // pairs.
        groupDao.addListener(0, groupListener);
        groupDao.addListener(2, groupListener);
        groupDao.addListener(1, groupListener);
        publishDao.addListener(0, publishListener);
        publishDao.addListener(2, publishListener);
        publishDao.addListener(1, publishListener);
        photoDao.addListener(1, photoListener);
        relationDao.addListener(0, relationListener);
        relationDao.addListener(2, relationListener);
        relationDao.addListener(1, relationListener);
        // Unfinished tasks are loaded off the main thread and summarised at once, so the view gets
        // a first publish state without waiting for a change event.
        ThreadUtils.getInstance().execute(() -> {
            List<PublishInfo> sevenInfos = publishDao.getUnfinishedBrief();
            publishInfos.addAll(sevenInfos);
            notifyPublishState();
        });
    }

    /**
     * Unregisters the DAO change listeners.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        groupDao.removeListener(0, groupListener);
        groupDao.removeListener(2, groupListener);
        groupDao.removeListener(1, groupListener);
        publishDao.removeListener(0, publishListener);
        publishDao.removeListener(2, publishListener);
        publishDao.removeListener(1, publishListener);
        photoDao.removeListener(1, photoListener);
        relationDao.removeListener(0, relationListener);
        relationDao.removeListener(2, relationListener);
        relationDao.removeListener(1, relationListener);
        // The observer was added in the constructor, not in onCreate, but it is removed together
        // with the listeners.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(foregroundObserver);
    }

    /**
     * Full reload requested by the view. It is refused while a run is active and replaces any
     * earlier pending reload.
     */
    public void loadGroups() {
        if (working.get() || faceGroupManager.isRunning()) {
            runOnMain(() -> GroupPresenter.this.view.stopRefreshing());
            return;
        }
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
        }
        // Cleanup and the reload of group info run on the single-thread scheduler, and grouping
        // runs on the same scheduler, so two refreshes never overlap. On an error, the view hides
        // its scan progress.
        refreshDisposable = Observable.fromCallable(() -> {
            long startTime = System.currentTimeMillis();
            cleanInvalidPhotos();
            // loadGroupInfos only starts its own io-pool fetch here, so the title refresh it
            // triggers may land before or after the grouping run begins.
            loadGroupInfos();
            com.winom.olog.b_2.c("GroupPresenter", "Check Local And Refresh Entity cost " + (System.currentTimeMillis() - startTime));
            return true;
        }).subscribeOn(scheduler)
                .observeOn(scheduler)
                .subscribe(result -> {
                    long startTime = System.currentTimeMillis();
                    startFaceGrouping();
                    com.winom.olog.b_2.c("GroupPresenter", "Run Refresh Finish: " + (System.currentTimeMillis() - startTime));
                }, throwable -> {
                    com.winom.olog.b_2.a("GroupPresenter", "Refresh Exception: ", throwable);
                    runOnMain(() -> GroupPresenter.this.view.hideScanProgress());
                });
    }

    /**
     * Re-reads every shown group from the DB, recomputes member counts over the account time
     * window and rebuilds the rows on the io pool. The rows are then shown on the main thread if
     * the view is still attached. Each call disposes the previous pending rebuild, so a burst of
     * listener events delivers only the rebuilds that were not superseded.
     */
    public void refreshItems() {
        if (notifyDisposable != null) {
            notifyDisposable.dispose();
        }
        notifyDisposable = Observable.fromCallable(() -> {
            long timeBound = DataCenter.getInstance().getAccountStorage().getSettings().getTimestamp();
            long endTimeBound = System.currentTimeMillis();
            SparseIntArray sparseIntArray = relationDao.countPerGroupFiltered(-1, timeBound, endTimeBound, 0, false);
            for (Integer groupId : groupMap.keySet()) {
                GroupEntity item = groupMap.get(groupId);
                if (item != null) {
                    GroupInfo groupInfo = groupDao.findByGroupId(groupId);
                    fillGroupEntity(item, groupInfo);
                    item.setMemberCount(sparseIntArray.get(item.getGroupId()));
                }
            }
            List adapterItems = buildGroupItems();
            return adapterItems;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((items -> {
                    if (view != null) {
                        view.showGroups((List) items);
                    }
                }));

    }

    public void loadInBackground() {
        // An exception that reaches the error callback ends with the scan progress hidden.
        ThreadUtils.getInstance().execute(this::loadGroupsFromDb, throwable -> {
            com.winom.olog.b_2.a("GroupPresenter", "Catch Exception", throwable);
            runOnMain(() -> GroupPresenter.this.view.hideScanProgress());
        });
    }

    /**
     * Stops the manager and records the stop in the group config: key 4 is set to false and key 2
     * to the current time, then the config is saved.
     */
    public void markInterrupted() {
        faceGroupManager.stop();
        long clusterTime = System.currentTimeMillis();
        com.winom.olog.b_2.c("GroupPresenter", "check interrupt time: " + clusterTime);
        groupConfigDao.put(4, false);
        groupConfigDao.setLong(2, clusterTime);
        groupConfigDao.save();
    }

    public void setWaitCount(int count) {
        this.waitCount = count;
    }

    /**
     * True from the point where startFaceGrouping starts a run until onReset or onClusterResult
     * clears it.
     */
    public boolean isScanning() {
        return working.get();
    }


    /**
     * Stores the given path as an invalid photo.
     */
    @Override
    public void onGroupRemoved(String path) {
        InvalidPhotoInfo info = new InvalidPhotoInfo(path);
        invalidPhotoDao.insertOrUpdate(info);
    }

    /**
     * Used by loadGroupsFromDb when titles are missing. No schedulers are applied, so both
     * callbacks run on whatever thread the fetch emits on. Success and failure both end in
     * startLoadFromDb, so a run starts whether or not the fetch works; on success the entities are
     * refilled and the rows are shown first.
     */
    @SuppressLint("CheckResult")
    private void fetchAndRefresh(Set<String> md5ShouldFetch) {
        EntityBiz.fetchUserInfos(new ArrayList<>(md5ShouldFetch))
                .subscribe(entities -> {
                    for (Integer groupId : groupMap.keySet()) {
                        GroupInfo groupInfo = groupDao.findByGroupId(groupId);
                        GroupEntity item = groupMap.get(groupId);
                        fillGroupEntity(item, groupInfo);
                    }
                    List adapterItems = buildGroupItems();
                    md5ShouldFetch.clear();
                    runOnMain(() -> GroupPresenter.this.view.showNamedGroups(adapterItems));
                    startLoadFromDb();
                }, throwable -> {
                    startLoadFromDb();
                });
    }

    /**
     * Callback when clustering is reset.
     */
    @Override
    public void onReset() {
        // Clearing working turns the photo and relation listeners back on and lets the next
        // loadGroups or startFaceGrouping go ahead, provided the manager is not running.
        working.set(false);
        runOnMain(() -> GroupPresenter.this.view.hideScanProgress());
    }

    /**
     * Callback when a face photo is recorded.
     */
    @Override
    public void onFaceRecorded(String md5, String path, int width, int height, int cropWidth, int cropHeight, long time, int faceCount, long size, int type, long duration) {
        // Stored in state 0, the state that cleanInvalidPhotos deletes outright, relations
        // included, once the file is gone.
        PhotoInfo info = new PhotoInfo();
        info.setMd5(md5);
        info.setPath(path);
        info.setWidth(width);
        info.setHeight(height);
        info.setCropWidth(cropWidth);
        info.setCropHeight(cropHeight);
        info.setTime(time);
        info.setFaceCount(faceCount);
        info.setSize(size);
        info.setState(0);
        info.setType(type);
        info.setDuration(duration);
        info.setCreateTime(System.currentTimeMillis());
        photoDao.insertOrUpdate(info);
    }

    /**
     * Stores a relation of the given photo to group -2.
     */
    @Override
    public void onGroupCreated(String md5) {
        // Group -2 is the id that buildGroupItems shows as its last photo list and that
        // onClusterResult counts with countByGroupOrClass(-2).
        GroupRelationInfo info = new GroupRelationInfo();
        info.setGroupId(-2);
        info.setStGroupId(-2);
        info.setMd5(md5);
        info.setPublishType(0);
        info.setCreateTime(System.currentTimeMillis());
        relationDao.saveOrReplace(info);
    }

    /**
     * Callback reporting progress.
     */
    @Override
    public void onProgress(int index, int count) {
        // Posted to the main thread whatever thread reports the progress.
        runOnMain(() -> view.updateGroupCount(index, count));
    }

    /**
     * Called when faces are detected; persist them.
     */
    @Override
    public void onFacesDetected(List<com.sensetime.faceapi.model.d_2> faceInfos) {
        // Each detected face is saved as its own relation row with both the group id and stGroupId
        // set to 0.
        for (com.sensetime.faceapi.model.d_2 info : faceInfos) {
            GroupRelationInfo groupRelationInfo = new GroupRelationInfo();
            groupRelationInfo.setGroupId(0);
            groupRelationInfo.setStGroupId(0);
            groupRelationInfo.setMd5(info.e());
            // Without an attribute value both scores fall back to 0, and quality is scaled down by
            // 100, so 85 is stored as 0.85.
            float faceAreaCoverage = info.a() == null ? 0 : info.a().cover;
            float faceQuality = info.a() == null ? 0 : info.a().quality / 100f;
            groupRelationInfo.setCoverScore(faceAreaCoverage);
            groupRelationInfo.setFaceQuality(faceQuality);
            groupRelationInfo.setFaceIndex(info.c());
            groupRelationInfo.setCreateTime(System.currentTimeMillis());
            groupRelationInfo.setFaceInfo(info.d());
            groupRelationInfo.setFaceAttrInfo(info.a());
            groupRelationInfo.setFeature(info.getFeature());
            groupRelationInfo.setFaceArea(info.b());
            // Yaw and pitch keep their defaults when there is no face info; startFaceGrouping
            // reads them back into the feature objects it builds for the next run.
            if (info.d() != null) {
                groupRelationInfo.setYaw(info.d().yaw);
                groupRelationInfo.setPitch(info.d().pitch);
            }
            relationDao.saveOrReplace(groupRelationInfo);
        }
    }

    /**
     * Callback when new features are added to a group.
     */
    @Override
    @SuppressLint("CheckResult")
    public void onFeaturesAdded(List<IFaceFeatureInfo> faceFeatureInfos, long coverTime, int groupSize, int totalGroupSize) {
        // Nothing is written or shown for an empty or null batch.
        if (faceFeatureInfos == null || faceFeatureInfos.size() == 0) {
            return;
        }
        runOnMain(() -> view.showGroupFaces(coverTime, groupSize, totalGroupSize));

        // Groups returned by findGroupIdsWithStateOne are never added back to groupMap here, even
        // when features land in them.
        Set<Integer> groupIds = groupDao.findGroupIdsWithStateOne();
        Set<String> facesMd5 = new HashSet<>();
        Map<String, String> md5CoverMap = new HashMap<>();
        Set<Integer> groupIdSet = new HashSet<>();
        for (com.sensetime.faceapi.model.d_2 info : (List<com.sensetime.faceapi.model.d_2>) (List) faceFeatureInfos) {
            // Entries whose getGroupId is 2 or lower are skipped entirely: no cover value, no
            // group entity and no relation assignment.
            if (info.getGroupId() <= 2) {
                continue;
            }
            // Only the first value seen for each md5 goes into md5CoverMap.
            if (!facesMd5.contains(info.e())) {
                facesMd5.add(info.e());
                md5CoverMap.put(info.e(), info.f());
            }
            int groupId = info.g();
            groupIdSet.add(groupId);
            GroupEntity item = groupMap.get(groupId);
            // A group unknown to both groupMap and the state-one set gets a new entity. An
            // existing row fills it; otherwise a row holding only the id and creation time is
            // inserted, so later lookups by id find it.
            if (item == null && !groupIds.contains(groupId)) {
                item = new GroupEntity();
                item.setGroupId(groupId);
                long currentTime = System.currentTimeMillis();
                item.setCreateTime(currentTime);
                GroupInfo groupInfo = groupDao.findByGroupId(groupId);
                if (groupInfo != null) {
                    fillGroupEntity(item, groupInfo);
                } else {
                    groupInfo = new GroupInfo();
                    groupInfo.setGroupId(groupId);
                    groupInfo.setCreateTime(currentTime);
                    groupDao.insertOrUpdate(groupInfo);
                }
                groupMap.put(groupId, item);
            }
            relationDao.assignFromFaceInfo(info);
        }

        // Cover refresh runs in the background. A group is updated when its cover path is empty or
        // the file is missing, or when it took part in this batch, has type 0 and a cover score
        // other than 100. With an existing cover the best candidate must score higher: current 0.6
        // and best 0.8 replaces it, while best 0.5 keeps it. A missing cover is replaced by any
        // candidate whose photo row exists.
        ThreadUtils.getInstance().execute(() -> {
            long start = System.currentTimeMillis();
            int validCount = 0;
            for (GroupEntity item : groupMap.values()) {
                boolean shouldUpdate = false;
                boolean coverNotExists = (TextUtils.isEmpty(item.getCoverPath()) || !MediaUtils.checkFileExists(item.getCoverPath()));
                if (coverNotExists) {
                    shouldUpdate = true;
                }
                if (!shouldUpdate && groupIdSet.contains(item.getGroupId())
                        && item.getType() == 0 && item.getCoverScore() != 100) {
                    shouldUpdate = true;
                }
                if (!shouldUpdate) {
                    continue;
                }
                int groupId = item.getGroupId();
                GroupRelationInfo relationInfo = relationDao.findBestCover(groupId);
                if (relationInfo == null) {
                    continue;
                }
                float quality = relationInfo.getCoverScore();
                if (!coverNotExists && quality <= item.getCoverScore()) {
                    continue;
                }
                String photoMd5 = relationInfo.getMd5();
                PhotoInfo photoInfo = photoDao.findByMd5(photoMd5);
                if (photoInfo == null) {
                    continue;
                }
                FaceInfo faceInfo = relationInfo.getFaceInfo();
                int faceIndex = relationInfo.getFaceIndex();
                // 先删除之前的封面
                FileUtils.deleteFile(item.getCoverPath());
                String coverPath = PhotoScanner.buildCoverPath(photoInfo, groupId, faceInfo, faceIndex);
                // Only id, score and path are set on this row before updateEntity writes it; the
                // in-memory entity is changed to match so buildGroupItems sees the new cover.
                GroupInfo groupInfo = new GroupInfo();
                groupInfo.setGroupId(groupId);
                groupInfo.setCoverScore(quality);
                groupInfo.setCoverPath(coverPath);
                groupDao.updateEntity(groupInfo);
                item.setCoverScore(quality);
                item.setCoverPath(coverPath);
                validCount++;
            }
            com.winom.olog.b_2.c("GroupPresenter", "Update cover cost: " + (System.currentTimeMillis() - start) + " groupCount: " + validCount);
            // Applied once after all covers are done, with the md5s and values gathered in the
            // loop above.
            relationDao.onBatchUpdate(facesMd5, md5CoverMap);
        });
        // Queued straight away without waiting for the cover task, so this rebuild may not yet
        // include covers set there.
        refreshItems();
    }

    /**
     * Callback summarizing clustering result.
     */
    @Override
    @SuppressLint("CheckResult")
    public void onClusterResult(List<IFaceFeatureInfo> results, int groupCount, int faceCount, int totalCount, int groupId, SparseArray<Set<String>> groupFaces,
                                SparseBooleanArray groupIdMap) {
        // Unlike onFeaturesAdded, only groups whose cover is empty or whose file is missing are
        // repaired here, and any candidate with a photo row is taken without comparing scores.
        ThreadUtils.getInstance().execute(() -> {
            int validCount = 0;
            long start = System.currentTimeMillis();
            for (GroupEntity item : groupMap.values()) {
                boolean coverNotExists = (TextUtils.isEmpty(item.getCoverPath()) || !MediaUtils.checkFileExists(item.getCoverPath()));
                if (!coverNotExists) {
                    continue;
                }
                int groupId1 = item.getGroupId();
                GroupRelationInfo relationInfo = relationDao.findBestCover(groupId1);
                if (relationInfo == null) {
                    continue;
                }
                float quality = relationInfo.getCoverScore();
                String photoMd5 = relationInfo.getMd5();
                PhotoInfo photoInfo = photoDao.findByMd5(photoMd5);
                if (photoInfo == null) {
                    continue;
                }
                FaceInfo faceInfo = relationInfo.getFaceInfo();
                int faceIndex = relationInfo.getFaceIndex();
                // 先删除之前的封面
                FileUtils.deleteFile(item.getCoverPath());
                String coverPath = PhotoScanner.buildCoverPath(photoInfo, groupId1, faceInfo, faceIndex);
                GroupInfo groupInfo = new GroupInfo();
                groupInfo.setGroupId(groupId1);
                groupInfo.setCoverScore(quality);
                groupInfo.setCoverPath(coverPath);
                groupDao.updateEntity(groupInfo);
                item.setCoverScore(quality);
                item.setCoverPath(coverPath);
                validCount++;
            }
            com.winom.olog.b_2.c("GroupPresenter", "Force update deleted cover cost: " + (System.currentTimeMillis() - start) + " groupCount: " + validCount);
        });

        // The md5 sets and group count from the run replace the values cleared at the start of
        // startFaceGrouping; buildGroupItems reads them as selected counts.
        groupMd5s = groupFaces;
        allMemberCount = groupCount;
        int nonGroupCount = relationDao.countUnlinked();
        // Group 0 gets an entry and a table row when unlinked relations exist and no entry is
        // shown yet; group -2 below follows the same rule with the count of relations in -2.
        if (nonGroupCount != 0 && groupMap.get(0) == null) {
            GroupEntity item = new GroupEntity();
            item.setGroupId(0);
            groupMap.put(0, item);
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.setGroupId(0);
            groupInfo.setCreateTime(System.currentTimeMillis());
            groupDao.insertOrUpdate(groupInfo);
        } else {
            groupMap.remove(0);
        }
        int blockedCount = relationDao.countByGroupOrClass(-2);
        if (blockedCount != 0 && groupMap.get(-2) == null) {
            GroupEntity item = new GroupEntity();
            item.setGroupId(-2);
            groupMap.put(-2, item);
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.setGroupId(-2);
            groupInfo.setCreateTime(System.currentTimeMillis());
            groupDao.insertOrUpdate(groupInfo);
        } else {
            groupMap.remove(-2);
        }
        // The rows are built before working is cleared, so an empty result still carries the
        // placeholder.
        List adapterItems = buildGroupItems();
        working.set(false);
        // Both view calls share one main-thread task, so the list is shown before the run summary
        // with its start time and counts.
        runOnMain(() -> {
            GroupPresenter.this.view.showGroups(adapterItems);
            GroupPresenter.this.view.showSelectedFaces(clusterStartTime, groupCount, faceCount, totalCount, groupIdMap, groupId);
        });
    }

    /**
     * Copies one DB row into an entity. A non-empty name pins the group and becomes its title; an
     * empty or null name clears title and sortTitle and unpins it. The group id is overwritten
     * from the row, and nothing happens when either argument is null.
     */
    private void fillGroupEntity(GroupEntity item, GroupInfo groupInfo) {
        if (item == null || groupInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(groupInfo.getName())) {
            item.setTitle(groupInfo.getName());
            item.setPinned(true);
        } else {
            item.setTitle(null);
            item.setSortTitle(null);
            item.setPinned(false);
        }
        item.setName(groupInfo.getName());
        item.setGroupId(groupInfo.getGroupId());
        item.setCoverPath(groupInfo.getCoverPath());
        item.setCoverScore(groupInfo.getCoverScore());
        item.setType(groupInfo.getType());
        item.setCreateTime(groupInfo.getCreateTime());
    }

    @SuppressLint("CheckResult")
    public void shieldGroup(int groupId) {
        // State 1 takes the group out of the state 0 set that loadGroupsFromDb shows. The DB write
        // runs off the main thread, and the view is told afterwards on the main thread.
        Observable.fromCallable(() -> {
            groupDao.updateState(groupId, 1);
            com.winom.olog.b_2.c("GroupPresenter", "block groupId: " + groupId + "  --> state =1");
            return true;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (view != null) {
                        view.showLoadingDone();
                    }
                });
    }
}
