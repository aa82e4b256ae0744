/*
 * Drives a screen that lists the photos of one group, or of all groups, filtered by a time range
 * and a stage, and keeps a row of group avatars with per-group counts. initGroup or switchGroup
 * set the group id and load the current group; reloadPhotos recomputes the counts and then reaches
 * loadPhotos through reloadWithFilter, which builds PhotoFeatureItem rows, interleaves day headers
 * and hands them to the view. The DAO listeners attached in onCreate call back into the same
 * reload paths when stored data changes, and several of them skip the reload while face grouping
 * is running or while a bulk delete, check or import holds the busy flag. The fields groupCounts,
 * groupedCounts, photoInfos, groupItems and selectedItems are shared between the calling thread
 * and io or background threads without locking.
 */
package com.soldelix.bizparent.ui.editlist;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.PhotoDao;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.bizparent.model.EditListDateItem;
import com.soldelix.bizparent.model.QuickPublishAvatarItem;
import com.soldelix.bizparent.model.SmartPublishItem;
import com.soldelix.bizparent.model.TimeFilterModel;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.utils.DateUtils2;
import com.soldelix.tonot.common.utils.FileUtils;
import com.soldelix.tonot.common.utils.MediaUtils;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.BasePresenter;

import app.shared.group.R;
import app.cloud.storage.GroupDao;
import app.cloud.storage.GroupInfo;
import app.cloud.storage.GroupRelationDao;
import app.cloud.storage.AppDataHub;
import app.face.cluster.FaceGroupLifecycle;
import app.face.cluster.FaceGroupManager;
import app.base.display.AppUtils;
import app.cache.user.UserConfigDao;
import app.lib.data.db.store.base.BaseDao;
import app.event.NewTaskEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements FaceGroupLifecycle and registers itself with FaceGroupManager in onCreate; release
 * recomputes the per-photo group counts and reloads the list.
 */
public class EditListPresenter extends BasePresenter<EditListView> implements FaceGroupLifecycle {

    /**
     * Group whose photos are listed; -1 lists every photo in the range, -4 makes refreshGroups
     * pick the first group with photos, and -2 is ignored by switchGroup and loadPhotos. Starts at
     * 0.
     */
    private int groupId;
    /**
     * Set by loadCurrentGroup; null when groupId has no stored group, which makes isSpecialGroup
     * and isUnnamedGroup return false.
     */
    private GroupInfo currentGroup;
    private UserConfigDao countService;
    private GroupDao groupManager;
    private GroupRelationDao relationManager;
    private PhotoDao photoStore;
    /**
     * Pending count-and-load chain from reloadPhotos or switchGroup; it is disposed before each
     * new one, so a result computed for an older filter does not reach loadPhotos.
     */
    private Disposable refreshDisposable;
    /**
     * Pending smart publish preparation, disposed when prepareSmartPublish runs again.
     */
    private Disposable prepareDisposable;
    private FaceGroupManager syncManager;
    private BaseDao.ChangeListener<Long, com.soldelix.bizgroup.storage.GroupRelationInfo> relationListener;
    private BaseDao.ChangeListener<Integer, GroupInfo> groupListener;
    private BaseDao.ChangeListener<String, PhotoInfo> photoInfoListener;
    /**
     * Current time filter; reloadPhotos, switchGroup and prepareSmartPublish read its type and
     * range, and type 5 replaces the range query with each group's latest day.
     */
    private MutableLiveData<TimeFilterModel> timeFilter = new MutableLiveData<>();
    /**
     * Stage value mapped by resolveFilterArgs to the relation filter arguments; it is 0 until
     * initGroup posts a value, and reloadPhotos does nothing while it is 0.
     */
    private MutableLiveData<Integer> stage = new MutableLiveData<>(0);
    /**
     * True while multi-selection is active; prepareSmartPublish then publishes the selection as it
     * is, and onNewTaskInsert shows the empty state only when this is false.
     */
    private MutableLiveData<Boolean> loadingState = new MutableLiveData<>(false);
    /**
     * Set by delete, check and import on a background thread so that the DAO listeners skip the
     * reloads their own writes would cause; each of those tasks calls refreshList itself before
     * clearing the flag.
     */
    private AtomicBoolean busy = new AtomicBoolean(false);

    /**
     * Insertion-ordered selection; cleared by loadPhotos on every load and by
     * setSelectionActive(false).
     */
    private Set<PhotoFeatureItem> selectedItems = new LinkedHashSet<>();
    /**
     * Avatar row from the last refreshGroups, sorted with the all item first; reloadPhotos and
     * loadPhotos walk it in the type 5 case.
     */
    private List<QuickPublishAvatarItem> groupItems = new ArrayList<>();
    /**
     * Group id to photo count for the current filter, written by reloadPhotos and the type 5
     * helpers and read when the avatars are counted; an id that is missing counts as 0.
     */
    private SparseIntArray groupCounts = new SparseIntArray();
    /**
     * Photo md5 to the value from countMd5ByGroup, shown on each row as its grouped count;
     * recomputed on init, import, release and on reloads with reload set.
     */
    private Map<String, Integer> groupedCounts = new HashMap<>();
    /**
     * Photos of the current time range, cached by the non type 5 branch of loadPhotos;
     * reloadWithFilter clears it so the next load queries again, while switchGroup reuses it.
     */
    private List<PhotoInfo> photoInfos = null;

    // The "all" item (group id -1) always comes first, the others by descending count
    private Comparator<QuickPublishAvatarItem> groupComparator = (o1, o2) -> {
        if (o1.getGroupId() == -1) {
            return -1;
        }
        if (o2.getGroupId() == -1) {
            return 1;
        }
        // Descending order: with A at 3 and B at 7, compare(A, B) is positive, so the order
        // becomes all, B, A.
        return Integer.compare(o2.getCount(), o1.getCount());
    };

    /**
     * Starts with a time filter of type 1 and builds the three DAO listeners; they are attached
     * only in onCreate.
     */
    public EditListPresenter(EditListView view) {
        super(view);
        timeFilter.setValue(new TimeFilterModel(1));
        countService = DataCenter.getInstance().getAccountStorage().getSettings();
        groupManager = AppDataHub.getInstance().getGroupDao();
        relationManager = AppDataHub.getInstance().getRelationDao();
        photoStore = StorageManager.getInstance().getPhotoDao();
        syncManager = FaceGroupManager.getInstance();
        // Relation changes reload the photos and the grouped counts, unless grouping is running or
        // a bulk task holds busy.
        relationListener = (type, obj, subType) -> {
            if (syncManager.isRunning() || busy.get()) {
                return;
            }
            // For subType 64 the changed relation is looked up by id and ignored when neither its
            // group nor its class group is the current one; a relation that can no longer be found
            // still triggers the reload.
            if (subType == 64) {
                // Ignore relation updates that belong to other groups
                com.soldelix.bizgroup.storage.GroupRelationInfo item = relationManager.findById(obj);
                if (item != null && item.getGroupId() != groupId && item.getClassGroupId() != groupId) {
                    return;
                }
            }
            reloadPhotos(true);
        };
        // Type 0 events rebuild the avatar row only when nothing else is writing; other events
        // first reload the current group when it is the one that changed. The lambda parameter
        // shadows the field, hence this.groupId.
        groupListener = (type, groupId, subType) -> {
            if (type == 0) {
                if (!syncManager.isRunning() && !busy.get()) {
                    refreshGroups(false);
                }
                return;
            }
            if (groupId == this.groupId) {
                loadCurrentGroup();
            }
            refreshGroups(false);
        };
        // Type 1 photo events reload the whole list; any other event reads the one photo by md5
        // and hands it to the view, and is dropped when the photo no longer exists.
        photoInfoListener = (type, obj, subType) -> {
            if (busy.get()) {
                return;
            }
            if (type == 1) {
                refreshList();
                return;
            }
            PhotoInfo photoInfo = photoStore.findByMd5(obj);
            if (photoInfo == null) {
                return;
            }
            runOnMain(() -> this.view.onPhotoUpdated(photoInfo));
        };
    }

    /**
     * Rebuilds the avatar row from the named group summaries, fills the counts from groupCounts,
     * puts the all item (id -1) in front and sorts. With init false it only shows the row; with
     * init true and groupId -4 it switches to the first group after the all item with a nonzero
     * count, or to -1 if there is none.
     */
    private void refreshGroups(boolean init) {
        // For an unnamed current group the avatar row is not rebuilt.
        if (isUnnamedGroup()) {
            switchGroup(groupId);
            return;
        }
        List<QuickPublishAvatarItem> quickAvatarItems = new ArrayList<>();
        List<GroupInfo> groupInfos = groupManager.findNamedGroupSummaries();
        for (GroupInfo item : groupInfos) {
            QuickPublishAvatarItem avatarItem = new QuickPublishAvatarItem();
            avatarItem.setGroupId(item.getGroupId());
            avatarItem.setPath(item.getCoverPath());
            avatarItem.setName(item.getName());
            avatarItem.setType(item.getType());
            quickAvatarItems.add(avatarItem);
        }
        // Counts are copied only once groupCounts holds entries; an id absent from it gets 0.
        if (!quickAvatarItems.isEmpty() && groupCounts.size() != 0) {
            for (QuickPublishAvatarItem item : quickAvatarItems) {
                item.setCount(groupCounts.get(item.getGroupId(), 0));
            }
        }
        // The all item is added only when at least one named group exists, so an empty summary
        // list leaves the row empty.
        if (!quickAvatarItems.isEmpty()) {
            QuickPublishAvatarItem avatarItem = new QuickPublishAvatarItem();
            avatarItem.setGroupId(-1);
            avatarItem.setName(AppUtils.getString2(R.string.edit_list_filter_all));
            quickAvatarItems.add(0, avatarItem);
            Collections.sort(quickAvatarItems, groupComparator);
        }
        groupItems.clear();
        groupItems.addAll(quickAvatarItems);
        // The lambda captures the local list, which is a separate list from groupItems, so later
        // clears of groupItems do not empty what the view receives.
        if (!init) {
            runOnMain(() -> {
                if (view != null) {
                    view.showAvatarItems(quickAvatarItems, false);
                }
            });
            return;
        }
        if (groupId == -4) {
            // Select the first group that has photos
            int defaultSelectGroup = -1;
            // Starting at 1 skips the all item, which the comparator keeps at index 0.
            for (int i = 1; i < quickAvatarItems.size(); i++) {
                if (quickAvatarItems.get(i).getCount() != 0) {
                    defaultSelectGroup = quickAvatarItems.get(i).getGroupId();
                    break;
                }
            }
            switchGroup(defaultSelectGroup);
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }

    /**
     * Attaches each listener to the event codes it handles and subscribes to the event bus;
     * onDestroy removes exactly the same pairs, so no callback reaches a destroyed presenter.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        relationManager.addListener(0, relationListener);
        relationManager.addListener(2, relationListener);
        relationManager.addListener(1, relationListener);
        groupManager.addListener(0, groupListener);
        groupManager.addListener(2, groupListener);
        photoStore.addListener(2, photoInfoListener);
        photoStore.addListener(1, photoInfoListener);
        syncManager.addListener(this);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        relationManager.removeListener(0, relationListener);
        relationManager.removeListener(2, relationListener);
        relationManager.removeListener(1, relationListener);
        groupManager.removeListener(0, groupListener);
        groupManager.removeListener(2, groupListener);
        photoStore.removeListener(2, photoInfoListener);
        photoStore.removeListener(1, photoInfoListener);
        syncManager.removeListener(this);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Handles NewTaskEvent from the event bus. In the all view with no active selection only the
     * empty state is shown; otherwise the selection is dropped and stage 1 is posted.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onNewTaskInsert(NewTaskEvent event) {
        if (groupId == -1 && !loadingState.getValue()) {
            runOnMain(() -> view.showEmptyState());
            return;
        }
        setSelectionActive(false);
        stage.postValue(1);
    }

    /**
     * The selection is cleared at once, but the LiveData value is posted and applied later on the
     * main thread, so getValue right after this call may still return the old state. Always
     * returns true.
     */
    public boolean setSelectionActive(boolean active) {
        if (!active) {
            selectedItems.clear();
        }
        loadingState.postValue(active);
        return true;
    }

    /**
     * Reloads with the current filter without recomputing the grouped counts.
     */
    public void refreshList() {
        reloadPhotos(false);
    }

    /**
     * Ignores -2 and the current id; otherwise loads the new current group on an io thread and
     * then loads its photos with the current time and stage filter, without the count refresh that
     * reloadPhotos does.
     */
    public void switchGroup(int groupId) {
        if (groupId == -2) {
            return;
        }
        if (groupId == this.groupId) {
            return;
        }
        this.groupId = groupId;
        com.winom.olog.Logger.info("EditListPresenter", "refresh GroupId: "
                + this.groupId);
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
        }
        refreshDisposable = Observable.fromCallable(() -> {
            loadCurrentGroup();
            return true;
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(v -> {
                    // The filter is read when the load runs, not when switchGroup was called.
                    TimeFilterModel timeFilterModel = timeFilter.getValue();
                    int type = timeFilterModel.getType();
                    long startTime = timeFilterModel.getStartTime();
                    long endTime = timeFilterModel.getEndTime();
                    Pair filterPair = resolveFilterArgs();
                    refreshDisposable = null;
                    loadPhotos(groupId, type, startTime, endTime, (Integer) filterPair.first, (Boolean) filterPair.second);
                });
    }

    /**
     * Recounts the avatar row from groupCounts on a copy and shows it sorted; under time filter
     * type 5, groups of type 1 show 0. The copy is shallow, so the counts set here also change the
     * items held in groupItems.
     */
    private void sortGroupItems() {
        if (groupItems.isEmpty()) {
            return;
        }
        TimeFilterModel timeFilterModel = timeFilter.getValue();
        boolean hasSpecialGroup = timeFilterModel.getType() == 5;
        List<QuickPublishAvatarItem> groupCopy = new ArrayList<>(groupItems);
        if (!groupCopy.isEmpty()) {
            for (QuickPublishAvatarItem item : groupCopy) {
                if (item.getType() == 1 && hasSpecialGroup) {
                    item.setCount(0);
                } else {
                    item.setCount(groupCounts.get(item.getGroupId(), 0));
                }
            }
        }
        Collections.sort(groupCopy, groupComparator);
        runOnMain(() -> view.showAvatarItems(groupCopy, false));
    }

    /**
     * Looks up groupId, stores the result in currentGroup and sends its id, cover, type and name
     * to the view, or -1 with nulls when no group is found.
     */
    private void loadCurrentGroup() {
        currentGroup = groupManager.findByGroupId(groupId);
        if (currentGroup == null) {
            runOnMain(() -> view.showPublishResult(-1, null, 0, null));
            return;
        }
        // The final local lets the main-thread lambda use this group even if currentGroup is
        // replaced before the lambda runs.
        final GroupInfo current = currentGroup;
        runOnMain(() -> view.showPublishResult(current.getGroupId(), current.getCoverPath(), current.getType(), current.getName()));
    }

    public int getGroupId2() {
        return groupId;
    }

    public GroupInfo getCurrentGroup() {
        return currentGroup;
    }

    public LiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    public MutableLiveData<Integer> getStage() {
        return stage;
    }

    public Set<PhotoFeatureItem> getSelectedItems() {
        return selectedItems;
    }

    public MutableLiveData<TimeFilterModel> getTimeFilter() {
        return timeFilter;
    }

    /**
     * Type 1 marks the special group; checkSelectedPhotos, the avatar counts and the type 5 loads
     * treat it differently.
     */
    public boolean isSpecialGroup() {
        return currentGroup != null && currentGroup.getType() == 1;
    }

    /**
     * True only for a loaded group of a type other than 1 whose name is null or empty.
     */
    public boolean isUnnamedGroup() {
        if (currentGroup != null) {
            if (currentGroup.getType() == 1) {
                return false;
            }
            return TextUtils.isEmpty(currentGroup.getName());
        }
        return false;
    }

    /**
     * Deletes the selection on an io thread and reports success or failure on the main thread.
     * Photos in state 1 are skipped, and the others lose their file and their media store entry.
     * State 0 photos are removed together with their relations and their groups are checked
     * afterwards; a photo in any other state stays as a record in state 1 with no path.
     */
    @SuppressLint("CheckResult")
    public void deleteSelectedPhotos() {
        Observable.fromCallable(() -> {
            busy.set(true);
            Set<Integer> toCheckGroups = new HashSet<>();
            for (PhotoFeatureItem item : selectedItems) {
                PhotoInfo photoInfo = item.getPhotoInfo();
                if (photoInfo.getState() == 1) {
                    continue;
                }
                String path = photoInfo.getPath();
                // A failure stops the whole batch with false; photos handled before it stay
                // deleted, and busy is reset before returning so the listeners react again.
                try {
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            FileUtils.deleteQuietly(file);
                        }
                        MediaUtils.deleteFromMediaStore(path);
                    }
                } catch (Exception e2) {
                    com.winom.olog.Logger.error("EditListPresenter", "Delete File Fail: " + path, e2);
                    busy.set(false);
                    return false;
                }
                // The group ids are read before the relations are deleted, since they come from
                // those relations.
                if (photoInfo.getState() == 0) {
                    Set<Integer> groupList = relationManager.listGroupIdsByMd5(photoInfo.getMd5());
                    toCheckGroups.addAll(groupList);
                    photoStore.deleteByMd5(photoInfo.getMd5());
                    relationManager.deleteByMd5(photoInfo.getMd5());
                } else {
                    photoInfo.setState(1);
                    photoInfo.setPath(null);
                    photoStore.insertOrUpdate(photoInfo);
                }
                com.winom.olog.Logger.info("EditListPresenter", "delete: selectedPhotos" + item.getPhotoInfo() + " toCheckGroups: "
                        + toCheckGroups);
            }
            // Groups left without any photo are removed
            for (Integer groupId : toCheckGroups) {
                // Only groups that held a removed state 0 photo are checked here.
                if (relationManager.countByGroupOrClass(groupId) == 0) {
                    groupManager.deleteByGroupId(groupId);
                }
            }
            // Listener events raised while busy is set are skipped, and this one reload stands in
            // for them.
            refreshList();
            busy.set(false);
            return true;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    if (!b) {
                        if (view != null) {
                            view.showSelectedCount(R.string.edit_delete_photo_fail);
                        }
                        return;
                    }
                    // Only a successful delete drops the selection; after a failure the selection
                    // is kept.
                    setSelectionActive(false);
                    if (view != null) {
                        view.showSelectedCount(R.string.edit_delete_photo_success);
                    }
                });
    }

    /**
     * Removes the selected photos from the current group on an io thread, once for each distinct
     * md5, and skips items without a PhotoInfo. A special group clears the group for the md5, any
     * other group detaches it, and the view is then always told the check succeeded.
     */
    @SuppressLint("CheckResult")
    public void checkSelectedPhotos() {
        Observable.fromCallable(() -> {
            busy.set(true);
            Set<String> md5Set = new HashSet<>();
            for (PhotoFeatureItem item : selectedItems) {
                PhotoInfo photoInfo = item.getPhotoInfo();
                if (photoInfo == null) {
                    continue;
                }
                md5Set.add(photoInfo.getMd5());
            }
            for (String md5 : md5Set) {
                if (isSpecialGroup()) {
                    relationManager.clearGroupForMd5(groupId, md5);
                } else {
                    relationManager.detachMd5FromGroup(groupId, md5);
                }
            }
            com.winom.olog.Logger.info("EditListPresenter", "Error check groupId: "
                    + groupId + " md5: " + md5Set);
            refreshList();
            busy.set(false);
            return true;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    if (view != null) {
                        view.showSelectedCount(R.string.edit_menu_error_check_success);
                    }
                });
    }

    /**
     * Imports files into the current group on a background thread. Each path is hashed; paths
     * whose md5 the group already holds are removed from the caller's list, which must therefore
     * allow removal. The rest get a new PhotoInfo when none exists and a relation whose group and
     * class group are both groupId.
     */
    public void importPhotos(List<String> list) {
        AtomicBoolean repeatPhoto = new AtomicBoolean(false);
        AtomicInteger repeatCount = new AtomicInteger();
        ThreadUtils.getInstance().runInBackground(() -> {
            busy.set(true);
            Set<String> md5s = photoStore.getMd5sByGroupId(groupId);
            Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                String path = iterator.next();
                File file = new File(path);
                String md5 = FileUtils.computeMd5(file);
                if (md5s.contains(md5)) {
                    iterator.remove();
                    repeatPhoto.set(true);
                } else {
                    // readSize writes the width and the height into the two slots.
                    int[] pair = new int[2];
                    MediaUtils.readSize(path, pair);
                    PhotoInfo item = new PhotoInfo();
                    item.setMd5(md5);
                    item.setPath(path);
                    item.setTime(FileUtils.getMediaDate(file));
                    item.setSize(file.length());
                    item.setState(0);
                    // Anything MediaUtils does not see as an image gets type 1 and its duration;
                    // images get type 0 and duration 0.
                    item.setType(!MediaUtils.isImageFile(path) ? 1 : 0);
                    item.setDuration(MediaUtils.isImageFile(path) ? 0 : MediaUtils.getDuration(path));
                    item.setWidth(pair[0]);
                    item.setHeight(pair[1]);
                    // A photo the scan already holds keeps the scan's record and only joins the group.
                    if (photoStore.findByMd5(md5) == null) {
                        photoStore.insert(item);
                    }
                    GroupRelationInfo relationItem = new GroupRelationInfo();
                    relationItem.setGroupId(groupId);
                    relationItem.setClassGroupId(groupId);
                    relationItem.setMd5(md5);
                    relationItem.setPublishType(0);
                    relationItem.setRetain(0);
                    relationManager.insert(relationItem);
                    // Counts the files that were imported, not the repeats; this count picks the
                    // message below.
                    repeatCount.getAndIncrement();
                }
            }
            // Grouped counts are refreshed before the list reload, so the new rows show the new
            // relations.
            groupedCounts = relationManager.countMd5ByGroup();
            refreshList();
            busy.set(false);
            ThreadUtils.getInstance().post(() -> {
                if (view == null) {
                    return;
                }
                // Example: 5 paths with 2 already in the group leave 3 in the list, a count of 3
                // and repeats flagged, so edit_is_repeat is shown with 3; with no repeats
                // edit_not_repeat is shown; if all 5 repeat the count is 0 and
                // psmart_publish_is_repeat is shown.
                if (repeatCount.get() > 0) {
                    if (repeatPhoto.get()) {
                        view.showMessage(AppUtils.getFormattedString(R.string.edit_is_repeat, repeatCount.get()));
                    } else {
                        view.showMessage(AppUtils.getFormattedString(R.string.edit_not_repeat, repeatCount.get()));
                    }
                } else {
                    view.showSelectedCount(R.string.psmart_publish_is_repeat);
                }
            });
        });
    }

    /**
     * Returns at once for the current id; otherwise, on a background thread, it refreshes the
     * grouped counts, the current group and the avatar row, then posts the initial time filter and
     * stage.
     */
    public void initGroup(int id) {
        if (groupId == id) {
            return;
        }
        groupId = id;
        com.winom.olog.Logger.info("EditListPresenter", "init GroupId: " + groupId);
        ThreadUtils.getInstance().runInBackground(() -> {
            groupedCounts = relationManager.countMd5ByGroup();
            loadCurrentGroup();
            refreshGroups(true);
            int timeType = 0;
            int stageValue = 1;
            long startTime = 0;
            long endTime;
            // For -4 the range starts at the timestamp from the user settings, and a stored 0
            // keeps type 0 from the start of time; stage 3 gives the filter (0, false). Any other
            // id uses type 0 from 0 to now with stage 1, which means no filter.
            if (id == -4) {
                startTime = countService.getTimestamp();
                if (startTime != 0) {
                    timeType = 6;
                }
                endTime = System.currentTimeMillis();
                stageValue = 3;
            } else {
                endTime = System.currentTimeMillis();
            }
            // Posted, not set, because this runs off the main thread.
            getTimeFilter().postValue(new TimeFilterModel(timeType, startTime, endTime));
            getStage().postValue(stageValue);
        });
    }

    /**
     * Reload photos.
     *
     * @param reload true: also reload the grouped counts of the photos
     */
    public void reloadPhotos(boolean reload) {
        // Disposing drops a load that is still waiting on its counts, so an older filter cannot
        // overwrite a newer one.
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
        }
        TimeFilterModel timeFilterModel = this.timeFilter.getValue();
        int type = timeFilterModel.getType();
        long startTime = timeFilterModel.getStartTime();
        long endTime = timeFilterModel.getEndTime();
        // The stage starts at 0, so this unboxing never sees null. Nothing loads until initGroup
        // posts a real stage, and an end of the range at -1 also stops the reload.
        int stageInt = getStage().getValue();
        if (startTime == -1 || endTime == -1 || stageInt == 0) {
            return;
        }
        // The filter arguments are taken now, on the calling thread, so a stage change after this
        // call does not affect this load.
        Pair filterPair = resolveFilterArgs();
        refreshDisposable = Observable.fromCallable(() -> {
            // Type 5 rebuilds groupCounts group by group from each group's latest day; other types
            // replace it with one query over the whole range for all groups (-1).
            if (timeFilterModel.getType() == 5) {
                groupCounts.clear();
                for (QuickPublishAvatarItem item : groupItems) {
                    int tempGroupId = item.getGroupId();
                    // Ids below 2, which include the all item, get no count.
                    if (tempGroupId < 2) {
                        continue;
                    }
                    loadGroupCounts(tempGroupId, item.getType(),
                            (Integer) filterPair.first, (Boolean) filterPair.second);
                }
            } else {
                groupCounts = relationManager.countPerGroupFiltered(-1, startTime, endTime,
                        (Integer) filterPair.first, (Boolean) filterPair.second);
            }
            return true;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(result -> reloadWithFilter(reload, type, startTime, endTime, filterPair, result));
    }

    @Override
    public void release() {
        // Runs on a background thread: recomputes the grouped counts, then reloads the list.
        ThreadUtils.getInstance().runInBackground(() -> {
            groupedCounts = relationManager.countMd5ByGroup();
            refreshList();
        });
    }

    /**
     * Adds an EditListDateItem whenever an item falls on a different day than the last header,
     * comparing the first item against time 0. Items at day one 10:00, day one 08:00 and day two
     * 09:00 give header, item, item, header, item. Only the last header's day is compared, so a
     * list not grouped by day gets repeated headers for the same day.
     */
    private List<Object> insertDateHeaders(List<PhotoFeatureItem> list) {
        List<Object> result = new ArrayList<>();
        long lastTime = 0;
        for (PhotoFeatureItem item : list) {
            long curTime = item.getPhotoInfo().getTime();
            if (!DateUtils2.isSameDay(lastTime, curTime)) {
                result.add(new EditListDateItem(curTime));
                lastTime = curTime;
            }
            result.add(item);
        }
        return result;
    }

    /**
     * Maps the current stage to the filter arguments of the relation queries.
     *
     * @return Pair of the two filter arguments, each possibly null
     */
    private Pair<Integer, Boolean> resolveFilterArgs() {
        // For example stage 3 yields (0, false) and stage 5 yields (0, true); stages 2 and 4 leave
        // the second argument null.
        int stage = this.stage.getValue();
        switch (stage) {
            case 2:
                return new Pair<>(1, null);
            case 3:
                return new Pair<>(0, false);
            case 4:
                return new Pair<>(2, null);
            case 5:
                return new Pair<>(0, true);
            case 1:
            default:
                // No stage filter
                return new Pair<>(null, null);
        }
    }

    /**
     * Final step of reloadPhotos on the io thread: shows the recounted avatars, drops the cached
     * range photos so that loadPhotos queries them again, refreshes the grouped counts when reload
     * is true, and loads with the filter captured earlier.
     */
    public void reloadWithFilter(boolean reload, int type, long startTime, long endTime,
            Pair filterPair, Boolean result) throws Exception {
        sortGroupItems();
        refreshDisposable = null;
        photoInfos = null;
        if (reload) {
            groupedCounts = relationManager.countMd5ByGroup();
        }
        loadPhotos(groupId, type, startTime, endTime,
                (Integer) filterPair.first, (Boolean) filterPair.second);
    }

    /**
     * Builds the rows for groupId and hands them, with day headers, to the view, after clearing
     * the selection and hiding the loading indicator. Type 5 collects, per group, the relations on
     * the day of its latest photo; other types take the cached photos of the range and keep those
     * with a filtered relation in the current group, or every photo for group -1.
     */
    private void loadPhotos(int groupId, int timeType, long startTime, long endTime,
            Integer filterState, Boolean includeHide) {
        if (groupId == -2) {
            return;
        }
        // A selection does not carry over into a reload.
        selectedItems.clear();
        runOnMain(() -> view.hideLoading());
        List<PhotoFeatureItem> list = new ArrayList<>();
        long newCount = 0;
        if (timeType == 5) {
            photoInfos = new ArrayList<>();
            Map<String, com.soldelix.bizgroup.storage.GroupRelationInfo> tempMap = new HashMap<>();
            // For -1 the relations of every group with an id of 2 or more are merged without the
            // stage filter; the stage filter applies only when a single group is loaded.
            if (groupId == -1) {
                for (QuickPublishAvatarItem item : groupItems) {
                    int tempGroupId = item.getGroupId();
                    if (tempGroupId < 2) {
                        continue;
                    }
                    collectGroupPhotos(tempGroupId, item.getType(), tempMap, null, null);
                }
            } else {
                collectGroupPhotos(groupId, currentGroup != null ? currentGroup.getType() : 0, tempMap, filterState, includeHide);
            }
            // A photo in several groups appears once, since the map is keyed by md5; the relation
            // kept for it is the one from the last group merged.
            for (String md5 : tempMap.keySet()) {
                PhotoInfo photoInfo = photoStore.findByMd5(md5);
                photoInfos.add(photoInfo);
                PhotoFeatureItem item = new PhotoFeatureItem();
                item.setPhotoInfo(photoInfo);
                bindGroupRelation(tempMap, md5, item);
                Integer count = groupedCounts.get(md5);
                item.setGroupedCount(count == null ? 0 : count);
                list.add(item);
            }
            // Merged rows come out of a HashMap in no fixed order, so the all view sorts them
            // newest first, while a single group keeps the map order.
            if (groupId == -1) {
                Collections.sort(list, (o1, o2) ->
                        Long.compare(o2.getPhotoInfo().getTime(), o1.getPhotoInfo().getTime()));
            }
        } else {
            // Reuses the range photos unless reloadWithFilter cleared them.
            if (photoInfos == null) {
                photoInfos = photoStore.listPhotosInTimeRange(startTime, endTime);
            }
            List<PhotoInfo> tempList = new ArrayList<>(photoInfos);
            if (!tempList.isEmpty()) {
                Map<String, com.soldelix.bizgroup.storage.GroupRelationInfo> tempMap =
                        relationManager.queryLatestFiltered(this.groupId, startTime, endTime, filterState, includeHide);
                for (PhotoInfo photoInfo : tempList) {
                    PhotoFeatureItem item = new PhotoFeatureItem();
                    item.setPhotoInfo(photoInfo);
                    // Group -1 keeps every photo in the range; any other group keeps only the
                    // photos its filtered relations name.
                    if (this.groupId == -1 || tempMap.containsKey(photoInfo.getMd5())) {
                        bindGroupRelation(tempMap, photoInfo.getMd5(), item);
                        Integer count = groupedCounts.get(photoInfo.getMd5());
                        item.setGroupedCount(count == null ? 0 : count);
                        list.add(item);
                    }
                }
            }
            // The value from findLatestTime for the group is sent to the view with the rows; the
            // type 5 branch sends 0.
            newCount = relationManager.findLatestTime(groupId, filterState, includeHide);
        }
        List<Object> result = insertDateHeaders(list);
        long resultCount = newCount;
        runOnMain(() -> {
            if (view != null) {
                view.showDateItems(result, resultCount);
            }
        });
    }

    /**
     * Adds the filtered relations of one group's latest day to the shared map and records how many
     * there are in groupCounts. A type 1 group counts 0 and adds nothing; a group whose latest
     * time is 0 is left out of groupCounts.
     */
    private void collectGroupPhotos(int groupId, int groupType, Map<String,
            com.soldelix.bizgroup.storage.GroupRelationInfo> groupRelationInfoMap, Integer filterState, Boolean includeHide) {
        if (groupType == 1) {
            groupCounts.put(groupId, 0);
            return;
        }
        long timestamp = relationManager.findLatestTime(groupId, filterState, includeHide);
        if (timestamp == 0) {
            return;
        }
        // Limit to the day of the group's latest photo
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        Calendar calendar1 = Calendar.getInstance();
        // Zeroing first clears the milliseconds, which set() does not touch, so the bound falls
        // exactly on midnight.
        calendar1.setTimeInMillis(0);
        calendar1.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
        long startTime = calendar1.getTimeInMillis();

        // DATE + 1 relies on the lenient Calendar to roll over into the next month or year; a
        // latest photo at 15:20 gives a range from 00:00 that day to 00:00 the next day.
        calendar1.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE) + 1, 0, 0, 0);
        long endTime = calendar1.getTimeInMillis();
        Map<String, com.soldelix.bizgroup.storage.GroupRelationInfo> tempMap = relationManager.queryLatestFiltered(groupId, startTime, endTime, filterState, includeHide);
        groupCounts.put(groupId, tempMap.size());
        groupRelationInfoMap.putAll(tempMap);
    }

    /**
     * Uses the same day window as collectGroupPhotos but only counts, copying each entry of the
     * per-group count into groupCounts.
     */
    private void loadGroupCounts(int groupId, int groupType, Integer filterState, Boolean includeHide) {
        if (groupType == 1) {
            groupCounts.put(groupId, 0);
            return;
        }
        long timestamp = relationManager.findLatestTime(groupId, filterState, includeHide);
        if (timestamp == 0) {
            return;
        }
        // Limit to the day of the group's latest photo
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(0);
        calendar1.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
        long startTime = calendar1.getTimeInMillis();

        calendar1.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE) + 1, 0, 0, 0);
        long endTime = calendar1.getTimeInMillis();
        // Counts for this one group, keyed by group id; each entry overwrites any earlier value in
        // groupCounts.
        SparseIntArray tempMap = relationManager.countPerGroupFiltered(groupId, startTime, endTime, filterState, includeHide);
        for (int i = 0; i < tempMap.size(); i++) {
            groupCounts.put(tempMap.keyAt(i), tempMap.valueAt(i));
        }
    }

    /**
     * Builds SmartPublishItem groups for the view. With selection active it sends the selection as
     * one item for the current group at once, on the calling thread. Otherwise it works on an io
     * thread with a fixed filter of state 0 and no hidden items, whatever the stage, and shows an
     * empty list on error.
     */
    public void prepareSmartPublish(List<QuickPublishAvatarItem> avatarItems, boolean showSelected) {
        if (loadingState.getValue()) {
            List<SmartPublishItem> list = new ArrayList<>();
            SmartPublishItem item = new SmartPublishItem();
            item.setPhotoInfos(new ArrayList<>(selectedItems));
            item.setGroupId(groupId);
            list.add(item);
            view.showSmartItems(list, false);
            return;
        }
        if (prepareDisposable != null) {
            prepareDisposable.dispose();
        }
        prepareDisposable = Observable.fromCallable(() -> {
            List<SmartPublishItem> items = new ArrayList<>();
            TimeFilterModel timeFilterModel = this.timeFilter.getValue();
            int type = timeFilterModel.getType();
            long startTime = timeFilterModel.getStartTime();
            long endTime = timeFilterModel.getEndTime();
            Integer filterState = 0;
            Boolean includeHide = false;
            List<QuickPublishAvatarItem> tempItems = new ArrayList<>();
            if (showSelected) {
                tempItems.addAll(avatarItems);
            } else {
                QuickPublishAvatarItem item = new QuickPublishAvatarItem();
                item.setGroupId(groupId);
                item.setCount(10);
                tempItems.add(item);
            }
            // Type 5: each group of a type other than 1 contributes the relations on the day of
            // its latest photo, and a photo shared by several groups is read once and reused
            // through tempMap.
            if (type == 5) {
                Map<String, PhotoInfo> tempMap = new HashMap<>();
                for (QuickPublishAvatarItem item : tempItems) {
                    int tempGroupId = item.getGroupId();
                    if (tempGroupId < 2) {
                        continue;
                    }
                    if (item.getCount() == 0) {
                        continue;
                    }
                    if (item.getType() == 1) {
                        continue;
                    }
                    List<PhotoFeatureItem> groupItems = new ArrayList<>();
                    long groupStartTime = relationManager.findLatestTime(tempGroupId, filterState, includeHide);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(groupStartTime);
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTimeInMillis(0);
                    calendar1.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
                    groupStartTime = calendar1.getTimeInMillis();

                    calendar1.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE) + 1, 0, 0, 0);
                    long groupEndTime = calendar1.getTimeInMillis();

                    Map<String, com.soldelix.bizgroup.storage.GroupRelationInfo> temp1Map =
                            relationManager.queryLatestFiltered(tempGroupId, groupStartTime, groupEndTime, filterState, includeHide);
                    for (String md5 : temp1Map.keySet()) {
                        PhotoInfo photoInfo;
                        if (tempMap.containsKey(md5)) {
                            photoInfo = tempMap.get(md5);
                        } else {
                            photoInfo = photoStore.findByMd5(md5);
                            tempMap.put(md5, photoInfo);
                        }
                        PhotoFeatureItem photoFeatureItem = new PhotoFeatureItem();
                        photoFeatureItem.setPhotoInfo(photoInfo);
                        bindGroupRelation(temp1Map, md5, photoFeatureItem);
                        groupItems.add(photoFeatureItem);
                    }
                    if (!groupItems.isEmpty()) {
                        SmartPublishItem smartPublishItem = new SmartPublishItem();
                        smartPublishItem.setPhotoInfos(groupItems);
                        smartPublishItem.setGroupId(tempGroupId);
                        items.add(smartPublishItem);
                    }
                }
            } else {
                // Other types: each group gets the range photos that its relations name, in the
                // order of the range query.
                List<PhotoInfo> photoInfos = photoStore.listPhotosInTimeRange(startTime, endTime);
                if (!photoInfos.isEmpty()) {
                    for (QuickPublishAvatarItem item : tempItems) {
                        int tempGroupId = item.getGroupId();
                        if (tempGroupId < 2) {
                            continue;
                        }
                        if (item.getCount() == 0) {
                            continue;
                        }
                        List<PhotoFeatureItem> groupItems = new ArrayList<>();
                        Map<String, com.soldelix.bizgroup.storage.GroupRelationInfo> temp1Map =
                                relationManager.queryLatestFiltered(tempGroupId, startTime, endTime, filterState, includeHide);
                        for (PhotoInfo photoInfo : photoInfos) {
                            PhotoFeatureItem photoFeatureItem = new PhotoFeatureItem();
                            photoFeatureItem.setPhotoInfo(photoInfo);
                            if (!temp1Map.containsKey(photoInfo.getMd5())) {
                                continue;
                            }
                            bindGroupRelation(temp1Map, photoInfo.getMd5(), photoFeatureItem);
                            groupItems.add(photoFeatureItem);
                        }
                        if (!groupItems.isEmpty()) {
                            SmartPublishItem smartPublishItem = new SmartPublishItem();
                            smartPublishItem.setPhotoInfos(groupItems);
                            smartPublishItem.setGroupId(tempGroupId);
                            items.add(smartPublishItem);
                        }
                    }
                }
            }
            return items;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    if (view != null) {
                        view.showSmartItems(items, showSelected);
                    }
                }, e -> {
                    com.winom.olog.Logger.error("EditListPresenter", "Prepare Data Error",
                            e);
                    if (view != null) {
                        view.showSmartItems(new ArrayList<>(), false);
                    }
                });
    }

    /**
     * Copies the relation stored for md5 into the row; Map.get returns null when the map has no
     * entry for md5, as can happen in the all view.
     */
    private void bindGroupRelation(Map<String, com.soldelix.bizgroup.storage.GroupRelationInfo> photoGroupMap,
                                   String md5, PhotoFeatureItem item) {
        item.copyFromGroupRelationInfo(photoGroupMap.get(md5));
    }
}
