/*
 * Drives the quick-copy screen: it loads album and page lists, copies the content of chosen source
 * pages onto the same page ids of other albums, and relays database changes to the view. onCreate
 * registers a progress listener on the page file DAO and a state listener on the page relation
 * DAO, and onDestroy removes the same instances. loadAlbumData, loadApplyData and applyCopy do
 * their DAO work inside TaskExecutor tasks and post results back with runOnUiThread, while
 * loadPage runs PageLoader through a g_2 chain. Every view callback first checks getView() for
 * null, so results arriving after the view is gone are dropped.
 */
package com.soldelix.bizalbum.ui.quickcopy;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import core.lib.album.data.DataCenter;
import core.lib.album.data.PageFileDao;
import core.lib.album.data.PageFileItem;
import core.lib.album.data.PageRelationDao;
import core.lib.album.data.PageRelationInfo;
import core.lib.storage.db.observer.api.ChangeNotifier;

import com.soldelix.bizalbum.model.StudentAlbumItem;
import com.soldelix.tonot.common.utils.TaskExecutor;
import com.soldelix.tonot.uibase.BasePresenter;
import com.winom.olog.b_2;

import e.a.g_2;
import e.a.q.e_2;

import f.l.h_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class QuickCopyPresenter extends BasePresenter<QuickCopyView> {

    private final String logTag = "QuickCopyPresenter";

    /**
     * Held in a field so onDestroy passes removeListener the same object that onCreate passed to
     * addListener.
     */
    private final ChangeNotifier.Listener<Long, PageFileItem> progressListener = new ProgressListener(this);

    /**
     * Same pairing as progressListener, for the page relation DAO.
     */
    private final ChangeNotifier.Listener<Long, PageRelationInfo> pageStateListener = new PageStateListener(this);

    /**
     * Only stored and returned through setApplying and isApplying; no method in this class reads
     * it, so callers decide what it means.
     */
    private boolean applying;

    public QuickCopyPresenter(QuickCopyView view) {
        super(view);
    }

    public final boolean isApplying() {
        return applying;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Listeners are registered only when DataCenter reports it is initialized; otherwise this
        // presenter gets no progress or state updates from them.
        if (DataCenter.INSTANCE.isInitialized()) {
            DataCenter.INSTANCE.getPageFileDao().addListener(2, progressListener);
            DataCenter.INSTANCE.getPageRelationDao().addListener(2, pageStateListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the initialization check from onCreate, so removeListener is skipped when
        // DataCenter is not initialized.
        if (DataCenter.INSTANCE.isInitialized()) {
            DataCenter.INSTANCE.getPageFileDao().removeListener(2, progressListener);
            DataCenter.INSTANCE.getPageRelationDao().removeListener(2, pageStateListener);
        }
    }

    public final void setApplying(boolean applying) {
        this.applying = applying;
    }

    /**
     * Builds one StudentAlbumItem per page relation in the database and hands the list to
     * loadDataFinish; on error the view gets null instead, so it must accept a null list.
     */
    public final void loadAlbumData() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                final List<StudentAlbumItem> items = new ArrayList<>();
                // Per-run caches keyed by album id, so each album's name and page count are
                // queried at most once per load. For example, five relations of album A cause one
                // queryAlbumName and one queryPageCount, and the other four rows read the caches.
                Map<String, Integer> pageCountCache = new LinkedHashMap<>();
                Map<String, String> albumNameCache = new LinkedHashMap<>();
                List<PageRelationInfo> pageRelationList = DataCenter.INSTANCE.getPageRelationDao().queryAll();
                for (PageRelationInfo info : pageRelationList) {
                    String albumName;
                    // A cached null name becomes an empty string, but the first row of an album
                    // receives whatever queryAlbumName returned, null included.
                    if (albumNameCache.containsKey(info.getAlbumId())) {
                        albumName = albumNameCache.get(info.getAlbumId());
                        if (albumName == null) {
                            albumName = "";
                        }
                    } else {
                        albumName = DataCenter.INSTANCE.getAlbumDao().queryAlbumName(info.getAlbumId());
                        albumNameCache.put(info.getAlbumId(), albumName);
                    }
                    // The item copies the relation's ids, width and height and takes the album
                    // name resolved above; the page count is filled in just below.
                    StudentAlbumItem item = new StudentAlbumItem(info.getChildId(), info.getAlbumId(), info.getOrderId(), info.getClassId(), info.getPageId(), 0.0f, 0, albumName, info.getWidth(), info.getHeight(), 96, null);
                    // Uses the cached count when present and reads a cached null as 0.
                    if (pageCountCache.containsKey(info.getAlbumId())) {
                        Integer count = pageCountCache.get(info.getAlbumId());
                        item.setPageCount(count != null ? count : 0);
                    } else {
                        item.setPageCount(DataCenter.INSTANCE.getAlbumPageDao().queryPageCount(info.getAlbumId()));
                        pageCountCache.put(info.getAlbumId(), item.getPageCount());
                    }
                    // Child names are not cached and are queried once per relation; a null or
                    // empty name leaves the item's child name as the constructor set it.
                    String childName = DataCenter.INSTANCE.getChildDao().queryChildName(info.getChildId());
                    if (!TextUtils.isEmpty(childName)) {
                        item.setChildName(childName);
                    }
                    items.add(item);
                }
                h_2.b(items);
                // items is final so the posted Runnable delivers the same list object built above.
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        QuickCopyView view = getView();
                        if (view != null) {
                            view.loadDataFinish(items);
                        }
                    }
                });
            }
        }, new TaskExecutor.ErrorCallback() {
            @Override
            public final void onError(Exception e) {
                b_2.a(logTag, "load Album Data Error", e);
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        QuickCopyView view = getView();
                        if (view != null) {
                            // null tells the view that loading failed, which differs from the
                            // empty list it gets when there are no relations.
                            view.loadDataFinish(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Lists every page of the album and child named by the first entry of infos; the other entries
     * only matter for the emptiness check.
     */
    public final void loadApplyData(final ArrayList<PageRelationInfo> infos) {
        final List<StudentAlbumItem> items = new ArrayList<>();
        // An empty selection answers at once on the calling thread with an empty list and starts
        // no background task.
        if (infos.isEmpty()) {
            QuickCopyView view = getView();
            if (view != null) {
                view.loadApplyDataFinish(items);
            }
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                PageRelationDao pageDao = DataCenter.INSTANCE.getPageRelationDao();
                Map<String, Integer> pageCountCache = new LinkedHashMap<>();
                Map<String, String> albumNameCache = new LinkedHashMap<>();
                // Only the first entry picks the album and child: infos for some pages of album A
                // and child C yields every relation queryByAlbumAndChild returns for A and C, not
                // just those pages.
                PageRelationInfo first = infos.get(0);
                List<PageRelationInfo> pageRelationList = pageDao.queryByAlbumAndChild(first.getAlbumId(), first.getChildId());
                // Item building, caching and child-name lookup follow the same rules as in
                // loadAlbumData.
                for (PageRelationInfo info : pageRelationList) {
                    String albumName;
                    if (albumNameCache.containsKey(info.getAlbumId())) {
                        albumName = albumNameCache.get(info.getAlbumId());
                        if (albumName == null) {
                            albumName = "";
                        }
                    } else {
                        albumName = DataCenter.INSTANCE.getAlbumDao().queryAlbumName(info.getAlbumId());
                        albumNameCache.put(info.getAlbumId(), albumName);
                    }
                    StudentAlbumItem item = new StudentAlbumItem(info.getChildId(), info.getAlbumId(), info.getOrderId(), info.getClassId(), info.getPageId(), 0.0f, 0, albumName, info.getWidth(), info.getHeight(), 96, null);
                    if (pageCountCache.containsKey(info.getAlbumId())) {
                        Integer count = pageCountCache.get(info.getAlbumId());
                        item.setPageCount(count != null ? count : 0);
                    } else {
                        item.setPageCount(DataCenter.INSTANCE.getAlbumPageDao().queryPageCount(info.getAlbumId()));
                        pageCountCache.put(info.getAlbumId(), item.getPageCount());
                    }
                    String childName = DataCenter.INSTANCE.getChildDao().queryChildName(info.getChildId());
                    if (!TextUtils.isEmpty(childName)) {
                        item.setChildName(childName);
                    }
                    items.add(item);
                }
                h_2.b(items);
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        QuickCopyView view = getView();
                        if (view != null) {
                            view.loadApplyDataFinish(items);
                        }
                    }
                });
            }
        }, new TaskExecutor.ErrorCallback() {
            @Override
            public final void onError(Exception e) {
                b_2.a(logTag, "load Album Data Error", e);
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        QuickCopyView view = getView();
                        if (view != null) {
                            // On error the view receives the same items list, holding whatever
                            // entries were added before the exception, possibly none.
                            view.loadApplyDataFinish(items);
                        }
                    }
                });
            }
        });
    }

    /**
     * The result of the final chained call is not stored, which the CheckResult lint check flags;
     * the annotation silences it.
     */
    @SuppressLint("CheckResult")
    public final void loadPage(final StudentAlbumItem studentAlbumItem) {
        // PageLoader supplies the list; the first callback gets that list and the second gets the
        // throwable, and each checks for a live view before calling it.
        g_2.b(new PageLoader(studentAlbumItem))
                .b(e.a.w.b_2.b())
                .a(e.a.m.b.a_2.a())
                .a(new e_2<List<PageRelationInfo>>() {
                    @Override
                    public final void accept(List<PageRelationInfo> items) {
                        QuickCopyView view = getView();
                        if (view != null) {
                            view.loadPageSuccess(items);
                        }
                    }
                }, new e_2<Throwable>() {
                    @Override
                    public final void accept(Throwable throwable) {
                        b_2.a(logTag, "load page fail", throwable);
                        QuickCopyView view = getView();
                        if (view != null) {
                            view.loadPageFail();
                        }
                    }
                });
    }

    // Copies the source pages' data and matching files onto the same pages of every selected album.
    public final void applyCopy(final ArrayList<PageRelationInfo> pageRelationInfos, final ArrayList<StudentAlbumItem> items) {
        // All reads and both batch writes happen inside one TaskExecutor task; applySuccess is
        // posted after the writes, and applyFail comes from the task's ErrorCallback.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                PageRelationDao pageDao = DataCenter.INSTANCE.getPageRelationDao();
                PageFileDao fileDao = DataCenter.INSTANCE.getPageFileDao();
                // Source lookups keyed by page id: if two source infos share a page id, the later
                // one in the list replaces the earlier in both maps.
                Map<String, PageRelationInfo> infoMap = new HashMap<>();
                Map<String, List<PageFileItem>> fileMap = new HashMap<>();
                ArrayList<PageRelationInfo> updatePageRelationList = new ArrayList<>();
                ArrayList<PageFileItem> updatePageFileList = new ArrayList<>();
                // Source files are read once per source page before any target is visited, so
                // every target page reuses them instead of querying again.
                for (PageRelationInfo info : pageRelationInfos) {
                    infoMap.put(info.getPageId(), info);
                    List<PageFileItem> fileList = fileDao.queryFiles(info.getChildId(), info.getOrderId(), info.getAlbumId(), info.getClassId(), info.getPageId());
                    fileMap.put(info.getPageId(), fileList);
                }
                for (StudentAlbumItem item : items) {
                    // Each selected album contributes all its page relations; only those whose
                    // page id matches a source page are changed.
                    List<PageRelationInfo> pageRelationList = pageDao.queryRelations(item.getOrderId(), item.getChildId(), item.getAlbumId());
                    for (PageRelationInfo r : pageRelationList) {
                        PageRelationInfo source = infoMap.get(r.getPageId());
                        // Example: sources for pages P1 and P2 and a target album with pages P1
                        // and P3 update only the target's P1; P3 is left untouched and no row is
                        // created for P2.
                        if (null != source) {
                            // Content, state, extra and update time are copied; the relation's
                            // order, child, album, class and page ids stay the target's own.
                            r.setContent(source.getContent());
                            r.setState(source.getState());
                            r.setExtra(source.getExtra());
                            r.setUpdateTime(source.getUpdateTime());
                            // The relation is queued for update even when its source page has no
                            // files.
                            updatePageRelationList.add(r);
                            List<PageFileItem> fileList = fileMap.get(r.getPageId());
                            // A null or empty source file list skips file copying for this page.
                            boolean empty = fileList == null || fileList.isEmpty();
                            if (!empty) {
                                // Indexes the source page's files by element id; with duplicate
                                // element ids the last file wins.
                                Map<String, PageFileItem> fileItemMap = new HashMap<>();
                                for (PageFileItem fileItem : fileList) {
                                    fileItemMap.put(fileItem.getElementId(), fileItem);
                                }
                                // Target files are read for each matching target relation, using
                                // that target's child, order, album, class and page ids.
                                List<PageFileItem> fileItemList = fileDao.queryFiles(r.getChildId(), r.getOrderId(), r.getAlbumId(), r.getClassId(), r.getPageId());
                                for (PageFileItem f : fileItemList) {
                                    // Example: source elements E1 and E2 against target elements
                                    // E1 and E3 update only E1; no file is created for E2, and E3
                                    // keeps its data.
                                    PageFileItem matchFileItem = fileItemMap.get(f.getElementId());
                                    if (null != matchFileItem) {
                                        // md5, path, state, url and update time come from the
                                        // source file; the target file's other fields are left as
                                        // they were.
                                        f.setMd5(matchFileItem.getMd5());
                                        f.setPath(matchFileItem.getPath());
                                        f.setState(matchFileItem.getState());
                                        f.setUrl(matchFileItem.getUrl());
                                        f.setUpdateTime(matchFileItem.getUpdateTime());
                                        updatePageFileList.add(f);
                                    }
                                }
                            }
                        }
                    }
                }
                // Writes wait until every target is processed, so an exception during the loops
                // leaves the database unwritten; an empty batch skips its DAO call.
                if (!updatePageRelationList.isEmpty()) {
                    pageDao.update(updatePageRelationList);
                }
                // File updates are issued after relation updates, so an exception here comes after
                // the relation batch was already passed to pageDao.update.
                if (!updatePageFileList.isEmpty()) {
                    fileDao.update(updatePageFileList);
                }
                // applySuccess is posted even when nothing matched and nothing was written.
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        QuickCopyView view = getView();
                        if (view != null) {
                            view.applySuccess();
                        }
                    }
                });
            }
        }, new TaskExecutor.ErrorCallback() {
            @Override
            public final void onError(Exception e) {
                // The exception itself is not passed on; the view only learns that the copy
                // failed.
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        QuickCopyView view = getView();
                        if (view != null) {
                            view.applyFail();
                        }
                    }
                });
            }
        });
    }

}
