/*
 * Loads photos off the main thread and turns them into a display list of date strings and
 * PhotoInfo entries. loadPhotos reads the photos from the PhotoDao, and loadRange rebuilds the
 * list from a slice of given items through PhotoRangeTask. Both run on an io scheduler, deliver on
 * the main thread, replace displayItems and call the matching SmartView method. Only loadPhotos
 * cancels its previous request; loadRange does not keep its subscription.
 */
package com.soldelix.bizalbum.ui.smart;

import android.annotation.SuppressLint;

import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.bizgroup.storage.PhotoDao;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.tonot.common.utils.DateUtils2;
import com.soldelix.tonot.uibase.BasePresenter;
import com.winom.olog.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class SmartPresenter extends BasePresenter<SmartView> {

    private PhotoDao photoDao;

    /**
     * Subscription of the latest loadPhotos call; it is disposed before a new call starts, so an
     * earlier, slower load can't overwrite newer results.
     */
    private Disposable disposable;

    /**
     * Last list sent to the view, mixing date header strings and PhotoInfo items; it is cleared
     * and refilled in place, so holders of getDisplayItems see each update.
     */
    private final ArrayList<Object> displayItems;

    public SmartPresenter(SmartView view) {
        super(view);
        PhotoDao photoDao = StorageManager.getInstance().getPhotoDao();
        this.photoDao = photoDao;
        displayItems = new ArrayList<>();
    }

    public final ArrayList<Object> getDisplayItems() {
        return displayItems;
    }

    public final void loadPhotos(PhotoInfo photoInfo) {
        if (disposable != null) {
            Disposable disposable = this.disposable;
            if (disposable != null) {
                disposable.dispose();
            }
        }
        disposable = Observable.fromCallable(new Callable<List<Object>>() {
            @Override
            public List<Object> call() {
                // Sorting works on this copy, not on the list the DAO returned.
                List<PhotoInfo> list = new ArrayList<>(photoDao.getPhotosByTypeAndState());
                List<Object> items = new ArrayList<>();

                // Newest first, so the date headers appear in descending order.
                CollectionsKt.sortWith(list, TimeOrderComparator.INSTANCE);
                long lastTime = 0;
                // A date header goes before the first photo of each day
                for (PhotoInfo item : list) {
                    if (!DateUtils2.isSameDay(lastTime, item.getTime())) {
                        items.add(DateUtils2.formatChineseDate(item.getTime()));
                        lastTime = item.getTime();
                    }
                    items.add(item);
                }
                return items;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Object>>() {
                    @Override
                    public void accept(List<Object> item) {
                        // When view is null the result is dropped and displayItems keeps its old
                        // content.
                        if (view != null) {
                            displayItems.clear();
                            displayItems.addAll(item);
                            // The caller's photoInfo is passed along unchanged together with the
                            // new list.
                            view.showPhotosAt(item, photoInfo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.e("SmartPresenter", "load photo ----> "+ throwable);
                        runOnMain(NoOpRunnable.INSTANCE);
                    }
                });
    }

    @SuppressLint("CheckResult")
    public final void loadRange(List<?> anys, final int start, final int end, final int position) {
        // The subscription is not stored, so overlapping calls all run and whichever finishes last
        // sets displayItems.
        Observable.fromCallable(new PhotoRangeTask(anys, start, end))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<? extends Object>>() {
                    @Override
                    public void accept(List<? extends Object> item) {
                        // Unlike loadPhotos, displayItems is replaced even when view is null.
                        displayItems.clear();
                        displayItems.addAll(item);
                        if (view != null) {
                            view.showPhotos(item, position);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The failure is logged on the main thread through ErrorLogTask.
                        runOnMain(new ErrorLogTask(throwable));
                    }
                });
    }

    public static final class Companion {
        private Companion() {}
    }
}
