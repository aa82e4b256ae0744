/*
 * Loads the change history of one album page and writes a chosen record back into the local page
 * and element tables. Five identifiers, set by the view before any call, select the page for both
 * jobs. loadHistory reads the page row and asks the server for its history. It keeps the records
 * the local album version can handle and returns them newest first, behind the page's current
 * state. applyRecord runs one of two save paths on an io thread. Both jobs report to the view on
 * the main thread, and only when the view reference is non-null.
 */
package com.soldelix.bizalbum.ui.updaterecord;

import android.annotation.SuppressLint;

import com.soldelix.bizalbum.model.HistoryItem;
import com.soldelix.bizgroup.model.Downloadable;
import com.soldelix.tonot.common.network.ListResponse;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.libmediaeffect.album.LQAlbum;
import com.soldelix.tonot.uibase.BasePresenter;
import com.winom.olog.Logger;

import album.order.api.AlbumApi;
import app.pack.AlbumPackManager;
import app.album.BitmapLoader;
import app.album.database.AlbumDatabaseManager;
import app.album.database.ElementRelationDao;
import app.album.database.ElementRelationInfo;
import app.album.database.PageInfo;
import app.album.database.PageRelationDao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class UpdateRecordPresenter extends BasePresenter<UpdateRecordView> {
    /**
     * Element-level table, refilled from a record's content on apply.
     */
    private final ElementRelationDao recordStore = AlbumDatabaseManager.instance.getElementRelationDao();
    /**
     * Page-level table; its row for the five identifiers is read on load and updated on apply.
     */
    private final PageRelationDao pageRelationStore = AlbumDatabaseManager.instance.getPageRelationDao();
    /**
     * Retrofit service for the server-side history query; created in the constructor.
     */
    private final AlbumApi albumService;
    private String albumId;
    private String childId;
    /**
     * Set during load to whether the order is in progress; the view uses it to decide on the extra
     * text.
     */
    private boolean loaded;
    private String orderId;
    /**
     * Index of the row the user picked; 0 is the page's current state, which loadHistory inserts
     * first.
     */
    private int position;
    private String pageId;
    /**
     * Page height over width, default 1. For a 1000 by 1500 page it becomes 1.5, and it stays
     * unchanged when either side is not positive.
     */
    private float ratio;
    private String sheetId;
    /**
     * Defaults to true, matching the view's is_edit default.
     */
    private boolean smartConfirm;
    /**
     * Chooses the dialog variant in the view, whose negative button then applies with related
     * true.
     */
    private boolean universal;

    static {
        // The created Companion is not stored.
        new Companion(null);
    }

    public static final PageRelationDao access$getPageRelationStore$p(UpdateRecordPresenter updateRecordPresenter) {
        return updateRecordPresenter.pageRelationStore;
    }

    public static final void access$saveRecord(UpdateRecordPresenter updateRecordPresenter, HistoryItem historyItem) {
        updateRecordPresenter.saveRecord(historyItem);
    }

    public static final void access$saveRelatedRecord(UpdateRecordPresenter updateRecordPresenter, HistoryItem historyItem) {
        updateRecordPresenter.saveRelatedRecord(historyItem);
    }

    public final String getAlbumId() {
        return this.albumId;
    }

    public final String getChildId() {
        return this.childId;
    }

    public final void setPageId(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.pageId = str;
    }

    public final void setSheetId(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.sheetId = str;
    }

    public final String getPageId() {
        return this.pageId;
    }

    public final float getRatio() {
        return this.ratio;
    }

    public final int getPosition() {
        return this.position;
    }

    public final String getSheetId() {
        return this.sheetId;
    }

    public final boolean isUniversal() {
        return this.universal;
    }

    public final boolean isSmartConfirm() {
        return this.smartConfirm;
    }

    /**
     * Runs the whole load on an io thread and delivers the list on the main thread. Any exception
     * inside the callable reaches the error consumer and becomes onLoadFailed. That includes a
     * missing page row, a missing or unloadable album and a failed server query.
     */
    @SuppressLint("CheckResult")
    public final void loadHistory() {
        Observable.fromCallable(new Callable<List<HistoryItem>>() {
            @Override
            public final List<HistoryItem> call() {
                List<HistoryItem> list = new ArrayList<>();
                PageInfo pageInfo = access$getPageRelationStore$p(UpdateRecordPresenter.this)
                        .findOne(UpdateRecordPresenter.this.getOrderId(), UpdateRecordPresenter.this.getChildId(),
                        UpdateRecordPresenter.this.getAlbumId(), UpdateRecordPresenter.this.getSheetId(), UpdateRecordPresenter.this.getPageId());
                // No page row for these identifiers ends the load here with onLoadFailed.
                if (pageInfo == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                float width = pageInfo.getWidth();
                float zero = 0;
                // Guards the division so a zero or negative side leaves ratio at its previous
                // value.
                if (width > zero && pageInfo.getHeight() > zero) {
                    UpdateRecordPresenter.this.setRatio(pageInfo.getHeight() / pageInfo.getWidth());
                }
                // Order state is read before the network call, so loaded is set even when the
                // query later fails.
                UpdateRecordPresenter.this.setLoaded(AlbumDatabaseManager.instance.getAlbumOrderDao().isOrderInProgress(UpdateRecordPresenter.this.getOrderId()));
                ListResponse<HistoryItem> response;
                // A failed query is only logged here; response stays null and the load fails at
                // the null check below, after the album has been looked up.
                try {
                    response = (ListResponse<HistoryItem>) access$getAlbumService$p(UpdateRecordPresenter.this)
                            .queryHistory(new AlbumApi.QueryHistoryItem(UpdateRecordPresenter.this.getOrderId(), UpdateRecordPresenter.this.getAlbumId(),
                            UpdateRecordPresenter.this.getPageId())).blockingFirst();
                } catch (Exception e) {
                    Logger.error("UpdateRecordPresenter", "fail", e);
                    response = null;
                }
                // The album must be present locally, since its version filters the server records.
                Downloadable downloadable = AlbumPackManager.getInstance().getAlbumById(UpdateRecordPresenter.this.getAlbumId());
                if (downloadable == null) {
                    throw new IllegalArgumentException("albumItem is null");
                }
                LQAlbum album = LQAlbum.LoadAlbum(downloadable.getUnZipPath());
                if (album == null) {
                    throw new IllegalArgumentException("album is null");
                }
                Intrinsics.checkExpressionValueIsNotNull(album, "LQAlbum.LoadAlbum(albumI\u2026xception(\"album is null\")");
                if (response == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                Iterable data = response.getData();
                Intrinsics.checkExpressionValueIsNotNull(data, "response!!.data");
                // With a local album version 3 and records at versions 2, 3 and 4, only the first
                // two are kept.
                for (HistoryItem item : (Iterable<HistoryItem>) data) {
                    // skip records made for a newer album version than the local one
                    if (item.getVersion() > album.getVersion()) {
                        continue;
                    }
                    Intrinsics.checkExpressionValueIsNotNull(item, "item");
                    list.add(item);
                }
                // Sorting comes before the insert at index 0, so the current-state entry stays
                // first whatever its time.
                CollectionsKt.sortWith(list, TimeComparator.INSTANCE);
                // the page's current state goes first
                list.add(0, new HistoryItem(pageInfo.getLastModifiedUser(), pageInfo.getLastModifiedTime(), pageInfo.getDiff()));
                return list;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<HistoryItem>>() {
            @Override
            public final void accept(List<HistoryItem> list) {
                // The view is fetched on delivery and skipped when null, so the result is dropped
                // if no view is set.
                UpdateRecordView view = access$getCurrentView$p(UpdateRecordPresenter.this);
                if (view != null) {
                    Intrinsics.checkExpressionValueIsNotNull(list, "items");
                    view.showHistory(list);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                UpdateRecordView view = access$getCurrentView$p(UpdateRecordPresenter.this);
                if (view != null) {
                    view.onLoadFailed();
                }
            }
        });
    }

    public final void setAlbumId(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.albumId = str;
    }

    public final void setChildId(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.childId = str;
    }

    public final void setOrderId(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.orderId = str;
    }

    public final String getOrderId() {
        return this.orderId;
    }

    public final boolean isLoaded() {
        return this.loaded;
    }

    public final void setPosition(int i) {
        this.position = i;
    }

    public final void setSmartConfirm(boolean z) {
        this.smartConfirm = z;
    }

    public final void setLoaded(boolean z) {
        this.loaded = z;
    }

    /**
     * Plain apply: finds the page's row id and overwrites that row with the record's user, time,
     * content and version, with state 1; only these fields and the row id are set on the new
     * PageInfo. The record's content is then turned into element rows and saved in one saveInfos
     * call. A missing row throws IllegalArgumentException and null content throws an NPE, and
     * either one ends in onApplyFailed.
     */
    private final void saveRecord(HistoryItem historyItem) {
        Long findRowId = this.pageRelationStore.findRowId(this.orderId, this.childId, this.albumId, this.sheetId, this.pageId);
        if (findRowId != null) {
            PageInfo pageInfo = new PageInfo();
            pageInfo.setRowId(((Number) findRowId).longValue());
            pageInfo.setLastModifiedUser(historyItem.getUserName());
            pageInfo.setLastModifiedTime(historyItem.getTime());
            pageInfo.setDiff(historyItem.getContent());
            pageInfo.setState(1);
            pageInfo.setVersion(historyItem.getVersion());
            this.pageRelationStore.updateEntity(pageInfo);
            BitmapLoader bitmapLoader = BitmapLoader.instance;
            String str = this.orderId;
            String str2 = this.childId;
            String str3 = this.albumId;
            int version = historyItem.getVersion();
            String str4 = this.sheetId;
            String str5 = this.pageId;
            String content = historyItem.getContent();
            if (content != null) {
                this.recordStore.saveInfos(bitmapLoader.createElementInfos(str, str2, str3, version, str4, str5, content), 86016);
                return;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        throw new IllegalArgumentException("pageRelationId is null");
    }

    public final void setRatio(float f2) {
        this.ratio = f2;
    }

    public final void setUniversal(boolean z) {
        this.universal = z;
    }

    /**
     * Runs the chosen save path on an io thread. A normal return calls onApplySucceeded on the
     * main thread and any exception calls onApplyFailed. related true picks saveRelatedRecord,
     * false picks saveRecord.
     */
    @SuppressLint("CheckResult")
    public final void applyRecord(final HistoryItem historyItem, final boolean related) {
        Intrinsics.checkParameterIsNotNull(historyItem, "historyItem");
        Observable.fromCallable(new Callable<Unit>() {
            @Override
            public Unit call() {
                runApply();
                return Unit.INSTANCE;
            }

            private final void runApply() {
                if (related) {
                    access$saveRelatedRecord(UpdateRecordPresenter.this, historyItem);
                } else {
                    access$saveRecord(UpdateRecordPresenter.this, historyItem);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Unit>() {
            @Override
            public final void accept(Unit unit) {
                UpdateRecordView view = access$getCurrentView$p(UpdateRecordPresenter.this);
                if (view != null) {
                    view.onApplySucceeded();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                UpdateRecordView view = access$getCurrentView$p(UpdateRecordPresenter.this);
                if (view != null) {
                    view.onApplyFailed();
                }
            }
        });
    }

    /**
     * Related apply: reads the whole page row so its row id and theme can be carried over, then
     * writes it with saveInfo instead of updateEntity. Element rows come from the record's content
     * and are saved one at a time, each tagged with the page's theme, with a null theme stored as
     * the empty string. A null element list saves no elements but still counts as success.
     */
    private final void saveRelatedRecord(HistoryItem historyItem) {
        PageInfo findOne = this.pageRelationStore.findOne(this.orderId, this.childId, this.albumId, this.sheetId, this.pageId);
        if (findOne != null) {
            PageInfo pageInfo = new PageInfo();
            pageInfo.setRowId(findOne.getRowId());
            pageInfo.setLastModifiedUser(historyItem.getUserName());
            pageInfo.setLastModifiedTime(historyItem.getTime());
            pageInfo.setDiff(historyItem.getContent());
            pageInfo.setState(1);
            pageInfo.setVersion(historyItem.getVersion());
            // Copying the theme keeps it on the rewritten page row.
            pageInfo.setTheme(findOne.getTheme());
            this.pageRelationStore.saveInfo(pageInfo);
            BitmapLoader bitmapLoader = BitmapLoader.instance;
            String str = this.orderId;
            String str2 = this.childId;
            String str3 = this.albumId;
            int version = historyItem.getVersion();
            String str4 = this.sheetId;
            String str5 = this.pageId;
            String content = historyItem.getContent();
            if (content != null) {
                List<ElementRelationInfo> elementRelationInfos = bitmapLoader.createElementInfos(str, str2, str3, version, str4, str5, content);
                if (elementRelationInfos != null) {
                    for (ElementRelationInfo elementRelationInfo : elementRelationInfos) {
                        ElementRelationDao elementRelationDao = this.recordStore;
                        String theme = findOne.getTheme();
                        if (theme == null) {
                            theme = "";
                        }
                        elementRelationDao.saveInfo(theme, elementRelationInfo);
                    }
                }
                return;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        throw new IllegalArgumentException("pageRelationInfo is null");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Identifiers start as empty strings and ratio at 1, so getters return non-null values before
     * the view sets anything; universal, loaded and position start as false and 0.
     */
    public UpdateRecordPresenter(UpdateRecordView updateRecordView) {
        super(updateRecordView);
        Intrinsics.checkParameterIsNotNull(updateRecordView, "View");
        Object createApiService = RetrofitClient.instance().createApiService(AlbumApi.class);
        Intrinsics.checkExpressionValueIsNotNull(createApiService, "RetrofitClient.instance(…AlbumService::class.java)");
        this.albumService = (AlbumApi) createApiService;
        this.pageId = "";
        this.childId = "";
        this.sheetId = "";
        this.orderId = "";
        this.albumId = "";
        this.ratio = 1.0f;
        this.smartConfirm = true;
    }

    /**
     * Gives the anonymous callbacks the current view; it may be null, which every caller checks.
     */
    public static final UpdateRecordView access$getCurrentView$p(UpdateRecordPresenter updateRecordPresenter) {
        return updateRecordPresenter.view;
    }

    public static final AlbumApi access$getAlbumService$p(UpdateRecordPresenter updateRecordPresenter) {
        return updateRecordPresenter.albumService;
    }
}
