/*
 * Keeps the quick-clear screen's select mode as LiveData and the selected photos as an
 * insertion-ordered set, both read and changed directly by the activity. loadItems reads the
 * photos from listPhotosInState2, orders them newest first and puts an EditDateItem before each
 * new day. deleteSelected removes the chosen files on an IO thread and updates their records. It
 * then leaves select mode, reloads and reports success or failure to the view. Leaving select mode
 * always empties the selection.
 */
package com.soldelix.appcommon.ui.clear;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.soldelix.bizgroup.model.EditDateItem;
import com.soldelix.bizgroup.storage.PhotoDao;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.tonot.common.utils.DateUtils2;
import com.soldelix.tonot.common.utils.FileUtils;
import com.soldelix.tonot.common.utils.MediaUtils;
import com.soldelix.tonot.uibase.BasePresenter;

import app.base.common.core.analytics.Analytics;
import app.res.StringRes;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class QuickClearPresenter extends BasePresenter<ClearCallback> {

    private MutableLiveData<Boolean> selectMode;
    /**
     * LinkedHashSet keeps one entry per photo, by PhotoInfo equality, in the order the photos were
     * added.
     */
    private Set<PhotoInfo> selectedPhotos;
    private PhotoDao photoStorage;

    @SuppressLint("CheckResult")
    public QuickClearPresenter(ClearCallback view) {
        super(view);
        this.selectMode = new MutableLiveData<>(false);
        this.selectedPhotos = new LinkedHashSet<>();
        photoStorage = StorageManager.getInstance().getPhotoDao();
    }

    /**
     * LiveData.setValue must run on the main thread; the callers here are the activity and the
     * delete result handler, which is observed on the main thread. Returns true whatever the mode.
     */
    public boolean setSelectMode(boolean mode) {
        if (!mode) {
            selectedPhotos.clear();
        }
        selectMode.setValue(mode);
        return true;
    }

    @SuppressLint("CheckResult")
    public void deleteSelected() {
        // Copied up front so the IO-thread loop is not affected when setSelectMode(false) clears
        // the set.
        List<PhotoInfo> toDelete = new ArrayList<>(getSelectedPhotos());
        Observable.fromCallable(() -> {
            boolean ret = true;
            // Null entries and photos without a path are skipped and do not count as failures.
            for (PhotoInfo info : toDelete) {
                if (info == null) {
                    continue;
                }
                if (TextUtils.isEmpty(info.getPath())) {
                    continue;
                }
                String path = info.getPath();
                try {
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            // After the file is deleted or found absent, its media store entry is
                            // removed and the record is saved with state 1 and no path.
                            FileUtils.forceDelete(file);
                        }
                        MediaUtils.deleteFromMediaStore(path);
                        info.setState(1);
                        info.setPath(null);
                        photoStorage.updateEntity(info);
                    }
                } catch (Exception e) {
                    ret = false;
                    com.winom.olog.b_2.a("QuickClearPresenter", "Delete File Fail: " + path, e);
                    break;
                }
            }
            return ret;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ret -> {
                    // Select mode is left before the reload, which clears the set and puts the
                    // header back at position 0 before onDataUpdated applies its shifted diff.
                    setSelectMode(false);
                    loadItems();
                    if (ret) {
                        if (view != null) {
                            // Success goes to onItemInserted and failure to onItemRemoved, each
                            // with a message resource. The analytics event is tracked only on
                            // success and only when a view is attached.
                            view.onItemInserted(StringRes.edit_delete_photo_success);
                            Analytics.track("quickClear");
                        }
                    } else {
                        if (view != null) {
                            view.onItemRemoved(StringRes.edit_delete_photo_fail);
                        }
                    }
                });
    }

    public LiveData<Boolean> getSelectModeLiveData() {
        return selectMode;
    }

    public Set<PhotoInfo> getSelectedPhotos() {
        return selectedPhotos;
    }

    @SuppressLint("CheckResult")
    public void loadItems() {
        Observable.fromCallable(() -> {
            List<Object> items = new ArrayList<>();
            // Copied into a new list so the sort does not reorder the list the DAO returned.
            List<PhotoInfo> photoInfos = new ArrayList<>(photoStorage.listPhotosInState2());
            // Sorted by descending time, so each day's photos form one run and get a single date
            // item.
            Collections.sort(photoInfos, (o1, o2) -> Long.compare(o2.getTime(), o1.getTime()));
            // Starting at 0 means the first photo opens a new day unless it falls on the same day
            // as timestamp 0.
            long lastDate = 0;
            for (PhotoInfo info : photoInfos) {
                long time = info.getTime();
                // Example: photos at day A 18:00, day A 09:00 and day B 20:00 give [date A, photo,
                // photo, date B, photo]. Each date item carries the time of its day's newest
                // photo.
                if (!DateUtils2.isSameDay(lastDate, time)) {
                    EditDateItem dateItem = new EditDateItem();
                    dateItem.setTimeStamp(time);
                    items.add(dateItem);
                    lastDate = time;
                }
                items.add(info);
            }
            return items;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    if (view != null) {
                        view.onDataUpdated(items);
                    }
                });
    }

}
