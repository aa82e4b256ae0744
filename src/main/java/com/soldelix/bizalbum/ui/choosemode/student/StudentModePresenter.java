package com.soldelix.bizalbum.ui.choosemode.student;

import android.text.TextUtils;

import app.album.database.AlbumDatabaseManager;
import app.album.database.AlbumOrderDao;
import app.album.database.ElementRelationDao;
import app.album.database.ElementRelationInfo;
import app.album.database.PageInfo;
import app.album.database.PageRelationDao;
import app.lib.data.db.store.base.BaseDao;

import com.soldelix.bizalbum.model.StudentAlbumItem;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StudentModePresenter extends BasePresenter<StudentModeView> {

    private final PageRelationDao studentManager;
    private final ElementRelationDao albumManager;
    private final AlbumOrderDao childNameCache;

    /**
     * Both listeners are created once in the constructor, so the same instance goes to addListener
     * in onCreate and to removeListener in onDestroy.
     */
    private final BaseDao.ChangeListener<Long, ElementRelationInfo> albumListener;
    private final BaseDao.ChangeListener<Long, PageInfo> studentListener;
    private final String tag;

    public StudentModePresenter(StudentModeView view) {
        super(view);
        tag = StudentModePresenter.class.getSimpleName();
        studentManager = AlbumDatabaseManager.instance.getPageRelationDao();
        albumManager = AlbumDatabaseManager.instance.getElementRelationDao();
        childNameCache = AlbumDatabaseManager.instance.getAlbumOrderDao();
        albumListener = new AlbumChangeListener<>(this);
        studentListener = new StudentChangeListener<>(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Listeners are registered only for the presenter's lifetime. Both use type code 2, the
        // same code passed to the removal calls in onDestroy.
        albumManager.addListener(2, albumListener);
        studentManager.addListener(2, studentListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        albumManager.removeListener(2, albumListener);
        studentManager.removeListener(2, studentListener);
    }

    public final void loadStudents() {
        // All database reads happen inside this task, off the main thread. The second argument
        // handles failures by logging them and still answering the view.
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                final List<StudentAlbumItem> items = new ArrayList<>();
                // Both maps live for a single load only, so album names are fetched once per album
                // id and page counts once per album, student and order per call.
                final Map<String, Integer> pageCounts = new LinkedHashMap<>();
                final Map<String, String> albumNames = new LinkedHashMap<>();
                // Order states are read once, before the loop, and passed unchanged to showAlbums
                // alongside the items.
                final HashMap<String, Boolean> orderStates = StudentModePresenter.getStudentManager(StudentModePresenter.this).mapOrderStates();
                Iterator<PageInfo> iterator = StudentModePresenter.getStudentManager(StudentModePresenter.this).findJoinedEntities().iterator();
                while (iterator.hasNext()) {
                    PageInfo student = iterator.next();
                    String albumName;
                    // A cached null name is turned into an empty string, while a freshly fetched
                    // name is stored and used exactly as returned.
                    if (albumNames.containsKey(student.getAlbumId())) {
                        albumName = albumNames.get(student.getAlbumId());
                        if (albumName == null) {
                            albumName = "";
                        }
                    } else {
                        albumName = AlbumDatabaseManager.instance.getAlbumDao().getAlbumName(student.getAlbumId());
                        albumNames.put(student.getAlbumId(), albumName);
                    }
                    // Progress starts at -1, the negative value StudentAlbumAdapter.bindProgress
                    // treats as not yet computed. Page count starts at 0 and child name at null
                    // until they are set below.
                    StudentAlbumItem item = new StudentAlbumItem(student.getOrderId(), student.getAlbumId(), student.getUserId(), student.getSheetId(),
                            student.getPageId(), -1.0f, 0, albumName, null);
                    // The count is taken once per album, student and order. Later rows with the
                    // same album, student and order reuse that number.
                    String countKey = student.getAlbumId() + "|" + student.getUserId() + "|" + student.getOrderId();
                    if (pageCounts.containsKey(countKey)) {
                        Integer num = pageCounts.get(countKey);
                        item.setPageCount(num != null ? num : 0);
                    } else {
                        item.setPageCount(StudentModePresenter.getStudentManager(StudentModePresenter.this).countInAlbum(student.getAlbumId(), student.getUserId(), student.getOrderId()));
                        pageCounts.put(countKey, item.getPageCount());
                    }
                    // The child name is queried once per row, without caching. An empty or null
                    // result leaves the item's child name as constructed.
                    String childName = StudentModePresenter.getChildNameCache(StudentModePresenter.this).getOrderUserName(student.getOrderId());
                    if (!TextUtils.isEmpty(childName)) {
                        item.setChildName(childName);
                    }
                    items.add(item);
                }
                // The order comes from StudentAlbumItem's own compareTo.
                java.util.Collections.sort(items);
                StudentModePresenter.this.runOnMain(new Runnable() {
                    @Override
                    public final void run() {
                        // The view field is read only when the posted task runs, so a view
                        // detached in the meantime is skipped.
                        StudentModeView view = StudentModePresenter.this.view;
                        if (view != null) {
                            view.showAlbums(items, orderStates);
                        }
                    }
                });
            }
        }, new ThreadUtils.ErrorCallback() {
            @Override
            public final void onError(Exception e) {
                com.winom.olog.b_2.a(StudentModePresenter.getTag(StudentModePresenter.this), "load Album Data Error", e);
                StudentModePresenter.this.runOnMain(new Runnable() {
                    @Override
                    public final void run() {
                        StudentModeView view = StudentModePresenter.this.view;
                        if (view != null) {
                            // On failure the view still gets showAlbums, with a null list and an
                            // empty state map.
                            view.showAlbums(null, new HashMap<String, Boolean>());
                        }
                    }
                });
            }
        });
    }

    /**
     * These static accessors let the listener and task classes in this package read the
     * presenter's private fields.
     */
    public static final ElementRelationDao getAlbumManager(StudentModePresenter presenter) {
        return presenter.albumManager;
    }

    public static final StudentModeView getView(StudentModePresenter presenter) {
        return presenter.view;
    }

    public static final AlbumOrderDao getChildNameCache(StudentModePresenter presenter) {
        return presenter.childNameCache;
    }

    public static final PageRelationDao getStudentManager(StudentModePresenter presenter) {
        return presenter.studentManager;
    }

    public static final String getTag(StudentModePresenter presenter) {
        return presenter.tag;
    }
}
