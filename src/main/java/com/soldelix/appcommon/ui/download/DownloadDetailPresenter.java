/*
 * Loads one download task by id from the account's record store on an IO thread and hands it to
 * the view on the main thread. It stores the task's type so the activity and adapter can read it
 * through getType.
 */
package com.soldelix.appcommon.ui.download;

import android.annotation.SuppressLint;

import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.uibase.BasePresenter;

import app.download.db.DownloadTaskDao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DownloadDetailPresenter extends BasePresenter<DownloadTaskCallback> {

    private DownloadTaskDao repository;
    private int type;

    public DownloadDetailPresenter(DownloadTaskCallback view) {
        super(view);
        repository = DataCenter.getAccountStorage().getRecordStore();
    }

    @SuppressLint("CheckResult")
    public void loadDetail(long memoryId) {
        // query off the main thread, deliver on it
        Observable.fromCallable(() -> repository.findById(memoryId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(task -> {
            // The type is stored only when a task arrives and the view still exists.
            if (view != null && task != null) {
                type = task.getType();
                view.onTask(task);
            }
        }, throwable -> {
            // a missing or unreadable task is ignored
        });
    }

    /**
     * Returns 0 until a task has loaded.
     */
    public int getType() {
        return type;
    }
}
