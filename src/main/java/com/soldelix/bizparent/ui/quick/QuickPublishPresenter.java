/*
 * Turns lists of photo entries into dated morning and afternoon sections for a quick-publish
 * screen, then turns the user's selection into publish tasks. Both sorting entry points run on a
 * background executor. Each sorts photos newest first, buckets them by day in descending date
 * order and splits each day at the cutoff time. Each half is cut into single-entry items for
 * non-zero-type entries and pages of at most 30 for the rest, then reordered by group avatar and
 * posted to the view on the main thread. The album map filled while sorting is later read by
 * fetchAlbumsForItems and replaced per group by submitPublish, so a sort call should come first.
 * submitPublish builds one publish record per item with a selection, queues them, deletes the ids
 * from listUnretainedIds in group mode, and reports counts to analytics.
 */
package com.soldelix.bizparent.ui.quick;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizparent.mgr.publish.PublishBridgeManager;
import com.soldelix.bizparent.model.QuickPublishAvatarItem;
import com.soldelix.bizparent.model.ShareAlbumItem;
import com.soldelix.bizparent.model.SmartPublishItem;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.storage.users.publish.PublishResource;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.DateUtils2;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.BasePresenter;

import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupDao;
import app.cloud.storage.GroupInfo;
import app.cloud.storage.GroupRelationDao;
import app.base.display.AppUtils;
import app.res3.StringIds;
import app.base.common.core.analytics.Analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Presenter whose shared state (album map, avatar map, pending buckets) is touched from the
 * executor thread, the io scheduler and the main thread; each view callback is reached after a
 * null check on view.
 */
public class QuickPublishPresenter extends BasePresenter<QuickPublishView> {
    // Hour-minute value (HHmm) above which a photo counts as afternoon
    private int cutoffTime = 1330;

    /**
     * Collects the albums to fetch for the current items and hands them to onAlbumsReady on the
     * main thread. For any type other than 3, each distinct group id of an item with a non-empty
     * selection is looked up once, in first-seen order, and groups with no registered album are
     * skipped. For type 3 only the album at key 0 is used; sortAndDispatchPhotos registers it, so
     * the queue is empty unless that method ran first.
     */
    public void fetchAlbumsForItems(final List<SmartPublishItem> items, final boolean isForceUpdateData, final int type) {
        ThreadUtils.getInstance().execute(() -> {
            List<ShareAlbumItem> needFetchQueue = new ArrayList<>();
            if (type != 3) {
                List<Integer> groupList = new ArrayList<>();
                for (SmartPublishItem item : items) {
                    // List.contains keeps group ids unique; items of groups 7, 7 and 9 yield [7,
                    // 9].
                    if (!CollectionUtils.isEmpty(item.getmSelectPhotoInfos()) && !groupList.contains(Integer.valueOf(item.getGroupId()))) {
                        groupList.add(Integer.valueOf(item.getGroupId()));
                    }
                }
                for (Integer id : groupList) {
                    ShareAlbumItem albumItem = albumItems.get(id);
                    if (albumItem != null) {
                        needFetchQueue.add(albumItem);
                    }
                }
            } else {
                ShareAlbumItem allItem = albumItems.get(0);
                if (allItem != null) {
                    needFetchQueue.add(allItem);
                }
            }
            runOnMain(() -> {
                if (view != null) {
                    ((QuickPublishView) view).onAlbumsReady(needFetchQueue, isForceUpdateData);
                }
            });
        });
    }

    /**
     * Reverses natural string order, so a TreeMap keyed by yyyy-MM-dd strings iterates from the
     * latest day to the earliest, since such strings sort lexicographically in date order.
     */
    public class DescendingStringComparator implements Comparator<Object> {
        @Override
        public int compare(Object s1, Object s2) {
            return s2.toString().compareTo(s1.toString());
        }
    }

    /**
     * Builds grouped publish items from per-group smart items on the executor thread and posts
     * them with avatars to onItemsReady. The input list is sorted in place by photo count, largest
     * first, and items whose group id is unknown to groupManager are dropped. Each kept item is
     * filled from its GroupInfo and registered once in albumItems. Its photos are then split by
     * day, newest first, and by the cutoff into morning and afternoon sections; within one day the
     * morning section is appended before the afternoon one.
     */
    @SuppressLint({"CheckResult"})
    public void sortAndDispatchSmartItems(final List<SmartPublishItem> smartPublishItems, final int type) {
        ThreadUtils.getInstance().execute(() -> {
            final List<SmartPublishItem> publishItems = new ArrayList<>();
            // Sorts the caller's list in place; a group with 12 photos comes before one with 5.
            Collections.sort(smartPublishItems, (o1, o2) -> Integer.compare(o2.getPhotoInfos().size(), o1.getPhotoInfos().size()));
            for (SmartPublishItem smartItem : smartPublishItems) {
                GroupInfo info = groupManager.findByGroupId(smartItem.getGroupId());
                if (info == null) {
                    continue;
                }
                // A missing group name becomes an empty string, so titles and avatar names built
                // from it are not null.
                smartItem.setClassOrPerson(TextUtils.isEmpty(info.getName()) ? "" : info.getName());
                smartItem.setGroupId(info.getGroupId());
                smartItem.setSelectAll(true);
                smartItem.setSelectGroupAll(true);
                smartItem.setPath(info.getCoverPath());
                // Only the first item of a group creates its album entry; an entry already
                // present, including one replaced by submitPublish with cloud ids, is kept.
                if (!albumItems.containsKey(Integer.valueOf(info.getGroupId()))) {
                    ShareAlbumItem shareAlbumItem2 = new ShareAlbumItem();
                    shareAlbumItem2.setName(smartItem.getClassOrPerson());
                    shareAlbumItem2.setPath(smartItem.getPath());
                    shareAlbumItem2.setGroupId(smartItem.getGroupId());
                    albumItems.put(Integer.valueOf(info.getGroupId()), shareAlbumItem2);
                }
                // Newest first inside the item, so each day's list and each 30-entry page keep
                // that order.
                Collections.sort(smartItem.getPhotoInfos(), (left, right) -> comparePhotoTime(left, right));
                Map<String, List<PhotoFeatureItem>> sortByDate = new TreeMap<>(new DescendingStringComparator());
                for (PhotoFeatureItem infoItem : smartItem.getPhotoInfos()) {
                    // Tags every photo with this item's group id; submitPublish copies this list
                    // into each PublishResource.
                    infoItem.getGroupIds().add(Integer.valueOf(smartItem.getGroupId()));
                    String date = DateUtils2.formatIsoDate(infoItem.getPhotoInfo().getTime());
                    if (sortByDate.containsKey(date)) {
                        sortByDate.get(date).add(infoItem);
                    } else {
                        List<PhotoFeatureItem> itemList = new ArrayList<>();
                        itemList.add(infoItem);
                        sortByDate.put(date, itemList);
                    }
                }
                for (Map.Entry<String, List<PhotoFeatureItem>> dateEntry : sortByDate.entrySet()) {
                    List<PhotoFeatureItem> forShowItems = dateEntry.getValue();
                    List<PhotoFeatureItem> dateItemsAM = new ArrayList<>();
                    List<PhotoFeatureItem> dateItemsPM = new ArrayList<>();
                    for (PhotoFeatureItem temp : forShowItems) {
                        // Example: a photo at 13:45 gives 1345 > 1330 and goes to the afternoon
                        // list; one at 13:30 gives exactly 1330 and stays in the morning list;
                        // 09:05 gives 905.
                        if (Integer.parseInt(DateUtils2.formatHourMinute(temp.getPhotoInfo().getTime())) > cutoffTime) {
                            dateItemsPM.add(temp);
                        } else {
                            dateItemsAM.add(temp);
                        }
                    }
                    if (!CollectionUtils.isEmpty(dateItemsAM)) {
                        // Both calls mutate the morning and afternoon lists by removing their
                        // non-zero-type entries.
                        buildSmartItems(publishItems, dateItemsAM, smartItem, AppUtils.getString2(StringIds.batch_edit_am), false);
                    }
                    if (!CollectionUtils.isEmpty(dateItemsPM)) {
                        buildSmartItems(publishItems, dateItemsPM, smartItem, AppUtils.getString2(StringIds.batch_edit_pm), false);
                    }
                }
            }
            final List<QuickPublishAvatarItem> avatarItems = new ArrayList<>();
            // regroupAvatars clears publishItems and refills it in avatar order, so the list
            // posted below is reordered by group.
            regroupAvatars(avatarItems, publishItems);
            runOnMain(() -> {
                if (view != null) {
                    ((QuickPublishView) view).onItemsReady(publishItems, avatarItems, type);
                }
            });
        });
    }

    /**
     * Same day-and-cutoff sectioning as sortAndDispatchSmartItems but for a flat photo list: items
     * get no group name, path or id, and tempItems is sorted in place. It then registers an empty
     * album with group id 0 under key 0, which fetchAlbumsForItems uses for type 3.
     */
    @SuppressLint({"CheckResult"})
    public void sortAndDispatchPhotos(final List<PhotoFeatureItem> tempItems, final int type) {
        ThreadUtils.getInstance().execute(() -> {
            final List<SmartPublishItem> objList = new ArrayList<>();
            Collections.sort(tempItems, (left, right) -> comparePhotoTime(left, right));
            Map<String, List<PhotoFeatureItem>> forShowItems = new TreeMap<>(new DescendingStringComparator());
            for (PhotoFeatureItem feature : tempItems) {
                String date = DateUtils2.formatIsoDate(feature.getPhotoInfo().getTime());
                if (forShowItems.containsKey(date)) {
                    forShowItems.get(date).add(feature);
                } else {
                    List<PhotoFeatureItem> itemList = new ArrayList<>();
                    itemList.add(feature);
                    forShowItems.put(date, itemList);
                }
            }
            for (Map.Entry<String, List<PhotoFeatureItem>> dateEntry : forShowItems.entrySet()) {
                List<PhotoFeatureItem> forShowItems2 = dateEntry.getValue();
                List<PhotoFeatureItem> dateItemsAM = new ArrayList<>();
                List<PhotoFeatureItem> dateItemsPM = new ArrayList<>();
                for (PhotoFeatureItem temp : forShowItems2) {
                    if (Integer.parseInt(DateUtils2.formatHourMinute(temp.getPhotoInfo().getTime())) > cutoffTime) {
                        dateItemsPM.add(temp);
                    } else {
                        dateItemsAM.add(temp);
                    }
                }
                if (!CollectionUtils.isEmpty(dateItemsAM)) {
                    buildSectionItems(objList, dateItemsAM, AppUtils.getString2(StringIds.batch_edit_am));
                }
                if (!CollectionUtils.isEmpty(dateItemsPM)) {
                    buildSectionItems(objList, dateItemsPM, AppUtils.getString2(StringIds.batch_edit_pm));
                }
            }
            ShareAlbumItem shareAlbumItem = new ShareAlbumItem();
            shareAlbumItem.setGroupId(0);
            // Put replaces any earlier key-0 album on every call.
            albumItems.put(0, shareAlbumItem);
            final List<QuickPublishAvatarItem> avatarItems = new ArrayList<>();
            regroupAvatars(avatarItems, objList);
            runOnMain(() -> {
                if (view != null) {
                    ((QuickPublishView) view).onItemsReady(objList, avatarItems, type);
                }
            });
        });
    }

    /**
     * Albums keyed by group id, with key 0 for the ungrouped album; filled by the two sort
     * methods, read by fetchAlbumsForItems and submitPublish, and replaced per group by
     * submitPublish.
     */
    private HashMap<Integer, ShareAlbumItem> albumItems;
    /**
     * Used only in analytics, as value0 "batchId-batchTime" when publishSource is 6.
     */
    private long batchId;
    private long batchTime;
    /**
     * Scratch buckets of items by group id, filled and cleared within one regroupAvatars call.
     */
    public HashMap<Integer, List<SmartPublishItem>> pendingItemsByGroup;
    /**
     * Relation store that submitPublish uses to list and delete ids in group mode.
     */
    private GroupRelationDao photoDb;
    /**
     * Read back only through isFastMode within this class.
     */
    private boolean fastMode;
    /**
     * Avatars per group kept across calls; counts are reset on each regroup, so a group seen once
     * keeps an avatar, with count 0, in later results.
     */
    private HashMap<Integer, QuickPublishAvatarItem> avatarItems = new HashMap<>();
    private GroupDao groupManager = AppDataHub.getInstance().getGroupDao();
    /**
     * Selects how analytics value0 is filled; 6 switches it to the batch id and time.
     */
    private int publishSource;

    public QuickPublishPresenter(QuickPublishView aView) {
        super(aView);
        this.pendingItemsByGroup = new HashMap<>();
        this.photoDb = AppDataHub.getInstance().getRelationDao();
        this.albumItems = new HashMap<>();
    }

    public void setPublishSource(int publishSource) {
        this.publishSource = publishSource;
    }

    public void setBatchId(long batchId) {
        this.batchId = batchId;
    }

    public void setBatchTime(long batchTime) {
        this.batchTime = batchTime;
    }

    public void setFastMode(boolean fastMode) {
        this.fastMode = fastMode;
    }

    public boolean isFastMode() {
        return this.fastMode;
    }

    /**
     * Turns the user's selection into publish tasks on the io scheduler and reports the outcome on
     * the main thread. Every record from one call shares the same smartID. The counters are atomic
     * holders so the lambdas can update them. maxTime starts at the current time and drops to the
     * earliest time of any photo examined, selected or not. A changed album without cloud ids
     * makes the callable return false before any task is queued, which leads to onPublishFailed.
     */
    @SuppressLint({"CheckResult"})
    public void submitPublish(final List<SmartPublishItem> itemList, final List<ShareAlbumItem> changedAlbums, final boolean isGroupMode) {
        final String smartID = "smartID" + System.currentTimeMillis();
        final AtomicInteger selectPhotoCount = new AtomicInteger();
        final AtomicInteger selectVideoCount = new AtomicInteger();
        final AtomicInteger unselectedVideoCount = new AtomicInteger();
        final AtomicInteger unselectedPhotoCount = new AtomicInteger();
        final AtomicInteger selectContentCount = new AtomicInteger();
        final AtomicInteger selectGroupCount = new AtomicInteger();
        final AtomicLong maxTime = new AtomicLong(System.currentTimeMillis());
        Observable.fromCallable(() -> {
            // Null albums are skipped; one with no cloud ids aborts the whole publish, even though
            // earlier albums in the loop are already stored in albumItems.
            Iterator<ShareAlbumItem> it = changedAlbums.iterator();
            while (it.hasNext()) {
                ShareAlbumItem item = it.next();
                if (item == null) {
                    continue;
                }
                if (CollectionUtils.isEmpty(item.getCloudIds())) {
                    return false;
                }
                // Removing then putting leaves the given album as its group's entry, so its cloud
                // ids are read below.
                albumItems.remove(Integer.valueOf(item.getGroupId()));
                albumItems.put(Integer.valueOf(item.getGroupId()), item);
            }
            Set<Long> removedPhotos = new HashSet<>();
            List<PublishInfo> publishInfos = new ArrayList<>();
            for (SmartPublishItem item2 : itemList) {
                // Items without a selected entry produce no record but still add to the unselected
                // counts and maxTime.
                if (!CollectionUtils.isEmpty(item2.getmSelectPhotoInfos())) {
                    if (!TextUtils.isEmpty(item2.getContent())) {
                        selectContentCount.getAndIncrement();
                    }
                    selectGroupCount.getAndIncrement();
                    // Type 0 items map to 3 with more than one selected entry and to 1 with
                    // exactly one; any other item type maps to 2. Example: a type 0 item with 4
                    // selected gives 3.
                    int type = item2.getType() == 0 ? item2.getmSelectPhotoInfos().size() > 1 ? 3 : 1 : 2;
                    List<PublishResource> resources = new ArrayList<>();
                    for (PhotoFeatureItem photo : item2.getmSelectPhotoInfos()) {
                        PhotoInfo photoInfo = photo.getPhotoInfo();
                        if (photoInfo != null) {
                            PublishResource resource = new PublishResource();
                            resource.setPath(photoInfo.getPath());
                            resource.setMd5(photoInfo.getMd5());
                            // Copies the photo's group id list, so later tagging does not change
                            // the queued resource.
                            resource.setGroupId(new ArrayList<>(photo.getGroupIds()));
                            resources.add(resource);
                        }
                    }
                    PublishInfo publishInfo = new PublishInfo();
                    publishInfo.setPublishFrom(0);
                    publishInfo.setType(type);
                    publishInfo.setPublishTo(0);
                    publishInfo.setRemark(item2.getContent());
                    publishInfo.setResourceList(resources);
                    publishInfo.setSmartId(smartID);
                    ShareAlbumItem albumItem = albumItems.get(Integer.valueOf(item2.getGroupId()));
                    // Child ids come from the album for the item's group when it has cloud ids;
                    // otherwise none are set.
                    if (albumItem != null && !CollectionUtils.isEmpty(albumItem.getCloudIds())) {
                        publishInfo.setChildIds(albumItem.getCloudIds());
                    }
                    publishInfos.add(publishInfo);
                }
                for (PhotoFeatureItem photo2 : item2.getPhotoInfos()) {
                    PhotoInfo photoInfo2 = photo2.getPhotoInfo();
                    if (photoInfo2 != null) {
                        // Entries outside the selection are counted by item type; in group mode
                        // the ids listUnretainedIds returns for the md5 and group are gathered in
                        // a set, so each id is deleted once.
                        if (!item2.getmSelectPhotoInfos().contains(photo2)) {
                            if (item2.getType() == 0) {
                                unselectedPhotoCount.getAndIncrement();
                            } else {
                                unselectedVideoCount.getAndIncrement();
                            }
                            if (isGroupMode) {
                                removedPhotos.addAll(photoDb.listUnretainedIds(photoInfo2.getMd5(), item2.getGroupId()));
                            }
                        } else if (item2.getType() == 0) {
                            selectPhotoCount.getAndIncrement();
                        } else {
                            selectVideoCount.getAndIncrement();
                        }
                        // Keeps the minimum photo time; with photo times 500 and 300, maxTime ends
                        // at 300.
                        if (photoInfo2.getTime() < maxTime.get()) {
                            maxTime.set(photoInfo2.getTime());
                        }
                    }
                }
            }
            // Tasks are queued before the deletions, and both happen only if every changed album
            // had cloud ids.
            PublishBridgeManager.getInstance().insertTasks(publishInfos);
            for (Long id : removedPhotos) {
                photoDb.deleteById(id.longValue());
            }
            return true;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(success -> {
            // A detached view skips analytics and the time update entirely.
            if (view == null) {
                return;
            }
            if (!success) {
                com.winom.olog.b_2.b("QuickPublishPresenter", "Publish Fail create cloud album error");
                if (view != null) {
                    ((QuickPublishView) view).onPublishFailed();
                }
                return;
            }
            // In group mode the reported time is reset to now instead of the earliest photo time.
            if (isGroupMode) {
                maxTime.set(System.currentTimeMillis());
            }
            Map<String, String> params = new HashMap<>();
            params.put("event", "FastPublish");
            int i = publishSource;
            // Example: publishSource 6, batchId 12 and batchTime 3400 give value0 "12-3400"; any
            // other source gives its own number.
            if (i == 6) {
                params.put("value0", batchId + "-" + batchTime);
            } else {
                params.put("value0", String.valueOf(i));
            }
            params.put("value1", String.valueOf(0));
            params.put("value2", String.valueOf(selectPhotoCount));
            params.put("value3", String.valueOf(selectVideoCount));
            // Unselected counts go to value4 and value5 in group mode and to value6 and value7
            // otherwise, with the other pair 0; String.valueOf on an AtomicInteger yields its
            // current number.
            params.put("value4", String.valueOf(isGroupMode ? unselectedPhotoCount : 0));
            params.put("value5", String.valueOf(isGroupMode ? unselectedVideoCount : 0));
            params.put("value6", String.valueOf(isGroupMode ? 0 : unselectedPhotoCount));
            params.put("value7", String.valueOf(isGroupMode ? 0 : unselectedVideoCount));
            params.put("value8", String.valueOf(selectGroupCount));
            params.put("value9", String.valueOf(selectContentCount));
            params.put("value10", String.valueOf(0));
            Analytics.track(params);
            ((QuickPublishView) view).onTimeUpdated(maxTime.get());
        }, error -> {
            // Exceptions thrown in the callable, for example by insertTasks or deleteById, arrive
            // here.
            com.winom.olog.b_2.a("QuickPublishPresenter", "Publish Fail", error);
            if (view != null) {
                ((QuickPublishView) view).onPublishFailed();
            }
        });
    }

    /**
     * Reorders publishItems by group avatar and fills avatarItems with fresh avatar copies. A
     * snapshot is taken first because publishItems is cleared and refilled at the end. Items are
     * bucketed by group id in input order, and each group's avatar count is the sum of its items'
     * selected entries. Example: items of groups 7 (5 selected), 9 (2) and 7 (3) give buckets
     * 7:[first, third] and 9:[second], counts 8 and 2, and the output keeps each group's items
     * together in sorted avatar order.
     */
    private void regroupAvatars(List<QuickPublishAvatarItem> avatarItems, List<SmartPublishItem> publishItems) {
        List<SmartPublishItem> items = new ArrayList<>(publishItems);
        for (QuickPublishAvatarItem item : this.avatarItems.values()) {
            item.setCount(0);
        }
        for (SmartPublishItem item2 : items) {
            if (this.pendingItemsByGroup.containsKey(Integer.valueOf(item2.getGroupId()))) {
                this.pendingItemsByGroup.get(Integer.valueOf(item2.getGroupId())).add(item2);
            } else {
                List<SmartPublishItem> tarItems = new ArrayList<>();
                tarItems.add(item2);
                this.pendingItemsByGroup.put(Integer.valueOf(item2.getGroupId()), tarItems);
            }
            QuickPublishAvatarItem avatarItem = this.avatarItems.get(Integer.valueOf(item2.getGroupId()));
            if (avatarItem != null) {
                // An existing avatar keeps its first path and name; only the count grows.
                avatarItem.setCount(avatarItem.getCount() + item2.getmSelectPhotoInfos().size());
            } else {
                QuickPublishAvatarItem avatarItem2 = new QuickPublishAvatarItem();
                avatarItem2.setCount(item2.getmSelectPhotoInfos().size());
                avatarItem2.setPath(item2.getPath());
                avatarItem2.setName(item2.getClassOrPerson());
                avatarItem2.setGroupId(item2.getGroupId());
                this.avatarItems.put(Integer.valueOf(item2.getGroupId()), avatarItem2);
            }
        }
        // The caller receives new objects, so the view never holds the avatars stored in the
        // persistent map.
        copyAvatarItems(avatarItems);
        // Order comes from QuickPublishAvatarItem's own comparison.
        Collections.sort(avatarItems);
        // Reorder the publish items to follow the sorted avatar order
        publishItems.clear();
        for (QuickPublishAvatarItem item3 : avatarItems) {
            // Avatars from earlier calls whose group has no item now add nothing here.
            if (this.pendingItemsByGroup.containsKey(Integer.valueOf(item3.getGroupId()))) {
                publishItems.addAll(this.pendingItemsByGroup.get(Integer.valueOf(item3.getGroupId())));
            }
        }
        // Cleared so the next call starts with empty buckets.
        this.pendingItemsByGroup.clear();
    }

    /**
     * Orders newer before older: within one day by timestamp descending, across days by the
     * compact date value with the newer day first. Different days never compare equal; a left
     * photo from a later day gets -1 and sorts ahead.
     */
    private int comparePhotoTime(PhotoFeatureItem left, PhotoFeatureItem right) {
        long time1 = right.getPhotoInfo().getTime();
        long time0 = left.getPhotoInfo().getTime();
        if (DateUtils2.isSameDay(time0, time1)) {
            return Long.compare(time1, time0);
        }
        return Long.parseLong(DateUtils2.formatCompactDate(time1)) > Long.parseLong(DateUtils2.formatCompactDate(time0)) ? 1 : -1;
    }

    /**
     * Appends items for one half-day to objList and removes every entry whose photo type is
     * non-zero from forShowItems. Each such entry becomes its own type 1 item with the video flag
     * set. The rest are cut into type 0 pages of at most 30. All items carry the source item's
     * group name, id, path and selection flags, and temp is the morning or afternoon label
     * appended to the day title.
     */
    private void buildSmartItems(List<SmartPublishItem> objList, List<PhotoFeatureItem> forShowItems, SmartPublishItem smartItem, String temp, boolean useRealDate) {
        Iterator<PhotoFeatureItem> iter = forShowItems.iterator();
        while (iter.hasNext()) {
            PhotoFeatureItem item = iter.next();
            if (item.getPhotoInfo() != null && item.getPhotoInfo().getType() != 0) {
                SmartPublishItem item2 = new SmartPublishItem();
                List<PhotoFeatureItem> selectedInfos = new ArrayList<>();
                selectedInfos.add(item);
                item2.setmSelectPhotoInfos(new ArrayList<>(selectedInfos));
                item2.setPhotoInfos(new ArrayList<>(selectedInfos));
                item2.setType(1);
                item2.setPath(smartItem.getPath());
                item2.setClassOrPerson(smartItem.getClassOrPerson());
                item2.setGroupId(smartItem.getGroupId());
                // The title uses the list's first entry at this moment; every entry shares one
                // date key, so it names the current entry's day.
                item2.setTitle(DateUtils2.formatChineseDate(forShowItems.get(0).getPhotoInfo().getTime()) + " " + temp);
                item2.setSelectVideo(true);
                item2.setSelectAll(smartItem.isSelectAll());
                item2.setSelectGroupAll(smartItem.isSelectGroupAll());
                objList.add(item2);
                // Removing through the iterator avoids a ConcurrentModificationException and
                // leaves only the remaining entries for paging.
                iter.remove();
            }
        }
        if (!CollectionUtils.isEmpty(forShowItems)) {
            // Split the remaining photos into items of at most 30 each
            double pageCount = Math.ceil(forShowItems.size() / 30.0d);
            for (int i = 0; i < pageCount; i++) {
                int end = (i + 1) * 30;
                if (end > forShowItems.size()) {
                    end = forShowItems.size();
                }
                List<PhotoFeatureItem> tempList = forShowItems.subList(i * 30, end);
                // subList is a view of forShowItems, so it is copied before being stored.
                List<PhotoFeatureItem> copyList = new ArrayList<>(tempList);
                SmartPublishItem smartItem2 = new SmartPublishItem();
                smartItem2.setmSelectPhotoInfos(new ArrayList<>(copyList));
                smartItem2.setType(0);
                smartItem2.setClassOrPerson(smartItem.getClassOrPerson());
                smartItem2.setGroupId(smartItem.getGroupId());
                // A page whose first entry has no photo info gets no title.
                if (copyList.get(0).getPhotoInfo() != null) {
                    smartItem2.setTitle(DateUtils2.formatChineseDate(copyList.get(0).getPhotoInfo().getTime()) + " " + temp);
                }
                smartItem2.setPath(smartItem.getPath());
                smartItem2.setSelectAll(smartItem.isSelectAll());
                smartItem2.setSelectGroupAll(smartItem.isSelectGroupAll());
                smartItem2.setPhotoInfos(new ArrayList<>(copyList));
                objList.add(smartItem2);
            }
        }
    }

    /**
     * Appends a new avatar per stored avatar, with the same group id, name, path and count, in the
     * map's iteration order.
     */
    private void copyAvatarItems(List<QuickPublishAvatarItem> avatarItems) {
        for (QuickPublishAvatarItem item : this.avatarItems.values()) {
            QuickPublishAvatarItem avatarItem = new QuickPublishAvatarItem();
            avatarItem.setGroupId(item.getGroupId());
            avatarItem.setName(item.getName());
            avatarItem.setPath(item.getPath());
            avatarItem.setCount(item.getCount());
            avatarItems.add(avatarItem);
        }
    }

    /**
     * Same splitting as buildSmartItems for ungrouped photos: no group name, id or path is set,
     * and both selection flags are always true.
     */
    private void buildSectionItems(List<SmartPublishItem> objList, List<PhotoFeatureItem> forShowItems, String temp) {
        Iterator<PhotoFeatureItem> iter = forShowItems.iterator();
        while (iter.hasNext()) {
            PhotoFeatureItem item = iter.next();
            if (item.getPhotoInfo() != null && item.getPhotoInfo().getType() != 0) {
                SmartPublishItem item2 = new SmartPublishItem();
                List<PhotoFeatureItem> selectedInfos = new ArrayList<>();
                selectedInfos.add(item);
                item2.setmSelectPhotoInfos(new ArrayList<>(selectedInfos));
                item2.setPhotoInfos(new ArrayList<>(selectedInfos));
                item2.setType(1);
                item2.setTitle(DateUtils2.formatChineseDate(forShowItems.get(0).getPhotoInfo().getTime()) + " " + temp);
                item2.setSelectVideo(true);
                item2.setSelectAll(true);
                item2.setSelectGroupAll(true);
                objList.add(item2);
                iter.remove();
            }
        }
        if (!CollectionUtils.isEmpty(forShowItems)) {
            // Split the remaining photos into items of at most 30 each
            double pageCount = Math.ceil(forShowItems.size() / 30.0d);
            for (int i = 0; i < pageCount; i++) {
                int end = (i + 1) * 30;
                if (end > forShowItems.size()) {
                    end = forShowItems.size();
                }
                // Example: 31 entries give pages 0–30 and 30–31.
                List<PhotoFeatureItem> tempList = forShowItems.subList(i * 30, end);
                List<PhotoFeatureItem> copyList = new ArrayList<>(tempList);
                SmartPublishItem item3 = new SmartPublishItem();
                item3.setmSelectPhotoInfos(new ArrayList<>(copyList));
                item3.setType(0);
                if (copyList.get(0).getPhotoInfo() != null) {
                    item3.setTitle(DateUtils2.formatChineseDate(copyList.get(0).getPhotoInfo().getTime()) + " " + temp);
                }
                item3.setSelectAll(true);
                item3.setSelectGroupAll(true);
                item3.setPhotoInfos(new ArrayList<>(copyList));
                objList.add(item3);
            }
        }
    }
}
