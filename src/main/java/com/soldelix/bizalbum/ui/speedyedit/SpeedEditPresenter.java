/*
 * Drives the speed-edit screen. loadItems turns title and detail rows into editable items kept in
 * items, and the write methods persist element and page changes off the main thread.
 * setResourceOrRetain and autoApply share one shape: a first pass collects per-page resource lists
 * and builds each page's diff. Only if every diff succeeds does a second pass apply the same
 * changes to the elements, after which the pages are stored together. Results reach the view
 * callback on the main thread, and two store listeners, added in onCreate and removed in
 * onDestroy, push element and page changes to the view, gated by applyMode and processing.
 */
package com.soldelix.bizalbum.ui.speedyedit;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.soldelix.bizalbum.model.EditTextItem;
import com.soldelix.bizalbum.model.EditTitleItem;
import com.soldelix.bizalbum.model.ListDetailItem;
import com.soldelix.bizalbum.model.ListDetailTitleItem;
import com.soldelix.bizalbum.model.RetainUpdateItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.tonot.common.utils.DateUtils2;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.BasePresenter;

import app.checkalbum.CheckAlbumDataSource;
import app.album.database.AlbumDao;
import app.album.database.AlbumDatabaseManager;
import app.album.database.ElementRelationDao;
import app.album.database.ElementRelationInfo;
import app.album.database.PageInfo;
import app.album.database.PageRelationDao;
import app.album.AlbumResourceItem;
import app.album.BitmapLoader;
import app.lib.data.db.store.base.BaseDao;
import app.service.ServiceManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The view is read through getCallback, which may return null, so every call site here checks for
 * null before using it.
 */
public final class SpeedEditPresenter extends BasePresenter<SpeedEditCallback> {
    private final ElementRelationDao elementStore;
    private final PageRelationDao pageStore;
    private final AlbumDao orderResolver;
    /**
     * Set true when setResourceOrRetain starts, and cleared only through setProcessing. While it
     * is true and applyMode is false, pageListener drops page-change events.
     */
    private boolean processing;
    /**
     * Gates both listeners. Element changes reach the view only while this is true, and page
     * changes always pass while it is true.
     */
    private boolean applyMode;
    private int position;
    private String title;
    /**
     * Filled by loadItems on the main thread and read by autoApply on an io thread. Holds
     * EditTitleItem and EditTextItem objects in load order.
     */
    private final List<Object> items;
    private boolean dataChanged;
    /**
     * Album scale. It stays 1.0 until loadItems reads it from the first detail item that has
     * elements.
     */
    private float scale;
    private String subtitle;
    private static final String TAG = "SpeedEditPresenter";

    static {
        new Companion(null);
    }

    /**
     * These static accessors let the anonymous inner classes and ElementListener reach the private
     * stores and the view.
     */
    public static final AlbumDao getOrderResolver(SpeedEditPresenter presenter) {
        return presenter.orderResolver;
    }

    public static final ElementRelationDao getElementStore(SpeedEditPresenter presenter) {
        return presenter.elementStore;
    }

    /**
     * Returns the view held by the base presenter, which may be null.
     */
    public static final SpeedEditCallback getCallback(SpeedEditPresenter presenter) {
        return presenter.view;
    }

    public static final PageRelationDao getPageStore(SpeedEditPresenter presenter) {
        return presenter.pageStore;
    }

    @SuppressLint("CheckResult")
    public final void updateElement(final ElementRelationInfo elementRelationInfo) {
        if (elementRelationInfo != null) {
            Observable.fromCallable(new Callable<Unit>() {
                @Override
                public Unit call() {
                    callInternal();
                    return Unit.INSTANCE;
                }

                public final void callInternal() {
                    SpeedEditPresenter.getElementStore(SpeedEditPresenter.this).updateEntity(elementRelationInfo);
                    com.winom.olog.b_2.c(TAG, "updateElement orderId= " + elementRelationInfo.getOrderId()
                            + " pageId= " + elementRelationInfo.getPageId()
                            + "  elementId= " + elementRelationInfo.getElementId()
                            + " childElementId= " + elementRelationInfo.getChildElementId());
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
        }
    }

    @SuppressLint("CheckResult")
    public final void setResourceOrRetain(final List<?> list, final int mode) {
        this.processing = true;
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return this.callInternal();
            }

            public final boolean callInternal() {
                // Collect the resources of every page, keyed by the page
                HashMap<Object, RetainUpdateItem> map = new HashMap<>();
                for (Object entry : list) {
                    if (entry instanceof EditTextItem) {
                        ArrayList<AlbumResourceItem> resources = new ArrayList<>();
                        EditTextItem item = (EditTextItem) entry;
                        for (ElementRelationInfo info : item.getElementRelationInfos()) {
                            // Elements that pass isValidType are left out in every mode; only the
                            // others become resources.
                            if (info.isValidType()) {
                                continue;
                            }
                            // Mode 2 takes every remaining element that has a path and passes the
                            // path as the value.
                            if (mode == 2) {
                                if (TextUtils.isEmpty(info.getPath())) {
                                    continue;
                                }
                                resources.add(new AlbumResourceItem(info.getChildElementId(), info.isValidType(), info.getPath(), null));
                                continue;
                            }
                            if (mode == 1) {
                                // Mode 1 is like mode 2, but only for elements not yet edited and
                                // with no md5, so elements already applied keep their value.
                                if (!TextUtils.isEmpty(info.getPath()) && info.getEdited() != 1) {
                                    if (TextUtils.isEmpty(info.getMd5())) {
                                        resources.add(new AlbumResourceItem(info.getChildElementId(), info.isValidType(), info.getPath(), null));
                                    }
                                }
                                continue;
                            }
                            if (mode == 4) {
                                // Mode 4 takes unedited elements with an empty md5 and passes that
                                // md5 on through addElementData, so the value is null or empty.
                                if (info.getEdited() == 1) {
                                    continue;
                                }
                                if (TextUtils.isEmpty(info.getMd5())) {
                                    addElementData(resources, info);
                                }
                                continue;
                            }
                            if (mode == 5) {
                                // Mode 5 takes every remaining element with an empty value.
                                resources.add(new AlbumResourceItem(info.getChildElementId(), info.isValidType(), "", null));
                            }
                        }
                        // Items are merged by page. Every later item holding the same PageInfo
                        // adds its resources to the first item's entry, and that PageInfo gets
                        // the new diff.
                        if (map.containsKey(item.getPageInfo())) {
                            RetainUpdateItem existing = map.get(item.getPageInfo());
                            if (existing != null) {
                                existing.getList().addAll(resources);
                            }
                            continue;
                        }
                        // The map is keyed on PageInfo, so merging relies on PageInfo's equals and
                        // hashCode. Two items on one page end up with a single diff built from
                        // their combined list.
                        map.put(item.getPageInfo(), new RetainUpdateItem(item.getPageInfo(), resources));
                    }
                }

                ArrayList<PageInfo> pages = new ArrayList<>();
                AtomicBoolean diffOk = new AtomicBoolean(true);
                // HashMap iteration order is unspecified, so pages has no set order. Each page's
                // diff is built from its current diff and the collected resources.
                for (RetainUpdateItem updateItem : map.values()) {
                    PageInfo pageInfo = updateItem.getPageInfo();
                    String diff = BitmapLoader.buildDiff$default(BitmapLoader.INSTANCE, pageInfo.getAlbumId(), pageInfo.getUserId(),
                            pageInfo.getSheetId(), pageInfo.getPageId(), updateItem.getList(), pageInfo.getDiff(), false, 0, 192, null);
                    // A null result marks the whole run as failed, but the loop goes on. Pages
                    // whose diff succeeded already carry the new diff in memory, even though none
                    // is stored.
                    if (diff == null) {
                        diffOk.set(false);
                    } else {
                        pageInfo.setDiff(diff);
                    }
                    pages.add(pageInfo);
                }

                // After any failed diff, no element is touched and no page is stored. The view
                // gets onCompleted and then setEditable(false) from the returned false.
                if (!diffOk.get()) {
                    com.winom.olog.b_2.c(TAG, "setResourceOrRetain error diff is null");
                    SpeedEditPresenter.this.runOnMain(new Runnable() {
                        @Override
                        public final void run() {
                            SpeedEditCallback callback = SpeedEditPresenter.getCallback(SpeedEditPresenter.this);
                            if (callback != null) {
                                callback.onCompleted();
                            }
                        }
                    });
                    return false;
                }

                // The second pass repeats the first pass's filters exactly, so the elements marked
                // here are the ones whose values went into the diffs. Changing the conditions in
                // one pass and not the other lets stored elements and page diffs drift apart.
                for (Object entry : list) {
                    if (entry instanceof EditTextItem) {
                        for (ElementRelationInfo info : ((EditTextItem) entry).getElementRelationInfos()) {
                            if (info.isValidType()) {
                                continue;
                            }
                            if (mode == 2) {
                                if (TextUtils.isEmpty(info.getPath())) {
                                    continue;
                                }
                                // Copying the path into md5 and setting edited to 1 makes later
                                // runs of modes 1 and 4 skip this element.
                                info.setMd5(info.getPath());
                                info.setEdited(1);
                                SpeedEditPresenter.this.updateElement(info);
                                continue;
                            }
                            if (mode == 1) {
                                if (!TextUtils.isEmpty(info.getPath()) && info.getEdited() != 1) {
                                    if (TextUtils.isEmpty(info.getMd5())) {
                                        info.setMd5(info.getPath());
                                        info.setEdited(1);
                                        SpeedEditPresenter.this.updateElement(info);
                                    }
                                }
                                continue;
                            }
                            if (mode == 4) {
                                if (info.getEdited() == 1) {
                                    continue;
                                }
                                if (TextUtils.isEmpty(info.getMd5())) {
                                    // Mode 4 only marks the element as edited; its md5 stays
                                    // empty.
                                    info.setEdited(1);
                                    SpeedEditPresenter.this.updateElement(info);
                                }
                                continue;
                            }
                            if (mode == 5) {
                                // Mode 5 clears md5 and marks the element edited, matching the
                                // empty value it put in the diff.
                                info.setEdited(1);
                                info.setMd5("");
                                SpeedEditPresenter.this.updateElement(info);
                            }
                        }
                    }
                }
                // Pages are stored after every element update has been queued. Those updates run
                // on their own io subscriptions, so they may finish after this write.
                SpeedEditPresenter.getPageStore(SpeedEditPresenter.this).updateAll(pages);
                com.winom.olog.b_2.c(TAG, "setResourceOrRetain ");
                return true;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public final void accept(Boolean flag) {
                SpeedEditCallback callback = SpeedEditPresenter.getCallback(SpeedEditPresenter.this);
                if (callback != null) {
                    // The flag is true only when every diff was built and the pages were stored.
                    callback.setEditable(flag.booleanValue());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                // Any exception thrown inside the callable lands here and disables editing.
                com.winom.olog.b_2.c(TAG, "setResourceOrRetain  error ----> " + error);
                SpeedEditPresenter.this.runOnMain(new Runnable() {
                    @Override
                    public final void run() {
                        SpeedEditCallback callback = SpeedEditPresenter.getCallback(SpeedEditPresenter.this);
                        if (callback != null) {
                            callback.setEditable(false);
                        }
                    }
                });
            }
        });
    }

    @SuppressLint("CheckResult")
    public final void autoApply(final List<PhotoInfo> photoInfos, final int mode) {
        final HashMap<String, Integer> indexMap = new HashMap<>();
        Observable.fromCallable(new Callable<Unit>() {
            @Override
            public Unit call() {
                this.callInternal();
                return Unit.INSTANCE;
            }

            public final void callInternal() {
                // Scored photos per user id
                HashMap<String, List<Pair<Float, PhotoInfo>>> photoInfoMap = new HashMap<>();
                for (PhotoInfo info : photoInfos) {
                    // Photos without an md5 are skipped, since both lookups below are keyed on it.
                    if (!TextUtils.isEmpty(info.getMd5())) {
                        Iterable userIdAndGroupIdPairs = ((ServiceManager) null).getInstance().get(CheckAlbumDataSource.class).getTagCounts(info.getMd5());
                        // Each (user id, group id) pair adds one scored entry. A photo tagged in
                        // several groups of one user therefore appears once per group, each time
                        // with that group's score.
                        for (Object element : userIdAndGroupIdPairs) {
                            androidx.core.util.Pair pair = (androidx.core.util.Pair) element;
                            String userId = (String) pair.first;
                            // A null user id becomes "" and a null group id becomes 0, so such
                            // tags are still scored and grouped.
                            if (userId == null) {
                                userId = "";
                            }
                            Integer groupId = (Integer) pair.second;
                            if (groupId == null) {
                                groupId = 0;
                            }
                            float score = ((ServiceManager) null).getInstance().get(CheckAlbumDataSource.class).getScore(groupId.intValue(), info.getMd5());
                            Pair<Float, PhotoInfo> scoredPhoto = new Pair<>(score, info);
                            if (photoInfoMap.containsKey(userId)) {
                                photoInfoMap.get(userId).add(scoredPhoto);
                                continue;
                            }
                            List<Pair<Float, PhotoInfo>> scoredPhotos = new ArrayList<>();
                            scoredPhotos.add(scoredPhoto);
                            photoInfoMap.put(userId, scoredPhotos);
                        }
                    }
                }

                for (String userId : photoInfoMap.keySet()) {
                    List<Pair<Float, PhotoInfo>> scoredPhotos = photoInfoMap.get(userId);
                    if (scoredPhotos != null) {
                        // Sorted highest score first. sortWith is a stable sort, so equal scores
                        // keep their insertion order.
                        CollectionsKt.sortWith(scoredPhotos, PhotoScoreComparator.INSTANCE);
                    }
                }

                HashMap<Object, RetainUpdateItem> hashMap = new HashMap<>();
                for (Object entry : SpeedEditPresenter.this.getItems()) {
                    if (entry instanceof EditTextItem) {
                        EditTextItem item = (EditTextItem) entry;
                        // Items whose user has no scored photos get no resources and no page
                        // entry, so their page's diff is left alone.
                        if (!photoInfoMap.containsKey(item.getUserId())) {
                            com.winom.olog.b_2.c(TAG, "autoApply ----> not userId =" + item.getUserId());
                            continue;
                        }
                        ArrayList<AlbumResourceItem> resources = new ArrayList<>();
                        for (ElementRelationInfo info : item.getElementRelationInfos()) {
                            // Only elements that pass isValidType and are not of type 2 take
                            // photos. setResourceOrRetain, by contrast, takes only elements that
                            // fail isValidType.
                            if (info.isValidType() && info.getType() != 2) {
                                if (mode == 100) {
                                    SpeedEditPresenter.this.assignPhoto(indexMap, info, item.getUserId(), photoInfoMap, resources, item.getElementRelationInfos());
                                } else if (info.getEdited() != 1) {
                                    SpeedEditPresenter.this.assignPhoto(indexMap, info, item.getUserId(), photoInfoMap, resources, item.getElementRelationInfos());
                                }
                            }
                        }
                        if (hashMap.containsKey(item.getPageInfo())) {
                            RetainUpdateItem existing = hashMap.get(item.getPageInfo());
                            if (existing != null) {
                                existing.getList().addAll(resources);
                            }
                            continue;
                        }
                        hashMap.put(item.getPageInfo(), new RetainUpdateItem(item.getPageInfo(), resources));
                    }
                }

                ArrayList<PageInfo> pages = new ArrayList<>();
                AtomicBoolean diffOk = new AtomicBoolean(true);
                for (RetainUpdateItem updateItem : hashMap.values()) {
                    PageInfo pageInfo = updateItem.getPageInfo();
                    // A null diff marks the run as failed, but the loop continues, so successful
                    // pages already hold their new diff in memory.
                    String diff = BitmapLoader.buildDiff$default(BitmapLoader.INSTANCE, pageInfo.getAlbumId(), pageInfo.getUserId(),
                            pageInfo.getSheetId(), pageInfo.getPageId(), updateItem.getList(), pageInfo.getDiff(), true, 0, 128, null);
                    if (diff == null) {
                        diffOk.set(false);
                    } else {
                        pageInfo.setDiff(diff);
                    }
                    pages.add(pageInfo);
                }

                // A failed diff skips the element writes and the page store, and asks the view to
                // reload. callInternal only returns, so call still emits Unit and
                // onPageSelected(mode) follows as well.
                if (!diffOk.get()) {
                    com.winom.olog.b_2.c(TAG, "autoApply error diff is null");
                    SpeedEditPresenter.this.runOnMain(new Runnable() {
                        @Override
                        public final void run() {
                            SpeedEditCallback callback = SpeedEditPresenter.getCallback(SpeedEditPresenter.this);
                            if (callback != null) {
                                callback.reloadAll();
                            }
                        }
                    });
                    return;
                }

                // Start again from the first photo of every user
                for (String key : indexMap.keySet()) {
                    // Without this reset, the second pass would continue where the first stopped
                    // and write different photos into the elements than the diffs hold. For
                    // example, with 3 photos and 2 slots, the first pass uses indexes 0 and 1 and
                    // leaves 2; after the reset the second pass uses 0 and 1 again.
                    indexMap.put(key, 0);
                }

                // This pass must visit items and elements in the same order and with the same
                // filters as the first pass, or photos land on different elements than the diffs
                // describe.
                for (Object entry : SpeedEditPresenter.this.getItems()) {
                    if (entry instanceof EditTextItem) {
                        EditTextItem item = (EditTextItem) entry;
                        if (!photoInfoMap.containsKey(item.getUserId())) {
                            continue;
                        }
                        for (ElementRelationInfo info : item.getElementRelationInfos()) {
                            if (info.isValidType() && info.getType() != 2) {
                                if (mode == 100) {
                                    SpeedEditPresenter.this.assignPhotoInPlace(indexMap, info, item.getUserId(), photoInfoMap, item.getElementRelationInfos());
                                    continue;
                                }
                                if (info.getEdited() == 1) {
                                    continue;
                                }
                                SpeedEditPresenter.this.assignPhotoInPlace(indexMap, info, item.getUserId(), photoInfoMap, item.getElementRelationInfos());
                            }
                        }
                    }
                }
                // Pages are stored only when every diff was built. The element writes above were
                // queued on separate io subscriptions.
                SpeedEditPresenter.getPageStore(SpeedEditPresenter.this).updateAll(pages);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Unit>() {
            @Override
            public final void accept(Unit unit) {
                SpeedEditCallback callback = SpeedEditPresenter.getCallback(SpeedEditPresenter.this);
                if (callback != null) {
                    // This is also reached after a failed diff, right after reloadAll is posted.
                    callback.onPageSelected(mode);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                com.winom.olog.b_2.c(TAG, "autoApply ----> " + error);
                SpeedEditPresenter.this.runOnMain(new Runnable() {
                    @Override
                    public final void run() {
                        SpeedEditCallback callback = SpeedEditPresenter.getCallback(SpeedEditPresenter.this);
                        if (callback != null) {
                            callback.reloadAll();
                        }
                    }
                });
            }
        });
    }

    /**
     * Hands the user's next photo, in score order, to elementInfo as a resource and advances the
     * user's index. Past the end it wraps to 0, so photos repeat: 3 photos and 5 slots take
     * indexes 0, 1, 2, 0, 1. Nothing is added when the user has no photos.
     */
    private void assignPhoto(HashMap<String, Integer> map, ElementRelationInfo elementInfo, String userId,
            HashMap<String, List<Pair<Float, PhotoInfo>>> photoInfoMap, ArrayList<AlbumResourceItem> arrayList,
            List<ElementRelationInfo> infos) {
        List<Pair<Float, PhotoInfo>> scoredPhotos = photoInfoMap.get(userId);
        Integer current = map.get(userId);
        int index = current == null ? 0 : current.intValue();
        if (scoredPhotos != null && !scoredPhotos.isEmpty()) {
            if (index >= scoredPhotos.size()) {
                index = 0;
            }
            PhotoInfo photo = scoredPhotos.get(index).getSecond();
            map.put(userId, index + 1);
            arrayList.add(new AlbumResourceItem(elementInfo.getChildElementId(), elementInfo.isValidType(), photo.getMd5(), photo.getPath()));
            // The first date element of the page takes the photo's time
            for (ElementRelationInfo other : infos) {
                if (other.getType() == 105) {
                    arrayList.add(new AlbumResourceItem(other.getChildElementId(), other.isValidType(),
                            DateUtils2.formatDate(photo.getTime(), other.getFormat()), null));
                    // Each photo assigned on the same item adds another entry for this date
                    // element, one per photo, because the search restarts on every call.
                    return;
                }
            }
        }
    }

    /**
     * Picks the photo and steps the index exactly as assignPhoto does, but writes the photo
     * straight onto the element: path, md5, size and edited set to 1, each stored through
     * updateElement. It must run in the same sequence as assignPhoto after the index reset to pick
     * the same photos.
     */
    private void assignPhotoInPlace(HashMap<String, Integer> map, ElementRelationInfo infos, String userId,
            HashMap<String, List<Pair<Float, PhotoInfo>>> photoInfoMap, List<ElementRelationInfo> elementInfos) {
        List<Pair<Float, PhotoInfo>> scoredPhotos = photoInfoMap.get(userId);
        Integer current = map.get(userId);
        int index = current == null ? 0 : current.intValue();
        if (scoredPhotos != null && !scoredPhotos.isEmpty()) {
            if (index >= scoredPhotos.size()) {
                index = 0;
            }
            PhotoInfo photo = scoredPhotos.get(index).getSecond();
            infos.setPath(photo.getPath());
            infos.setMd5(photo.getMd5());
            infos.setLocalWidth(photo.getWidth());
            infos.setLocalHeight(photo.getHeight());
            infos.setEdited(1);
            this.updateElement(infos);
            map.put(userId, index + 1);
            // The first date element of the page takes the photo's time
            for (ElementRelationInfo other : elementInfos) {
                if (other.getType() == 105) {
                    // The date element gets the formatted time as its md5. When an item has
                    // several photo elements, each assignment rewrites it, so the last photo's
                    // time remains.
                    other.setMd5(DateUtils2.formatDate(photo.getTime(), other.getFormat()));
                    other.setEdited(1);
                    this.updateElement(other);
                    return;
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    public final void updatePageInfoDiff(final PageInfo pageInfo) {
        if (pageInfo != null) {
            ThreadUtils.getExecutor().execute(new Runnable() {
                @Override
                public final void run() {
                    SpeedEditPresenter.getPageStore(SpeedEditPresenter.this).updateById(pageInfo);
                    com.winom.olog.b_2.c(TAG, "updatePageInfoDiff  theme=" + pageInfo.getTheme()
                            + " orderId= " + pageInfo.getOrderId() + " pageId= " + pageInfo.getPageId());
                }
            });
        }
    }

    /**
     * Used only by mode 4, where md5 is already known to be empty, so the value passed is null or
     * empty.
     */
    private void addElementData(ArrayList<AlbumResourceItem> elementData, ElementRelationInfo elementInfo) {
        elementData.add(new AlbumResourceItem(elementInfo.getChildElementId(), elementInfo.isValidType(), elementInfo.getMd5(), null));
    }

    public final List<Object> getItems() {
        return this.items;
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isDataChanged() {
        return this.dataChanged;
    }

    public final float getScale() {
        return this.scale;
    }

    public final int getPosition() {
        return this.position;
    }

    public final boolean isProcessing() {
        return this.processing;
    }

    public final boolean isApplyMode() {
        return this.applyMode;
    }

    @SuppressLint("CheckResult")
    public final void loadItems(final List<?> list) {
        // A single-slot array lets the inner callable flip the flag. The scale is read once, from
        // the first detail item with elements, so later items from other albums do not change it.
        final boolean[] scaleLoaded = {false};
        Observable.fromCallable(new Callable<List<Object>>() {
            @Override
            public final List<Object> call() {
                List<Object> result = new ArrayList<>();
                for (Object entry : list) {
                    if (entry instanceof ListDetailTitleItem) {
                        ListDetailTitleItem titleItem = (ListDetailTitleItem) entry;
                        result.add(new EditTitleItem(titleItem.getName(), titleItem.getPageInfo()));
                        continue;
                    }
                    if (entry instanceof ListDetailItem) {
                        ListDetailItem detailItem = (ListDetailItem) entry;
                        Collection<?> elementRelationInfos = detailItem.getElementRelationInfos();
                        if (elementRelationInfos == null || elementRelationInfos.isEmpty()) {
                            continue;
                        }

                        if (!scaleLoaded[0]) {
                            SpeedEditPresenter presenter = SpeedEditPresenter.this;
                            presenter.setScale(SpeedEditPresenter.getOrderResolver(presenter).getAlbumScale(detailItem.getAlbumId()));
                            scaleLoaded[0] = true;
                        }

                        // Group the elements by element id
                        LinkedHashMap<Object, List<ElementRelationInfo>> groups = new LinkedHashMap<>();
                        for (ElementRelationInfo info : detailItem.getElementRelationInfos()) {
                            // A LinkedHashMap keeps groups in the order their element id first
                            // appears. For example, ids A, B, A give the groups [A, A] and then
                            // [B].
                            if (groups.containsKey(info.getElementId())) {
                                List<ElementRelationInfo> group = groups.get(info.getElementId());
                                if (group != null && !group.isEmpty()) {
                                    group.add(info);
                                }
                                continue;
                            }
                            ArrayList<ElementRelationInfo> group = new ArrayList<>();
                            group.add(new ElementRelationInfo(info));
                            groups.put(info.getElementId(), group);
                        }

                        for (List<ElementRelationInfo> group : groups.values()) {
                            ArrayList<ElementRelationInfo> copies = new ArrayList<>();
                            for (ElementRelationInfo info : group) {
                                // Items therefore hold new ElementRelationInfo objects, not the
                                // ones held by the source detail item.
                                copies.add(new ElementRelationInfo(info));
                            }
                            String orderName = AlbumDatabaseManager.instance.getAlbumOrderDao().getOrderUserName(detailItem.getOrderId());
                            result.add(new EditTextItem(detailItem.getPageName(), detailItem.getOrderId(), detailItem.getSheetId(),
                                    detailItem.getAlbumId(), detailItem.getUserId(), detailItem.getPageInfo(), copies, orderName));
                        }
                    }
                }
                return result;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Object>>() {
            @Override
            public final void accept(List<Object> infos) {
                // Cleared and refilled on the main thread; from then on autoApply reads the new
                // list.
                SpeedEditPresenter.this.getItems().clear();
                SpeedEditPresenter.this.getItems().addAll(infos);
                SpeedEditCallback callback = SpeedEditPresenter.getCallback(SpeedEditPresenter.this);
                if (callback != null) {
                    callback.onItemsUpdated(infos);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                com.winom.olog.b_2.c(TAG, "load data ----> " + error);
                SpeedEditPresenter.this.runOnMain(new Runnable() {
                    @Override
                    public final void run() {
                        SpeedEditCallback callback = SpeedEditPresenter.getCallback(SpeedEditPresenter.this);
                        if (callback != null) {
                            callback.onCompleted();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both listeners are registered with code 2, and onDestroy must remove them with the same
        // code.
        this.elementStore.addListener(2, this.elementListener);
        this.pageStore.addListener(2, this.pageListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.elementStore.removeListener(2, this.elementListener);
        this.pageStore.removeListener(2, this.pageListener);
    }

    public final void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    public final void setApplyMode(boolean applyMode) {
        this.applyMode = applyMode;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * 当前位置
     */
    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    public final void setProcessing(boolean processing) {
        this.processing = processing;
    }

    private final BaseDao.ChangeListener<Long, ElementRelationInfo> elementListener;
    private final BaseDao.ChangeListener<Long, PageInfo> pageListener;

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    public SpeedEditPresenter(SpeedEditCallback callback) {
        super(callback);
        this.elementStore = AlbumDatabaseManager.instance.getElementRelationDao();    //elementStore：元素仓储
        this.pageStore = AlbumDatabaseManager.instance.getPageRelationDao();        //pageStore：页面仓储
        this.orderResolver = AlbumDatabaseManager.instance.getAlbumDao();

        // Stays -1 until setPosition is called.
        this.position = -1;
        this.title = "";
        this.items = new ArrayList<>();
        //缩放
        this.scale = 1.0F;
        this.subtitle = "";
        this.elementListener = new ElementListener<>(this);       //编辑监听
        this.pageListener = new BaseDao.ChangeListener<Long, PageInfo>() {
            @Override
            public final void onChanged(int mode, Long localId, int id) {
                // Events pass in apply mode, or outside apply mode only while processing is false,
                // and only for mode 2. Unlike ElementListener, this posts even when the lookup
                // returns null, so onPageUpdated may receive null.
                if ((SpeedEditPresenter.this.isApplyMode() || !SpeedEditPresenter.this.isProcessing()) && mode == 2) {
                    PageRelationDao store = SpeedEditPresenter.getPageStore(SpeedEditPresenter.this);
                    final PageInfo pageInfo = store.findByRowId(localId.longValue());
                    SpeedEditPresenter.this.runOnMain(new Runnable() {
                        @Override
                        public final void run() {
                            SpeedEditCallback callback = SpeedEditPresenter.getCallback(SpeedEditPresenter.this);
                            if (callback != null) {
                                callback.onPageUpdated(pageInfo);
                            }
                        }
                    });
                }
            }
        };
    }
}
