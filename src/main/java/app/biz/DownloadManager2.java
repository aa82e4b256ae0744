/*
 * Queues download tasks in the account's task store and runs at most three at a time through
 * okdownload. All scheduling queries and state changes run on one single-thread scheduler, so
 * scheduling passes never overlap. Each picked task gets its own okdownload context, built via
 * ThreadUtils. Its DownloadTaskListener records the results and calls scheduleDownloads again when
 * the queue ends. start() must run first because it sets taskStore.
 */
package app.biz;

import android.text.TextUtils;

import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.utils.FilePathUtils;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.liulishuo.okdownload.DownloadContext;

import app.config.StoragePaths;
import app.download.db.DownloadResource;
import app.download.db.DownloadTask;
import app.download.db.DownloadTaskDao;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 下载管理器，底层使用okdownload，任务队列使用独立的单线程的。
 */
public class DownloadManager2 {
    private static class InstanceHolder {
        static final DownloadManager2 instance = new DownloadManager2();
    }

    public static DownloadManager2 getInstance() {
        return DownloadManager2.InstanceHolder.instance;
    }

    // 任务调度器
    private final Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    /**
     * Holds task ids marked with markStopped. The listener checks this set at the end of each file
     * and stops that task's whole context.
     */
    HashSet<Long> stoppedIds = new HashSet<>();
    // 控制开始/暂停整个任务队列
    AtomicBoolean paused = new AtomicBoolean();
    DownloadTaskDao taskStore;

    public DownloadManager2() {
        // The executor has a single thread, so naming it once here labels the thread of every job
        // scheduled later.
        scheduler.scheduleDirect(() -> Thread.currentThread().setName("download-scheduler"));
    }

    /**
     * 启动下载器
     */
    public void start() {
        paused.set(false);
        taskStore = DataCenter.getAccountStorage().getRecordStore();
        // 重置所有pending和processing的任务
        scheduler.scheduleDirect(() -> {
            // Tasks left in a running state by an earlier session are set back to state 0, the
            // same state enqueueTasks gives new tasks.
            for (Long taskId : taskStore.getRunningTaskIds()) {
                taskStore.updateState(taskId.longValue(), 0);
            }
            scheduleDownloads();
        });
    }

    public void scheduleDownloads() {
        // A paused queue schedules nothing. enqueueTasks clears the flag, and the listener's
        // queueEnd skips calling here while paused.
        if (paused.get()) {
            return;
        }
        scheduler.scheduleDirect(() -> {
            int numActiveTasks = taskStore.getRunningTasks().size();
            if (numActiveTasks >= 3) {
                return;
            }

            int enqueuedCount = taskStore.countWaitingTasks();
            if (enqueuedCount == 0 && numActiveTasks == 0) {
                com.winom.olog.b_2.c("DownloadManager", "all tasks are downloaded");
                return;
            }

            // Fills only the free slots: with one task running, limit is 3 - 1 = 2 waiting tasks.
            int limit = 3 - numActiveTasks;
            List<DownloadTask> tasksToProcess = taskStore.getWaitingTasks(limit);
            for (DownloadTask task : tasksToProcess) {
                long taskId = task.getId();
                // Each picked task is set to state 1, in memory and in the store, inside this same
                // scheduler job and before any download starts, so the next pass sees the change.
                task.setState(1);
                taskStore.updateState(taskId, 1);
            }

            //开始下载
            for (DownloadTask task : tasksToProcess) {
                startDownload(task);
            }
        });
    }

    /**
     * 暂停下载
     */
    public void pause() {
        paused.set(true);
    }

    /**
     * 为下载创建任务
     *
     * @param urls 下载资源的url列表
     * @param type 文件类型
     */
    public void enqueueTasks(List<String> urls, int type) {
        // Enqueuing also resumes a paused queue. The task is built on another thread, with one
        // resource per non-empty URL. A list with only empty URLs still inserts a task that has no
        // resources.
        paused.set(false);
        ThreadUtils.getInstance().execute(() -> {
            DownloadTask downloadTask = new DownloadTask();
            // 创建info entity
            List<DownloadResource> downloadEntities = new ArrayList<>();
            for (String url : urls) {
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                DownloadResource entity = new DownloadResource();
                entity.setUrl(url);
                downloadEntities.add(entity);
            }
            downloadTask.setDownloadResources(downloadEntities);
            downloadTask.setType(type);
            downloadTask.setState(0);
            downloadTask.setCreateDate(System.currentTimeMillis());
            taskStore.insert(downloadTask);
            scheduleDownloads();
        });
    }

    /**
     * 标记为需要忽略的任务
     *
     * @param id
     */
    public void markStopped(long id) {
        stoppedIds.add(id);
    }

    /**
     * @param info 当前下载info
     * @param url  下载文件的url
     * @return 返回当前下载文件的文件名
     */
    private String buildFileName(DownloadTask info, String url) {
        // Example: a task created on 5 March with a URL whose part before "?" is p gives
        // little_memory_03_05_ followed by FilePathUtils.getFileName(p), the current millis and
        // the thread id. MONTH is zero-based, hence the + 1. A URL without "?" passes an empty
        // string.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.setTimeInMillis(info.getCreateDate());

        String queryName;
        if (url.contains("?")) {
            queryName = url.substring(0, url.indexOf("?"));
        } else {
            queryName = "";
        }

        String fileNameArgs;
        if (info.getType() == 0) {
            fileNameArgs = "little_memory_%02d_%02d_%s_%s_%s.jpg";
        } else {
            fileNameArgs = "little_memory_%02d_%02d_%s_%s_%s.mp4";
        }

        return String.format(Locale.ENGLISH, fileNameArgs,
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE), FilePathUtils.getFileName(queryName),
                System.currentTimeMillis(), String.valueOf(Thread.currentThread().getId()));
    }

    /**
     * 开始下载
     *
     * @param info
     */
    private void startDownload(DownloadTask info) {
        if (paused.get()) {
            return;
        }
        ThreadUtils.getInstance().execute(() -> {
            // 配置下载队列
            DownloadContext.QueueSet builder = new DownloadContext.QueueSet();
            builder.setParentPathFile(new File(StoragePaths.DOWNLOAD_DIR));
            // With false, okdownload downloads a file again even if it finds that file already
            // completed.
            builder.setPassIfAlreadyCompleted(false);
            builder.setMinIntervalMillisCallbackProcess(50);
            DownloadContext.Builder downloadContext = builder.commit();
            // 为下载建立任务
            for (DownloadResource entity : info.getDownloadResources()) {
                // 如果url已经有对应的文件，则无需再下载
                if (!TextUtils.isEmpty(entity.getLocalPath())) {
                    continue;
                }
                String fileName = buildFileName(info, entity.getUrl());
                com.winom.olog.b_2.b("DownloadManager", fileName);
                downloadContext.bind(new com.liulishuo.okdownload.DownloadTask.Builder(
                        entity.getUrl(), StoragePaths.DOWNLOAD_DIR, fileName));
            }
            downloadContext.setListener(new DownloadTaskListener(this, info));
            // Starts the bound tasks serially, one file after another, with no per-task listener.
            // Results arrive through the context listener set above.
            downloadContext.build().start(null, true);
        });
    }
}
