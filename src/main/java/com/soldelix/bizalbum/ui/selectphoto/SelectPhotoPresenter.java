/*
 * Builds the mixed list of date strings and photos for a photo picker screen, and answers two
 * lookups for it. loadPhotos reads either every photo or one group's photos from the photo DAO on
 * an IO thread. It sorts them newest first, puts a formatted date string before each day's first
 * photo, and hands the list to the view on the main thread. findIndexByTime searches such a list
 * for a day, and locatePhoto resolves an album item to switch group and set the title. Loads and
 * index searches share one Disposable, so whichever starts last cancels the other.
 */
package com.soldelix.bizalbum.ui.selectphoto;

import app.checkalbum.CheckAlbumDataSource;
import app.service.ServiceManager;
import com.soldelix.bizgroup.model.CheckAlbumItem;
import com.soldelix.bizgroup.storage.PhotoDao;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.tonot.common.utils.DateUtils2;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

public final class SelectPhotoPresenter extends BasePresenter<SelectPhotoView> {
    /**
     * -1 selects every photo instead of one group; locatePhoto can overwrite this from a
     * background thread.
     */
    private int groupId = -1;
    private final CheckAlbumDataSource checkAlbumService;
    private PhotoDao photoDao;
    private Disposable disposable;

    public SelectPhotoPresenter(SelectPhotoView view) {
        super(view);
        // Both collaborators are fetched from their getInstance singletons once, at construction.
        photoDao = StorageManager.getInstance().getPhotoDao();
        checkAlbumService = ServiceManager.getInstance().get(CheckAlbumDataSource.class);
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int identity) {
        groupId = identity;
    }

    /**
     * The list is built on the worker side. Loads and time lookups share the one disposable field,
     * so starting either first calls dispose() on whatever is stored there.
     */
    public void loadPhotos() {
        if (disposable != null) disposable.dispose();
        disposable = Observable.fromCallable(new Callable<ArrayList<Object>>() {
            @Override
            public ArrayList<Object> call() {
                List<PhotoInfo> allPhotoInfos = new ArrayList<>();
                // groupId is read when the callable runs on the IO thread, not when loadPhotos is
                // called, so a setGroupId in between changes what gets loaded.
                if (groupId == -1) {
                    ArrayList<PhotoInfo> allPhotoInfo = photoDao.getPhotosByTypeAndState();
                    allPhotoInfos.addAll(allPhotoInfo);
                } else {
                    List<PhotoInfo> groupAllPhotoInfo = photoDao.listGroupPhotos(groupId);
                    allPhotoInfos.addAll(groupAllPhotoInfo);
                }
                // Because time starts at 0, the first photo opens a header unless it falls on the
                // same day as time 0. Example: photos on day A at 10:00 and 08:00 and one on day B
                // give [A, photo, photo, B, photo].
                long time = 0;
                ArrayList<Object> list = new ArrayList<>();
                // Sorting must come before the loop, since a header is inserted only where the day
                // changes between neighbouring photos.
                CollectionsKt.sortWith(allPhotoInfos, PhotoTimeComparator.BY_TIME);
                // A date header string precedes the first photo of each day
                for (PhotoInfo info : allPhotoInfos) {
                    if (!DateUtils2.isSameDay(time, info.getTime())) {
                        list.add(DateUtils2.formatChineseDate(info.getTime()));
                        // time moves only at header points, so it keeps the day of the photos
                        // currently being grouped.
                        time = info.getTime();
                    }
                    list.add(info);
                }
                return list;
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<List<Object>>() {
                @Override
                public void accept(List<Object> item) {
                    // A null view drops the result.
                    if (view != null) view.showPhotoList(item);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(final Throwable throwable) {
                    // A failure only produces a log line; the view gets no callback.
                    runOnMain(PhotoLoadFailLogger.INSTANCE);
                }
            });
    }

    /**
     * Looks up the album item for id off the main thread; an unknown id returns with no callback
     * at all. When the item belongs to another group, the group is switched and reloaded, which
     * disposes any pending load or index search. Whenever an item is found, the title is then set
     * on the main thread from the item's name.
     */
    public void locatePhoto(final String id) {
        ThreadUtils.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                final CheckAlbumItem item = checkAlbumService.getAlbumItem(id);
                if (item == null) return;
                if (item.getGroupId() != groupId) {
                    groupId = item.getGroupId();
                    loadPhotos();
                }
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) view.showTitle(item.getName());
                    }
                });
            }
        });
    }

    /**
     * Finds the position of the first photo taken on the same day as time and asks the view to
     * scroll there, passing -1 when no photo matches. The list is read on the IO thread as passed
     * in, and starting this disposes any load still running.
     */
    public void findIndexByTime(long time, final List<?> mAllData) {
        if (disposable != null) disposable.dispose();
        disposable = Observable.fromCallable(new FindIndexCallable(mAllData, time))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer index) {
                    if (view != null) view.scrollToIndex(index);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(final Throwable throwable) {
                    runOnMain(PhotoIndexFailLogger.INSTANCE);
                }
            });
    }

    /**
     * Walks the list in order and stops at the first PhotoInfo on the given day; date strings are
     * skipped, so the index points at a photo rather than its header. Example: [A, p1, p2, B, p3]
     * searched for day B returns 4.
     */
    private static final class FindIndexCallable implements Callable<Integer> {
        final List items;
        final long time;

        FindIndexCallable(List items, long time) {
            this.items = items;
            this.time = time;
        }

        @Override
        public Integer call() {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                Object item = items.get(i);
                if (item instanceof PhotoInfo) {
                    PhotoInfo photo = (PhotoInfo) item;
                    if (DateUtils2.isSameDay(photo.getTime(), time)) {
                        return i;
                    }
                }
            }
            return -1;
        }
    }

    // Orders photos newest first
    private static final class PhotoTimeComparator<T> implements Comparator<PhotoInfo> {
        /**
         * Descending by time: t1=200 and t2=100 give -1, so the later photo sorts first; equal
         * times give 0.
         */
        public static final PhotoTimeComparator BY_TIME = new PhotoTimeComparator();

        @Override
        public final int compare(PhotoInfo t1, PhotoInfo t2) {
            long secondTime = t2.getTime();
            long firstTime = t1.getTime();
            return secondTime < firstTime ? -1 : (secondTime == firstTime ? 0 : 1);
        }
    }

    /**
     * Shared stateless instance passed to runOnMain from the load error path.
     */
    private static final class PhotoLoadFailLogger implements Runnable {
        public static final PhotoLoadFailLogger INSTANCE = new PhotoLoadFailLogger();

        @Override
        public final void run() {
            com.winom.olog.b_2.c("SelectPhotoPresenter", "load photo ----> fail");
        }
    }

    /**
     * Shared stateless instance passed to runOnMain from the index search error path.
     */
    private static final class PhotoIndexFailLogger implements Runnable {
        public static final PhotoIndexFailLogger INSTANCE = new PhotoIndexFailLogger();

        @Override
        public final void run() {
            com.winom.olog.b_2.c("SelectPhotoPresenter", "load photo ----> fail");
        }
    }
}
