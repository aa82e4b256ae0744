/*
 * Drives a detail screen for one child's album pages: it loads pages and their elements from the
 * album database into SingleDetailItem rows, turns edited pages into PublishInfo records on
 * commit, and relays database changes to a SingleDetailView. Both loadItems and commitItems do
 * their database work on the RxJava io scheduler and report to the view on the Android main
 * thread, checking first that a view is still present. Callers set userId, childId and sheetId
 * before loadItems, and onCreate registers the element and page change listeners that onDestroy
 * removes, so the two calls must stay paired. The static ...Of accessors let the listener and
 * runnable classes in this package reach private state.
 */
package com.soldelix.bizalbum.ui.singledetail;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.soldelix.bizalbum.model.SingleDetailItem;
import com.soldelix.bizgroup.model.PublishAlbumItem;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.storage.users.publish.PublishResource;
import com.soldelix.tonot.common.utils.GsonUtils;
import com.soldelix.tonot.uibase.BasePresenter;
import com.winom.olog.b_2;

import app.album.database.AlbumDatabaseManager;
import app.album.database.AlbumRelationDao;
import app.album.database.AlbumRelationInfo;
import app.album.database.ElementRelationDao;
import app.album.database.ElementRelationInfo;
import app.album.database.PageInfo;
import app.album.database.PageRelationDao;
import app.checkalbum.UserListCallback;
import app.lib.data.db.store.base.BaseDao.ChangeListener;
import app.service.ServiceManager;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

public final class SingleDetailPresenter extends BasePresenter<SingleDetailView> {
    static {
        new Companion(null);
    }

    /**
     * The three DAOs come from the shared AlbumDatabaseManager instance and are fetched once per
     * presenter.
     */
    private final ElementRelationDao elementDao = AlbumDatabaseManager.instance.getElementRelationDao();
    /**
     * Both listeners are built with the presenter but only receive events between onCreate and
     * onDestroy, when they are registered for change type 2.
     */
    private final ChangeListener<Long, ElementRelationInfo> elementListener = new ElementLoadListener<>(this);
    private final ChangeListener<Long, PageInfo> pageListener = new ChangeListener<Long, PageInfo>() {
        @Override
        public final void onChanged(int i, Long l, int i2) {
            // Only change type 2 is handled; the page is read by row id here, before runOnMain,
            // and the view is fetched only when the posted runnable runs.
            if (i == 2) {
                PageRelationDao dao = SingleDetailPresenter.pageDaoOf(SingleDetailPresenter.this);
                Intrinsics.checkExpressionValueIsNotNull(l, "localId");
                final PageInfo page = dao.findByRowId(l.longValue());
                SingleDetailPresenter.this.runOnMain(new Runnable() {
                    @Override
                    public final void run() {
                        SingleDetailView view = SingleDetailPresenter.viewOf(SingleDetailPresenter.this);
                        if (view != null) {
                            view.showPage(page);
                        }
                    }
                });
            }
        }
    };
    private final PageRelationDao pageDao = AlbumDatabaseManager.instance.getPageRelationDao();
    private final AlbumRelationDao sheetDao = AlbumDatabaseManager.instance.getAlbumRelationDao();
    @Nullable
    private String childId;
    /**
     * Set to true when commitItems starts; within this class only the commit error consumer sets
     * it back to false, and the success path leaves it true.
     */
    private boolean committing;
    private boolean editable = true;
    @Nullable
    private String userId;
    @Nullable
    private String albumId;
    /**
     * Written on the io thread by loadItems with the number of rows it built, and read through
     * getItemCount.
     */
    private int itemCount;
    @Nullable
    private String sheetId;
    /**
     * Starts empty and is replaced by loadItems with the order user name looked up for sheetId.
     */
    @NotNull
    private String sheetName = "";

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public SingleDetailPresenter(@NotNull SingleDetailView singleDetailView) {
        super(singleDetailView);
        Intrinsics.checkParameterIsNotNull(singleDetailView, "View");
    }

    /**
     * These static accessors expose the private DAOs and the inherited view field to
     * ElementLoadListener, ElementLoadRunnable and the anonymous classes, which call them each
     * time they need the value.
     */
    public static final AlbumRelationDao sheetDaoOf(SingleDetailPresenter presenter) {
        return presenter.sheetDao;
    }

    public static final ElementRelationDao elementDaoOf(SingleDetailPresenter presenter) {
        return presenter.elementDao;
    }

    public static final SingleDetailView viewOf(SingleDetailPresenter presenter) {
        return presenter.view;
    }

    public static final PageRelationDao pageDaoOf(SingleDetailPresenter presenter) {
        return presenter.pageDao;
    }

    @Nullable
    public final String getChildId() {
        return this.childId;
    }

    @Nullable
    public final String getAlbumId() {
        return this.albumId;
    }

    public final void setSheetId(@Nullable String str) {
        this.sheetId = str;
    }

    @NotNull
    public final String getSheetName() {
        return this.sheetName;
    }

    public final boolean isCommitting() {
        return this.committing;
    }

    @SuppressLint({"CheckResult"})
    public final void loadItems() {
        // childId and sheetId are captured now, so later setter calls do not affect a load already
        // in flight, while userId is read again inside the callable.
        final String childId = this.childId;
        final String sheetId = this.sheetId;
        // If any of the three ids is null the method returns without loading anything or notifying
        // the view.
        if (!(this.userId == null || childId == null || sheetId == null)) {
            Observable.fromCallable(new Callable<List<SingleDetailItem>>() {
                @Override
                @NotNull
                public final List<SingleDetailItem> call() {
                    ArrayList<SingleDetailItem> arrayList = new ArrayList<>();
                    AlbumRelationDao albumRelationDao = SingleDetailPresenter.this.sheetDao;
                    String userId = SingleDetailPresenter.this.getUserId();
                    if (userId != null) {
                        // Relations are queried with userId as the album key, and each relation
                        // adds every page matching sheetId, childId and its own album and sheet
                        // ids; two relations with 3 and 1 matching pages give 4 rows in that
                        // order.
                        List<AlbumRelationInfo> queryByAlbumId = albumRelationDao.queryByAlbumId(userId);
                        SingleDetailPresenter.this.setSheetName(AlbumDatabaseManager.instance.getAlbumOrderDao().getOrderUserName(sheetId));
                        for (AlbumRelationInfo albumRelationInfo : queryByAlbumId) {
                            for (PageInfo pageInfo : SingleDetailPresenter.this.pageDao.findByKeys(sheetId, childId, albumRelationInfo.getAlbumId(), albumRelationInfo.getSheetId())) {
                                SingleDetailItem singleDetailItem = new SingleDetailItem();
                                singleDetailItem.setPageInfo(pageInfo);
                                // Every row starts at position 0, and its elements are loaded per
                                // page with the same keys plus the page id.
                                singleDetailItem.setPosition(0);
                                singleDetailItem.setOrderId(pageInfo.getOrderId());
                                singleDetailItem.setSheetId(albumRelationInfo.getSheetId());
                                singleDetailItem.setAlbumId(albumRelationInfo.getAlbumId());
                                singleDetailItem.setChildId(childId);
                                singleDetailItem.setPageName(pageInfo.getName());
                                singleDetailItem.setElementRelationInfos(SingleDetailPresenter.this.elementDao.getElementsByPage(sheetId, childId, albumRelationInfo.getAlbumId(), albumRelationInfo.getSheetId(), pageInfo.getPageId()));
                                arrayList.add(singleDetailItem);
                            }
                        }
                        // itemCount is set before the list is emitted, so it already matches when
                        // showItems runs.
                        SingleDetailPresenter.this.setItemCount(arrayList.size());
                        return arrayList;
                    }
                    // If userId has become null by the time the callable runs, a
                    // NullPointerException is thrown here and the error consumer shows the load
                    // error.
                    Intrinsics.throwNpe();
                    throw null;
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<SingleDetailItem>>() {
                @Override
                public final void accept(List<SingleDetailItem> infos) {
                    SingleDetailView view = SingleDetailPresenter.viewOf(SingleDetailPresenter.this);
                    if (view != null) {
                        Intrinsics.checkExpressionValueIsNotNull(infos, "infos");
                        view.showItems(infos);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public final void accept(Throwable th) {
                    b_2.c("SingleDetailPresenter", "load data ----> " + th);
                    // The error is logged, then showLoadError is reached through runOnMain, with
                    // the view read when that runnable runs.
                    SingleDetailPresenter.this.runOnMain(new Runnable() {
                        @Override
                        public final void run() {
                            SingleDetailView view = SingleDetailPresenter.viewOf(SingleDetailPresenter.this);
                            if (view != null) {
                                view.showLoadError();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override // com.soldelix.tonot.uibase.BasePresenter
    public void onCreate() {
        super.onCreate();
        // Both DAOs are registered with change type 2, the only type the listeners act on;
        // onDestroy must remove the same listener objects with the same type.
        this.elementDao.addChangeListener(2, this.elementListener);
        this.pageDao.addChangeListener(2, this.pageListener);
    }

    @Override // com.soldelix.tonot.uibase.BasePresenter
    public void onDestroy() {
        super.onDestroy();
        this.elementDao.removeChangeListener(2, this.elementListener);
        this.pageDao.removeChangeListener(2, this.pageListener);
    }

    public final void setChildId(@Nullable String str) {
        this.childId = str;
    }

    public final void setCommitting(boolean z) {
        this.committing = z;
    }

    public final boolean isEditable() {
        return this.editable;
    }

    public final void setItemCount(int i) {
        this.itemCount = i;
    }

    public final void setEditable(boolean z) {
        this.editable = z;
    }

    public final void setUserId(@Nullable String str) {
        this.userId = str;
    }

    @Nullable
    public final String getUserId() {
        return this.userId;
    }

    public final void setAlbumId(@Nullable String str) {
        this.albumId = str;
    }

    public final void setSheetName(@NotNull String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.sheetName = str;
    }

    public final int getItemCount() {
        return this.itemCount;
    }

    @SuppressLint({"CheckResult"})
    public final void commitItems(@NotNull final List<? extends SingleDetailItem> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        // committing is set on the calling thread before any work is scheduled, so isCommitting
        // reports true as soon as this returns.
        this.committing = true;
        // Collects the PageInfo of every page turned into a PublishInfo; it is filled on the io
        // thread and handed to resetStates after publishing.
        final ArrayList<PageInfo> arrayList = new ArrayList<>();
        // The page loop runs in list order on the io scheduler, and the resulting list reaches
        // showCommitResult on the main thread.
        Observable.fromCallable(new Callable<ArrayList<PublishInfo>>() {
            @Override
            public final ArrayList<PublishInfo> call() {
                ArrayList<PublishInfo> infos = new ArrayList<>();
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    SingleDetailItem item = list.get(i);
                    // Items without a PageInfo are logged and skipped, and pages whose state is 0
                    // are logged in the else branch below and skipped, so neither yields a
                    // PublishInfo nor has its state reset.
                    if (item.getPageInfo() == null) {
                        b_2.b("SingleDetailPresenter", "commit page ==null ");
                    } else if (item.getPageInfo().getState() != 0) {
                        float progress = 0.0F;
                        ArrayList<PublishResource> resources = new ArrayList<>();
                        for (ElementRelationInfo element : item.getElementRelationInfos()) {
                            // progress counts elements whose edited flag is non-zero, whether or
                            // not they become resources; unedited elements are neither counted nor
                            // published.
                            if (element.getEdited() == 0) {
                                continue;
                            }
                            progress += 1.0F;
                            if (!element.isValidType()) {
                                continue;
                            }
                            PublishResource resource = new PublishResource();
                            if (element.isValidType()) {
                                // An element with neither a path nor an md5 still counts toward
                                // progress but adds no resource; with only an md5, the resource
                                // keeps the element's empty path.
                                CharSequence path = element.getPath();
                                if (path == null || path.length() == 0) {
                                    CharSequence md5 = element.getMd5();
                                    // nothing to publish without a path or an md5
                                    if (md5 == null || md5.length() == 0) {
                                        continue;
                                    }
                                }
                                resource.setPath(element.getPath());
                            }
                            resource.setEffect(element.isValidType());
                            resource.setChildElementId(element.getChildElementId());
                            resource.setMd5(element.getMd5());
                            resources.add(resource);
                        }
                        // The page is recorded and published even when no resource qualified, in
                        // which case its resource list is empty.
                        arrayList.add(item.getPageInfo());
                        PublishInfo publishInfo = new PublishInfo();
                        publishInfo.setType(8);
                        publishInfo.setResourceList(resources);
                        publishInfo.setPublishFrom(10);
                        publishInfo.setPublishTo(0);
                        publishInfo.setClassId(SingleDetailPresenter.this.getAlbumId());
                        // Each PublishInfo targets a single child, the item's own childId, and
                        // uses the presenter's albumId as class id.
                        publishInfo.setChildIds(kotlin.collections.CollectionsKt.listOf(item.getChildId()));
                        Collection<?> elementRelationInfos = item.getElementRelationInfos();
                        // Float division: 3 edited out of 4 elements gives 3 / 4 * 100 = 75.0,
                        // while an empty list leaves progress at 0 and skips the division by zero.
                        if (elementRelationInfos != null && !elementRelationInfos.isEmpty()) {
                            // share of filled elements, in percent
                            progress = progress / item.getElementRelationInfos().size() * 100;
                        }
                        Gson gson = GsonUtils.getGson();
                        String pageName = item.getPageName();
                        Intrinsics.checkExpressionValueIsNotNull(pageName, "it.pageName");
                        int pageIndex = item.getPageInfo().getAlbumIndex();
                        String orderId = item.getOrderId();
                        Intrinsics.checkExpressionValueIsNotNull(orderId, "it.orderId");
                        String sheetId = item.getSheetId();
                        Intrinsics.checkExpressionValueIsNotNull(sheetId, "it.sheetId");
                        String albumId = item.getAlbumId();
                        Intrinsics.checkExpressionValueIsNotNull(albumId, "it.albumId");
                        String pageId = item.getPageInfo().getPageId();
                        float width = item.getPageInfo().getWidth();
                        float height = item.getPageInfo().getHeight();
                        String extra = item.getPageInfo().getDiff();
                        int pageType = item.getPageInfo().getVersion();
                        // The page name, index, order, sheet, album and page ids, size, diff,
                        // version and progress are serialized with the shared Gson into the remark
                        // string.
                        publishInfo.setRemark(gson.toJson(new PublishAlbumItem(pageName, pageIndex, orderId, sheetId, albumId, pageId, width, height,
                                extra, pageType, progress)));
                        infos.add(publishInfo);
                    } else {
                        b_2.b("SingleDetailPresenter",
                                "commit not edit pageId =" + item.getPageInfo().getPageId() + " albumId =" + item.getAlbumId()
                                + " orderId =" + item.getOrderId() + " userId=" + item.getChildId() + " sheetId="
                                + item.getSheetId());
                    }
                }
                // Publishing is handed to the UserListCallback service with the whole list at
                // once, and only afterwards are the collected pages reset through resetStates; an
                // exception in either step goes to the error consumer.
                ServiceManager.getInstance().get(UserListCallback.class).onUsersLoaded(infos);
                AlbumDatabaseManager.instance.getPageRelationDao().resetStates(arrayList);
                return infos;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<PublishInfo>>() {
            @Override
            public final void accept(ArrayList<PublishInfo> items) {
                SingleDetailView view = SingleDetailPresenter.viewOf(SingleDetailPresenter.this);
                if (view != null) {
                    Intrinsics.checkExpressionValueIsNotNull(items, "items");
                    view.showCommitResult(items);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
                // On failure committing is cleared before the view is told, and the error is
                // logged last.
                SingleDetailPresenter.this.setCommitting(false);
                SingleDetailView view = SingleDetailPresenter.viewOf(SingleDetailPresenter.this);
                if (view != null) {
                    view.showCommitError();
                }
                b_2.c("SingleDetailPresenter", "commit ----> " + th);
            }
        });
    }
}
