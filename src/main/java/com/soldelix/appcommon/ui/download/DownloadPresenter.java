/*
 * Loads and changes the download tasks for one list type and keeps its DownloadView in step with
 * database changes. Loading, deleting and retrying run on the io scheduler and report back on the
 * main thread. A change listener is registered in onCreate and removed in onDestroy. It re-reads
 * changed tasks on the operator thread and passes removals, additions and updates to the view. The
 * view reads and clears the selection list directly through getTasks.
 */
package com.soldelix.appcommon.ui.download;

import android.annotation.SuppressLint;

import app.biz.DownloadManager2;
import app.lib.data.db.store.base.BaseDao;
import app.download.db.DownloadTask;
import app.download.db.DownloadTaskDao;

import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 下载列表数据中心
 */
public class DownloadPresenter extends BasePresenter<DownloadView> {

    /**
     * 待下载/已下载
     */
    private int type;

    /**
     * 选中的下载数据列表
     */
    private List<DownloadTask> tasks = new ArrayList<>();

    /**
     * Holds the running load, so a new loadTasks call disposes of an unfinished one and only the
     * latest result reaches the view.
     */
    private Disposable disposable;

    /**
     * 下载数据仓库
     */
    private DownloadTaskDao repository = DataCenter.getAccountStorage().getRecordStore();

    public DownloadPresenter(DownloadView view) {
        super(view);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 获取选中的下载数据列表
     * @return 选中的下载数据列表
     */
    public List<DownloadTask> getTasks() {
        return tasks;
    }

    /**
     * 获取待下载/已下载
     * @return 1-待下载 2-已下载
     */
    public int getType() {
        return type;
    }

    public void loadTasks() {
        if (null != disposable) {
            disposable.dispose();
        }
        // Type 1 reads pending tasks. Any other type reads finished tasks sorted by createDate
        // with the newest first, for example dates 5, 9, 7 become 9, 7, 5.
        disposable = Observable.fromCallable(() -> {
            List<DownloadTask> newData;
            if (type == 1) {
                newData = repository.getPendingTasks();
            }else {
                newData = repository.getFinishedTasks();
                Collections.sort(newData, (o1, o2) -> Long.compare(o2.getCreateDate(), o1.getCreateDate()));
            }
            return newData;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(datas -> {
                    // A null view means there is no screen to update, so the result is dropped.
                    if (view != null) {
                        view.setTasks(datas);
                    }
                });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers the same listener under three operation types. onDestroy must unregister the
        // same three.
        repository.registerListener(0, taskListener);
        repository.registerListener(2, taskListener);
        repository.registerListener(1, taskListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        repository.unregisterListener(0, taskListener);
        repository.unregisterListener(2, taskListener);
        repository.unregisterListener(1, taskListener);
    }

    @SuppressLint("CheckResult")
    public void deleteAllTasks() {
        Observable.fromCallable(() -> {
            // Works through the selection on the io thread, calling markStopped before each delete
            // for the same id, then clears the selection.
            List<DownloadTask> datas = getTasks();
            for (DownloadTask task: datas) {
                DownloadManager2.getInstance().markStopped(task.getId());
                repository.deleteById(task.getId());
            }
            tasks.clear();
            return true;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (view != null) {
                        view.onClearSuccess();
                    }
                });
    }

    public void removeTask(DownloadTask task) {
        // Removes from a copy and swaps the copy in only when something was removed. A list the
        // view got earlier from getTasks keeps its contents.
        List<DownloadTask> tmpList = new ArrayList<>(tasks);
        if (tmpList.remove(task)) {
            tasks = tmpList;
        }
    }

    @SuppressLint("CheckResult")
    public void retryTasks(List<DownloadTask> datas) {
        Observable.fromCallable(() -> {
            for (DownloadTask task : datas) {
                // Each task is reset to state 0 and saved, then one scheduleDownloads call covers
                // the whole batch.
                task.setState(0);
                repository.updateEntity(task);
            }
            DownloadManager2.getInstance().scheduleDownloads();
            return true;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (view != null) {
                        // The selection is cleared on the main thread before the view redraws all
                        // rows.
                        tasks.clear();
                        view.refreshAll();
                    }
                });
    }

    public void addTask(DownloadTask task) {
        tasks.add(task);
    }

    /**
     * Same copy-then-swap as removeTask, but it matches by id for callers that only have the id.
     */
    public void removeTaskById(long taskId) {
        boolean flag = false;
        List<DownloadTask> tmpList = new ArrayList<>(tasks);
        for (DownloadTask updateTask: tmpList) {
            if (updateTask.getId() == taskId) {
                tmpList.remove(updateTask);
                flag = true;
                break;
            }
        }
        if (flag) {
            tasks = tmpList;
        }
    }

    /**
     * 下载任务数据监听
     */
    private BaseDao.ChangeListener<Long, DownloadTask> taskListener = (opType, taskId, obj) -> ThreadUtils.getOperatorThread().post(() -> {
        // Listener work runs on the operator thread, and view calls go back through runOnMain.
        // Operation 1 removes the task from the selection and from the list without reading it
        // from the database.
        if (opType == 1) {
            removeTaskById(taskId);
            runOnMain(() -> view.removeTask(taskId));
        }else {
            // Other operations re-read the task, and stop if it no longer exists. After the
            // lookup, operation 0 does nothing more.
            DownloadTask updateTask = repository.findById(taskId);
            if (null == updateTask) {
                return;
            }
            if (opType == 2) {
                // 状态 2: 下载完成
                if (updateTask.getState() == 2) {
                    // A task that reaches state 2 leaves the pending page and is inserted at the
                    // top of the finished page.
                    if (type == 1) {
                        removeTaskById(taskId);
                        runOnMain(() -> view.removeTask(updateTask.getId()));
                    }else {
                        runOnMain(() -> view.addTask(updateTask));
                    }
                }else {
                    // Changes to a task in any other state only refresh its row on the pending
                    // page.
                    if (type == 1) {
                        runOnMain(() -> view.updateTask(updateTask));
                    }
                }
            }
        }
    });
}
