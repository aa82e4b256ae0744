package com.soldelix.appcommon.ui.download;

import android.annotation.SuppressLint;

import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.uibase.BasePresenter;

import app.download.db.DownloadTaskDao;

import f.a.g_2;
import f.a.m.b.a_2;

/**
 * Loads one download task and remembers its media type for the view.
 */
public class DownloadDetailPresenter extends BasePresenter<DownloadTaskCallback> {

    private DownloadTaskDao repository;
    private int type;

    public DownloadDetailPresenter(DownloadTaskCallback view) {
        super(view);
        repository = DataCenter.getAccountStorage().getDownloadTaskDao();
    }

    @SuppressLint("CheckResult")
    public void loadDetail(long memoryId) {
        // query off the main thread, deliver on it
        g_2.b(() -> repository.queryTask(memoryId)).b(f.a.w.b_2.b()).a(a_2.a()).a(task -> {
            // The type is stored only for a found task. The view may be gone by the time the
            // result arrives.
            if (view != null && task != null) {
                type = task.getType();
                view.onTask(task);
            }
        });
    }

    /**
     * Returns 0 until a task has been loaded.
     */
    public int getType() {
        return type;
    }
}
