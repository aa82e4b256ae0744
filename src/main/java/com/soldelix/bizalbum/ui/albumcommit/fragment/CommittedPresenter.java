/*
 * Builds the committed list for CommittedView. loadCommittedItems reads every page in state 3 on
 * the io scheduler, turns each into a WaitCommitDataItem and hands the list to showItems on the
 * main thread. Between onCreate and onDestroy it also listens to the order DAO: a change of type 2
 * looks up the page for that order id and pushes one built item through addItem. Both paths go
 * through buildItem, which fills album name and page count from presenter-wide caches and reads
 * child name and progress afresh for each item.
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

public final class CommittedPresenter extends BasePresenter<CommittedView> {

    /**
     * Source of pages by state or order id, and of page counts.
     */
    private final PageRelationDao commitStore;
    private final AlbumOrderDao childNames;
    private final ElementRelationDao progressSource;
    private final AlbumOrderDao eventBus;
    /**
     * The album-name cache is keyed by album id and the page-count cache by album, user and order
     * id; both last as long as the presenter. Once a key is seen, later loads and events reuse its
     * stored value and never re-read it.
     */
    private final Map<String, Integer> pageCounts;
    private final Map<String, String> albumNames;
    /**
     * Registered in onCreate and removed in onDestroy under the same type 2, so events reach the
     * view only between those calls.
     */
    private final BaseDao.ChangeListener<String, AlbumOrderInfo> orderListener;

    @SuppressLint("CheckResult")
    public final void loadCommittedItems() {
        Observable.fromCallable(new Callable<List<WaitCommitDataItem>>() {
            @Override
            public final List<WaitCommitDataItem> call() {
                List<WaitCommitDataItem> items = new ArrayList<>();
                // Each row is built synchronously inside the callable, so every database read for
                // names, counts, child names and progress runs on the io thread.
                for (PageInfo info : CommittedPresenter.storeOf(CommittedPresenter.this).findByState(3)) {
                    items.add(CommittedPresenter.toDataItem(CommittedPresenter.this, info));
                }
                return items;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<WaitCommitDataItem>>() {
            @Override
            public final void accept(List<WaitCommitDataItem> items) {
                // The view is read when the result arrives, and the call is dropped if it is null.
                CommittedView viewOf = CommittedPresenter.viewOf(CommittedPresenter.this);
                if (viewOf != null) {
                    viewOf.showItems(items);
                }
            }
        });
    }

    public CommittedPresenter(CommittedView view) {
        super(view);
        this.commitStore = AlbumDatabaseManager.instance.getPageRelationDao();
        this.childNames = AlbumDatabaseManager.instance.getAlbumOrderDao();
        this.progressSource = AlbumDatabaseManager.instance.getElementRelationDao();
        this.eventBus = AlbumDatabaseManager.instance.getAlbumOrderDao();
        this.pageCounts = new LinkedHashMap<String, Integer>();
        this.albumNames = new LinkedHashMap<String, String>();
        this.orderListener = new BaseDao.ChangeListener<String, AlbumOrderInfo>() {
            @Override
            public final void onChanged(int type, final String orderId, int extra) {
                if (type == 2) {
                    // The page lookup and item build run on whatever thread calls onChanged; only
                    // the view update is posted to the main thread.
                    PageInfo pageInfo = CommittedPresenter.storeOf(CommittedPresenter.this).findByOrderId(orderId);
                    CommittedPresenter committedPresenter = CommittedPresenter.this;
                    if (pageInfo != null) {
                        final WaitCommitDataItem toDataItem = CommittedPresenter.toDataItem(committedPresenter, pageInfo);
                        CommittedPresenter.this.runOnMain(new Runnable() {
                            @Override
                            public final void run() {
                                CommittedView viewOf = CommittedPresenter.viewOf(CommittedPresenter.this);
                                if (viewOf != null) {
                                    // The single item goes in through addItem instead of reloading
                                    // the whole list.
                                    viewOf.addItem(toDataItem);
                                }
                            }
                        });
                        return;
                    }
                    // If no page matches the order id, the event is skipped.
                    return;
                }
            }
        };
    }

    public static final CommittedView viewOf(CommittedPresenter committedPresenter) {
        return committedPresenter.view;
    }

    public static final PageRelationDao storeOf(CommittedPresenter committedPresenter) {
        return committedPresenter.commitStore;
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

    private final WaitCommitDataItem buildItem(PageInfo pageInfo) {
        // The item starts with the page's ids. Album name, page count, child name and progress are
        // filled in below.
        WaitCommitDataItem waitCommitDataItem = new WaitCommitDataItem(pageInfo.getOrderId(), pageInfo.getAlbumId(), pageInfo.getUserId(), pageInfo.getSheetId(), pageInfo.getPageId(), -1f, 0, null, null, 0);
        if (this.albumNames.containsKey(pageInfo.getAlbumId())) {
            String name = this.albumNames.get(pageInfo.getAlbumId());
            if (name == null) {
                name = "";
            }
            waitCommitDataItem.setAlbumName(name);
        } else {
            // On a cache miss the name is read from the album DAO and stored under the album id,
            // so later pages of the same album skip the query.
            waitCommitDataItem.setAlbumName(AlbumDatabaseManager.instance.getAlbumDao().getAlbumName(pageInfo.getAlbumId()));
            Map<String, String> map = this.albumNames;
            String albumId = pageInfo.getAlbumId();
            String albumName = waitCommitDataItem.getAlbumName();
            if (albumName != null) {
                map.put(albumId, albumName);
            } else {
                throw new NullPointerException();
            }
        }
        // For album "a1", user "u2" and order "o3" the key is "a1|u2|o3". A second page with the
        // same three ids gets the stored count without calling countInAlbum.
        String countKey = pageInfo.getAlbumId() + "|" + pageInfo.getUserId() + "|" + pageInfo.getOrderId();
        if (this.pageCounts.containsKey(countKey)) {
            Integer num = this.pageCounts.get(countKey);
            if (num == null) {
                num = 0;
            }
            waitCommitDataItem.setPageCount(num.intValue());
        } else {
            // The count is stored under the album, user and order id it was queried for.
            waitCommitDataItem.setPageCount(this.commitStore.countInAlbum(pageInfo.getAlbumId(), pageInfo.getUserId(), pageInfo.getOrderId()));
            Map<String, Integer> map2 = this.pageCounts;
            map2.put(countKey, waitCommitDataItem.getPageCount());
        }
        // The child name is read for every item. An empty or null result leaves whatever value the
        // constructor set.
        String childName = this.childNames.getOrderUserName(pageInfo.getOrderId());
        if (!TextUtils.isEmpty(childName)) {
            waitCommitDataItem.setChildName(childName);
        }
        // Progress is never cached, so each load or event reads the current value.
        waitCommitDataItem.setProgress(this.progressSource.getOrderProgress(pageInfo.getOrderId()));
        return waitCommitDataItem;
    }

    /**
     * Static bridge the callable and the listener use to reach buildItem.
     */
    public static final WaitCommitDataItem toDataItem(CommittedPresenter committedPresenter, PageInfo pageInfo) {
        return committedPresenter.buildItem(pageInfo);
    }

    static {
        new Companion();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
