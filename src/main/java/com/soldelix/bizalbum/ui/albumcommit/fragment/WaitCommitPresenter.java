/*
 * Builds the waiting list for WaitCommitView. loadWaitItems reads every page in state 2 on the io
 * scheduler and turns each into a WaitCommitDataItem with album name, page count, child name and
 * progress. Each item gets tip state 1 if its progress is below 1.0 and 0 otherwise. The items are
 * sorted by tip state, a WaitCommitTipItem header is placed before each group, and the mixed list
 * goes to showItems on the main thread. Between onCreate and onDestroy, an order DAO change of
 * type 2 only forwards the order id to onOrderCommitted.
 */
package com.soldelix.bizalbum.ui.albumcommit.fragment;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.album.database.AlbumDatabaseManager;
import app.album.database.AlbumOrderDao;
import app.album.database.AlbumOrderInfo;
import app.album.database.ElementRelationDao;
import app.album.database.PageInfo;
import app.album.database.PageRelationDao;
import app.lib.data.db.store.base.BaseDao;

import com.soldelix.bizalbum.model.WaitCommitDataItem;
import com.soldelix.bizalbum.model.WaitCommitTipItem;
import com.soldelix.tonot.uibase.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;


import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public final class WaitCommitPresenter extends BasePresenter<WaitCommitView> {

    private final PageRelationDao commitStore;
    private final AlbumOrderDao childNames;
    private final ElementRelationDao progressSource;
    private final AlbumOrderDao eventBus;
    private final List<WaitCommitDataItem> waitItems;
    private final BaseDao.ChangeListener<String, AlbumOrderInfo> orderListener;

    @SuppressLint("CheckResult")
    public final void loadWaitItems() {
        Observable.fromCallable(new Callable<List<Object>>() {
            @Override
            public final List<Object> call() {
                ArrayList<WaitCommitDataItem> items = new ArrayList<>();
                // The name and count caches are local to each load, so every call to loadWaitItems
                // queries afresh. In CommittedPresenter, by contrast, the caches live as long as
                // the presenter.
                Map pageCounts = new LinkedHashMap();
                Map albumNames = new LinkedHashMap();
                List<Object> result = new ArrayList<>();
                // The whole build, including every DAO read, runs inside the callable on the io
                // thread.
                for (PageInfo info : WaitCommitPresenter.storeOf(WaitCommitPresenter.this).findByState(2)) {
                    WaitCommitDataItem item = new WaitCommitDataItem(info.getOrderId(), info.getAlbumId(), info.getUserId(), info.getSheetId(), info.getPageId(), -1f, 0, null, null, 0);
                    if (albumNames.containsKey(info.getAlbumId())) {
                        String name = (String) albumNames.get(info.getAlbumId());
                        if (name == null) {
                            name = "";
                        }
                        item.setAlbumName(name);
                    } else {
                        item.setAlbumName(AlbumDatabaseManager.instance.getAlbumDao().getAlbumName(info.getAlbumId()));
                        String albumId = info.getAlbumId();
                        String albumName = item.getAlbumName();
                        if (albumName != null) {
                            albumNames.put(albumId, albumName);
                        } else {
                            // A missing album name is shown and cached as an empty name.
                            item.setAlbumName("");
                            albumNames.put(albumId, "");
                        }
                    }
                    // Arrays.asList gives a key whose equals and hashCode compare the three ids
                    // element by element, so no joined string is needed.
                    Object countKey = java.util.Arrays.asList(info.getAlbumId(), info.getUserId(), info.getOrderId());
                    if (pageCounts.containsKey(countKey)) {
                        Integer count = (Integer) pageCounts.get(countKey);
                        item.setPageCount(count != null ? count.intValue() : 0);
                    } else {
                        // The count is stored under the album, user and order ids together, so
                        // only pages with all three equal reuse it.
                        item.setPageCount(WaitCommitPresenter.storeOf(WaitCommitPresenter.this).countInAlbum(info.getAlbumId(), info.getUserId(), info.getOrderId()));
                        pageCounts.put(countKey, item.getPageCount());
                    }
                    String childName = WaitCommitPresenter.childNamesOf(WaitCommitPresenter.this).getOrderUserName(info.getOrderId());
                    if (!TextUtils.isEmpty(childName)) {
                        item.setChildName(childName);
                    }
                    // Progress is read for every page and never cached.
                    item.setProgress(WaitCommitPresenter.progressSourceOf(WaitCommitPresenter.this).getOrderProgress(item.getOrderId()));
                    // Progress 0.4 gives tip state 1 and progress 1.0 gives 0, so after sorting,
                    // finished items come ahead of unfinished ones.
                    item.setTipState(item.getProgress() < 1.0f ? 1 : 0);
                    items.add(item);
                }
                // Collections.sort is stable, so items with the same tip state keep the order
                // findByState returned.
                java.util.Collections.sort(items, TipStateComparator.instance);
                // A tip header goes before each run of items that share a tip state
                int Tip_Inited = -1;
                for (WaitCommitDataItem dataItem : items) {
                    if (dataItem.getTipState() != Tip_Inited) {
                        WaitCommitTipItem tipItem = new WaitCommitTipItem(0, false);
                        // Each header takes the tip state of the group it opens.
                        tipItem.setTipState(dataItem.getTipState());
                        Tip_Inited = dataItem.getTipState();
                        result.add(tipItem);
                    }
                    result.add(dataItem);
                }
                return result;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Object>>() {
            @Override
            public final void accept(List<Object> items) {
                // The view is read when the result arrives, and the call is dropped if it is null.
                WaitCommitView viewOf = WaitCommitPresenter.viewOf(WaitCommitPresenter.this);
                if (viewOf != null) {
                    viewOf.showItems(items);
                }
            }
        });
    }

    public WaitCommitPresenter(WaitCommitView view) {
        super(view);
        this.commitStore = AlbumDatabaseManager.instance.getPageRelationDao();
        this.childNames = AlbumDatabaseManager.instance.getAlbumOrderDao();
        this.progressSource = AlbumDatabaseManager.instance.getElementRelationDao();
        this.eventBus = AlbumDatabaseManager.instance.getAlbumOrderDao();
        this.waitItems = new ArrayList<>();
        this.orderListener = new BaseDao.ChangeListener<String, AlbumOrderInfo>() {
            @Override
            public final void onChanged(int type, final String orderId, int extra) {
                if (type == 2) {
                    // No database work happens here, unlike in CommittedPresenter; only the order
                    // id is passed on, on the main thread.
                    WaitCommitPresenter.this.runOnMain(new Runnable() {
                        @Override
                        public final void run() {
                            WaitCommitView viewOf = WaitCommitPresenter.viewOf(WaitCommitPresenter.this);
                            if (viewOf != null) {
                                viewOf.onOrderCommitted(orderId);
                            }
                        }
                    });
                }
            }
        };
    }

    public static final WaitCommitView viewOf(WaitCommitPresenter waitCommitPresenter) {
        return waitCommitPresenter.view;
    }

    public static final PageRelationDao storeOf(WaitCommitPresenter waitCommitPresenter) {
        return waitCommitPresenter.commitStore;
    }

    /**
     * Static accessors the load callable uses to reach the progress and child-name DAOs.
     */
    public static final ElementRelationDao progressSourceOf(WaitCommitPresenter waitCommitPresenter) {
        return waitCommitPresenter.progressSource;
    }

    public static final AlbumOrderDao childNamesOf(WaitCommitPresenter waitCommitPresenter) {
        return waitCommitPresenter.childNames;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Uses the same type and listener object that onDestroy passes to removeListener.
        this.eventBus.addListener(2, this.orderListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.eventBus.removeListener(2, this.orderListener);
    }

    public final List<WaitCommitDataItem> getWaitItems() {
        return this.waitItems;
    }

    static {
        new Companion();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
