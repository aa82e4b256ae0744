/*
 * Presenter for the text editing screen. It loads pages and their element relations on the IO
 * scheduler, turns them into title and text rows for EditTextView, and writes edits back through
 * the album database stores. loadData and loadListData build the same kind of display list from
 * two input shapes. applyItem, applyPageTheme and applyResources persist changes on background
 * threads, and the common flag picks the store methods each one calls. Two change listeners are
 * registered in onCreate and removed in onDestroy; they push store updates back to the view, gated
 * by syncEnabled and processing. Every view call in this class first checks that the view is not
 * null.
 */
package com.soldelix.bizalbum.ui.edittext;

import android.annotation.SuppressLint;

import com.soldelix.bizalbum.model.EditTextItem;
import com.soldelix.bizalbum.model.EditTitleItem;
import com.soldelix.bizalbum.model.ListDetailItem;
import com.soldelix.bizalbum.model.ListDetailTitleItem;
import com.soldelix.bizalbum.model.RetainUpdateItem;
import com.soldelix.bizalbum.model.SingleDetailItem;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.BasePresenter;
import com.winom.olog.OLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Ref;

import app.album.database.AlbumDao;
import app.album.database.AlbumDatabaseManager;
import app.album.database.ElementRelationDao;
import app.album.database.ElementRelationInfo;
import app.album.database.PageInfo;
import app.album.database.PageRelationDao;
import app.album.AlbumResourceItem;
import app.album.BitmapLoader;
import app.lib.data.db.store.base.BaseDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

public final class EditTextPresenter extends BasePresenter<EditTextView> {
    private static final String TAG = "EditTextPresenter";
    /**
     * Chooses between the theme-based store calls and the single-entity ones in applyItem,
     * ApplyThemeTask and applyResources. It is read when the background work runs, so a change
     * after queuing still takes effect.
     */
    private boolean common;
    /**
     * Album scale. It stays 1.0 until loadData or loadListData reads it from the album of the
     * first page that has relations.
     */
    private float scale;
    /**
     * Set true by applyResources. While it is true, the page listener drops updates unless
     * syncEnabled is on. Only setProcessing sets it back.
     */
    private boolean processing;
    private boolean finished;
    /**
     * Starts at -1 and is only stored and returned by this class.
     */
    private int selectedIndex;
    private String theme;
    private String title;
    /**
     * Gate for both listeners. The item listener reacts only when this is true; the page listener
     * also reacts when processing is false.
     */
    private boolean syncEnabled;
    private final ElementRelationDao itemStore = AlbumDatabaseManager.instance.getElementRelationDao();
    private final PageRelationDao pageStore = AlbumDatabaseManager.instance.getPageRelationDao();
    private final AlbumDao albumStore = AlbumDatabaseManager.instance.getAlbumDao();
    /**
     * Registered for change type 2 in onCreate. It re-reads the changed relation and shows it
     * through ShowItemTask.
     */
    private final BaseDao.ChangeListener<Long, ElementRelationInfo> itemListener = new LocalIdObserver<>(this);
    /**
     * When a page row changes with type 2, re-reads that page by its row id and hands it to the
     * view.
     */
    private final BaseDao.ChangeListener<Long, PageInfo> pageListener = new BaseDao.ChangeListener<Long, PageInfo>() {
        @Override
        public final void onChanged(int type, Long localId, int i) {
            // Example: after applyResources, processing is true. With syncEnabled false the update
            // is ignored; with syncEnabled true it is shown.
            if ((EditTextPresenter.this.getSyncEnabled() || !EditTextPresenter.this.isProcessing()) && type == 2) {
                PageRelationDao pageRelationDao = EditTextPresenter.getPageStore(EditTextPresenter.this);
                // The lookup runs on whatever thread the store calls back on, and only the view
                // call is posted to the main thread. localId is unboxed here, so a null id would
                // throw.
                final PageInfo pageInfo = pageRelationDao.findByRowId(localId.longValue());
                EditTextPresenter.this.runOnMain(new Runnable() {
                    @Override
                    public final void run() {
                        EditTextView view = EditTextPresenter.getView(EditTextPresenter.this);
                        if (view != null) {
                            view.showPageInfo(pageInfo);
                        }
                    }
                });
            }
        }
    };

    static {
        // Builds and discards a Companion, which has no members.
        new Companion(null);
    }

    /**
     * These static accessors let the anonymous classes and the package helpers (ApplyThemeTask,
     * LocalIdObserver, ShowItemTask) reach the private stores and the view.
     */
    public static final AlbumDao getAlbumStore(EditTextPresenter $this) {
        return $this.albumStore;
    }

    public static final ElementRelationDao getItemStore(EditTextPresenter $this) {
        return $this.itemStore;
    }

    public static final EditTextView getView(EditTextPresenter $this) {
        return $this.view;
    }

    public static final PageRelationDao getPageStore(EditTextPresenter $this) {
        return $this.pageStore;
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isProcessing() {
        return this.processing;
    }

    public final boolean isCommon() {
        return this.common;
    }

    public final float getScale() {
        return this.scale;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final boolean getSyncEnabled() {
        return this.syncEnabled;
    }

    /**
     * Title and theme start as empty strings rather than null, so getters return a usable value
     * before any setter runs.
     */
    public EditTextPresenter(EditTextView view) {
        super(view);
        this.title = "";
        this.selectedIndex = -1;
        this.scale = 1.0f;
        this.theme = "";
    }

    public final String getTheme() {
        return this.theme;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both listeners are added for the same type 2 that their onChanged methods filter on.
        // onDestroy removes each one, so the stores stop calling back into this presenter once it
        // is destroyed.
        this.itemStore.addListener(2, this.itemListener);
        this.pageStore.addListener(2, this.pageListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.itemStore.removeListener(2, this.itemListener);
        this.pageStore.removeListener(2, this.pageListener);
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public final void setCommon(boolean flag) {
        this.common = flag;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setProcessing(boolean processing) {
        this.processing = processing;
    }

    @SuppressLint("CheckResult")
    public final void loadData(final List<SingleDetailItem> list) {
        // A mutable holder the callable can flip, so the scale is read only from the first page
        // that has relations and later pages leave it alone.
        final Ref.BooleanRef firstScaleSet = new Ref.BooleanRef();
        firstScaleSet.element = false;
        Observable.fromCallable(new Callable<List<Object>>() {
            @Override
            public final List<Object> call() {
                List<Object> result = new ArrayList<>();
                for (SingleDetailItem item : list) {
                    Collection<ElementRelationInfo> elementRelationInfos = item.getElementRelationInfos();
                    // A page with no relations, or a null collection, adds neither a header nor
                    // rows.
                    if (elementRelationInfos == null || elementRelationInfos.isEmpty()) {
                        continue;
                    }
                    result.add(new EditTitleItem(item.getPageName(), item.getPageInfo()));
                    if (!firstScaleSet.element) {
                        EditTextPresenter presenter = EditTextPresenter.this;
                        // This setter runs on the IO thread, so the scale may change after
                        // loadData returns.
                        presenter.setScale(EditTextPresenter.getAlbumStore(presenter).getAlbumScale(item.getAlbumId()));
                        firstScaleSet.element = true;
                    }
                    // Group the relations by element id, keeping their order
                    LinkedHashMap<Object, List<ElementRelationInfo>> map = new LinkedHashMap<>();
                    for (ElementRelationInfo it : item.getElementRelationInfos()) {
                        // Example: relations r1 (element A), r2 (B) and r3 (A) give A→[copy of r1,
                        // r3] and B→[copy of r2], in first-seen order. The first relation of an
                        // element is stored as a new ElementRelationInfo; later ones join as the
                        // original objects.
                        if (map.containsKey(it.getElementId())) {
                            Collection<ElementRelationInfo> collection = map.get(it.getElementId());
                            if (collection != null && !collection.isEmpty()) {
                                List<ElementRelationInfo> bag2 = map.get(it.getElementId());
                                if (bag2 != null) {
                                    bag2.add(it);
                                }
                            }
                            continue;
                        }
                        List<ElementRelationInfo> bag = new ArrayList<>();
                        bag.add(new ElementRelationInfo(it));
                        map.put(it.getElementId(), bag);
                    }
                    // Each group becomes one row whose list holds new ElementRelationInfo objects
                    // built from the grouped ones, so edits in the view do not touch the objects
                    // in the caller's list.
                    for (List<ElementRelationInfo> group : map.values()) {
                        List<ElementRelationInfo> copies = new ArrayList<>();
                        for (ElementRelationInfo info : group) {
                            copies.add(new ElementRelationInfo(info));
                        }
                        // loadData passes getChildId in this position, while loadListData passes
                        // getUserId.
                        result.add(new EditTextItem(item.getPageName(), item.getOrderId(), item.getSheetId(),
                                item.getAlbumId(), item.getChildId(), item.getPageInfo(), copies, null, 128, null));
                    }
                }
                return result;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Object>>() {
            @Override
            public final void accept(List<Object> infos) {
                // The view is fetched at delivery time on the main thread, because the screen may
                // have been detached while the IO work ran.
                EditTextView view = EditTextPresenter.getView(EditTextPresenter.this);
                if (view != null) {
                    view.showList(infos);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable e) {
                // Failures are logged with the exception text before the error view is posted.
                OLog.log(EditTextPresenter.TAG, "load data ----> " + e);
                EditTextPresenter.this.runOnMain(new Runnable() {
                    @Override
                    public final void run() {
                        EditTextView view = EditTextPresenter.getView(EditTextPresenter.this);
                        if (view != null) {
                            view.showLoadError();
                        }
                    }
                });
            }
        });
    }

    public final void setTheme(String theme) {
        this.theme = theme;
    }

    public final void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    @SuppressLint("CheckResult")
    public final void loadListData(final List<Object> list) {
        final Ref.BooleanRef firstScaleSet = new Ref.BooleanRef();
        firstScaleSet.element = false;
        Observable.fromCallable(new Callable<List<Object>>() {
            @Override
            public final List<Object> call() {
                List<Object> result = new ArrayList<>();
                for (Object it : list) {
                    if (it instanceof ListDetailTitleItem) {
                        ListDetailTitleItem titleItem = (ListDetailTitleItem) it;
                        // Headers come from their own entries here, so a header is kept even when
                        // the detail item after it has no relations and adds no rows.
                        result.add(new EditTitleItem(titleItem.getName(), titleItem.getPageInfo()));
                        continue;
                    }
                    if (it instanceof ListDetailItem) {
                        ListDetailItem item = (ListDetailItem) it;
                        Collection<ElementRelationInfo> elementRelationInfos = item.getElementRelationInfos();
                        if (elementRelationInfos == null || elementRelationInfos.isEmpty()) {
                            continue;
                        }
                        if (!firstScaleSet.element) {
                            EditTextPresenter presenter = EditTextPresenter.this;
                            // As in loadData, only the first detail item with relations sets the
                            // scale, and it does so from the IO thread.
                            presenter.setScale(EditTextPresenter.getAlbumStore(presenter).getAlbumScale(item.getAlbumId()));
                            firstScaleSet.element = true;
                        }
                        // Group the relations by element id, keeping their order
                        LinkedHashMap<Object, List<ElementRelationInfo>> map = new LinkedHashMap<>();
                        // Grouping works as in loadData: the first relation per element id is
                        // rebuilt with the constructor, later ones are appended as they are, and
                        // group order follows first appearance.
                        for (ElementRelationInfo it2 : item.getElementRelationInfos()) {
                            if (map.containsKey(it2.getElementId())) {
                                Collection<ElementRelationInfo> collection = map.get(it2.getElementId());
                                if (collection != null && !collection.isEmpty()) {
                                    List<ElementRelationInfo> bag = map.get(it2.getElementId());
                                    if (bag != null) {
                                        bag.add(it2);
                                    }
                                }
                                continue;
                            }
                            List<ElementRelationInfo> bag = new ArrayList<>();
                            bag.add(new ElementRelationInfo(it2));
                            map.put(it2.getElementId(), bag);
                        }
                        for (List<ElementRelationInfo> group : map.values()) {
                            List<ElementRelationInfo> copies = new ArrayList<>();
                            for (ElementRelationInfo info : group) {
                                copies.add(new ElementRelationInfo(info));
                            }
                            result.add(new EditTextItem(item.getPageName(), item.getOrderId(), item.getSheetId(),
                                    item.getAlbumId(), item.getUserId(), item.getPageInfo(), copies, null, 128, null));
                        }
                    }
                }
                return result;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Object>>() {
            @Override
            public final void accept(List<Object> infos) {
                // Success is logged before the list is shown, even when the view is already gone.
                OLog.log(EditTextPresenter.TAG, "loadListData ----> success");
                if (EditTextPresenter.getView(EditTextPresenter.this) != null) {
                    EditTextPresenter.getView(EditTextPresenter.this).showList(infos);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable e) {
                OLog.log(EditTextPresenter.TAG, "loadListData ----> " + e);
                EditTextPresenter.this.runOnMain(new Runnable() {
                    @Override
                    public final void run() {
                        if (EditTextPresenter.getView(EditTextPresenter.this) != null) {
                            EditTextPresenter.getView(EditTextPresenter.this).showLoadError();
                        }
                    }
                });
            }
        });
    }

    @SuppressLint({"CheckResult"})
    public final void applyItem(final ElementRelationInfo item, final int mode, final String theme) {
        if (item != null) {
            ThreadUtils.getInstance().execute(new Runnable() {
                @Override
                public final void run() {
                    if (EditTextPresenter.this.isCommon()) {
                        if (mode != 100) {
                            if (mode == 101) {
                                EditTextPresenter.getItemStore(EditTextPresenter.this).updateInfo(theme, item);
                            }
                        } else {
                            EditTextPresenter.getItemStore(EditTextPresenter.this).markEdited(theme, item);
                        }
                    } else {
                        EditTextPresenter.getItemStore(EditTextPresenter.this).updateEntity(item);
                    }
                }
            });
        }
    }

    @SuppressLint({"CheckResult"})
    public final void applyPageTheme(PageInfo pageInfo, String theme) {
        if (pageInfo != null) {
            ThreadUtils.getInstance().execute(new ApplyThemeTask(pageInfo, this, theme));
        }
    }

    @SuppressLint({"CheckResult"})
    public final void applyResources(final List<?> list, final int retainFlag) {
        // Set before the work is queued so the page listener ignores the page writes below unless
        // syncEnabled is on. It is still true after the work ends.
        this.processing = true;
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One RetainUpdateItem per page id. Rows from the same page share a single
                // resource list.
                HashMap<Object, RetainUpdateItem> map = new HashMap<>();
                for (Object next : list) {
                    if (next instanceof EditTextItem) {
                        ArrayList<AlbumResourceItem> albumResourceItemList = new ArrayList<>();
                        EditTextItem item = (EditTextItem) next;
                        for (ElementRelationInfo it : item.getElementRelationInfos()) {
                            // Relations whose isValidType() is true are skipped in both passes.
                            if (it.isValidType()) {
                                continue;
                            }
                            // Rules per retainFlag: 2 takes every relation with a path; 1 takes
                            // those with a path that are not edited and have no md5; 4 takes
                            // unedited ones with no md5, using an empty path; 5 takes all, using
                            // an empty path. Any other flag adds nothing. Example: with flag 1, a
                            // relation with path "p", edited 0 and an empty md5 is added with path
                            // "p", while the same relation with edited 1 is left out.
                            int i = retainFlag;
                            if (i == 2) {
                                CharSequence path = it.getPath();
                                if (path == null || path.length() == 0) {
                                    continue;
                                }
                                albumResourceItemList.add(new AlbumResourceItem(it.getChildElementId(), it.isValidType(), it.getPath(), null));
                                continue;
                            }
                            if (i == 1) {
                                CharSequence path2 = it.getPath();
                                if (!(path2 == null || path2.length() == 0) && it.getEdited() != 1) {
                                    CharSequence md5 = it.getMd5();
                                    if (md5 == null || md5.length() == 0) {
                                        albumResourceItemList.add(new AlbumResourceItem(it.getChildElementId(), it.isValidType(), it.getPath(), null));
                                    }
                                }
                                continue;
                            }
                            if (i == 4) {
                                if (it.getEdited() == 1) {
                                    continue;
                                }
                                CharSequence md52 = it.getMd5();
                                if (md52 == null || md52.length() == 0) {
                                    albumResourceItemList.add(new AlbumResourceItem(it.getChildElementId(), it.isValidType(), "", null));
                                }
                                continue;
                            }
                            if (i == 5) {
                                albumResourceItemList.add(new AlbumResourceItem(it.getChildElementId(), it.isValidType(), "", null));
                            }
                        }
                        // Example: two EditTextItems on the same page id give one entry, and the
                        // second item's resources are appended to the first's list.
                        if (map.containsKey(item.getPageInfo().getPageId())) {
                            RetainUpdateItem retainItem = map.get(item.getPageInfo().getPageId());
                            if (retainItem != null) {
                                retainItem.getList().addAll(albumResourceItemList);
                            }
                            continue;
                        }
                        map.put(item.getPageInfo().getPageId(), new RetainUpdateItem(item.getPageInfo(), albumResourceItemList));
                    }
                }
                List<PageInfo> pageInfoList = new ArrayList<>();
                boolean flag = true;
                // A diff is built for every page, even after an earlier one has failed. Each
                // page's new diff is computed from its ids, the collected resources and its
                // current diff.
                for (RetainUpdateItem it2 : map.values()) {
                    String diff = BitmapLoader.buildDiff$default(BitmapLoader.INSTANCE, it2.getPageInfo().getAlbumId(), it2.getPageInfo().getUserId(), it2.getPageInfo().getSheetId(), it2.getPageInfo().getPageId(), it2.getList(), it2.getPageInfo().getDiff(), false, 0, 192, null);
                    // A null diff marks the whole run as failed. Pages already handled keep their
                    // new diff in memory, and the page is still added to pageInfoList.
                    if (diff == null) {
                        flag = false;
                    } else {
                        it2.getPageInfo().setDiff(diff);
                    }
                    pageInfoList.add(it2.getPageInfo());
                }
                // On failure, neither pass two nor the page save runs: the view's load error is
                // shown and false goes to showResult.
                if (!flag) {
                    OLog.log(EditTextPresenter.TAG, "setResourceOrRetain iscommon=" + EditTextPresenter.this.isCommon() + " error diff is null");
                    EditTextView view = EditTextPresenter.getView(EditTextPresenter.this);
                    if (view != null) {
                        view.showLoadError();
                    }
                    return false;
                }
                // Pass two checks each relation with the same conditions as pass one. A match gets
                // edited set to 1 and its write queued through applyItem. Flags 2 and 1 copy the
                // path into md5 and use mode 100; flags 4 and 5 use mode 102, and flag 5 also
                // clears md5.
                for (Object next2 : list) {
                    if (next2 instanceof EditTextItem) {
                        EditTextItem item = (EditTextItem) next2;
                        for (ElementRelationInfo elementRelationInfo : item.getElementRelationInfos()) {
                            if (elementRelationInfo.isValidType()) {
                                continue;
                            }
                            int i2 = retainFlag;
                            if (i2 == 2) {
                                CharSequence path3 = elementRelationInfo.getPath();
                                if (path3 == null || path3.length() == 0) {
                                    continue;
                                }
                                elementRelationInfo.setMd5(elementRelationInfo.getPath());
                                elementRelationInfo.setEdited(1);
                                // The theme passed on is the String form of the owning page's
                                // theme.
                                EditTextPresenter.this.applyItem(elementRelationInfo, 100, String.valueOf(item.getPageInfo().getTheme()));
                                continue;
                            }
                            if (i2 == 1) {
                                CharSequence path4 = elementRelationInfo.getPath();
                                if (!(path4 == null || path4.length() == 0) && elementRelationInfo.getEdited() != 1) {
                                    CharSequence md53 = elementRelationInfo.getMd5();
                                    if (md53 == null || md53.length() == 0) {
                                        elementRelationInfo.setMd5(elementRelationInfo.getPath());
                                        elementRelationInfo.setEdited(1);
                                        EditTextPresenter.this.applyItem(elementRelationInfo, 100, String.valueOf(item.getPageInfo().getTheme()));
                                    }
                                }
                                continue;
                            }
                            if (i2 == 4) {
                                if (elementRelationInfo.getEdited() == 1) {
                                    continue;
                                }
                                CharSequence md54 = elementRelationInfo.getMd5();
                                if (md54 == null || md54.length() == 0) {
                                    elementRelationInfo.setEdited(1);
                                    EditTextPresenter.this.applyItem(elementRelationInfo, 102, String.valueOf(item.getPageInfo().getTheme()));
                                }
                                continue;
                            }
                            if (i2 == 5) {
                                elementRelationInfo.setEdited(1);
                                elementRelationInfo.setMd5("");
                                EditTextPresenter.this.applyItem(elementRelationInfo, 102, String.valueOf(item.getPageInfo().getTheme()));
                            }
                        }
                    }
                }
                // Common mode saves the collected pages through updateDiffs; otherwise updateAll
                // receives the same list.
                if (EditTextPresenter.this.isCommon()) {
                    EditTextPresenter.getPageStore(EditTextPresenter.this).updateDiffs(pageInfoList);
                } else {
                    EditTextPresenter.getPageStore(EditTextPresenter.this).updateAll(pageInfoList);
                }
                OLog.log(EditTextPresenter.TAG, "setResourceOrRetain iscommon=" + EditTextPresenter.this.isCommon() + " ");
                return true;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public final void accept(Boolean flag) {
                if (EditTextPresenter.getView(EditTextPresenter.this) != null) {
                    EditTextView view = EditTextPresenter.getView(EditTextPresenter.this);
                    view.showResult(flag.booleanValue());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable e) {
                OLog.log(EditTextPresenter.TAG, "setResourceOrRetain  error ----> " + e);
                EditTextPresenter.this.runOnMain(new Runnable() {
                    @Override
                    public final void run() {
                        if (EditTextPresenter.getView(EditTextPresenter.this) != null) {
                            EditTextPresenter.getView(EditTextPresenter.this).showResult(false);
                        }
                    }
                });
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
